/*
 * Records a unit's version in its settings. processUnit picks an Nmm through findNmm and
 * hasDataFeature, asks its data feature interface for three named values, and derives a version
 * string from an id and a nested map in the reply. It posts a status message for the unit, then
 * under a lock fetches or creates the unit's Settings, stores the version and saves both settings
 * and unit. Nmm, SQL and other failures each add a status property and a localized message and
 * make processUnit return false.
 */
package com.valtarex.dsview.server.task;

import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.nmm.DataFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ShowUnitsVersionTaskDelegate extends UnitProcessingTaskDelegate
{
    public final String DELEGATE_CLASS = ShowUnitsVersionTaskDelegate.strings[41];
    /**
     * Holds 43 entries, indices 0 to 42, all built at class initialization, before any instance
     * field such as DELEGATE_CLASS reads them.
     */
    private static final String[] strings = {decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))};

    public String getDELEGATE_CLASS(){
        return strings[42];
    }
    @Override
    protected boolean processUnit(Unit unit, User user)
    {

        Trace.logInfo(strings[17], strings[19]);
        ResourceBundle resBundle = DSViewI18n.getResourceBundle();
        Properties statusProperties = new Properties();
        // Seeded before the try so every branch, including the catch blocks, adds to the same
        // status properties.
        statusProperties.setProperty(strings[14], strings[12]);
        try
        {
            Nmm nmm = findNmm(unit);
            // With no suitable Nmm only an error is logged; no status update is sent and the
            // method falls through to return false.
            if (nmm == null)
            {
                Trace.logError(strings[27],
                    strings[15]);
            }
            else
            {

                Map<String, Object> proc;

                // A feature interface that is not a DataFeatureInterface throws
                // ClassCastException, which the generic Exception catch handles.
                DataFeatureInterface iface = (DataFeatureInterface) nmm.getFeatureInterface(strings[34]);
                Set<String> procSet = new HashSet<String>();
                procSet.add(strings[16]);
                procSet.add(strings[22]);
                procSet.add(strings[30]);

                // All three names go in one request. The nested map is indexed by the string form
                // of the id, and a null id leaves the version empty. A null nested map or a
                // missing entry surfaces as an exception in the generic catch.
                proc = iface.get(unit, procSet);
                Map<String, String> properties = (Map<String, String>)proc.get(strings[25]);
                Object oid = proc.get(strings[24]);
                String versionString = "";
                if (oid != null){
                    versionString = properties.get("" + oid + "");
                }

                if (versionString.indexOf("") > 0)
                {
                    versionString = versionString.substring(0, versionString
                            .indexOf("") - 1);
                }

                // The status carries the version as fetched, before the replacement or timestamp
                // below changes what goes into settings.
                statusProperties.setProperty(strings[18], versionString);

                // A blank version, or one containing entry 10, is replaced by entry 37 and
                // reported with message key 11. Otherwise entry 40 and the current time in pattern
                // 38 are appended, and it is reported with key 20.
                if (versionString.trim().equals("") || versionString.indexOf(strings[10]) >= 0)
                {
                    versionString = strings[37];

                    updateUnitStatus(unit.getOid(), resBundle.getString(strings[11]), statusProperties);

                }
                else
                {
                    // A new formatter per call keeps SimpleDateFormat, which is not thread-safe,
                    // out of shared state.
                    DateFormat formatter = new SimpleDateFormat(strings[38]);
                    Date currentTime = new Date();
                    String formattedTime = formatter.format(currentTime);
                    versionString += strings[40] + formattedTime;

                    updateUnitStatus(unit.getOid(), resBundle.getString(strings[20]), statusProperties);

                }

                // Serializes the settings lookup-or-create and both saves among threads that share
                // this delegate, so writes for two units do not interleave.
                synchronized (this)
                {
                    Settings settings = getOrCreateSettings(unit);
                    Properties appProperties = settings.getProperties();
                    appProperties.setProperty(strings[28], versionString);
                    settings.save();

                    unit.save();
                }
                // done with processing!
                return true;
            }
        }
        catch (NmmOperationException ex)
        {
            // Nmm operation failures log the exception and report through message key 26.
            Trace.logError(strings[13],
                    strings[31] + ex);
            statusProperties.setProperty(strings[21], strings[35]);
            updateUnitStatus(unit.getOid(), resBundle.getString(strings[26]), statusProperties);

        }
        catch (SQLException ex)
        {
            // SQL failures are logged at SEVERE and reported through message key 32.
            Logger.getLogger(ShowUnitsVersionTaskDelegate.class.getName()).log(
                    Level.SEVERE, null, ex);
            statusProperties.setProperty(strings[23], strings[29]);
            updateUnitStatus(unit.getOid(), resBundle.getString(strings[32]), statusProperties);

        }
        catch (Exception e)
        {
            // Any other exception, including runtime ones from the cast or null lookups above, is
            // reported with message key 39; this catch must stay after the narrower ones.
            Logger.getLogger(ShowUnitsVersionTaskDelegate.class.getName()).log(
                    Level.SEVERE, null, e);
            statusProperties.setProperty(strings[33], strings[36]);
            updateUnitStatus(unit.getOid(), resBundle.getString(strings[39]), statusProperties);

        }
        // Reached by every failure branch and by the missing-Nmm case.
        return false;
    }

    /**
     * Prefers the unit's primary Nmm. Otherwise it returns the first non-null array entry that is
     * not the same object as the primary and supports the feature, or null if there is none.
     * Example: the primary lacks the feature and the array is [null, primary, X] with X supporting
     * it, so X is returned.
     */
    private Nmm findNmm(Unit unit)
    {
        Nmm nmm = unit.getNmm();
        if (nmm != null && hasDataFeature(nmm))
        {
            return nmm;
        }
        Nmm[] nmms = unit.getNmms();
        if (nmms != null && nmms.length > 0)
        {
            for (int i = 0; i < nmms.length; i++)
            {
                Nmm sndNmm = nmms[i];
                if (sndNmm != null && sndNmm != nmm && hasDataFeature(sndNmm))
                {
                    return sndNmm;
                }
            }
        }
        return null;
    }

    private boolean hasDataFeature(Nmm nmm)
    {
        boolean retValue = false;
        // True exactly when the Nmm reports table entry 0 as supported.
        if (nmm.isFeatureSupported(strings[0]))
            retValue = true;
        return retValue;
    }

    @Override
    protected void processProperty(String key, String value)
    {
        // Only logs the key and value between two table separators; no state changes.
        Trace.logInfo(strings[8], strings[7] + key + strings[9] + value);
    }

    /**
     * Returns an existing Settings with the unit as both owner and target, or a new unsaved one
     * that processUnit then saves.
     */
    private Settings getOrCreateSettings(Unit unit)
    {
        Settings settings = null;
        boolean lookupFailed = false;
        try
        {
            try
            {
                settings = Settings.findByOwnerAndTargetAndName(unit, unit, strings[5]);
            }
            catch (SQLException ex)
            {
                // A failed lookup is logged and flagged rather than thrown, so a new Settings is
                // still built below.
                Logger.getLogger(strings[4]).log(Level.SEVERE, strings[6] + ex);
                lookupFailed = true;
            }
        }
        catch (Throwable ex)
        {
            if (settings == null)
            {
                Settings fallback = GlobalInjectService.getService(Settings.class);
                fallback.setUnit(unit);
                fallback.setTargetUnit(unit);
                fallback.setName(strings[3]);
            }
            throw ex;
        }
        if (settings == null)
        {
            settings = GlobalInjectService.getService(Settings.class);
            settings.setUnit(unit);
            settings.setTargetUnit(unit);
            // The new object's name depends on why none was found: entry 2 after a failed lookup,
            // entry 1 when the lookup ran but returned null.
            settings.setName(lookupFailed ? strings[2] : strings[1]);
        }
        return settings;
    }

    // First step of decoding the obfuscated string constants.
    private static char[] prepare(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            // A one-character input is XORed with 0x43 here, before decode applies key 76 at
            // position 0.
            chars[0] ^= 0x43;
        }
        return chars;
    }

    // XOR-decodes the characters with a repeating five-value key.
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // Same five-position cycle as the task's decode, with this class's own keys: index 6
            // gives 6 % 5 = 1 and key 62.
            switch (i % 5)
            {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
