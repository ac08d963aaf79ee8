/*
 * Serves the port-group list page for one unit and deletes the port groups the user selected. init
 * resolves the unit from the form's id, tests the two rights rules, stores the unit and confirms
 * an Amp view answers, recording failures in the ActionErrors it receives. completeAction does
 * nothing when those errors are not empty. Otherwise it may remove each selected group from every
 * member user's group list and delete the group bean, then audit the batch. In every case that
 * gets past the error check, it builds the filtered group list into request attributes.
 */
package com.valtarex.dsview.server.action.units.units.device.appliancesettings.ports;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.action.ActionUtils.CustomView;
import com.valtarex.dsview.server.amp.Amp;
import com.valtarex.dsview.server.amp.AmpError;
import com.valtarex.dsview.server.amp.AmpHelper;
import com.valtarex.dsview.server.amp.AmpMap;
import com.valtarex.dsview.server.amp.AmpValue;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * Action behind the list of port groups with the ability to delete port groups.
 */
public class PortGroupListAction extends AbstractDSViewAction
{
    /**
     * Rule the unit must pass in init; failing it marks the request unauthorized and stops init
     * before the unit is stored.
     */
    private static final RightsRule accessRule = new RightsRule(xorToString(toXorChars("")));

    /**
     * Second rule tested in init; failing it does not refuse the page, it only sets a flag
     * attribute on the request.
     */
    private static final RightsRule readOnlyRule = new RightsRule(xorToString(toXorChars("")));

    public RightsRule getReadRightsRule()
    {
        // A new rule is built on each call from a fixed entry of the string table.
        return new RightsRule(strings[49]);
    }

    public RightsRule getWriteRightsRule()
    {
        // Write rights use a different table entry from the read rights above.
        return new RightsRule(strings[48]);
    }

