/*
 * Base viewer command that reads one stored settings set and returns its properties as XML.
 * execute picks the settings name from the request's detail attribute, asks the subclass hooks for
 * owner and target ids, and loads the set through getPrefs. Without a key child every property is
 * written; with one, only that key is written. Subclasses decide whose settings are read by
 * overriding the two id hooks.
 */
package com.valtarex.dsview.server.service.viewer;

import com.valtarex.dsview.common.xmlrpc.XmlHelper;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.lib.debug.Trace;

import java.net.InetAddress;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Element;

public abstract class GetPrefsCmd extends UnitCmd
{
    private static final String[] prefsStrings =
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
            decode(toChars("")), // 10
            decode(toChars("")), // 11
            decode(toChars(""))  // 12
    };

    @Override
    public void execute(InetAddress inetAddress, Element request, Element response)
    {
        int flowCheck = Handler.flowCheck;
        // The DOM getAttribute returns an empty string, not null, when the attribute is absent, so
        // the default name stays selected.
        String details = request.getAttribute(prefsStrings[6]);
        String fullName = prefsStrings[12];
        if (details.equalsIgnoreCase(prefsStrings[10]))
        {
            fullName = prefsStrings[8];
        }

        // Both candidate names get the same prefix, so exactly one of two full names is queried.
        fullName = prefsStrings[7] + fullName;
        Properties props = getPrefs(getSettingsOwnerId(request), getSettingsTargetId(request), fullName);
        String targetKey = XmlHelper.getChildValue(request, prefsStrings[11]);

        if (targetKey == null)
        {
            for (Iterator i = props.entrySet().iterator(); i.hasNext();)
            {
                Map.Entry e = (Map.Entry) i.next();
                addProperty(response, (String) e.getKey(), (String) e.getValue());
                // With flowCheck nonzero only the first property is written, and execution
                // continues to the single-key lookup below.
                if (flowCheck != 0)
                {
                    break;
                }
            }

            if (flowCheck == 0)
            {
                XmlHelper.createChildValue(response, prefsStrings[9], "");
                return;
            }
        }

        // The value is looked up under the same key the request named.
        addProperty(response, targetKey, props.getProperty(targetKey));
        XmlHelper.createChildValue(response, prefsStrings[9], "");
    }

    /**
     * Supplies the id passed as the first query parameter in getPrefs.
     */
    public abstract long getSettingsOwnerId(Element request);

    /**
     * Supplies the id passed as the second query parameter in getPrefs.
     */
    public abstract long getSettingsTargetId(Element request);

    protected Properties getPrefs(long ownerId, long targetId, String name)
    {
        try
        {
            Settings settings = Settings.find(prefsStrings[2], new Object[] {new Long(ownerId), new Long(targetId),
                    name});
            if (settings != null)
            {
                return settings.getProperties();
            }
        }
        catch (SQLException e)
        {
            // Problems with getting the settings
            Trace.logError(prefsStrings[1], prefsStrings[0], e);
        }

        // A missing settings row or a logged SQL error yields empty Properties rather than null.
        return new Properties();
    }

    protected void addProperty(Element response, String key, String value)
    {
        // A null key adds nothing, and a null value omits the value child.
        if (key != null)
        {
            Element child = XmlHelper.createChildElement(response, prefsStrings[4]);
            XmlHelper.createChildValue(child, prefsStrings[5], key);
            if (value != null)
            {
                XmlHelper.createChildValue(child, prefsStrings[3], value);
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
            output[0] ^= '\003';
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
            output[x] = (char) (input[x] ^ ((x % 5) == 0 ? 'l' : (x % 5) == 1 ? '\177' : (x % 5) == 2 ? 'a'
                    : (x % 5) == 3 ? 'E' : '\003'));

        }

        return new String(output).intern(); // Allocate string for return
    }
}
