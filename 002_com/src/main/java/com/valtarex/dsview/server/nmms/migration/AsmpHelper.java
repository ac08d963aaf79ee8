/*
 * Reads a unit's status variable over ASMP by borrowing a pooled session for the unit, reading the
 * variable that the property map names, and returning the session to the pool; mapUnitStatus turns
 * a status into a migration result.
 */
package com.valtarex.dsview.server.nmms.migration;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.util.AsmpConnPoolKeyFactory;
import com.valtarex.lib.debug.Trace;
import com.valtarex.protocols.asmp.AsmpConnectionPool;
import com.valtarex.protocols.asmp.AsmpKey;
import com.valtarex.protocols.asmp.AsmpMibAccess;
import com.valtarex.protocols.asmp.ThreadAsmpSession;

import java.util.HashMap;

/**
 * The appliance's own status over ASMP, which the flash upgrade waits on (AaspHelper).
 */
class AsmpHelper
{
    /** The key of the property map that names the appliance's status variable (a plain name: the real one is hidden). */
    static final String STATUS_VARIABLE = "statusVariable";

    private AsmpHelper()
    {
    }

    /** The status the unit reports in the variable the property map names; "" when it can't be read. */
    static String getUnitStatus(Unit unit, HashMap propertyMap)
    {
        AsmpKey key = null;
        ThreadAsmpSession session = null;
        try
        {
            // Any failure here, from building the key to reading the variable, is logged and turns
            // into "", the same result as a variable with no value.
            key = AsmpConnPoolKeyFactory.createKey(unit);
            session = (ThreadAsmpSession) AsmpConnectionPool.getInstance().borrowObject(key);
            Object status = new AsmpMibAccess(session).get((String) propertyMap.get(STATUS_VARIABLE));
            return status == null ? "" : status.toString();
        }
        catch (Exception e)
        {
            Trace.logError(AsmpHelper.class.getName(), "status of " + unit.getName(), e);
            return "";
        }
        finally
        {
            try
            {
                // Runs even when borrowing failed, in which case key or session may still be null;
                // errors while returning the session are ignored so they cannot replace the status
                // already chosen.
                AsmpConnectionPool.getInstance().returnObject(key, session);
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * The result of an upgrade that ended on a status the wait does not know: the appliance reported a status
     * that was not processed.
     */
    static int mapUnitStatus(String status)
    {
        return MigrationOperationStatus.RES_UNKNOWN_APPLIANCE_STATUS;
    }
}
