/*
 * Collects the type of every appliance the current user may reach into a TreeSet, so the reply
 * lists each type once in natural string order. It then writes one child per type under a new
 * types root.
 */
package com.valtarex.dsview.server.xmlhttp.reports.asset;

import com.google.inject.Inject;
import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.common.xmlrpc.XmlHelper;
import com.valtarex.dsview.server.model.Unit;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.w3c.dom.Element;

/**
 * XML-HTTP request of the asset report: the model types of the appliances that the user may reach,
 * sorted, one <code>type</code> element each.
 */
public class ApplianceModelTypes
{
    @Inject
    protected static TransactionManager transaction;

    public static Element request(Element root) throws IOException
    {
        Element types = XmlHelper.createDocument("types").getDocumentElement();
        Set names = new TreeSet();
        try
        {
            // A unit with no type contributes "" through Units.valueOf, and "" sorts first; the
            // types B, A, B and null yield "", A, B.
            for (Iterator i = Units.accessibleUnits(Unit.CATEGORY_APPLIANCE).iterator(); i.hasNext();)
                names.add(Units.valueOf(((Unit) i.next()).getType()));
        }
        catch (SQLException e)
        {
            throw new IOException(e);
        }
        for (Iterator i = names.iterator(); i.hasNext();)
            XmlHelper.createChildValue(types, "type", (String) i.next());
        return types;
    }
}
