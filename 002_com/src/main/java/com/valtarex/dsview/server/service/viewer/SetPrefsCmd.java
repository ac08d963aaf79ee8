/*
 * Saves a batch of name/value preferences from a viewer request into a single Settings record
 * keyed by owner id, target id and name. Subclasses choose the owner and target through the two
 * abstract methods. execute builds the settings name from the request's type attribute, calls
 * saveSettings, and writes 0 for success or 1 for failure into responseData. saveSettings loads
 * the existing record or creates a new one, merges each setting element into its Properties, and
 * saves it.
 */
package com.valtarex.dsview.server.service.viewer;

import com.valtarex.dsview.common.xmlrpc.XmlHelper;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.debug.Trace;

import java.net.InetAddress;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.w3c.dom.Element;

/**
 * Base class for commands that store viewer preferences for a settings
 * owner and target.
 */
public abstract class SetPrefsCmd extends UnitCmd
{
    /**
     * Filled once at class load by decode; the entries serve as attribute, element and settings
     * names, the lookup query and log labels.
     */
    private static final String[] keys = {
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")) };

    @Override
    public void execute(InetAddress remoteAddress, Element userData,
            Element responseData)
    {
        // DOM getAttribute returns an empty string for a missing attribute, so an absent type
        // falls through to the keys[3] default rather than failing.
        String settingsType = userData.getAttribute(keys[0]);
        String settingsName = keys[3];
        if (settingsType.equalsIgnoreCase(keys[2]))
        {
            settingsName = keys[1];
        }
        // Both choices get the keys[5] prefix, so the stored name is always keys[5] followed by
        // keys[1] or keys[3].
        settingsName = keys[5] + settingsName;

        int retVal = 1;
        // The owner id is computed before the target id because Java evaluates arguments from left
        // to right.
        if (saveSettings(getSettingsOwnerId(userData),
                getSettingsTargetId(userData), settingsName, userData))
        {
            retVal = 0;
        }

        XmlHelper.createChildValue(responseData, keys[4], "" + retVal);
    }

    public abstract long getSettingsOwnerId(Element e);

    public abstract long getSettingsTargetId(Element e);

    /**
     * saveSettings stores the settings contained in the element
     * 
     * @param owner
     *        id of the settings owner
     * @param target
     *        id of the settings target
     * @param name
     *        name of the settings
     * @param userData
     *        element which holds the settings
     * @return true if the settings have been stored properly, false otherwise
     */
    private boolean saveSettings(long owner, long target, String name,
            Element userData)
    {
        try
        {
            // The argument order (owner, target, name) has to match the placeholders in the
            // keys[11] query.
            Settings g = Settings.find(keys[11], new Object[] {
                    new Long(owner), new Long(target), name });
            if (g == null)
            {
                // A new record gets the same three key values used in the lookup, so it is stored
                // under the key that was searched for.
                g = GlobalInjectService.getService(Settings.class);
                g.setOwnerId(owner);
                g.setTargetId(target);
                g.setName(name);
            }

            Properties p = g.getProperties();
            // A record that has no properties yet starts from an empty set.
            if (p == null)
            {
                p = new Properties();
            }

            @SuppressWarnings("unchecked")
            List<Element> settingEls = XmlHelper
                    .getChildElements(userData, keys[9]);
            Iterator<Element> iter = settingEls.iterator();
            while (iter.hasNext())
            {
                Element eSetting = iter.next();
                String sName = XmlHelper.getChildValue(eSetting, keys[10]);
                String sValue = XmlHelper.getChildValue(eSetting, keys[6]);

                // Merge rules: a setting with no name is ignored, a name without a value removes
                // that key, and anything else overwrites it. Keys the request does not mention
                // keep their stored values. Example: stored {a=1, b=2}, the request sets a=5 and
                // names b with no value, result {a=5}.
                if (sName != null)
                {
                    if (sValue == null)
                    {
                        p.remove(sName);
                    }
                    else
                    {
                        p.setProperty(sName, sValue);
                    }
                }
            }

            // The merged properties are stored back before save, because p may be a new object
            // rather than the record's own.
            g.setProperties(p);
            g.save();

            return true;
        }
        catch (SQLException e)
        {
            // Only SQLException is caught; it is logged and turned into false, which execute
            // reports as 1.
            Trace.logError(keys[7], keys[8], e);
            return false;
        }
    }
    private static char[] toChars(String input)
    {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x77;
        }
        return chars;
    }

    private static String decode(char[] data)
    {
        for (int i = 0, len = data.length; i < len; i++)
        {
            switch (i % 5)
            {
                case 0:
                    data[i] ^= 0x56;
                    break;
                case 1:
                    data[i] ^= 0x68;
                    break;
                case 2:
                    data[i] ^= 0x5A;
                    break;
                case 3:
                    data[i] ^= 0x24;
                    break;
                default:
                    data[i] ^= 0x77;
                    break;
            }
        }
        return new String(data).intern();
    }
}
