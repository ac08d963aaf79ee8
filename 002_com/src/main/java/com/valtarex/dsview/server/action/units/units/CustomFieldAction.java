/*
 * Loads and saves ten numbered custom field values plus one integer setting through a Settings
 * record for which the user's active domain is both owner and target. init finds that record or
 * builds an unsaved one. On the first call it fills the form from stored values, falling back to
 * resource-bundle defaults, and it always puts the Settings object in a request attribute.
 * startAction reads that object back from the request, copies the form into it, stops at any value
 * that ActionUtils.hasParticularChar flags, then saves and writes an audit event. Keys and
 * messages all come from a static string table looked up by fixed index.
 */
package com.valtarex.dsview.server.action.units.units;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * <p>
 * Display an unit's custom fields.
 * </p>
 */
public class CustomFieldAction extends AbstractDSViewAction
{
    /**
     * Reading and writing are each tied to a RightsRule named by an entry of the string table.
     */
    @Override
    public RightsRule getReadRightsRule()
    {
        return new RightsRule(customFieldStrings[19]);
    }

    @Override
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule(customFieldStrings[20]);
    }

    /** Creates a new instance of CustomFieldAction */
    public CustomFieldAction()
    {
    }

    @Override
    public void init(ActionMapping actionMapping,
            ActionForm form,
            ActionErrors actionErrors,
            HttpServletRequest request,
            boolean firstCall)
    {
        Trace.logInfo(customFieldStrings[15], customFieldStrings[0]);
        DynaActionForm dynaForm = (DynaActionForm) form;

        try
        {
            // The thread's user supplies the active domain, which is passed as both owner and
            // target in the lookup below.
            User user = User.getThreadUser();
            Domain activeDomain = user.getActiveDomain();

            Settings settings = null;

            settings = Settings.findByOwnerAndTargetAndName(activeDomain, activeDomain,
                    customFieldStrings[16]);
            // With no stored record, a fresh injected Settings is set up for the active domain but
            // not saved here; only the save in startAction stores it.
            if(settings == null)
            {
                settings = GlobalInjectService.getService(Settings.class);
                settings.setDomain(activeDomain);
                settings.setTargetDomain(activeDomain);
                settings.setName(customFieldStrings[10]);
            }

            Trace.logInfo(customFieldStrings[13], customFieldStrings[4] + settings);

            // Form values are loaded only when firstCall is true; otherwise the form keeps its
            // current contents.
            if(firstCall)
            {
                Trace.logInfo(customFieldStrings[5], customFieldStrings[7]);

                ResourceBundle bundle = DSViewI18n.getResourceBundle();

                // Fields run from 1 to 10 inclusive; for x = 3 the bundle key, the form field and
                // the settings property each end in "3", and a stored property wins over the
                // bundle default. A missing bundle key makes getString throw
                // MissingResourceException.
                for(int x = 1; x <= 10; x++)
                {
                    String defaultValue = bundle.getString(customFieldStrings[1] + x);
                    dynaForm.set(customFieldStrings[14] + x, settings.getProperty(
                            customFieldStrings[17] + x, defaultValue));
                }
                try
                {
                    // only read the stored value when one exists
                    if(settings.getProperty(customFieldStrings[18]) != null)
                    {
                        // The stored text must be a decimal integer; otherwise Integer.parseInt
                        // throws NumberFormatException, which the catch below rethrows, so it
                        // leaves init instead of becoming an action error.
                        dynaForm.set(customFieldStrings[3], Integer.parseInt(settings
                                .getProperty(customFieldStrings[11])));
                    }
                }
                catch(NumberFormatException e)
                {
                    throw e;
                }
            }
            // The Settings object, whether loaded or new, is exposed to later steps as a request
            // attribute.
            request.setAttribute(customFieldStrings[2], settings);
        }
        catch(SQLException e)
        {
            // A database failure during the lookup is logged, reported as a form error and marks
            // the request in error; the Settings attribute is then not set.
            Trace.logError(customFieldStrings[8], customFieldStrings[6], e);
            actionErrors.add(customFieldStrings[9], new ActionError(customFieldStrings[12]));
            markInError(request);
        }
    }

    @Override
    public ActionForward startAction(ActionMapping actionMapping,
            ActionForm form,
            ActionErrors actionErrors,
            HttpServletRequest request)
    {
        Trace.logInfo(customFieldStrings[28], customFieldStrings[37]);
        DynaActionForm dForm = (DynaActionForm) form;

        try
        {
            // The Settings object comes from a request attribute, not from a new database lookup.
            Settings settings = (Settings) request.getAttribute(customFieldStrings[23]);
            for(int i = 1; i <= 10; i++)
            {
                // Each property is set before its value is checked, so on rejection the earlier
                // fields and this one are already changed in memory; the early return skips save,
                // so none of that is stored.
                settings.setProperty(customFieldStrings[24] + i,
                        (String) dForm.get(customFieldStrings[29] + i));

                // The ten fields are checked in order and the loop stops at the first flagged one,
                // returning to the input page with a single error.
                if(ActionUtils.hasParticularChar((String) dForm.get(customFieldStrings[25] + i),
                        new String[] { "", "", "" }))
                {
                    actionErrors.add(customFieldStrings[27], new ActionError(
                            customFieldStrings[32]));
                    return actionMapping.getInputForward();
                }
            }
            // String.valueOf turns the form's integer field into text; init parses it back with
            // Integer.parseInt.
            settings.setProperty(customFieldStrings[38], String.valueOf(dForm
                    .get(customFieldStrings[21])));
            Trace.logInfo(customFieldStrings[22], customFieldStrings[33]);

            // If save throws SQLException, the audit entry below is not written.
            settings.save();

            Trace.logInfo(customFieldStrings[34], customFieldStrings[31]);
            User.getThreadUser().getName();
            // The audit entry is written only after a successful save and passes no extra message
            // arguments.
            AuditLogService.log(User.getThreadUser().getActiveDomain(),
                    AuditEvent.EVENT_UNIT_CUSTOM_FIELDS_MODIFIED,
                    User.getThreadUser().getName(), new String[0]);
        }
        catch(SQLException s)
        {
            // A failed save is logged and reported, but unlike init this path does not mark the
            // request in error; both outcomes return to the input page.
            Trace.logError(customFieldStrings[26], customFieldStrings[35], s);
            actionErrors.add(customFieldStrings[36], new ActionError(
                    customFieldStrings[30]));
        }
        return actionMapping.getInputForward();
    }

    /**
     * Built once at class load by running each literal through toXorChars and then xorToString;
     * the methods refer to entries only by index.
     */
    private static final String[] customFieldStrings = { xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")) };

    /**
     * Applies an extra XOR with 26 to the first character when the input has fewer than two
     * characters; longer input comes back as its plain char array.
     */
    private static char[] toXorChars(String s)
    {
        char chars[];
        int len;
        chars = s.toCharArray();
        len = chars.length;
        if (len < 2) {
            chars[0] = (char) (chars[0] ^ 26);
        }
        return chars;
    }

    /**
     * @param xorChars the char array to process
     * @return the String
     */
    private static String xorToString(char[] xorChars)
    {
        // Each character is XORed in place with a key picked by its position modulo 5, cycling 67,
        // 21, 96, 20, 26; for example position 7 gives 7 % 5 = 2 and key 96.
        int index;
        char ch;
        int xorKey;
        for (index = 0, ch = 0; index < xorChars.length; index++) {            
            ch = xorChars[index];

            switch (index % 5) {
            case 0: xorKey = 67;
            break;
            case 1: xorKey = 21;
            break;
            case 2: xorKey = 96;
            break;
            case 3: xorKey = 20;
            break;
            default: xorKey = 26;
            }
            ch = (char) ((int) ch ^ xorKey);
            xorChars[index] = ch;
        }
        // Interning makes equal table entries share one String instance.
        return new String(xorChars).intern();
    }
}
