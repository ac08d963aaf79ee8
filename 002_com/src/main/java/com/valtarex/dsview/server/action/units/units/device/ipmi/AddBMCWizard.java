/*
 * Wizard action for adding BMCs. init stores the unit id from a request parameter in the form,
 * together with whether the user holds the add right. The package-level static helpers give the
 * page classes the rights rules, a timeout and string clipping. The rights rules and the timeout
 * are set once in the static block at class load, and the timeout comes from a system property
 * with a default of 1000. AddSinglePage lists matching unit names for adding a single BMC.
 */
package com.valtarex.dsview.server.action.units.units.device.ipmi;

import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.bean.TextQuery;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class AddBMCWizard extends WizardAction
{
    /**
     * Read from a system property at class load, and 1000 when the property is not set.
     */
    private static final int DEFAULT_TIMEOUT;

    /**
     * Right tested without a target unit; the pages check it before creating units or allowing
     * names that are already in use.
     */
    private static final RightsRule ADD_RIGHT;

    /**
     * Right tested against one unit; BMCInfo and ProgressPage check it on a particular unit.
     */
    private static final RightsRule UNIT_RIGHT;

    /**
     * value must not be null; a 70-character value with a limit of 64 keeps its first 64
     * characters, and a shorter one is returned as is.
     */
    private static String truncate(String value, int maxLength)
    {
        if (value.length() > maxLength)
        {
            return value.substring(0, maxLength);
        }
        else
        {
            return value;
        }
    }
    /**
     * Built once at class load through toKeyedChars and decodeString; code reads it by index.
     */
    private static final String[] strings = new String[] {
    decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")),
    decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")),
    };

    public void init(ActionMapping mapping, ActionForm form,
        ActionErrors errors, HttpServletRequest request)
    {
        super.init(mapping, form, errors, request);
        
        ((WizardActionForm) form).set(strings[0], new Long(request.getParameter(strings[2])));
        
        // The add right is stored in the form as a boolean; when it is missing, a form integer is
        // also set to 1.
        boolean canAdd = ADD_RIGHT.test();
        ((WizardActionForm) form).set(strings[3], canAdd ? Boolean.TRUE : Boolean.FALSE);
        if (!canAdd)
        {
            ((WizardActionForm) form).set(strings[1], new Integer(1));
        }
    }
    
    /**
     * Returns a new set on each call, holding two field names from the table.
     */
    public Set getRawFields()
    {
        Set rawFields = new HashSet();
        rawFields.add(strings[5]);
        rawFields.add(strings[4]);
        
        return rawFields; 
    }
    
    static RightsRule getAddRight()
    {
        return ADD_RIGHT;
    }

    static int getDefaultTimeout()
    {
        return DEFAULT_TIMEOUT;
    }

    static RightsRule getUnitRight()
    {
        return UNIT_RIGHT;
    }

    /**
     * Gives other classes in the package access to the private truncate.
     */
    static String clipString(String value, int maxLength)
    {
        return truncate(value, maxLength);
    }

    /**
     * Each character is XORed in place with a key picked by its position mod 5 (83, 69, 57, 4, 6),
     * and the result is interned.
     */
    private static String decodeString(char[] value)
    {
        int end = value.length;
        for (int i = 0; i < end; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 6;
                    break;
            }
            value[i] ^= key;
        }
        return new String(value).intern();
    }
    /**
     * For a one-character value the character is also XORed with 6 before decodeString applies its
     * own key.
     */
    private static char[] toKeyedChars(String value)
    {
        char[] chars = value.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char)(chars[0] ^ 6);
        }
        return chars;
    }
    /**
     * Runs when the class is loaded, so getDefaultTimeout, getAddRight and getUnitRight never
     * return an unset value.
     */
    static
    {
        DEFAULT_TIMEOUT = Integer.getInteger(decodeString(toKeyedChars("")),
                                                       1000);

        ADD_RIGHT = new RightsRule(decodeString(toKeyedChars("")));

        UNIT_RIGHT = new RightsRule(decodeString(toKeyedChars("")));

    }

    /**
     * The page that adds a single BMC to a unit: it lists the names of the active domain's units
     * that the typed text matches and that the user may add a BMC to (any unit with the add right).
     */
    public static class AddSinglePage extends WizardPage
    {
        // the form property that holds the typed text
        public static final String QUERY_PROPERTY = "unitQuery";

        // the request attribute that holds the matching names
        public static final String NAMES_ATTRIBUTE = "unitNames";

        /**
         * The typed text is lowercased before the query is built, and empty or missing text passes
         * a null query. The filter fills the shared results list while findAll walks the active
         * domain's units. The list is sorted with the locale collator and published even after a
         * database error, in which case it may be partial.
         */
        public void init(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
        {
            String text = (String) form.get(QUERY_PROPERTY);
            TextQuery query = (text == null || text.length() == 0) ? null : new TextQuery(text.toLowerCase());
            User user = User.getThreadUser();
            List results = new ArrayList();
            try
            {
                Unit.findAll("o.domainId = ?1", new Object[] { new Long(user.getActiveDomainId()) },
                        new UnitSelectionFilter(this, query, getAddRight().test(), user, results, request));
            }
            catch (SQLException e)
            {
                // The error is logged, and its message is also added as a global form error.
                Trace.logError("AddBMCWizard", "AddSinglePage.init", e);
                errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(e.getMessage()));
            }
            Collections.sort(results, DSViewI18n.getCollator());
            request.setAttribute(NAMES_ATTRIBUTE, results);
        }
    }
}
