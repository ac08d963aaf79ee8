/*
 * Makes the configured database the primary one during setup, then stores the license key and
 * signs in an admin account. When a database type is configured, the type chosen on the form must
 * match it and the database is demoted from backup first. promoteToPrimary always runs next, and
 * demoteFromPrimary is attempted if it fails. One try block then saves an optional license key,
 * creates an admin unless the form already holds one, sends the license key and logs the admin in
 * on the request. Each failure adds an ActionError and returns an early forward name. The static
 * TransactionManager is handed to every database write.
 */
package com.valtarex.dsview.server.action.setup;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.db.DSViewDatabase;
import com.valtarex.dsview.server.model.AuthServer;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.IntAuthenticationEntry;
import com.valtarex.dsview.server.model.LicenseKey;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.model.UserGroup;
import com.valtarex.dsview.server.model.UserGroupMapping;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.license.LicenseManager;
import com.valtarex.dsview.server.service.license.LicenseService;
import com.valtarex.dsview.server.util.LoginHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * Setup wizard page that promotes the configured database to primary, stores the license key
 * and creates and logs in the admin user.
 */
public class SetupPrimaryWizardPage extends SetupWizardPage
{
    /**
     * Static, so every page instance shares it. The helpers take it as a parameter of the same
     * name rather than reading the field.
     */
    @Inject
    protected static TransactionManager transaction;