    /**
     * Failures are recorded in errors and the request is marked, so nothing is thrown for an
     * unknown unit or an unreachable device; unexpected exceptions inside the try, such as a
     * missing unit id, leave as a RuntimeException.
     */
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors,
        HttpServletRequest request, boolean skipPopulate)
    {
        ResourceBundle resourceBundle = DSViewI18n.getResourceBundle();
        DynaActionForm dynaForm = (DynaActionForm) form;

        // The title text is set before any check, so it is present even when the unit is missing
        // or refused.
        request.setAttribute(strings[52], resourceBundle
            .getString(strings[62]));

        try
        {
            Long unitId = (Long) dynaForm.get(strings[61]);
            Unit unit = Unit.find(unitId.longValue());

            // An unknown id adds an error and marks the request in error; no unit attribute is
            // stored.
            if (unit == null)
            {
                errors.add(strings[50], new ActionError(strings[58]));
                markInError(request);
                return;
            }

            if (!accessRule.test(unit))
            {
                markUnauthorized(request);
                return;
            }

            if (!readOnlyRule.test(unit))
            {
                request.setAttribute(strings[53], Boolean.TRUE);
            }

            // Set only after both rule checks, so this attribute never holds a missing or refused
            // unit.
            request.setAttribute(strings[56], unit);

            // The view is fetched only to confirm the device answers; it is not kept after init.
            Amp amp = PortSettingsHelper.getAmpView(unit, strings[54]);
            if (amp == null)
            {
                Trace.logError(strings[60],
                    strings[59]);
                errors.add(strings[57], new AmpError(Amp.COMM_ERROR_KEY));
                markInError(request);
                return;
            }

            // On a version mismatch only the error is added; markInError is not called on this
            // path.
            if (amp.isThereAVersionMismatch())
            {
                Trace.logError(strings[51],
                    strings[55]);
                errors.add(strings[63], new AmpError(Amp.VERSIONMISMATCH_ERROR_KEY));
                return;
            }
        }
        catch (Exception e)
        {
            // Checked and unchecked failures alike leave init wrapped in a RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /**
     * Start the action
     * 
     * @param mapping The action mapping
     * @param form The form bean
     * @param errors The error messages
     * @param request The HTTP request
     * @return Returns the path to forward to
     */
    public ActionForward startAction(
        ActionMapping mapping,
        ActionForm form,
        ActionErrors errors,
        HttpServletRequest request)
    {

        // Returns the mapping's input forward without reading the form or touching errors.
        return mapping.getInputForward();
    }

    /**
     * Runs the optional group deletion and then always builds the list, unless errors were already
     * present on entry.
     */
    public void completeAction(
        ActionMapping mapping,
        ActionForm form,
        ActionErrors errors,
        HttpServletRequest request)
    {
        DSViewI18n.getResourceBundle();
        DynaActionForm dynaForm = (DynaActionForm) form;

        // Errors already present stop the method before any Amp view is fetched or the list is
        // built.
        if (!errors.isEmpty()) return;

        Unit unit = (Unit) request.getAttribute(strings[15]);
        // check for selected items to delete
        String selected = (String) dynaForm.get(strings[23]);
        String ampName = strings[43];
        Amp amp = PortSettingsHelper.getAmpView(unit, ampName);
        // A missing view records an error but does not return: deletion is skipped and the list
        // below is still built.
        if (amp == null)
        {
            Trace.logError(strings[2], strings[32]);
            errors.add(strings[34], new AmpError(Amp.COMM_ERROR_KEY));
        }
        // Deletion runs only when the selected field equals a fixed table entry; any other value
        // just rebuilds the list.
        if (amp != null && selected.equals(strings[29]))
        {
            Trace
                .logInfo(
                    strings[30],
                    strings[18]);
            String userAmpName = strings[31];
            Amp ampUser = PortSettingsHelper.getAmpView(unit, userAmpName);
            // Deletion needs two more views, one to look up users by group and one to rewrite each
            // user's groups; either missing aborts with the request marked in error and no list
            // built.
            if (ampUser == null)
            {
                errors.add(strings[6], new ActionError(Amp.COMM_ERROR_KEY));
                markInError(request);
                return;
            }

            Amp ampPort = PortSettingsHelper.getAmpView(unit, strings[3]);
            if (ampPort == null)
            {
                errors.add(strings[11], new ActionError(Amp.COMM_ERROR_KEY));
                markInError(request);
                return;
            }

            // get some bean information
            ampPort.getAmpMap().getAmpValue(strings[7]).setValue(
                strings[9]);
            // These two values are fetched once and overwritten for every user in the loop below,
            // so each save of ampPort writes the pair set just before it.
            AmpValue userGroup_name = ampPort.getAmpMap().getAmpValue(strings[46]);
            AmpValue userGroup_assoc = ampPort.getAmpMap().getAmpValue(strings[26]);

            AmpMap map = amp.getAmpMap();
            // A fixed name is set on the group view before the loop; a missing map or value is
            // skipped without error.
            if (map != null)
            {
                AmpValue name = map.getAmpValue(strings[5]);
                if (name != null)
                    name.setValue(strings[35]);
            }
            // delete user group memberships
            // for each selected group, get the list of recordIds
            // and set them accordingly in the amp group bean variable. save. get the error
            // messages
            StringTokenizer st = new StringTokenizer((String) dynaForm.get(strings[36]), "");
            // Each token is one group name. Groups are handled in order, and an error stops before
            // later groups, leaving earlier groups already deleted.
            while (st.hasMoreTokens())
            {
                // group name to delete. get the list of usergroup_ids
                String name = st.nextToken();
                // Each entry is read as a HashMap holding a user name and that user's group list
                // under fixed keys.
                List list = PortSettingsHelper.getUsersByGroup(ampUser, name);
                // for each user, get the user_group_id list
                Iterator i = list.iterator();
                while (i.hasNext())
                {
                    HashMap map2 = (HashMap) i.next();
                    userGroup_name.setValue((String) map2.get(strings[20]));
                    String userGroups = (String) map2.get(strings[21]);
                    // parse the user_group_id list -- remove the current group
                    // for each user, clear the group binding
                    List newList = new ArrayList();
                    StringTokenizer userGroupId = new StringTokenizer(userGroups, "");
                    while (userGroupId.hasMoreTokens())
                    {
                        String tmp = userGroupId.nextToken();
                        // Every token equal to the group being deleted is dropped, so repeated
                        // occurrences of that name are removed too.
                        if (tmp.equals(name))
                            continue;
                        newList.add(tmp);
                    }
                    // store a new value for user_group association
                    String newUserGroups = PortSettingsHelper.toDelimitedString(newList, "");
                    // The rebuilt list is joined with toDelimitedString and written to the
                    // association value before the save.
                    userGroup_assoc.setValue(newUserGroups);

                    try
                    {
                        // Saved once per user; a false return or an IOException records an error
                        // naming the group and returns at once, so users already saved keep their
                        // new lists.
                        if (!ampPort.save())
                        {
                            errors.add(strings[39], new ActionError(
                                strings[27], new Object[] {name}));
                            markInError(request);
                            return;
                        }
                    }
                    catch (IOException e1)
                    {
                        errors.add(strings[0], new ActionError(
                            Amp.COMM_ERROR_KEY));
                        markInError(request);
                        return;
                    }
                }
                // check in beanmap for specific group to delete
                if (AmpHelper.findBean(amp.getAmpMap().getBeanMap(strings[16]),
                    strings[17] + name + strings[10]) != null)
                {
                    // delete the group
                    AmpValue groupName = amp.getAmpMap().getAmpValue(strings[13]);
                    // Reached only when findBean locates the group's bean under a key of the group
                    // name between two fixed table parts; the name is written into the view before
                    // amp is saved.
                    groupName.setValue(name);
                    try
                    {
                        // A failed save here records an error without returning; the check after
                        // this block handles it.
                        if (!amp.save())
                        {
                            errors.add(strings[41], new ActionError(
                                strings[45], new Object[] {name}));
                        }
                    }
                    catch (IOException e2)
                    {
                        Trace.logError(strings[1],
                            strings[24], e2);
                        errors.add(strings[14], new ActionError(Amp.COMM_ERROR_KEY));
                    }
                }

                // Errors from this group end the loop here, so the audit entry below is written
                // only when every selected group went through.
                if (!errors.isEmpty())
                {
                    markInError(request);
                    return;
                }
            }

            try
            {
                // One audit event covers the whole batch and names only the unit, not the groups;
                // a logging failure is traced and does not affect the page.
                AuditLogService.log(User.getThreadUser().getActiveDomain(),
                    AuditEvent.EVENT_UNIT_PORTGROUP_DELETED, unit, User.getThreadUser().getName(),
                    new String[] {unit.getName()});
            }
            catch (Exception e)
            {
                Trace.logError(strings[40], strings[44], e);
            }
        }

        List allowedItems = new ArrayList();
        List disallowedItems = new ArrayList();

        // Listing runs after a deletion, when no deletion was asked for, and when the group view
        // was missing.
        CustomView cfg = ActionUtils.getCustomView(strings[8]);

        StringBuffer keys = new StringBuffer();

        // Joins the custom view's field tokens into keys, placing the separator literal only
        // between tokens, never after the last.
        StringTokenizer fieldsToken = new StringTokenizer(cfg.getFields(), "");
        while (fieldsToken.hasMoreTokens())
        {
            String temp = fieldsToken.nextToken();
            keys.append(temp);
            if (fieldsToken.hasMoreTokens()) keys.append("");
        }

        // The primary key handed to the filter is a fixed prefix followed by the joined field
        // names.
        String primaryKey = strings[19] + keys.toString();

        request.setAttribute(strings[12], keys.toString());
        // Items per page from the view config is stored as an Integer.
        request.setAttribute(strings[25], new Integer(cfg.getItemsPerPage()));

        // get the filter information
        String filter = ActionUtils.getParameter(request, strings[47], strings[42]);
        // The filter text is echoed into the request as well as used to filter the list below.
        request.setAttribute(strings[37], filter);

        // get all group names for this unit
        List entries = PortSettingsHelper.getGroupsByType(unit, strings[38]);
        // A null group list is treated as a communication failure: an error is recorded, the
        // request is marked, and null is still stored below.
        if (entries == null)
        {
            Trace.logError(strings[33], strings[28]);
            errors.add(strings[4], new ActionError(Amp.COMM_ERROR_KEY));
            markInError(request);
        }
        else
        {
            // filter the list
            entries = ActionUtils.getFilteredList(request, entries, filter, primaryKey);
        }

        // Stored in both cases, so the attribute holds null after a failed lookup.
        request.setAttribute(strings[22], entries);
    }

    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2)
          c[0] ^= 25;

        return c;
      }

      /**
       * Flips each character in place with an XOR key that repeats every five positions, then
       * interns the result so equal texts share one String instance.
       */
      private static String xorToString(char[] s) {
        for (int i = 0, n = s.length; i < n; i++)
          s[i] ^= (i % 5) == 0 ? 28 : (i % 5) == 1 ? 100 : (i % 5) == 2 ? 106 : (i % 5) == 3 ? 97 : 25;
        return new String(s).intern();
      }

    /**
     * Fixed texts used by index throughout the class for attribute names, form properties, error
     * keys, Amp view names and log messages; every entry is built once when the class loads.
     */
    private static final String strings[] = {
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars(""))
    };
}
