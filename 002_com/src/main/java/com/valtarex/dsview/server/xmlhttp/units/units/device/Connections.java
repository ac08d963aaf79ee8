/*
 * Answers with the connections of one target device. It reads the device oid from the request and
 * checks that the thread's user holds any right on that device. It then writes one child per
 * target-side mapping, naming the user-side appliance and the port numbers and labels on both
 * sides. Lookup and parse failures reach the caller as IOException.
 */
package com.valtarex.dsview.server.xmlhttp.units.units.device;

import com.google.inject.Inject;
import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.common.xmlrpc.XmlHelper;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.model.User;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * XML-HTTP request: the connections of the target device whose oid the request's <code>oid</code> child
 * holds, one <code>connection</code> element each (oid, appliance, userPort, userPortLabel, targetPort,
 * targetPortLabel); none when the user has no right on the device.
 */
public class Connections
{
    @Inject
    protected static TransactionManager transaction;

    public static Element request(Element root) throws IOException
    {
        Element connections = XmlHelper.createDocument("connections").getDocumentElement();
        try
        {
            // A missing or non-numeric oid child makes Long.parseLong throw NumberFormatException,
            // which is rethrown below as IOException.
            Unit device = Unit.findByOid(transaction, Long.parseLong(XmlHelper.getChildValue(root, "oid")));
            User user = User.getThreadUser();
            // An unknown device, no thread user and no right all give the same empty connections
            // element.
            if (device == null || user == null || !user.getTargetRights(device).hasAnyRight())
                return connections;
            for (Iterator i = device.getTargetSideUnitMappings().iterator(); i.hasNext();)
            {
                UnitConnection connection = (UnitConnection) i.next();
                Unit appliance = connection.getUserSideUnit();
                Element element = XmlHelper.createChildElement(connections, "connection");
                XmlHelper.createChildValue(element, "oid", String.valueOf(connection.getOid()));
                // A mapping without a user-side unit gets an empty appliance name.
                XmlHelper.createChildValue(element, "appliance", appliance == null ? "" : appliance.getName());
                XmlHelper.createChildValue(element, "userPort", String.valueOf(connection.getUserPort()));
                // Labels pass through String.valueOf without a null check, so a null label would
                // come out as the text null.
                XmlHelper.createChildValue(element, "userPortLabel", String.valueOf(connection.getUserPortLabel()));
                XmlHelper.createChildValue(element, "targetPort", String.valueOf(connection.getTargetPort()));
                XmlHelper.createChildValue(element, "targetPortLabel", String.valueOf(connection.getTargetPortLabel()));
            }
        }
        catch (NumberFormatException e)
        {
            throw new IOException(e);
        }
        catch (SQLException e)
        {
            throw new IOException(e);
        }
        return connections;
    }
}