    /**
     * Log tags, messages, form-field keys, error keys and forward names. Each entry is built once
     * at class load through toXorChars and decodeString, and the code refers to entries only by
     * index.
     */
    private final static String[] encodedStrings =
    {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars(""))};


    @Override
    public String action(HttpServletRequest request, WizardActionForm aForm, ActionErrors errors)
    {
        Trace.logInfo(encodedStrings[41], encodedStrings[9]);

        int wantedDatabaseType = DSViewDatabase.getDatabaseType();

        // Only switch the database when a database type is configured
        if(wantedDatabaseType != 0)
        {
            Integer dbTypeToUse = (Integer)aForm.get(encodedStrings[11]);

            Trace.logInfo(encodedStrings[1], encodedStrings[21]);

            // A mismatch returns before any database state changes, so the page can be resubmitted
            // with the right type.
            if(dbTypeToUse.intValue() != wantedDatabaseType)
            {
                Trace.logError(encodedStrings[25], encodedStrings[32] + dbTypeToUse.intValue());
                errors.add(encodedStrings[33], new ActionError(encodedStrings[37]));
                return encodedStrings[2];
            }

            try
            {
                Trace.logInfo(encodedStrings[28], encodedStrings[13]);
                // Demotion from backup must succeed before promotion is tried. On failure the
                // method returns without touching primary state.
                DSViewDatabase.demoteFromBackup();
            }
            catch(ExceptionRequestFailed exc)
            {
                Trace.logError(encodedStrings[27], encodedStrings[0], exc);
                errors.add(encodedStrings[19], new ActionError(encodedStrings[23]));
                return encodedStrings[30];
            }
        }

        try
        {
            Trace.logInfo(encodedStrings[15], encodedStrings[26]);
            // Runs whether or not the backup branch above ran, so a setup with no configured type
            // still promotes.
            DSViewDatabase.promoteToPrimary();
        }
        catch(ExceptionRequestFailed exc)
        {
            Trace.logError(encodedStrings[3], encodedStrings[17], exc);

            try
            {
                // Best-effort undo of a partial promotion. A failure here is swallowed so that the
                // promotion error is the one reported.
                DSViewDatabase.demoteFromPrimary();
            }
            catch(ExceptionRequestFailed exc2)
            {
                // No need to report, as it was for undo action.
            }

            errors.add(encodedStrings[29], new ActionError(encodedStrings[7]));
            return encodedStrings[10];
        }

        // All remaining steps share one catch of Throwable. A failure in key saving, user
        // creation, key sending or login gives the same error and forward, and the promotion done
        // above is not undone.
        try
        {
            Boolean skipLicenseKey = (Boolean)aForm.get(encodedStrings[22]);

            if(!skipLicenseKey.booleanValue())
            {
                // The four form parts are joined in order; the empty strings add nothing, so parts
                // "AAAA", "BBBB", "CCCC", "DDDD" become "AAAABBBBCCCCDDDD".
                String lkey = aForm.get(encodedStrings[5]) + "" + aForm.get(encodedStrings[8]) + ""
                        + aForm.get(encodedStrings[18]) + "" + aForm.get(encodedStrings[34]);

                saveLicenseKey(transaction, lkey);
            }

            // An admin already stored in the form is reused as is. Otherwise one is built from the
            // form's username and password.
            User adminUser = (User)aForm.get(encodedStrings[12]);

            if(adminUser == null)
            {
                String username = (String)aForm.get(encodedStrings[20]);
                String passwd = (String)aForm.get(encodedStrings[35]);

                adminUser = createAdminUser(transaction, username, passwd);
            }

            // Runs even when key entry was skipped, after both the key and the user are stored.
            LicenseService.sendLicenseKey();

            Trace.logInfo(encodedStrings[31], encodedStrings[40]);
            // Login comes last, so the admin is signed in only after every earlier step succeeded.
            LoginHelper.loginUser(request, adminUser);
            Trace.logInfo(encodedStrings[38], encodedStrings[39]);
        }
        catch(Throwable t)
        {
            Trace.logError(encodedStrings[4], encodedStrings[6], t);
            errors.add(encodedStrings[14], new ActionError(encodedStrings[36]));
            return encodedStrings[16];
        }

        return encodedStrings[24];
    }

    /**
     * Leaves exactly one stored key: it deletes every existing key, then fills a new injected
     * LicenseKey with the string and saves it. The upgrade status is 1 while this runs and moves
     * to success after the save. A rejected key resets the status to 0 and rethrows to action.
     */
    private void saveLicenseKey(TransactionManager transaction, String licenseKey) throws SQLException
    {
        LicenseKey lk;

        Trace.logInfo(encodedStrings[43], encodedStrings[44]);
        // Old keys go first so the new one is the only key left after the save below.
        LicenseKey.deleteAll(transaction);
        Trace.logInfo(encodedStrings[45], encodedStrings[42]);
        lk = GlobalInjectService.getService(LicenseKey.class);
        synchronized(LicenseManager.licenceUpgradeStatus)
        {
            LicenseManager.licenceUpgradeStatus = 1;
            try
            {
                lk.setKeyString(licenseKey, true);
                lk.save(transaction);
                LicenseManager.changeUpgradeStatusToSuccess();
            }

            catch(IllegalArgumentException e)
            {
                // Reset before rethrowing so the status does not stay at 1 after a rejected key.
                LicenseManager.licenceUpgradeStatus = 0;
                throw e;
            }
        }

    }

    /**
     * Creates the admin in the top-level domain, bound to that domain's authentication server of
     * type 1, with preemption level 3. It saves three rows in order: the user, an internal
     * password entry for it, and a mapping into a group looked up by name in the same domain. Each
     * row after the first refers to the user saved first.
     */
    private User createAdminUser(TransactionManager transaction, String username, String password)
            throws SQLException
    {
        User adminUser;

        Trace.logInfo(encodedStrings[57], encodedStrings[58]);
        Domain topLevelDomain = Domain.findTopLevelDomain(transaction);
        Trace.logInfo(encodedStrings[50], encodedStrings[53]);
        AuthServer intAuthServer = AuthServer.findByDomainAndType(transaction, topLevelDomain,
                1);

        Trace.logInfo(encodedStrings[47], encodedStrings[54]);
        adminUser = GlobalInjectService.getService(User.class);
        adminUser.setName(username);
        adminUser.setDomain(topLevelDomain);
        adminUser.setAuthServer(intAuthServer);
        adminUser.setPreemptionLevel(3);
        adminUser.save(transaction);

        Trace.logInfo(encodedStrings[46], encodedStrings[56]);
        IntAuthenticationEntry iae = GlobalInjectService
                .getService(IntAuthenticationEntry.class);
        iae.setUser(adminUser);
        iae.setPassword(password);
        iae.setAcctExpires(0);
        iae.setExpirationDate(new Date(System.currentTimeMillis()));
        iae.save(transaction);

        Trace.logInfo(encodedStrings[51], encodedStrings[48]);

        UserGroup adminsGroup = UserGroup.findByDomainAndName(transaction, topLevelDomain,
                encodedStrings[55]);
        Trace.logInfo(encodedStrings[49], encodedStrings[52]);

        UserGroupMapping ugm = GlobalInjectService.getService(UserGroupMapping.class);
        ugm.setUser(adminUser);
        ugm.setUserGroup(adminsGroup);
        ugm.save(transaction);

        return adminUser;
    }

    /**
     * For a one-character input, XORs that character with 0x38 before decodeString applies its own
     * keys. Longer inputs pass through unchanged.
     */
    private static char[] toXorChars(String encoded)
    {
        char chars[] = encoded.toCharArray();
        if(chars.length<2)
        {
            chars[0]^=0x38;
        }
        return chars;
    }

    /**
     * Decodes in place by XORing each character with a key picked by its position modulo 5: 10,
     * 70, 26 and 23 for remainders 0 to 3. For example, index 6 gives 6 % 5 = 1, so key 70. The
     * result is interned, so equal texts share one String instance.
     */
    private static String decodeString(char[] chars)
    {
        int myLength = chars.length;
        int myCharIndex;
        for(myCharIndex=0;myCharIndex<myLength;myCharIndex++)
        {
            int myXorInt;
            char myChar = chars[myCharIndex];

            switch (myCharIndex%5)
            {
                // Reached only for remainder 4, which uses key 56.
                default:
                    myXorInt = 56;
                    break;
                case 0:
                    myXorInt = 10;
                    break;
                case 1:
                    myXorInt = 70;
                    break;
                case 2:
                    myXorInt = 26;
                    break;
                case 3:
                    myXorInt = 23;
                    break;
            }
            chars[myCharIndex] = (char)(myChar^myXorInt);
        }
        return new String(chars).intern();
    }
}
