/*
 * Answers a viewer request for the key-sequence settings of a unit connection and writes them into
 * the XML response as property elements. execute loads one settings set through the two-argument
 * getPrefs, which resolves the connection to its chassis unit. It then lists every property, or
 * only the key the request names. For a named key the value may be read under a key derived from
 * the unit's NMM, while the response still carries the key as requested. A fixed child is appended
 * after the properties on each path that reaches the end.
 */
package com.valtarex.dsview.server.service.viewer;

import com.valtarex.dsview.common.xmlrpc.XmlHelper;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmHelper;
import com.valtarex.lib.debug.Trace;

import java.net.InetAddress;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Element;

public class GetKvmSequenceCmd extends GetPrefsCmd
{
    private static final String kvmSequenceStrings[] =
    {
            decode(toChars("")), // 0
            decode(toChars("")), // 1
            decode(toChars("")), // 2
            decode(toChars("")), // 3
            decode(toChars("")), // 4
            decode(toChars("")), // 5
            decode(toChars("")), // 6
            decode(toChars("")), // 7
            decode(toChars("")), // 8
            decode(toChars("")), // 9
            decode(toChars(""))  // 10
    };

    @Override
    public void execute(InetAddress inetAddress, Element request, Element response)
    {
        int flowCheck = Handler.flowCheck;
        String details = request.getAttribute(kvmSequenceStrings[1]);
        String fullName = kvmSequenceStrings[3];
        // This calls the class's own two-argument getPrefs rather than the inherited owner/target
        // one, so only the target id selects the settings.
        Properties props = getPrefs(getSettingsTargetId(request), fullName);
        String reqKey = XmlHelper.getChildValue(request, kvmSequenceStrings[2]);
        if (reqKey == null) 
        {
            for (Iterator i = props.entrySet().iterator(); i.hasNext(); )
            {
                Map.Entry e = (Map.Entry)i.next();
                addProperty(response, (String)e.getKey(), (String)e.getValue());
                // With flowCheck nonzero only the first property is written, and control then
                // falls through to the single-key path below instead of returning.
                if (flowCheck != 0) 
                {
                    break;
                }
            }
            if (flowCheck == 0) {
                XmlHelper.createChildValue(response, kvmSequenceStrings[4], "");
                return;
            }
        }
        String targetKey = reqKey;
        try
        {
            // Here we look for the connection
            UnitConnection connection = UnitConnection.find(getSettingsTargetId(request));

            // The user-side unit is preferred; the target side is used only when the user side is
            // not a computer chassis.
            Unit unit = connection.getUserSideUnit();
            if (!unit.isComputerChassis())
            {
                unit = connection.getTargetSideUnit();
            }

            // Unit type 120 keeps the plain key
            if (unit.isComputerChassis() && unit.getUnitType() != 120)
            {
                // Only chassis units whose type is not 120 and that have an NMM get the derived
                // key; in every other case, including a SQL error, the value is read under the
                // requested key.
                Nmm nmmInterface = unit.getNmm();
                if (nmmInterface != null)
                {
                    targetKey = NmmHelper.getUniqueDataId(nmmInterface.getId(kvmSequenceStrings[0]), reqKey);
                }
            }
        }
        catch (SQLException e1)
        {
            // Fall back to the plain key
        }
        // The element keeps reqKey as its name even when the value was read under targetKey.
        addProperty(response, reqKey, props.getProperty(targetKey));
        XmlHelper.createChildValue(response, kvmSequenceStrings[4], "");
    }

    @Override
    public long getSettingsTargetId(Element request)
    {
        // Let's see if there is a unit connection first
        UnitConnection unitConnection = getUnitConnection(request);
        // A unit connection in the request takes precedence; otherwise the oid of the request's
        // unit is used.
        if (unitConnection != null)
        {
            return unitConnection.getOid();
        }

        return getUnit(request).getOid();
    }

    @Override
    public long getSettingsOwnerId(Element request)
    {
        return User.getThreadUser().getOid();
    }

    protected Properties getPrefs(long oid, String name)
    {
        try
        {
            UnitConnection unitConnection = UnitConnection.find(oid);
            Unit unit = unitConnection.getUserSideUnit();
            if (!unit.isComputerChassis())
            {
                unit = unitConnection.getTargetSideUnit();
            }
            // The chassis unit's oid fills two query parameters, together with the settings name.
            Settings settings = Settings.find(kvmSequenceStrings[8],
                    new Object[] {new Long(unit.getOid()), new Long(unit.getOid()), name});
            if (settings != null)
            {
                return settings.getProperties();
            }
        }
        catch (SQLException e)
        {
            // Problems with getting the key sequence settings
            Trace.logError(kvmSequenceStrings[9], kvmSequenceStrings[10], e);
        }

        // A missing settings row or a logged SQL error yields empty Properties rather than null.
        return new Properties();
    }

    @Override
    protected void addProperty(Element response, String key, String value)
    {
        // A null key adds nothing, and a null value still yields an element holding only the key
        // child.
        if (key != null)
        {
            Element child = XmlHelper.createChildElement(response, kvmSequenceStrings[5]);
            XmlHelper.createChildValue(child, kvmSequenceStrings[7], key);
            if (value != null)
            {
                XmlHelper.createChildValue(child, kvmSequenceStrings[6], value);
            }
        }
    }

    /* Simple Decodes (quick) */
    private static char[] toChars(String v1)
    {
        char[] output = v1.toCharArray();
        // Single-character values get an extra mask
        if (output.length < 2)
        {
            // Only arrays shorter than two characters get this mask, applied to their first
            // character.
            output[0] ^= '@';
        }

        return output;
    }

    // Decodes (slower)
    private static String decode(char[] ch)
    {
        char[] input = ch;
        char[] output = new char[input.length]; // Array to hold decoded string

        for (int x = 0; x < input.length; x++)
        {
            
            // The key character repeats every five positions and is chosen by the index modulo 5.
            output[x] = (char) (input[x] ^ ((x % 5) == 0 ? 'E' : (x % 5) == 1 ? '\030' : (x % 5) == 2 ? 'G' : (x % 5) == 3 ? '7' : '@'));
        }

        return new String(output).intern(); // Allocate string for return
    }
}
