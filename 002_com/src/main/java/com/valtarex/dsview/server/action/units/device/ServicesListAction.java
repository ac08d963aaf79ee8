/*
 * Struts action that lists the services of a unit and deletes a selected one. init lets only
 * top-level domain members in, and it puts the unit named by an optional oid parameter into the
 * request. startAction reads a radio choice and a service id string from the form. While the
 * choice matches the delete option, it deletes each id in its own transaction and sends a delete
 * model event for the owning unit. completeAction sets the custom view fields and page size and
 * echoes the unit oid. If a terminal oid is given, it also loads that unit's services and marks
 * each one launchable or not by one right on the unit. All names and log text come from the static
 * string table, by index.
 */
package com.valtarex.dsview.server.action.units.device;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.ModelListener;
import com.valtarex.dsview.server.model.Service;
import com.valtarex.dsview.server.model.ToolAction;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.Utils;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class ServicesListAction extends AbstractDSViewAction
{
    /**
     * Static and shared by every instance: startAction begins and ends one transaction for each
     * service it deletes, and completeAction passes it to its lookups without beginning or ending
     * one.
     */
    @Inject
    protected static TransactionManager transaction;
    /**
     * Forty strings used as names and log text, built once when the class loads through toXorChars
     * and decode; code refers to them only by index.
     */
    private static final String[] encodedStrings = new String[]{
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars(""))};

    @Override
    public RightsRule getReadRightsRule()
    {
        return new RightsRule(encodedStrings[0]);
    }

    @Override
    public RightsRule getWriteRightsRule()
    {
        // The write rule uses the last table entry, and the read rule the first.
        return new RightsRule(encodedStrings[39]);
    }

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request, boolean read)
    {
        Trace.logInfo(encodedStrings[2], encodedStrings[4]);
        DynaActionForm myForm = (DynaActionForm) form;
        try
        {
            User user = User.getThreadUser();
            // Only top level domain members may see this list
            if (!user.isTopLevelDomainMember())
            {
                // Returns right after marking the request, so no unit attribute is set and the
                // database catch below is not involved.
                markUnauthorized(request);
                return;
            }

            // Get parameters
            String unit_oid = request.getParameter(encodedStrings[6]);

            // Fetch the unit if an oid is given
            if (unit_oid != null && unit_oid.length() > 0)
            {
                // Only runs for a non-empty oid; a value that is not numeric throws
                // NumberFormatException, which the SQLException handler does not catch.
                Unit pUnit = Unit.find(Long.parseLong(unit_oid));
                request.setAttribute(encodedStrings[3], pUnit);
            }
        } catch (SQLException e)
        {
            // DB errors
            Trace.logError(encodedStrings[5], encodedStrings[7], e);
            // On a database error, one action error is added and init returns; any unit attribute
            // already set stays.
            errors.add(encodedStrings[1], new ActionError(encodedStrings[8]));
            return;
        }
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request)
    {
        DynaActionForm myForm = (DynaActionForm) form;
        // get values from form
        String radioValue = (String) myForm.get(encodedStrings[20]);
        Trace.logInfo(encodedStrings[16], encodedStrings[24] + radioValue);
        String deleted = (String) myForm.get(encodedStrings[17]);
        // loop through services ids
        StringTokenizer tokens = new StringTokenizer(deleted, "");
        // The tokenizer is given an empty delimiter set, so a non-empty string comes back as a
        // single token, e.g. "42" gives one pass with "42", and an empty string gives no passes
        // and deletes nothing.
        while (tokens.hasMoreTokens())
        {
            String deleteService = tokens.nextToken();
            // check the delete flag
            if ((deleteService != null) && (radioValue.equalsIgnoreCase(encodedStrings[19])))
            {
                Trace.logInfo(encodedStrings[12], encodedStrings[15] + deleteService);
                // delete the service
                try
                {
                    // Each deletion has its own begin and end, so a failure rolls back only that
                    // service and the loop goes on to the next token.
                    transaction.begin();
                    Service servDel = Service.getServiceByOid(transaction,
                            Long.parseLong(deleteService));

                    servDel.delete(transaction);

                    // Fires a delete event keyed by the owning unit's id with empty properties;
                    // the id is read from the service object after its delete call.
                    ToolAction.modelEvent(Unit.class, servDel.getUnitId(),
                            ModelListener.EVENT_DELETE, new Properties());

                } catch (SQLException e)
                {
                    Trace.logError(encodedStrings[21], encodedStrings[11], e);
                    String error = encodedStrings[22];
                    errors.add(encodedStrings[13], new ActionError(error));
                    // Marks only this service's transaction for rollback; the finally block then
                    // ends it.
                    transaction.setRollbackOnly();
                } finally
                {
                    transaction.end();
                }
            } else
            {
                Trace.logError(encodedStrings[23], encodedStrings[18] + radioValue);
                // If the radio value does not match the delete option, the radio value is logged
                // and the loop stops at the first token, so nothing is deleted.
                break;
            }
        }// end while
        // If the error list has any entry when the loop ends, the error forward is returned;
        // otherwise control goes back to the input page.
        if (errors.size() > 0)
        {
            return (mapping.findForward(encodedStrings[14]));
        } else
        {
            return (mapping.getInputForward());
        }
    }

    @Override
    public void completeAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request)
    {
        Trace.logInfo(encodedStrings[31], encodedStrings[25]);
        String unit_oid = "";

        // Setup the custom view list for fields shown
        ActionUtils.CustomView customView = ActionUtils.getCustomView(encodedStrings[35]);
        // The field list and page size come from one named custom view, so the page shows the
        // columns and paging that view defines.
        request.setAttribute(encodedStrings[26], customView.getFields());
        request.setAttribute(encodedStrings[38], new Integer(customView.getItemsPerPage()));

        // Get parameters
        unit_oid = ActionUtils.getParameter(request, encodedStrings[32], encodedStrings[33]);
        // The oid is put back into the request so the page can keep pointing at the same unit
        // after a submit.
        request.setAttribute(encodedStrings[30], unit_oid);

        String terminal_oid = request.getParameter(encodedStrings[27]);
        // Services are loaded only when this parameter is present; if it is null, the list
        // attribute is not set. An empty value still reaches Long.parseLong and throws.
        if (terminal_oid != null)
        {
            try
            {
                // Access the unit and its services
                Unit pUnit = Unit.find(transaction, Long.parseLong(terminal_oid));
                List services = Service.getServicesByUnit(transaction, pUnit);

                // need to limit launch
                applyLaunchRights(services, pUnit);

                // The list is stored only after the launch flags are applied, so the page reads
                // the adjusted flags.
                request.setAttribute(encodedStrings[34], services);
            } catch (SQLException e)
            {
                Trace.logError(encodedStrings[36], encodedStrings[28], e);
                String error = encodedStrings[29];
                // A lookup failure adds an action error, leaves the services attribute unset and
                // lets the method return normally.
                errors.add(encodedStrings[37], new ActionError(error));
            }
        }
        return;
    }

    /**
     * Sets the same launchable value on every service in the list, since Utils.hasRight is called
     * with the same unit and right number for each one; an empty list changes nothing.
     */
    private void applyLaunchRights(List services, Unit pUnit)
    {
        // Set Launch Rights
        for (Iterator iService = services.iterator(); iService.hasNext();)
        {
            Service pService = (Service) iService.next();

            // launch
            if (Utils.hasRight(pUnit, 5))
            {
                pService.setLaunchable(true);
            } else
            {
                Trace.logInfo(encodedStrings[9], encodedStrings[10]);
                pService.setLaunchable(false);
            }
        }
    }

    /**
     * Converts the string to a char array; when the array has fewer than two elements, it XORs
     * element 0 with a fixed value, which differs from the one ServiceView uses.
     */
    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x3d;
        }
        return chars;
    }

    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // The key cycles by position modulo 5 through five values, which differ from those in
            // ServiceView, and each char is changed in place.
            switch (i % 5)
            {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned, so equal results across table entries share one String instance.
        return new String(chars).intern();
    }
}
