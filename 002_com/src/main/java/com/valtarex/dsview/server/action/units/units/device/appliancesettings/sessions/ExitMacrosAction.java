/*
 * Checks that the unit named by a form id exists and may be accessed, then stores it in the
 * request for the page. completeAction then loads the unit's AMP data and stores a sorted,
 * filtered list of its beans in the request. If the unit is missing, init records an error; if the
 * access check fails, it marks the request unauthorized; either way it returns early. A failed
 * write check only sets a Boolean flag attribute. A false AMP load and an IOException both report
 * Amp.ERROR_KEY.
 */
package com.valtarex.dsview.server.action.units.units.device.appliancesettings.sessions;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.amp.Amp;
import com.valtarex.dsview.server.amp.AmpHelper;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.DSViewI18n;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class ExitMacrosAction extends AbstractDSViewAction
{   private static final String[] encodedStrings = {xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")) };
    /**
     * These two rules are built once per class load, unlike the read and write rules below, which
     * construct a new RightsRule on every call.
     */
    private static final RightsRule unitAccessRule = new RightsRule(xorToString(toXorChars("")));
    private static final RightsRule unitWriteRule = new RightsRule(xorToString(toXorChars("")));

    protected static String BUTTON_DISCONNECT = xorToString(toXorChars(""));

    @Override
    public RightsRule getReadRightsRule()
    {
        return new RightsRule(encodedStrings[0]);
    }

    @Override
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule(encodedStrings[17]);
    }

    @Override
    public void init(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request, boolean nested)
    {
        DynaActionForm dForm = (DynaActionForm) form;

        try
        {
            // The id field must hold a Long; a ClassCastException here, like any exception from
            // Unit.find or the rule tests, is wrapped in a RuntimeException by the catch below.
            Unit unit = Unit.find(((Long)
                    dForm.get(encodedStrings[1])).longValue());
            User.getThreadUser();

            // make sure unit exists
            if (unit == null)
            {
                errors.add(encodedStrings[5],
                        new ActionError(encodedStrings[3]));
                markInError(request);
                return;
            }
 else if (!unitAccessRule.test(unit))
            {
                markUnauthorized(request);
                return;

            }

            // Lacking write rights does not stop the page: the unit is still stored, and only a
            // Boolean.TRUE flag attribute is added alongside it.
            if (!unitWriteRule.test(unit))
            {
                request.setAttribute(encodedStrings[4], Boolean.TRUE);
            }

            // put the unit in request for jsp
            request.setAttribute(encodedStrings[2], unit);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request)
    {
        // Always returns the input page; no data is loaded at this stage.
        return mapping.getInputForward();
    }

    @Override
    public void completeAction(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request)
    {
        // The unit comes back from a request attribute; the AMP definition is set from it and a
        // fixed table entry before load(true) is attempted.
        Unit unit = (Unit) request
                .getAttribute(encodedStrings[13]);
        Amp amp = new Amp();
        amp.setDefinition(unit, encodedStrings[16]);

        try
        {
            if (amp.load(true))
            {
                DSViewI18n.getResourceBundle();
                ActionUtils.getCustomView(encodedStrings[8]);
                // The default sort goes only to getFilteredList, while the sort read from the
                // request is also stored as an attribute for the page.
                String defaultSort = encodedStrings[6];

                String sort = ActionUtils.getParameter(request,
                        encodedStrings[12],
                        encodedStrings[9]);
                request.setAttribute(encodedStrings[14], sort);

                // Get and filter the list of beans
                List cmdsList = AmpHelper
                        .createDisplayList(amp.getAmpMap()
                                .getBeanMap(encodedStrings[10]));
                // Filtering and sorting run on the display list built from the bean map, and the
                // result replaces cmdsList before it is stored.
                cmdsList = ActionUtils.getFilteredList(request,
                        cmdsList,
                        sort,
                        defaultSort);

                request.setAttribute(encodedStrings[7],
                        cmdsList);
            }
            else
            {
                // A false load and an IOException add the same Amp.ERROR_KEY message, and neither
                // path sets the list attribute.
                errors.add(encodedStrings[11], new ActionError(
                        Amp.ERROR_KEY));
            }
        }
        catch (IOException e)
        {
            errors.add(encodedStrings[15],
                    new ActionError(Amp.ERROR_KEY));
        }
    }

    /**
     * Inputs of two or more characters come back unchanged; a shorter input gets its first
     * character XORed with 39, the same key xorToString uses at every fifth index.
     */
    private static char[] toXorChars(String original) {
        char[] chars = original.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 39;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key chosen by index modulo 5, cycling 81, 71, 51, 48,
     * 39; for example index 7 gives 7 % 5 = 2 and key 51. XORing again with the same key restores
     * the input, and the result is interned so equal strings share one instance.
     */
    private static String xorToString(char[] original) {
        char[] toDecodedChars = original;
        char xorKey;
        for (int ii = 0, len = toDecodedChars.length; ii < len; ii++) {
            switch (ii % 5) {
                case 0:  xorKey = 81; break;
                case 1:  xorKey = 71; break;
                case 2:  xorKey = 51; break;
                case 3:  xorKey = 48; break;
                default: xorKey = 39; break;
            }
            toDecodedChars[ii] ^= xorKey;
        }
        return new String(toDecodedChars).intern();
    }
}
