/*
 * Implements the viewer interface for one domain id, and only the global preference methods do
 * real work. They look up a Settings record with a query from the string table, passing the domain
 * id twice, and they save changes into that record. The setters create a new record owned by and
 * targeting the domain when the lookup finds none. Session, power, window, user preference and
 * device preference methods return fixed values: 1 for the int methods except getPowerState, which
 * returns 0, and null or a new empty Properties otherwise. logEvent only writes a trace line.
 */
package com.valtarex.dsview.client.viewer;

import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.interfaces.InterfaceViewer3;
import com.valtarex.lib.interfaces.SessionStatus;
import com.valtarex.lib.util.StringUtilities;

import java.awt.Window;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Viewer interface whose global preferences are kept in the domain's stored settings.
 */
public class PropertyAccessViewer implements InterfaceViewer3
{
    
    private final String key = strings[0];
    
    /**
     * Returns 1 without reading params or setting any state.
     */
    public int init(Properties params)
    {
        return 1;
    }

    public void destroy()
    {
    }

    public SessionStatus startSession(String protocol, int permissions)
    {
        return null;
    }

    public SessionStatus startSession(String device, int permissions, 
            String protocol)
    {
        return null;
    }
    
    public int powerOn(String port)
    {
        return 1;
    }

    public int powerOff(String port)
    {
        return 1;
    }

    public int powerCycle(String port)
    {
        return 1;
    }

    public int getPowerState(String port)
    {
        return 0;
    }

    public void registerWindow(Window handle, String localWindowID, int type)
    {
    }
    
    public Properties getUserPreferences()
    {
        return new Properties();
    }

    public String getUserPreference(String string)
    {
        return null;
    }

    public int setUserPreferences(Properties properties)
    {
        return 1;
    }

    public int setUserPreference(String string, String string1)
    {
        return 1;
    }

    public Properties getUserDevicePreferences(String userDeviceId)
    {
        return new Properties();
    }

    public String getUserDevicePreference(String userDeviceId, String string)
    {
        return null;
    }

    public String geDeviceKVMSequence(String string, String string1)
    {
        return null;
    }

    public int setUserDevicePreferences(String userDeviceId, Properties properties)
    {
        return 1;
    }

    public int setUserDevicePreference(String userDeviceId, String string, String string1)
    {
        return 1;
    }

    public String getDeviceKVMSequence(String userDeviceId, String string)
    {
        return null;
    }

    /**
     * Domain used by every settings lookup and every record creation; set once by a constructor.
     */
    private long domainId;

    /**
     * Takes the active domain of the user bound to the current thread, so it must be called on a
     * thread where User.getThreadUser returns a user.
     */
    public PropertyAccessViewer() {
        this(User.getThreadUser().getActiveDomainId());
    }

    public PropertyAccessViewer(long domainId) {
        this.domainId = domainId;
    }


    // -------------------------------------------------------------------------
    // InterfaceViewer3 methods
    // -------------------------------------------------------------------------

    public int logEvent(int logType, String[] text)
    {
        // Writes one trace line from the log type and the text array joined by StringUtilities,
        // then reports 0.
        Trace.logInfo(strings[4], strings[5] + logType +
                strings[3] + StringUtilities.arrayToString(text));
        return 0;
    }
    
    /**
     * Returns the found record's Properties. When no record exists, or the query throws
     * SQLException, it returns a new empty Properties instead.
     */
    public Properties getGlobalPreferences()
    {
        try
        {
            Settings s = findSettings();
            if ( s != null )
            {
                return s.getProperties();
            }
        }
        catch (SQLException e)
        {
            Trace.logError(strings[10], strings[11], e);
        }

        return new Properties();
    }

    /**
     * Goes through getGlobalPreferences, so each call runs the settings query again.
     */
    public String getGlobalPreference(String preference)
    {
        return getGlobalPreferences().get(preference).toString();
    }

    /**
     * Replaces the record's whole property set and saves it. Returns 0 on success and 1 when the
     * lookup or the save throws SQLException.
     */
    public int setGlobalPreferences(Properties properties)
    {
        try
        {
            Settings s = findSettings();
            
            // No record exists for this domain yet. createSettings builds one in memory, and the
            // save below stores it.
            if (s == null)
                s = createSettings();
            
            s.setProperties(properties);
            
            s.save();
            return 0;
        }
        catch (SQLException e)
        {
            Trace.logError(strings[2], strings[1], e);
            return 1;
        }
    }

    /**
     * Changes one key and saves the record. The result is the same as setGlobalPreferences: 0 on
     * success, 1 on SQLException.
     */
    public int setGlobalPreference(String preference, String value)
    {
        try
        {
            Settings s = findSettings();
            
            if (s == null)
                s = createSettings();

            // For a newly created record, the set starts empty from createSettings, so it holds
            // only this key.
            s.getProperties().setProperty(preference, value);

            s.save();
            return 0;
        }
        catch (SQLException e)
        {
            Trace.logError(strings[7], strings[6], e);
            return 1;
        }
    }

    private Settings findSettings() throws SQLException
    {
        // The domain id fills two of the query's three parameters; the third is a fixed
        // string-table entry.
        Long l = new Long(domainId);
        return Settings.find(strings[8],
                        new Object[] { l, l, strings[9] });
    }
    
    private Settings createSettings()
    {
        // Gets a fresh Settings instance from the injection service. Nothing is saved here; the
        // caller saves it after setting properties.
        Settings s = GlobalInjectService.getService(Settings.class);
        s.setOwnerId(domainId);
        s.setTargetId(domainId);
        s.setName(strings[12]);
        s.setProperties(new Properties());
        return s;
    }
    
    /**
     * Query, log and name texts looked up by position, each built once at class load by the
     * helpers below.
     */
    private static final String[] strings =
    { charsToString(stringToChars("")),
                    charsToString(stringToChars("")),
                    charsToString(stringToChars("")),
                    charsToString(stringToChars("")),
                    charsToString(stringToChars("")),
                    charsToString(stringToChars("")),
                    charsToString(stringToChars("")),
                    charsToString(stringToChars("")),
                    charsToString(stringToChars("")),
                    charsToString(stringToChars("")),
                    charsToString(stringToChars("")),
                    charsToString(stringToChars("")),
                    charsToString(stringToChars("")) };
    
    /**
     * Returns the string's chars. Inputs shorter than two characters enter the branch that XORs
     * ch[0] with 0x6d.
     */
    private static char[] stringToChars(String str) 
    {
        char[] ch = str.toCharArray();
        if (ch.length < 2)
        {
            ch[0] ^= 0x6d;
        }
        return ch;
    }    
    
    /**
     * Changes ch in place, choosing the mask by index modulo 5 (index 4 uses 109, index 5 wraps to
     * 49), and interns the result.
     */
    private static String charsToString(char[] ch) {
        // XOR each character with a repeating five-value key
        for (int i = 0; i < ch.length; i++)
        {
            int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 49;
                    break;
                case 1:
                    mask = 31;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 83;
                    break;
                default:
                    mask = 109;
                    break;
            }
            ch[i] = (char) (ch[i] ^ mask);
        }

        return new String(ch).intern();
    }
}
