/*
 * Carries out the upgrade as the final wizard step. action reads the Nmm name and the uploaded
 * file from the form, passes the file's stream to NmmService.upgradeNmm, resets unit element
 * views, then writes an audit event. Each failure to read the file or upgrade adds an ActionError
 * and returns its own result string. An audit failure is only logged, and the success result is
 * still returned. It relies on earlier steps having stored the name, file and properties in the
 * form.
 */
package com.valtarex.dsview.server.action.system.nmms;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.action.units.views.elementviews.UnitElementViews;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.NmmService;
import com.valtarex.lib.debug.Trace;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.upload.FormFile;

public class NmmUpgradeWizardPage extends WizardPage {

    /**
     * Builds the same shared navigation as the other upgrade pages from the name kept in the form.
     */
    @Override
    public void init(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        Trace.logInfo(strings[23], strings[24]);

        // Nav resources
        NmmUpgradeWelcomeWizardPage.setupNavigation((String) form.get(strings[25]), request);
    }

    @Override
    public String action(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        // Only ever set to the success value, because every error path returns directly.
        String result = null;

        Trace.logInfo(strings[3], strings[12]);

        // Upgrade Nmm using uploaded file
        String nmmName = (String) ((DynaActionForm) form).get(strings[14]);
        FormFile file = (FormFile) form.get(strings[1]);
        // resetViews runs only if upgradeNmm returned without throwing, so views are left as they
        // were when the upgrade fails.
        try {
            NmmService.getInstance().upgradeNmm(nmmName, file.getInputStream());
            UnitElementViews.resetViews();
        } catch (NmmOperationException e) {
            // The NmmOperationException's own error code becomes the message key, and a separate
            // result string is returned for this case.
            Trace.logError(strings[19], strings[17] + e);
            errors.add(strings[5], new ActionError(e.getErrorCodeString()));
            return strings[15];
        } catch (FileNotFoundException e) {
            // Must come before the IOException catch, because as its subclass it would otherwise
            // be unreachable, which Java rejects.
            Trace.logError(strings[9], strings[20] + e);
            errors.add(strings[4], new ActionError(strings[18]));
            return strings[2];
        } catch (IOException e) {
            Trace.logError(strings[13], strings[21] + e);
            errors.add(strings[0], new ActionError(strings[6]));
            return strings[10];
        }

        // Create audit log event
        Properties props = (Properties) form.get(strings[7]);
        // Runs only after a successful upgrade. The first value is taken from the properties kept
        // in the form, cast to String and passed as the single event argument.
        try {
            AuditLogService.log(User.getThreadUser().getActiveDomain(),
                    AuditEvent.PLUGIN_UPGRADED,
                    User.getThreadUser().getName(),
                    new String[] { (String) props.get(strings[8]) });
        } catch (Exception e) {
            // Catching Exception means any audit problem, including a null properties object or
            // thread user, is logged but does not turn a finished upgrade into an error result.
            Trace.logError(strings[11], strings[16] + e);
        }

        // Success result, returned even when audit logging failed.
        result = strings[22];

        return result;
    }

    /**
     * A one-character array has its char xored with 30 here, and decodeString then applies 117 at
     * index 0.
     */
    private static final char[] toXorChars(final String s)
    {
        final char[] xorChars = s.toCharArray();

        // strings shorter than two characters get an extra xor on the first character
        if (xorChars.length < 2) {
            xorChars[0] ^= 30;
        }

        return xorChars;
    }

    // Decodes an obfuscated string by xor with a repeating five-value key
    private static final String decodeString(final char[] xorChars)
    {
        // Keys by index mod 5 are 117, 63, 108, 119 and 30; for example, index 14 gives 14 % 5 = 4
        // and key 30. The array is changed in place and the result is interned.
        final int l = xorChars.length;
        for (int i = 0; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 30;
                    break;
            }
            xorChars[i] ^= key;
        }

        return new String(xorChars).intern();
    }

    /**
     * Holds twenty-six entries read by position in init and action, so their order must match
     * those indexes.
     */
    private static final String strings[] = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), };
}
