/*
 * On the next navigation, builds a new email notification from the wizard form and the current
 * user's active domain, and saves it inside the injected static transaction before handing off to
 * the base wizard page navigation. The begin, save and end calls share that one transaction
 * object. A SQL failure logs the error, adds a form error, marks the transaction rollback-only and
 * returns a fixed forward, so the wizard does not advance. The form property names and message
 * keys come from a string table built once at class load by passing each literal through toChars
 * and then decode.
 */
package com.valtarex.dsview.server.action.reports.auditlog.emailnotifications;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.model.EmailNotification;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * Save a newly-completed wizard.
 */
public class AddEmailNotificationCompleteWizardPage extends WizardPage
{
    /** The wizard transaction manager. */
    @Inject
    protected static TransactionManager transaction;

    /** Encoded string table. */
    private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    /**
     * @see com.valtarex.dsview.server.action.WizardPage#navigate(java.lang.String,
     * javax.servlet.http.HttpServletRequest, com.valtarex.dsview.server.action.WizardActionForm,
     * org.apache.struts.action.ActionErrors)
     */
    @Override
    public String navigate(String navigation, HttpServletRequest request,
            WizardActionForm dynaForm, ActionErrors errors)
    {
        // Only the next navigation saves; every other navigation goes straight to the base page
        // unchanged.
        if (navigation.equals(NAV_NEXT))
        {
            // Save newly-completed wizard.
            try
            {
                // begin sits inside the try so that the finally block's end call pairs with it
                // even when a later step throws.
                transaction.begin();
                // Create the EmailNotification object.
                EmailNotification emailnotification = (EmailNotification) GlobalInjectService
                        .getService(EmailNotification.class);
                // The domain is taken from the thread's user at save time, not from the form, so
                // the notification belongs to whichever domain is active now.
                emailnotification.setDomainId(User.getThreadUser().getActiveDomainId());
                emailnotification.setSubject((String) dynaForm.get(STRINGS[0]));
                emailnotification.setFromAddress((String) dynaForm.get(STRINGS[6]));
                emailnotification.setToAddress((String) dynaForm.get(STRINGS[9]));
                emailnotification.setNotifyEvents((String) dynaForm.get(STRINGS[1]));
                emailnotification.setNotifyUnitGroups((String) dynaForm.get(STRINGS[8]));

                // The transaction is passed in so the save's writes join the unit begun above.
                emailnotification.save(transaction);

            }
            catch (SQLException e)
            {
                Trace.logError(STRINGS[4], STRINGS[2], e);
                errors.add(STRINGS[5], new ActionError(STRINGS[3]));
                // Marked rollback-only here, before the finally block ends the transaction.
                transaction.setRollbackOnly();
                // Returning here skips the base navigation; the finally block still ends the
                // transaction first.
                return STRINGS[7];
            }
            finally
            {
                // Runs after a successful save, after the SQL failure path has chosen its return
                // value, and on any other exception.
                transaction.end();

            }
        }
        // Reached after a successful save or for any navigation other than next.
        return super.navigate(navigation, request, dynaForm, errors);
    }

    /**
     * Applies the single-character mask used by the string table.
     */
    private static char[] toChars(String text)
    {
        char[] chars = text.toCharArray();
        // Only text shorter than two characters has its first character XORed with 0x17; longer
        // text is returned unchanged.
        if (chars.length < 2)
        {
            chars[0] ^= 0x17;
        }
        return chars;
    }

    /**
     * Decodes an entry of the string table.
     */
    private static String decode(char[] chars)
    {
        // Each character is XORed with a key picked by its position modulo 5 (41, 81, 108, 111,
        // 23); for example, index 7 gives 7 % 5 = 2 and key 108. The array is changed in place.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the pooled instance, so equal decoded strings share one object.
        return new String(chars).intern();
    }
}
