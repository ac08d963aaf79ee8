/*
 * Intercepts one navigation command to block the wizard when a type 6 server cannot be added, and
 * otherwise defers to WizardPage.navigate. For type 6, it refuses if a server of that type already
 * exists or if RsaService reports itself initialised, and it handles a database failure during
 * that check the same way. Each refusal adds an ActionError and returns its own result string
 * instead of calling super. Other commands and every other type go straight to the inherited
 * navigation.
 */
package com.valtarex.dsview.server.action.users.authserver;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.model.AuthServer;
import com.valtarex.dsview.server.service.rsa.RsaService;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class AddAuthServerWizard$TypePage extends WizardPage
{
    /**
     * Decoded once at class initialisation. navigate picks log text, error keys, messages and
     * result strings from this array by index.
     */
    private static final String[] strings = {
            AddAuthServerWizard$TypePage.decodeString(AddAuthServerWizard$TypePage.toXorChars("")), AddAuthServerWizard$TypePage.decodeString(AddAuthServerWizard$TypePage.toXorChars("")), AddAuthServerWizard$TypePage.decodeString(AddAuthServerWizard$TypePage.toXorChars("")), AddAuthServerWizard$TypePage.decodeString(AddAuthServerWizard$TypePage.toXorChars("")),
            AddAuthServerWizard$TypePage.decodeString(AddAuthServerWizard$TypePage.toXorChars("")), AddAuthServerWizard$TypePage.decodeString(AddAuthServerWizard$TypePage.toXorChars("")), AddAuthServerWizard$TypePage.decodeString(AddAuthServerWizard$TypePage.toXorChars("")), AddAuthServerWizard$TypePage.decodeString(AddAuthServerWizard$TypePage.toXorChars("")),
            AddAuthServerWizard$TypePage.decodeString(AddAuthServerWizard$TypePage.toXorChars("")), AddAuthServerWizard$TypePage.decodeString(AddAuthServerWizard$TypePage.toXorChars("")), AddAuthServerWizard$TypePage.decodeString(AddAuthServerWizard$TypePage.toXorChars("")), AddAuthServerWizard$TypePage.decodeString(AddAuthServerWizard$TypePage.toXorChars("")),
            AddAuthServerWizard$TypePage.decodeString(AddAuthServerWizard$TypePage.toXorChars("")), AddAuthServerWizard$TypePage.decodeString(AddAuthServerWizard$TypePage.toXorChars("")), AddAuthServerWizard$TypePage.decodeString(AddAuthServerWizard$TypePage.toXorChars("")), AddAuthServerWizard$TypePage.decodeString(AddAuthServerWizard$TypePage.toXorChars("")),
            AddAuthServerWizard$TypePage.decodeString(AddAuthServerWizard$TypePage.toXorChars("")), AddAuthServerWizard$TypePage.decodeString(AddAuthServerWizard$TypePage.toXorChars("")), AddAuthServerWizard$TypePage.decodeString(AddAuthServerWizard$TypePage.toXorChars("")), AddAuthServerWizard$TypePage.decodeString(AddAuthServerWizard$TypePage.toXorChars("")),
            AddAuthServerWizard$TypePage.decodeString(AddAuthServerWizard$TypePage.toXorChars("")), AddAuthServerWizard$TypePage.decodeString(AddAuthServerWizard$TypePage.toXorChars("")), AddAuthServerWizard$TypePage.decodeString(AddAuthServerWizard$TypePage.toXorChars("")), AddAuthServerWizard$TypePage.decodeString(AddAuthServerWizard$TypePage.toXorChars("")) };
    
    /**
     * Returns one of three result strings chosen here for the failure cases, or whatever
     * super.navigate returns. Each failure adds exactly one ActionError before returning.
     */
    @Override
    public String navigate(final String s, final HttpServletRequest httpServletRequest, final WizardActionForm wizardActionForm, final ActionErrors actionErrors) {
        // The command is appended to the log message. s must be non-null because equalsIgnoreCase
        // is called on it next.
        Trace.logInfo(AddAuthServerWizard$TypePage.strings[2], AddAuthServerWizard$TypePage.strings[12] + s);
        // The command is compared ignoring case. Only this one command triggers the type checks.
        if (s.equalsIgnoreCase(AddAuthServerWizard$TypePage.strings[9])) {
            // The type is read from the form and unboxed. Types other than 6 skip every check.
            final int intValue = (int)wizardActionForm.get(AddAuthServerWizard$TypePage.strings[4]);
            Trace.logInfo(AddAuthServerWizard$TypePage.strings[19], AddAuthServerWizard$TypePage.strings[20] + intValue);
            if (intValue == 6) {
                try {
                    Trace.logInfo(AddAuthServerWizard$TypePage.strings[16], AddAuthServerWizard$TypePage.strings[13]);
                    // Any non-null result from find counts as an existing type 6 server. Because
                    // this check comes first, the RsaService test is not reached when it matches,
                    // and only one error is added.
                    if (AuthServer.find(AddAuthServerWizard$TypePage.strings[3], Integer.valueOf(intValue)) != null) {
                        Trace.logInfo(AddAuthServerWizard$TypePage.strings[18], AddAuthServerWizard$TypePage.strings[6]);
                        actionErrors.add(AddAuthServerWizard$TypePage.strings[7], new ActionError(AddAuthServerWizard$TypePage.strings[5]));
                        return AddAuthServerWizard$TypePage.strings[1];
                    }
                    // Checked only after no existing type 6 server was found. It gets its own
                    // error key, message and result string.
                    if (RsaService.isInitialized()) {
                        Trace.logInfo(AddAuthServerWizard$TypePage.strings[0], AddAuthServerWizard$TypePage.strings[8]);
                        actionErrors.add(AddAuthServerWizard$TypePage.strings[10], new ActionError(AddAuthServerWizard$TypePage.strings[14]));
                        return AddAuthServerWizard$TypePage.strings[21];
                    }
                }
                catch (SQLException ex) {
                    // A database failure during the lookup also blocks navigation, with its own
                    // error and result string.
                    Trace.logError(AddAuthServerWizard$TypePage.strings[15], AddAuthServerWizard$TypePage.strings[17], ex);
                    actionErrors.add(AddAuthServerWizard$TypePage.strings[23], new ActionError(AddAuthServerWizard$TypePage.strings[22]));
                    return AddAuthServerWizard$TypePage.strings[11];
                }
            }
        }
        // Reached for other commands, for other types, and for type 6 when both checks pass.
        return super.navigate(s, httpServletRequest, wizardActionForm, actionErrors);
    }
    
    // XOR-decodes an obfuscated string constant
    private static String decodeString(final char[] array) {
        for (int i = 0, length = array.length; i < length; ++i) {
            final char[] array2 = array;
            final int n = i;
            final char c = array2[n];
            final int n2 = i % 5;
            int n3 = 0;
            switch (n2) {
                case 0: {
                    n3 = 53;
                    break;
                }
                case 1: {
                    n3 = 107;
                    break;
                }
                case 2: {
                    n3 = 92;
                    break;
                }
                case 3: {
                    n3 = 52;
                    break;
                }
                default: {
                    n3 = 35;
                    break;
                }
            }
            array2[n] = (char)(c ^ n3);
        }
        return new String(array).intern();
    }
    
    private static char[] toXorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            final char[] array = charArray;
            final int n = 0;
            array[n] ^= '#';
        }
        return charArray;
    }
}
