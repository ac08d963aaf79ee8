/*
 * Runs the trap-configuration step for one unit at a time on behalf of a unit-processing task.
 * processProperty is called for each task property and collects them into a Properties object held
 * by the delegate. processUnit then resolves the unit's Nmm, looks up its trap-configuration
 * feature, checks the user's rights and passes the collected properties to configureTraps. Each
 * outcome, success or failure, is reported through updateUnitStatus with a localized message, and
 * processUnit returns true only when configureTraps finishes without throwing. The static block
 * fills the strings table that supplies the log tags, lookup keys and resource keys.
 */
package com.valtarex.dsview.server.task;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.TrapConfigFeatureInterface;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.util.Properties;
import java.util.ResourceBundle;

public class ConfigureTrapsTaskDelegate extends UnitProcessingTaskDelegate
{
    /**
     * Built lazily by processProperty and shared by every later processUnit call on this instance;
     * it stays null when no property has been processed, and that null is then what configureTraps
     * receives.
     */
    private Properties properties = null;

    /**
     * Lookup table filled once in the static block; every log tag, feature key and resource-bundle
     * key in this class is read from it by index.
     */
    private static final String[] strings;

    /**
     * Constructor for ConfigureTrapsTaskDelegate.
     */
    public ConfigureTrapsTaskDelegate()
    {
    }

    /**
     * The steps run in a fixed order: Nmm lookup, feature lookup, rights check, then two status
     * updates around configureTraps. Each failure records a status message and returns false, so
     * the caller sees one status for each outcome.
     */
    @Override
    protected boolean processUnit(Unit unit, User user)
    {
        Trace.logInfo(strings[3], strings[10]);

        ResourceBundle rb = DSViewI18n.getResourceBundle();
        TrapConfigFeatureInterface trapConfigFeature;
        Nmm nmm;

        // Everything that can throw is inside this try so that no exception escapes processUnit;
        // the two catch blocks turn exceptions into a status message and a false result.
        try
        {
            // Gets unit specific nmm
            nmm = unit.getNmm();

            if (nmm == null)
            {
                Trace.logError(strings[13], strings[18]);

                // Update unit status
                updateUnitStatus(unit.getOid(), rb.getString(strings[16]));
                return false;
            }

            // Gets feature interface from unit specific nmm
            trapConfigFeature = (TrapConfigFeatureInterface)nmm.getFeatureInterface(strings[14]);

            // Checks for availability
            if (trapConfigFeature == null)
            {
                Trace.logError(strings[2], strings[12]);

                // Update unit status
                updateUnitStatus(unit.getOid(), rb.getString(strings[9]));
                return false;
            }

            // Checks that the user has permission to configure traps
            if (!super.checkRights(unit, user, 3))
            {
                // Reached when checkRights with level 3 refuses; the log line places the user name
                // between two table strings.
                Trace.logError(strings[4], strings[11] + user.getName() + strings[22]);

                // Update unit status
                updateUnitStatus(unit.getOid(), rb.getString(strings[21]));
                return false;
            }

            // Update unit status
            updateUnitStatus(unit.getOid(), rb.getString(strings[7]));

            // Do configure traps
            trapConfigFeature.configureTraps(unit, properties);

            // Update unit status
            updateUnitStatus(unit.getOid(), rb.getString(strings[15]));
        }
        catch (NmmOperationException uoe)
        {
            Trace.logError(strings[8], strings[19] + uoe);

            String errorMessage = rb.getString(strings[6]);
            // The NMM error text is appended after a space only when the exception carries one, so
            // the status is either the generic message alone or the generic message followed by
            // that detail.
            if (uoe.hasLocalizedMessage())
            {
                errorMessage += " " + uoe.getLocalizedMessage();
            }

            // Update unit status
            updateUnitStatus(unit.getOid(), errorMessage);
            return false;
        }
        catch (Throwable t)
        {
            // Catches everything else, including errors, that configureTraps or the lookups above
            // throw, and writes only a fixed message to the unit status.
            Trace.logError(strings[20], strings[5] + t);

            // Update unit status
            updateUnitStatus(unit.getOid(), rb.getString(strings[17]));
            return false;
        }

        return true;
    }

    /**
     * Called once for each task property; a repeated key replaces the earlier value because
     * Properties.put overwrites.
     */
    @Override
    protected void processProperty(String key, String value)
    {
        // Add property
        if (properties == null)
        {
            properties = new Properties();
        }

        Trace.logInfo(strings[1], strings[0] + key + " " + value);

        properties.put(key, value);
    }

    /**
     * Runs once at class initialization, before any instance exists, so strings is ready before
     * processUnit or processProperty can run.
     */
    static
    {
        String decodedStrings[] = new String[23];

        decodedStrings[0] = decodeString(toChars(""));
        decodedStrings[1] = decodeString(toChars(""));
        decodedStrings[2] = decodeString(toChars(""));
        decodedStrings[3] = decodeString(toChars(""));
        decodedStrings[4] = decodeString(toChars(""));
        decodedStrings[5] = decodeString(toChars(""));
        decodedStrings[6] = decodeString(toChars(""));
        decodedStrings[7] = decodeString(toChars(""));
        decodedStrings[8] = decodeString(toChars(""));
        decodedStrings[9] = decodeString(toChars(""));
        decodedStrings[10] = decodeString(toChars(""));
        decodedStrings[11] = decodeString(toChars(""));
        decodedStrings[12] = decodeString(toChars(""));
        decodedStrings[13] = decodeString(toChars(""));
        decodedStrings[14] = decodeString(toChars(""));
        decodedStrings[15] = decodeString(toChars(""));
        decodedStrings[16] = decodeString(toChars(""));
        decodedStrings[17] = decodeString(toChars(""));
        decodedStrings[18] = decodeString(toChars(""));
        decodedStrings[19] = decodeString(toChars(""));
        decodedStrings[20] = decodeString(toChars(""));
        decodedStrings[21] = decodeString(toChars(""));
        decodedStrings[22] = decodeString(toChars(""));
        strings = decodedStrings;
    }

    /*
     * Methods for string encoding/decoding
     */

    private static char[] toChars(String string)
    {
        char[] dst = string.toCharArray();
        // Arrays shorter than two characters also get their first character XORed with a separate
        // key before decodeString runs.
        if (dst.length < 2)
        {
            dst[0] ^= 61;
        }

        return dst;
    }

    private static String decodeString(char[] chars)
    {
        int length = chars.length;

        // XORs each character in place with one of five keys chosen by its position modulo 5; for
        // example positions 0 and 5 use the same key, and position 7 uses the key for remainder 2.
        for (int i = 0; i < length; i++)
            chars[i] ^= (i % 5) == 0 ? 112 : ((i % 5) == 1 ? 86 : ((i % 5) == 2 ? 32 : ((i % 5) == 3 ? 122 : 61)));

        // Interning returns the same String instance as any equal interned string, so equal
        // results share one object.
        return new String(chars).intern();
    }
}
