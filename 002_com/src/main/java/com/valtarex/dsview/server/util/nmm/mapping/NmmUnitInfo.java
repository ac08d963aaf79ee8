/*
 * Holds a unit in one of two forms, either the unit itself or the key map a plug-in passed back,
 * and converts between them. getData yields the plug-in map, and getUnitFromDbase loads the unit
 * by the map's UNIT_OID and keeps it in m_unit for later calls. getConnPathsFromDbase goes through
 * getUnitFromDbase and wraps its failures as NmmOperationException. Which constructor was used
 * decides whether the database is read at all.
 */
package com.valtarex.dsview.server.util.nmm.mapping;

import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.ConnectionPathHelper;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A unit as an NMM sees it: the map of the unit's identifying data that the
 * plug-in API takes, and the way back from such a map to the unit and its
 * connection paths in the database.
 */
public class NmmUnitInfo implements DSViewConstantsInterface
{
    private final Nmm m_nmm;
    /**
     * Set by the unit constructor, or filled later by getUnitFromDbase.
     */
    private Unit m_unit;
    /**
     * Set only by the key-map constructor.
     */
    private Map m_keyInfo;

    public NmmUnitInfo(Nmm nmm, Unit unit)
    {
        m_nmm = nmm;
        m_unit = unit;
    }

    /**
     * @param keyInfo the unit's data as the plug-in API passes it; its
     *        {@link DSViewConstantsInterface#UNIT_OID} names the unit
     */
    public NmmUnitInfo(Nmm nmm, Map keyInfo)
    {
        m_nmm = nmm;
        m_keyInfo = keyInfo;
    }

    public Nmm getNmm()
    {
        return m_nmm;
    }

    /**
     * @return the unit's data for the plug-in API: its oid, name, type and the
     *         oid of its domain; the key map it was made from, if it was
     */
    public Map getData()
    {
        // For a key-map instance the caller's own map is returned until getUnitFromDbase has
        // loaded the unit. After that, a fresh map is built from the unit.
        if (m_unit == null)
        {
            return m_keyInfo;
        }
        Map data = new HashMap();
        data.put(UNIT_OID, Long.valueOf(m_unit.getOid()));
        data.put(UNIT_NAME, m_unit.getName());
        data.put(UNIT_TYPE, m_unit.getType());
        data.put(UNIT_ZONE_OID, Long.valueOf(m_unit.getDomainId()));
        return data;
    }

    /**
     * @return the unit, read from the database by the oid of its key map when
     *         it was not given; null if there is no such unit
     * @throws DSViewException BAD_DATA if the key map names no unit, or
     *         SYSTEM_DATA_ACCESS_FAILURE if the database can't be read
     */
    public Unit getUnitFromDbase() throws DSViewException
    {
        if (m_unit != null)
        {
            return m_unit;
        }
        // A missing map and a missing UNIT_OID both end as BAD_DATA.
        Object oid = m_keyInfo == null ? null : m_keyInfo.get(UNIT_OID);
        if (oid == null)
        {
            throw new DSViewException(UNIT_OID, DSViewException.BAD_DATA);
        }
        try
        {
            // The oid is parsed from its text, so a Long, an Integer or the text "42" all give 42.
            // Non-numeric text ends in BAD_DATA.
            m_unit = Unit.find(Long.parseLong(oid.toString()));
        }
        catch (NumberFormatException e)
        {
            throw new DSViewException(UNIT_OID + "=" + oid, DSViewException.BAD_DATA, e);
        }
        catch (SQLException e)
        {
            throw new DSViewException(e.getMessage(), DSViewException.SYSTEM_DATA_ACCESS_FAILURE, e);
        }
        // If the query finds no unit, m_unit stays null, so the next call queries again.
        return m_unit;
    }

    /**
     * @return the connection paths of the unit, from the database
     */
    public List getConnPathsFromDbase() throws NmmOperationException
    {
        try
        {
            return ConnectionPathHelper.getConnectionPaths(getUnitFromDbase());
        }
        catch (DSViewException | SQLException e)
        {
            // The message and cause are kept, with both failure kinds wrapped the same way.
            throw new NmmOperationException(e.getMessage(), e);
        }
    }
}
