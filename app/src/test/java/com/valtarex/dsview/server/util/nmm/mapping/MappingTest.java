/*
 * Tests the translation between the plug-in API's constants, inherited through
 * DSViewConstantsInterface, and the server's own. MappingConstantsHelper maps power, session,
 * operational, result and role values. NmmSyncInfo turns a map of change indicators into a
 * UnitSyncInfo. NmmElemHelper names a ConnectionPath by its connection oids and finds a path by
 * that name. Values with no counterpart fall to a default that depends on the method:
 * NOT_APPLICABLE, UNKNOWN, UNAVAILABLE, FAILED, -1 or null.
 */
package com.valtarex.dsview.server.util.nmm.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.service.nmm.NmmOperationalStatus;
import com.valtarex.dsview.server.service.unitstatus.AbstractStatus;
import com.valtarex.dsview.server.service.unitstatus.ConnectionStatus;
import com.valtarex.dsview.server.service.unitstatus.Connector;
import com.valtarex.dsview.server.service.unitstatus.unitsync.UnitSyncActionResult;
import com.valtarex.dsview.server.service.unitstatus.unitsync.UnitSyncInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The plug-in API's values as the server reads them: constants, change indicators and connection path ids.
 */
public class MappingTest implements DSViewConstantsInterface
{
    @Test
    public void apiTextsMapToTheServersConstantsAndUnknownTextsToTheDefault()
    {
        assertEquals(ConnectionStatus.POWER_LOCKED_OFF, MappingConstantsHelper.mapPowerStatus(POWER_STATUS_LOCKED_OFF));
        // Pending-cycle has no server counterpart, so it maps to POWER_UNKNOWN.
        assertEquals(ConnectionStatus.POWER_UNKNOWN, MappingConstantsHelper.mapPowerStatus(POWER_STATUS_PENDING_CYCLE));
        // For display, locked-on folds into plain on, while pending states pass through unchanged.
        assertEquals(ConnectionStatus.POWER_ON, MappingConstantsHelper.mapDisplayPowerStatus(ConnectionStatus.POWER_LOCKED_ON));
        assertEquals(ConnectionStatus.POWER_PENDING_OFF, MappingConstantsHelper.mapDisplayPowerStatus(ConnectionStatus.POWER_PENDING_OFF));

        assertEquals(ConnectionStatus.SESSION_TYPE_SOL, MappingConstantsHelper.mapSessionType(SESSION_TYPE_SOL));
        // SSH has no session-type counterpart here, so it gives NOT_APPLICABLE.
        assertEquals(ConnectionStatus.NOT_APPLICABLE, MappingConstantsHelper.mapSessionType(SESSION_TYPE_SSH));
        assertEquals(Connector.SERIAL_TYPE, MappingConstantsHelper.mapSessionConnectorType(SESSION_TYPE_SERIAL));
        assertEquals(Connector.SPACCESS_KVM_TYPE, MappingConstantsHelper.mapSessionConnectorType(SESSION_TYPE_SPACCESS_KVM));
        assertEquals(SESSION_TYPE_VM, MappingConstantsHelper.getSessionLaunchType(ConnectionStatus.SESSION_TYPE_VM));
        // The launch mode is read from an int: 1 gives stealth, and an unmapped 3 gives null.
        assertEquals(SESSION_MODE_STEALTH, MappingConstantsHelper.getSessionLaunchMode(1));
        assertNull(MappingConstantsHelper.getSessionLaunchMode(3));
        assertEquals("Scan", MappingConstantsHelper.mapSessionModeForResourceString(SESSION_MODE_SCAN));
        assertEquals(ConnectionStatus.SESSION_STATUS_BLOCKED, MappingConstantsHelper.mapSessionStatus(SESSION_STATUS_BLOCKED));
        assertEquals(ConnectionStatus.NOT_APPLICABLE, MappingConstantsHelper.mapSessionStatus(SESSION_STATUS_BUSY));

        assertEquals(NmmOperationalStatus.STATUS_UPGRADING, MappingConstantsHelper.mapNmmOperationalStatus(NMM_OPER_STATUS_UPGRADING));
        // A null status maps to unknown rather than throwing.
        assertEquals(NmmOperationalStatus.STATUS_UNKNOWN, MappingConstantsHelper.mapNmmOperationalStatus(null));
        assertEquals(AbstractStatus.NOT_RESPONDING, MappingConstantsHelper.mapOperationalStatus(OPERATIONAL_STATUS_NOT_RESPONDING));
        // Any unrecognized text reads as UNAVAILABLE.
        assertEquals(AbstractStatus.UNAVAILABLE, MappingConstantsHelper.mapOperationalStatus("x"));
        assertEquals(UnitSyncActionResult.RESULT_CODE_NO_ACTION_NECESSARY, MappingConstantsHelper.mapResultCode(RESULT_CODE_NO_CHANGE));
        // A missing result code counts as failed.
        assertEquals(UnitSyncActionResult.RESULT_CODE_FAILED, MappingConstantsHelper.mapResultCode(null));

        // the roles as DSViewServer keeps them: 1 primary, 2 backup
        assertEquals(2, MappingConstantsHelper.getServerRole(SERVER_ROLE_BACKUP));
        // getServerRole maps both ways: text to an int role, and an int role back to text. Unknown
        // text gives -1 and an unknown int gives null.
        assertEquals(SERVER_ROLE_PRIMARY, MappingConstantsHelper.getServerRole(1));
        assertEquals(-1, MappingConstantsHelper.getServerRole("x"));
        assertNull(MappingConstantsHelper.getServerRole(3));
    }

