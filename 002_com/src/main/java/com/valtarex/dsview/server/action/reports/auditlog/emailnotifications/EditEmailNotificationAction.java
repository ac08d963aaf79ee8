/*
 * Struts action for editing an existing email notification, with read and write access given by
 * rights rules built from the string table. init finds the notification from an OID in the form
 * and stores it as a request attribute. On a read it also copies the notification's properties
 * into the form. It then fills form maps of audit events and global unit groups, plus a scope type
 * request attribute. startAction takes a notification from a request attribute, copies the
 * submitted form map onto it, saves it and always returns the input forward. All keys and message
 * ids come from a string table decoded at class load.
 */
package com.valtarex.dsview.server.action.reports.auditlog.emailnotifications;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.EmailNotification;
import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * Edit Audit Alert action.
 */
public class EditEmailNotificationAction extends AbstractDSViewAction
{
    /** Encoded string table. */
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    /**
     * @see com.valtarex.dsview.server.action.AbstractDSViewAction#getReadRightsRule()
     */
    @Override
    public RightsRule getReadRightsRule()
    {
        // A new rule object is built on every call from a fixed table entry.
        return new RightsRule(STRINGS[13]);
    }

    /**
     * @see com.valtarex.dsview.server.action.AbstractDSViewAction#getWriteRightsRule()
     */
    @Override
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule(STRINGS[14]);
    }

    /**
     * @see com.valtarex.dsview.server.action.AbstractDSViewAction#init()
     */
    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request, boolean read)
    {
        // The form must be a DynaActionForm; any other form type fails this cast.
        DynaActionForm dynaForm = (DynaActionForm) form;

        // Determine the OID of the EmailNotification object referenced by the action.
        // Find the EmailNotification object referenced by the action.
        try
        {
            
            // The OID form value is stored as a Long and unboxed before the lookup.
            EmailNotification emailnotification = EmailNotification.find(((Long) dynaForm
                    .get(STRINGS[9])).longValue());
            // When no notification matches, the method adds an error, marks the request in error
            // and returns before any attribute or map is set.
            if (emailnotification == null)
            {
                errors.add(STRINGS[8], new ActionError(STRINGS[5]));
                markInError(request);
                return;
            }
            // Store the EmailNotification object as a request attribute for the UI.
            request.setAttribute(STRINGS[12], emailnotification);

            // Properties are copied into the form only on a read, so on a write the submitted
            // values stay in the form.
            if (read)
                ActionUtils.copyProperties(dynaForm, emailnotification);

            //get events
            Map eventList = new HashMap();
            AuditEvent[] events = AuditEvent.getAuditEventsArray();
            for(int i = 0; i < events.length; ++i)
            {
                AuditEvent event = events[i]; 
                String catId = event.getCategoryAndId();
                // Colons in the category-and-id key become dots, so "a:b" is stored as "a.b". An
                // event with a key already present replaces the earlier entry.
                catId = catId.replace(':', '.');
                eventList.put(catId, event.getName());
            }
            
            // Unlike the wizard page, events with duplicate names are not filtered out here.

            dynaForm.set(STRINGS[0], eventList);

            // The scope type is read through ActionUtils with a table entry passed alongside, then
            // exposed as a request attribute.
            String scopeType = ActionUtils.getParameter(request, STRINGS[10], STRINGS[2]);
            request.setAttribute(STRINGS[11], scopeType);

            //
            // Get List of Global-scoped Groups
            //
            List unitGroups = UnitGroup.findAll();
            Map groupsHashTable = new HashMap();
            for (int i = 0; i < unitGroups.size(); i++)
            {
                UnitGroup ug = (UnitGroup) unitGroups.get(i);
                if (ug.isRoot())
                    continue;

                // Unlike the wizard page, there is no owner check here: every non-root global
                // group is listed, whatever domain owns it.
                if (ug.isGlobal())
                    groupsHashTable.put(ug.getOid() + "", ug.getHiearchyName());
            }
            // The map is keyed by the OID string and holds hierarchy names, matching the wizard
            // page's format.
            dynaForm.set(STRINGS[1], groupsHashTable);        
        }
        catch (SQLException e)
        {
            // The SQL failure path logs and adds an error but, unlike the not-found path, does not
            // mark the request in error.
            Trace.logError(STRINGS[6], STRINGS[3], e);
            errors.add(STRINGS[7], new ActionError(STRINGS[4]));
        }
    }

    /**
     * @see com.valtarex.dsview.server.action.AbstractDSViewAction#startAction(org.apache.struts.action.ActionMapping,
     * org.apache.struts.action.ActionForm, org.apache.struts.action.ActionErrors,
     * javax.servlet.http.HttpServletRequest)
     */
    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request)
    {
        // Apply the changes made in the UI to the EmailNotification object.
        DynaActionForm dynaForm = (DynaActionForm) form;
        try
        {
            // The request attribute is expected to hold an EmailNotification; the cast fails for
            // any other type.
            EmailNotification emailnotification = (EmailNotification) request
                    .getAttribute(STRINGS[16]);
            // Copies in the opposite direction to init, from the submitted form map onto the
            // entity.
            ActionUtils.copyProperties(emailnotification, dynaForm.getMap());
            // Saved without a transaction argument, unlike the wizard's save with a transaction.
            emailnotification.save();
        }
        catch (SQLException e)
        {
            Trace.logError(STRINGS[18], STRINGS[19], e);
            errors.add(STRINGS[15], new ActionError(STRINGS[17]));
        }

        // The input forward is returned whether or not the save succeeded; a failure shows only
        // through the added error.
        return mapping.getInputForward();
    }

    /**
     * Applies the single-character mask used by the string table.
     */
    private static char[] toChars(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
        {
            // Only text shorter than two characters has its first character XORed with 0x17.
            chars[0] ^= 0x17;
        }
        return chars;
    }

    /**
     * Decodes an entry of the string table.
     */
    private static String decode(char[] chars)
    {
        // Keys cycle by position modulo 5 through 38, 102, 124, 16, 23; index 4 gives key 23
        // through the default branch.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
