/*
 * Builds the units reply for a category. accessibleUnits loads every unit and keeps those of the
 * category on which the thread's user holds any right. unitsElement then writes one unit element
 * per kept unit, in the order that findAll returns them. The appliance and target device requests
 * both go through unitsElement, and the model types request reuses accessibleUnits and valueOf.
 */
package com.valtarex.dsview.server.xmlhttp.reports.asset;

import com.google.inject.Inject;
import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.common.xmlrpc.XmlHelper;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * XML-HTTP request of the asset report: the appliances that the user may reach, one
 * <code>unit</code> element each (oid, name, type, ipAddress, modelNumber, serialNumber, assetTagNumber).
 */
public class Units
{
    @Inject
    protected static TransactionManager transaction;

    public static Element request(Element root) throws IOException
    {
        return unitsElement(Unit.CATEGORY_APPLIANCE);
    }

    /** The units of a category that the current user has any right on, as a <code>units</code> document. */
    static Element unitsElement(int category) throws IOException
    {
        Element units = XmlHelper.createDocument("units").getDocumentElement();
        try
        {
            for (Iterator i = accessibleUnits(category).iterator(); i.hasNext();)
            {
                Unit unit = (Unit) i.next();
                Element element = XmlHelper.createChildElement(units, "unit");
                XmlHelper.createChildValue(element, "oid", String.valueOf(unit.getOid()));
                // Every nullable text field goes through valueOf, so each unit element always has
                // all seven children, empty where the unit has no value.
                XmlHelper.createChildValue(element, "name", valueOf(unit.getName()));
                XmlHelper.createChildValue(element, "type", valueOf(unit.getType()));
                XmlHelper.createChildValue(element, "ipAddress", valueOf(unit.getIpAddress()));
                XmlHelper.createChildValue(element, "modelNumber", valueOf(unit.getModelNumber()));
                XmlHelper.createChildValue(element, "serialNumber", valueOf(unit.getSerialNumber()));
                XmlHelper.createChildValue(element, "assetTagNumber", valueOf(unit.getAssetTagNumber()));
            }
        }
        catch (SQLException e)
        {
            // An SQLException from the lookup is rethrown as an IOException, the only checked
            // exception that request declares.
            throw new IOException(e);
        }
        return units;
    }

    /** The units of a category that the current user has any right on. */
    static List accessibleUnits(int category) throws SQLException
    {
        User user = User.getThreadUser();
        List units = new ArrayList();
        for (Iterator i = Unit.findAll(transaction).iterator(); i.hasNext();)
        {
            Unit unit = (Unit) i.next();
            // With no user bound to the thread, every unit fails the test and the list is empty.
            if (unit.isCategory(transaction, category) && user != null && user.getTargetRights(unit).hasAnyRight())
                units.add(unit);
        }
        return units;
    }

    static String valueOf(String value)
    {
        // Maps null to "" and returns any other string unchanged.
        return value == null ? "" : value;
    }
}
