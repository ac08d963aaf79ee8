/*
 * Wizard action that holds the shared TransactionManager and the unit-loading helpers used by its
 * pages. Both helpers take a unit id from a form field, fall back to a request parameter when the
 * field is empty, and look the unit up with Unit.find. initUnitState writes the id back into the
 * form and publishes the unit as a request attribute, while getUnit returns the unit. Errors are
 * added as ActionErrors and the request is marked in error.
 */
package com.valtarex.dsview.server.action.units.units.merge;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class MergeCascadeSwitchesWizard extends WizardAction
{
    private static final String[] strings = {
        xorDecode(toChars("")),
        xorDecode(toChars("")),
        xorDecode(toChars("")),
        xorDecode(toChars("")),
        xorDecode(toChars("")),
        xorDecode(toChars("")),
        xorDecode(toChars("")),
        xorDecode(toChars("")),
        xorDecode(toChars("")),
        xorDecode(toChars("")),
        xorDecode(toChars("")),
        xorDecode(toChars("")),
        xorDecode(toChars("")),
        xorDecode(toChars("")),
        xorDecode(toChars("")),
        xorDecode(toChars("")),
        xorDecode(toChars("")),
        xorDecode(toChars(""))
    };

    /**
     * Static and injected by Guice, which fills static fields only when static injection is
     * requested for this class. The pages call begin, end and rollback on this one shared manager.
     */
    @Inject
    protected static TransactionManager tranz;

    public MergeCascadeSwitchesWizard()
    {
        super();
    }

    private static void loadUnit(HttpServletRequest request,
        WizardActionForm form, ActionErrors errors)
    {
        try
        {
            Unit unit = null;

            String unitId = (String) form.get(strings[0]);

            // An empty form value counts as missing, so "" falls back to the request parameter.
            if (unitId == null || unitId.length() == 0)
            {
                unitId = request.getParameter(strings[4]);
            }

            // If neither source gives an id, the method returns without adding an error.
            if(unitId == null)
                return;

            // Copies the resolved id into another form field, so later steps can read it even when
            // it came from the request.
            form.set(strings[5], unitId);

            // A non-numeric id makes Long.valueOf throw NumberFormatException, which this catch
            // does not handle.
            unit = Unit.find(tranz, Long.valueOf(unitId).longValue());

            if (unit != null)
            {
                request.setAttribute(strings[8], unit);
                return;
            }

            // An id that matches no unit is reported as an error.
            errors.add(strings[1], new ActionError(strings[3]));
            WizardAction.markInError(request);
            return;
        }
        catch (SQLException e)
        {
            Trace.logError(strings[9], strings[2], e);
            errors.add(strings[6], new ActionError(strings[7]));
            WizardAction.markInError(request);
        }
    }

    /**
     * Resolves the id like loadUnit but returns the unit and writes nothing to the form or
     * request. Null means either that no id was given or that an error was recorded.
     */
    private static Unit findUnit(HttpServletRequest request,
        WizardActionForm form, ActionErrors errors)
    {
        try
        {
            String unitId = (String) form.get(strings[13]);

            if (unitId == null || unitId.length() == 0)
            {
                unitId = request.getParameter(strings[10]);
            }

            if (unitId == null)
            {
                return null;
            }

            Unit unit = Unit.find(tranz, Long.valueOf(unitId).longValue());

            if (unit != null)
            {
                return unit;
            }

            errors.add(strings[15], new ActionError(strings[16]));
            WizardAction.markInError(request);
            return null;
        }
        catch (SQLException e)
        {
            Trace.logError(strings[14], strings[11], e);
            errors.add(strings[17], new ActionError(strings[12]));
            WizardAction.markInError(request);
        }

        return null;
    }

    /**
     * Called from the init methods of the pages to put the current unit into the request.
     */
    static void initUnitState(HttpServletRequest request,
        WizardActionForm form, ActionErrors errors)
    {
        loadUnit(request, form, errors);
    }

    /**
     * Used by SaveInfoPage.action inside its open transaction.
     */
    static Unit getUnit(HttpServletRequest request, WizardActionForm form,
        ActionErrors errors)
    {
        return findUnit(request, form, errors);
    }
    
    private static char[] toChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2)
            c[0] ^= 22;
        return c;
    }
    
    /**
     * XORs each character with one of five values cycling by index modulo 5 and returns the
     * interned string.
     */
    private static String xorDecode(char[] c) {
        for (int i = 0, len = c.length; i < len; i++) {
            c[i] = (char) (c[i] ^ (i % 5 == 0 ? 109  :
                        i % 5 == 1 ? 114  :
                        i % 5 == 2 ? 14  :
                        i % 5 == 3 ? 122  : 22));
        }
        return new String(c).intern();
    }
}