    @Test
    public void changeIndicatorsGiveTheKindOfSyncTopologyFirst()
    {
        // Only the oid is set, and it is copied into the UnitSyncInfo.
        Unit unit = new Unit();
        unit.setOid(42);
        Map indicators = new HashMap();
        indicators.put(INDICATOR_NAME_CHANGE, "n7");
        // An Integer indicator comes out as its string, so 9 becomes "9".
        indicators.put(INDICATOR_TOPOLOGY_CHANGE, Integer.valueOf(9));
        // With neither OCCURRED flag present, the result is plain sync hints that carry the
        // indicators.
        UnitSyncInfo hints = new NmmSyncInfo(null, unit, indicators).convertSyncInfoData(UnitSyncInfo.SOURCE_TRAP);
        assertEquals(UnitSyncInfo.TYPE_SYNC_HINTS_IN_APPLIANCE, hints.getType());
        assertEquals(42, hints.getUnitOid());
        assertEquals(UnitSyncInfo.SOURCE_TRAP, hints.getSource());
        assertEquals("n7", hints.getNameChangeIndicator());
        assertEquals("9", hints.getTopologyChangeIndicator());

        // The OCCURRED flags choose the type: the name flag alone gives a name change.
        indicators.put(INDICATOR_NAME_CHANGE_OCCURRED, "true");
        assertEquals(UnitSyncInfo.TYPE_NAME_CHANGE_IN_APPLIANCE, new NmmSyncInfo(null, unit, indicators).convertSyncInfoData(UnitSyncInfo.SOURCE_POLL).getType());
        // Once the topology flag is also set, topology change wins. Both the string "true" and
        // Boolean.TRUE count as set.
        indicators.put(INDICATOR_TOPOLOGY_CHANGE_OCCURRED, Boolean.TRUE);
        assertEquals(UnitSyncInfo.TYPE_TOPOLOGY_CHANGE_IN_APPLIANCE, new NmmSyncInfo(null, unit, indicators).convertSyncInfoData(UnitSyncInfo.SOURCE_POLL).getType());

        // A null indicator map still yields hints, with empty strings as indicators instead of
        // null.
        UnitSyncInfo none = new NmmSyncInfo(null, unit, null).convertSyncInfoData(UnitSyncInfo.SOURCE_POLL);
        assertEquals(UnitSyncInfo.TYPE_SYNC_HINTS_IN_APPLIANCE, none.getType());
        assertEquals("", none.getNameChangeIndicator());
    }

    /**
     * Only the oid is set, since the path id is built from oids alone.
     */
    private static UnitConnection segment(long oid)
    {
        UnitConnection connection = new UnitConnection();
        connection.setOid(oid);
        return connection;
    }

    @Test
    public void aPathIsNamedByItsConnectionsInOrderAndFoundByThatName()
    {
        ConnectionPath direct = new ConnectionPath(segment(5));
        ConnectionPath cascaded = new ConnectionPath(Arrays.asList(segment(5), segment(12)));
        ConnectionPath reversed = new ConnectionPath(Arrays.asList(segment(12), segment(5)));
        // The id is the connection oids in path order joined by dots: [5] gives 5 and [5, 12]
        // gives 5.12.
        assertEquals("5", NmmElemHelper.getConnPathElemIds(direct));
        assertEquals("5.12", NmmElemHelper.getConnPathElemIds(cascaded));
        // The lookup matches the whole id in order, so reversed (12.5) does not match 5.12.
        assertSame(cascaded, NmmElemHelper.getConnectionPath(Arrays.asList(direct, reversed, cascaded), "5.12"));
        assertSame(direct, NmmElemHelper.getConnectionPath(Arrays.asList(cascaded, direct), "5"));
        // 12 matches no path, even though the cascaded path contains 12. A null list gives null.
        assertNull(NmmElemHelper.getConnectionPath(Arrays.asList(direct, cascaded), "12"));
        assertNull(NmmElemHelper.getConnectionPath(null, "5"));
    }
}
