/*
 * Loads one KVM profile's cursor and mouse settings into a Struts form for editing, and saves
 * submitted edits back to that profile. `init` looks the profile up by the id in the form and
 * publishes it and the default profile as request attributes. For any setting that inherits the
 * default, it shows the default profile's override value, then fills text fields with both
 * profiles' override values. `startAction` does not reload the profile: it takes the one stored in
 * the request, copies the form map onto it, saves it, refreshes the same text fields and writes an
 * audit entry.
 */
package com.valtarex.dsview.server.action.units.profiles;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.KVMProfile;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class ModifyCursorSettingsAction extends AbstractDSViewAction
{
    /**
     * Built once at class initialization, each entry from a string passed through `toXorChars` and
     * then `xorToString`. Callers use entries by index as log text, form field names, request
     * attribute keys, error keys and rights names, so reordering entries changes what each call
     * site uses.
     */
    private static final String[] encodedStrings = {xorToString(toXorChars("")),
    xorToString(toXorChars("")), xorToString(toXorChars("")),
    xorToString(toXorChars("")), xorToString(toXorChars("")),
    xorToString(toXorChars("")),
    xorToString(toXorChars("")),
    xorToString(toXorChars("")),
    xorToString(toXorChars("")), xorToString(toXorChars("")),
    xorToString(toXorChars("")),
    xorToString(toXorChars("")),
    xorToString(toXorChars("")),
    xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
    xorToString(toXorChars("")), xorToString(toXorChars("")),
    xorToString(toXorChars("")),
    xorToString(toXorChars("")),
    xorToString(toXorChars("")),
    xorToString(toXorChars("")),
    xorToString(toXorChars("")), xorToString(toXorChars("")),
    xorToString(toXorChars("")), xorToString(toXorChars("")),
    xorToString(toXorChars("")),
    xorToString(toXorChars("")),
    xorToString(toXorChars("")), xorToString(toXorChars("")),
    xorToString(toXorChars("")), xorToString(toXorChars("")),
    xorToString(toXorChars("")), xorToString(toXorChars("")),
    xorToString(toXorChars("")), xorToString(toXorChars("")),
    xorToString(toXorChars("")), xorToString(toXorChars("")),
    xorToString(toXorChars("")),
    xorToString(toXorChars("")), xorToString(toXorChars("")),
    xorToString(toXorChars("")),
    xorToString(toXorChars("")),
    xorToString(toXorChars("")),
    xorToString(toXorChars("")),
    xorToString(toXorChars("")),
    xorToString(toXorChars("")),
    xorToString(toXorChars("")),
    xorToString(toXorChars("")), xorToString(toXorChars("")),
    xorToString(toXorChars("")),
    xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
    xorToString(toXorChars("")), xorToString(toXorChars("")),
    xorToString(toXorChars("")),
    xorToString(toXorChars("")), xorToString(toXorChars(""))};
    /**
     * Each call builds a new `RightsRule` from a fixed slot of `encodedStrings`, one slot for read
     * rights and another for write rights.
     */
    @Override
    public RightsRule getReadRightsRule()
    {
        return new RightsRule(encodedStrings[58]);
    }

    @Override
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule(encodedStrings[0]);
    }

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean overwite)
    {
        Trace.logInfo(encodedStrings[18], encodedStrings[3]);

        // The cast requires this action's form to be configured as a `DynaActionForm`; any other
        // form type fails with `ClassCastException`.
        DynaActionForm actionForm = (DynaActionForm) form;
        Trace.logInfo(encodedStrings[19], encodedStrings[14] + form);
        try
        {
            try
            {
                Trace.logInfo(encodedStrings[6], encodedStrings[17] + actionForm.get(encodedStrings[32]));
                // The id is unboxed from a `Long`, so a form without that value throws
                // `NullPointerException` before any lookup happens.
                KVMProfile log = KVMProfile.find(((Long) actionForm.get(encodedStrings[29])).longValue());
                Trace.logInfo(encodedStrings[12], encodedStrings[15] + log);

                // An unknown id records an error, marks the request and returns before any
                // attribute is set, so the page sees neither the profile nor the default profile.
                if (log == null)
                {
                    Trace.logInfo(encodedStrings[21], encodedStrings[34]);
                    errors.add(encodedStrings[28], new ActionError(encodedStrings[23]));
                    markInError(request);
                    Trace.logInfo(encodedStrings[1], encodedStrings[24]);
                    return;
                }

                log.checkMouseSyncNotifyPopup();

                request.setAttribute(encodedStrings[36], encodedStrings[38]);
                // `startAction` reads its profile from a request attribute instead of loading it
                // again.
                request.setAttribute(encodedStrings[30], log);

                // Also provide default values for overriding the cursor settings
                // for
                // profile
                final KVMProfile defaultLog = KVMProfile.getDefaultProfileA();
                request.setAttribute(encodedStrings[2], defaultLog);

                // When `overwite` is true, the form is refilled from the stored profile and what
                // the user submitted is replaced; when it is false, the submitted values stay in
                // the form.
                if (overwite)
                    ActionUtils.copyProperties(actionForm, log);

                // Where a setting inherits the default, show the default
                // profile's override value instead.
                applyInheritedOverride(actionForm, encodedStrings[10], encodedStrings[31],
                        defaultLog.getLocalCursorTypeOverride());
                applyInheritedOverride(actionForm, encodedStrings[13], encodedStrings[16],
                        defaultLog.getSingleCursorModeOverride());
                applyInheritedOverride(actionForm, encodedStrings[7], encodedStrings[26],
                        defaultLog.getSingleCursorTerminateKeyOverride());
                applyInheritedOverride(actionForm, encodedStrings[8], encodedStrings[33],
                        defaultLog.getAbsoluteMouseSynchronizationOverride());

                // This runs after the copy and the inherit substitutions, so its string values win
                // over anything those steps put in the same fields.
                populateOverrideFields(actionForm, log, defaultLog);

            } catch (SQLException e)
            {
                Trace.logError(encodedStrings[11], encodedStrings[22], e);
                errors.add(encodedStrings[4], new ActionError(encodedStrings[35]));
                markInError(request);
                Trace.logInfo(encodedStrings[20], encodedStrings[25]);
                return;
            }
        } catch (Throwable e)
        {
            // Only checked exception in the try body is `SQLException`, which is caught inside, so
            // rethrowing the `Throwable` compiles without a throws clause; the trace line only
            // adds logging before the error propagates.
            Trace.logInfo(encodedStrings[27], encodedStrings[37]);
            throw e;
        }

        // Reached only on success, because both error paths return early.
        Trace.logInfo(encodedStrings[5], encodedStrings[9]);
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request)
    {
        Trace.logInfo(encodedStrings[50], encodedStrings[51]);

        DynaActionForm actionForm = (DynaActionForm) form;

        try
        {
            KVMProfile log = (KVMProfile) request.getAttribute(encodedStrings[55]);

            // Every entry of the form map is copied onto the profile before `save`, so the
            // refreshed fields below reflect the values just written.
            ActionUtils.copyProperties(log, actionForm.getMap());
            log.save();
            // Also provide default values for overriding the cursor settings
            // for
            // profile
            final KVMProfile defaultLog = KVMProfile.getDefaultProfileA();
            request.setAttribute(encodedStrings[52], defaultLog);

            populateOverrideFields(actionForm, log, defaultLog);
            // The audit entry is written only when `save` and the default-profile lookup both
            // succeed; a `SQLException` skips it and adds a form error instead.
            AuditLogService.log(User.getThreadUser().getActiveDomain(),
                    AuditEvent.EVENT_KVM_SESSION_PROFILE_MODIFIED, User.getThreadUser().getName(),
                    new String[] { log.getName() });

        } catch (SQLException e)
        {
            Trace.logError(encodedStrings[47], encodedStrings[49], e);
            errors.add(encodedStrings[54], new ActionError(encodedStrings[48]));
        }

        Trace.logInfo(encodedStrings[56], encodedStrings[53]);
        // The input page is returned in both the success and the error case, so the form is shown
        // again either way.
        return mapping.getInputForward();
    }

    private void applyInheritedOverride(DynaActionForm form, String fieldName, String fieldNameOverride,
            Object defaultLogValue)
    {
        Object fieldValue = form.getMap().get(fieldName);
        // A field counts as inherited if it holds either the numeric `INHERIT_DEFAULT_INT_SETTING`
        // value or the string in slot 57, which covers both the stored and the submitted form of
        // the value. Only then is its paired override field replaced with the default profile's
        // value; otherwise the override is left as it was.
        if (KVMProfile.INHERIT_DEFAULT_INT_SETTING.equals(fieldValue) || encodedStrings[57].equals(fieldValue))
        {
            form.getMap().put(fieldNameOverride, defaultLogValue);
        }
    }

    private void populateOverrideFields(DynaActionForm actionForm, final KVMProfile log, final KVMProfile defaultLog)
    {
        // Each of the four settings gets two text fields, one holding the default profile's
        // override and one holding this profile's override, each converted with `String.valueOf`.
        actionForm.set(encodedStrings[40], String.valueOf(defaultLog.getLocalCursorTypeOverride()));
        actionForm.set(encodedStrings[39], String.valueOf(log.getLocalCursorTypeOverride()));
        actionForm.set(encodedStrings[42], String.valueOf(defaultLog.getSingleCursorModeOverride()));
        actionForm.set(encodedStrings[44], String.valueOf(log.getSingleCursorModeOverride()));
        actionForm.set(encodedStrings[41],
                String.valueOf(defaultLog.getSingleCursorTerminateKeyOverride()));
        actionForm.set(encodedStrings[45],
                String.valueOf(log.getSingleCursorTerminateKeyOverride()));
        actionForm.set(encodedStrings[43],
                String.valueOf(defaultLog.getAbsoluteMouseSynchronizationOverride()));
        actionForm.set(encodedStrings[46],
                String.valueOf(log.getAbsoluteMouseSynchronizationOverride()));
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        // Only arrays shorter than two characters have their first character XORed here; longer
        // arrays pass through unchanged.
        if (chars.length < 2) chars[0] ^= 0x33;
        return chars;
    }

    private static String xorToString(char[] xorChars) {
        char[] chars = xorChars;
        // Each character is XORed in place with one of five constants, picked by its index modulo
        // 5. For example, index 7 gives 7 % 5 = 2, so it uses the third constant, and index 10
        // wraps back to the first.
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= (char) (i % 5 == 0 ? 0x4F: 
                (i % 5 == 1 ? 0x1B : 
                    (i % 5 == 2 ? 0x6A : (i % 5 == 3 ? 0x3B : 0x33))));
        }
        // Interning makes equal results share one `String` instance.
        return new String(chars).intern();
    }
}
