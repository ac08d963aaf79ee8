/*
 * Performs the per-unit work of disabling secure mode. processUnit reads the unit's secure mode
 * and refuses units whose mode is 0. For any other mode except 2 it calls the enrollment feature
 * of the unit's Nmm inside a transaction from the shared TransactionManager, while mode 2 goes
 * straight to the final status. Progress and each failure are written to the unit status through
 * updateUnitStatus with localized messages. A public static flag is raised when processing starts
 * and lowered when it completes, and processProperty only logs the properties it receives.
 */
package com.valtarex.dsview.server.task;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.nmm.EnrollmentFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

public class DisableSecureTaskDelegate extends UnitProcessingTaskDelegate
{
    // Properties
    private final String name = strings[25];
    /* set while a secure disable operation is in progress */
    public static boolean m_bSecureDisableOperation = false;
    /**
     * Holds the mode read in the latest processUnit call; as an instance field it is shared by
     * every call on the same delegate.
     */
    int secureMode;
    // Transaction Manager
    @Inject
    protected static TransactionManager transaction;

    /**
     * The flag is set before the first check and reset only near the end, so only the path that
     * reaches the final status clears m_bSecureDisableOperation; each return false leaves it true.
     */
    @Override
    protected boolean processUnit(Unit unit, User user)
    {
        ResourceBundle rb = DSViewI18n.getResourceBundle();
        /* indicate that a secure disable operation has started */
        m_bSecureDisableOperation = true;
        Trace.logInfo(strings[14], strings[3]);

        // Update unit status
        updateUnitStatus(unit.getOid(), rb.getString(strings[0]));
        // Reading the mode with the true argument may throw; any exception becomes a status
        // message and a false result without touching the transaction.
        try
        {
            secureMode = unit.getSecureMode(true);
        }
        catch (Exception e)
        {
            Trace.logError(strings[12], strings[1]);
            // Update unit status
            updateUnitStatus(unit.getOid(), rb.getString(strings[4]));
            return false;
        }

        // Mode 0 stops here with its own status, so only units in a nonzero mode reach the
        // unenroll step.
        if (secureMode == 0)
        {
            // Update unit status
            updateUnitStatus(unit.getOid(), rb.getString(strings[7]));
            return false;
        }

        /* secure mode 2 skips the unenroll step */
        if (secureMode != 2)
        {
            Nmm nmm = unit.getNmm();
            // Checked before the transaction begins, so a missing Nmm returns without a begin and
            // end pair.
            if (nmm == null)
            {
                Trace.logError(strings[10], strings[6]);
                // Update unit status
                updateUnitStatus(unit.getOid(), rb.getString(strings[18]));
                return false;
            }

            // The finally block ends the transaction on every exit from this try, including both
            // catch returns, so each begin is matched by one end.
            try
            {
                transaction.begin(); // Transaction for the unenroll in this unit

                EnrollmentFeatureInterface enrollFeature = (EnrollmentFeatureInterface)nmm
                        .getFeatureInterface(strings[2]);
                // When the Nmm has no enrollment feature, nothing is called, the transaction still
                // begins and ends, and the unit is reported as done.
                if (enrollFeature != null)
                {
                    // Three options go to enroll, the second set to false; an exception while
                    // building them, such as from the certificate lookup, falls to the generic
                    // catch.
                    Map options = new HashMap();
                    options.put(strings[8], strings[9]);
                    options.put(strings[5], false);
                    options.put(strings[21], unit.getCertificate().getCertificateLength());
                    enrollFeature.enroll(transaction, unit, options);
                }
            }
            catch (NmmOperationException uoe)
            {
                uoe.getCause();
                // This branch reports the failure without calling setRollbackOnly, unlike the
                // generic branch below.
                Trace.logError(strings[20], strings[13] + uoe);

                // Update unit status
                updateUnitStatus(unit.getOid(), rb.getString(strings[15]));
                return false;
            }
            catch (Exception e)
            {
                Trace.logError(strings[19], strings[16] + e);

                updateUnitStatus(unit.getOid(), rb.getString(strings[17]));
                // Marked before the finally block ends the transaction, so end sees the rollback
                // request.
                transaction.setRollbackOnly();
                return false;
            }
            finally
            {
                transaction.end();
            }
        }

        /* we are done with NMM operation, indicate that we are now done */
        m_bSecureDisableOperation = false;

        // Update unit status
        updateUnitStatus(unit.getOid(), rb.getString(strings[11]));
        return true;
    }

    /**
     * Properties are only logged; nothing from them reaches processUnit.
     */
    @Override
    protected void processProperty(String name, String value)
    {
        Trace.logInfo(strings[24], strings[22] + name + strings[23] + value);
    }
    private static final String[] strings;
    /**
     * Fills the 26-entry table once at class initialization. toChars and decodeString use the same
     * XOR scheme as the other classes, with their own keys.
     */
    static
    {
        String decodedStrings[] = new String[26];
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
        decodedStrings[23] = decodeString(toChars(""));
        decodedStrings[24] = decodeString(toChars(""));
        decodedStrings[25] = decodeString(toChars(""));
        strings=decodedStrings;

    }

    /*
     * Methods for string encoding/decoding
     */
    private static char[] toChars(String string)
    {
        char[] dst = string.toCharArray();
        if (dst.length < 2)
        {
            dst[0] ^= 34;
        }
        return dst;
    }

    private static String decodeString(char[] chars)
    {
        int length = chars.length;
        for (int i = 0; i < length; i++)
            chars[i] ^= (i % 5) == 0 ? 121 : ((i % 5) == 1 ? 23 : ((i % 5) == 2 ? 106 : ((i % 5) == 3 ? 118 : 34)));
        return new String(chars).intern();
    }

}
