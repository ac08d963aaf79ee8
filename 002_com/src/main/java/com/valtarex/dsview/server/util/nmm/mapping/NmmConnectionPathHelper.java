/*
 * Builds the data maps an NMM plug-in receives for the two ends of an operation: the unit that
 * controls it and the unit it targets. Each map comes from a new NmmUnitInfo built on that unit.
 * The path overloads take the controller as the path's controller unit at index 0 and the target
 * as its target-side unit, and then call the unit overloads. convertConnectionPath puts both maps
 * into one map keyed by unit oid, and findUnit reads them back by that key.
 */
package com.valtarex.dsview.server.util.nmm.mapping;

import com.google.inject.Inject;
import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * The controller and the target of an operation as the plug-in API takes
 * them: the data maps of the controlling unit and of the target unit.
 */
public class NmmConnectionPathHelper
{
    @Inject
    protected static TransactionManager tranz;

    /**
     * All members are static, so the class is never instantiated.
     */
    private NmmConnectionPathHelper()
    {
    }

    /** @return the data of the controlling unit */
    public static Map getControllerMap(Nmm nmm, Unit controller, Unit target) throws NmmOperationException
    {
        // A fresh map is built on every call from the unit's oid, name, type and domain id.
        return new NmmUnitInfo(nmm, controller).getData();
    }

    /** @return the data of the target unit */
    public static Map getTargetMap(Nmm nmm, Unit controller, Unit target) throws NmmOperationException
    {
        return new NmmUnitInfo(nmm, target).getData();
    }

    /** @return the data of the unit that controls the path */
    public static Map getControllerMap(Nmm nmm, ConnectionPath path) throws SQLException, NmmOperationException
    {
        // Reading the path's units can throw SQLException, which is passed on to the caller.
        return getControllerMap(nmm, path.getControllerUnit(0), path.getTargetSideUnit());
    }

    /** @return the data of the unit at the target end of the path */
    public static Map getTargetMap(Nmm nmm, ConnectionPath path) throws SQLException, NmmOperationException
    {
        return getTargetMap(nmm, path.getControllerUnit(0), path.getTargetSideUnit());
    }

    /** @return the data of the controller and of the target of the path, by unit oid */
    public static Map convertConnectionPath(TransactionManager transaction, NmmAddOn addOn, ConnectionPath path) throws SQLException, NmmOperationException
    {
        // Keys are Long oids, so the result holds zero, one or two entries.
        Map units = new HashMap();
        Unit controller = path.getControllerUnit(0);
        Unit target = path.getTargetSideUnit();
        // A missing end is left out instead of failing. If both ends share an oid, the target's
        // map overwrites the controller's.
        if (controller != null)
        {
            units.put(Long.valueOf(controller.getOid()), getControllerMap(addOn, controller, target));
        }
        if (target != null)
        {
            units.put(Long.valueOf(target.getOid()), getTargetMap(addOn, controller, target));
        }
        return units;
    }

    /** @return the data of a unit of a map that {@link #convertConnectionPath} made; null if not in it */
    public static Map findUnit(Map units, Long oid)
    {
        // The key must be a Long, as convertConnectionPath stores it. An Integer with the same
        // number finds nothing and returns null.
        return (Map) units.get(oid);
    }
}
