/*
 * Struts action that lists the user groups of the thread user's active domain and deletes the ones
 * picked in its form. init reads a numeric list type from the request and publishes a name, a
 * localized title and a flag derived from it. startAction handles the submitted form action: it
 * deletes each listed group together with its rights inside one transaction, then writes a single
 * audit entry naming them. completeAction builds the sorted, paged group list; for user
 * administrators with a matching server setting, it also drops entries whose group has a given
 * role. All three steps share the static transaction manager.
 */
package com.valtarex.dsview.server.action.users.group;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.common.cache.DSViewCacheProperties;
import com.valtarex.dsview.event.DBEventType;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.model.UserGroup;
import com.valtarex.dsview.server.model.UserRight;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.bean.CachingBeanWrapper;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * Request flow follows the base action: init prepares page attributes, startAction performs the
 * form operation, and completeAction fills the list shown on the page.
 */
public class GroupListAction extends AbstractDSViewAction
{
    /**
     * Static and injected, so every instance and request uses the same manager; startAction begins
     * and ends it, and both error paths mark it rollback-only.
     */
    @Inject
    protected static TransactionManager transaction;
    @Override
    public RightsRule getReadRightsRule()
    {
        return new RightsRule(encodedStrings[26]);
    }

    @Override
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule(encodedStrings[25]);
    }

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean writeAccess)
    {
        // The list type defaults to 1 when the parameter is absent.
        int listTypeInt = ActionUtils.getParameterInt(request, encodedStrings[33], 1);
        String listTypeName;
        
        // Types 1 and 2 get their own names; any other number is logged and given a fallback name,
        // but the raw number is still used below for the title key and the flag.
        switch (listTypeInt)
        {
            case 1:
                listTypeName = encodedStrings[30];
                break;
            case 2:
                listTypeName = encodedStrings[28];
                break;
            default:
                Trace.logError(encodedStrings[34], encodedStrings[27] + listTypeInt);
                listTypeName = encodedStrings[31];
                break;
        }
        
        request.setAttribute(encodedStrings[35], listTypeName);
        // The bundle key is a fixed prefix followed by the type number, so type 2 looks up prefix
        // + "2"; a number with no such key makes getString throw MissingResourceException.
        request.setAttribute(encodedStrings[29], DSViewI18n.getResourceBundle().getString(encodedStrings[36] + listTypeInt));
        // The flag is true only for type 1, including when the parameter was absent.
        request.setAttribute(encodedStrings[32], listTypeInt == 1);
    }
    
    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
    {
        ActionErrors uiErrors = new ActionErrors();
        DynaActionForm dynaForm = (DynaActionForm) form;
        String formAction;
        
        formAction = (String) dynaForm.get(encodedStrings[45]);

        try
        {

            // This form action only leaves the page: it refuses when the request carries a TRUE
            // marker attribute and otherwise forwards, without opening a transaction.
            if (formAction.equals(encodedStrings[39]))
            {
                if (Boolean.TRUE.equals(request.getAttribute(encodedStrings[49])))
                    return sendUnauthorized(mapping, request);
                return mapping.findForward(encodedStrings[42]);
            }
            // The audit event starts as the delete event and is set to the same value again for
            // each deleted group, so the log call below always has an event even when nothing was
            // deleted.
            AuditEvent opResult = AuditEvent.EVENT_USERGROUP_DELETED;
            List<String> groupList = new ArrayList<String>();

            try 
            {

                transaction.begin();
    
                // Read once so every group in the loop is compared against the same domain.
                long threadUserDomainId = User.getThreadUser().getActiveDomainId();
    
                StringTokenizer tokenizer = new StringTokenizer((String) dynaForm.get(encodedStrings[37]), "");
    
                while (tokenizer.hasMoreTokens())
                {
                    // Each token must be a decimal id; a non-numeric token throws
                    // NumberFormatException, which skips the SQLException handler but still runs
                    // the finally block before the outer catch rethrows it.
                    long groupOid = Long.parseLong(tokenizer.nextToken());
                    UserGroup userToDelete = UserGroup.find(transaction, groupOid);
    
                    // Ids that no longer match a group are skipped without error.
                    if (userToDelete == null)
                        continue;
    
                    // Only this action value deletes; for any other value the loop just looks
                    // groups up.
                    if (formAction.equals(encodedStrings[48]))
                    {
                        opResult = AuditEvent.EVENT_USERGROUP_DELETED;
                        
                        // groups of type 1 or outside the active domain cannot be deleted
                        if (userToDelete.getType() == 1 || userToDelete.getDomainId() != threadUserDomainId)
                        {
                            // Returning here stops the loop, so later ids are not processed, while
                            // the finally block still ends the transaction.
                            return sendUnauthorized(mapping, request);
                        }
                        else
                        {
                            // The group's rights are deleted before the group itself, one by one.
                            Iterator<UserRight> itRight = UserRight.findAllByGroupId(userToDelete.getOid()).iterator();
                            while(itRight.hasNext())
                            {
                                itRight.next().delete();
                            }
                            userToDelete.delete(transaction);                            
                            // The display name is recorded after deletion for the audit text.
                            groupList.add(userToDelete.getDisplayName());
                        }
                    }
                }
                
                // Names are joined with a NUL character and no trailing separator, so ["A", "B"]
                // becomes "A\0B" and an empty list gives "".
                String results = "";
                Iterator<String> it = groupList.iterator();
                while (it.hasNext())
                {
                    results = results + it.next();
                    if (it.hasNext())
                    {
                        results = results + (char) 0; // separator
                    }
                }
                // One audit entry covers every group deleted in this request, logged under the
                // thread user's active domain and name.
                AuditLogService.log(User.getThreadUser().getActiveDomain(), opResult, User.getThreadUser().getName(), new String[] { results });
            }
            catch (SQLException e)
            {
                // A database failure marks the transaction rollback-only before it is ended in the
                // finally block.
                transaction.setRollbackOnly();
                uiErrors.add(encodedStrings[46], new ActionError(encodedStrings[44]));
            }
            finally
            {
                // Runs on every exit from the inner try, including the early unauthorized return.
                transaction.end();
                
                // User data is reloaded only when caching is on and the form action matches this
                // value.
                if (DSViewCacheProperties.getCacheEnabled())
                {
                    if (formAction.equals(encodedStrings[47]))
                        User.loadData(DBEventType.PerformReload);
                }
            }
            
            // Checks the errors collection passed in by the caller; when it is empty the request
            // returns to the input page.
            if (errors.size() > 0)
                return mapping.findForward(encodedStrings[41]);

        }
        catch (Throwable ex)
        {
            // Lets checked exceptions propagate from a method that does not declare them.
            throw rethrowUnchecked(ex);
        }
        return mapping.getInputForward();
    }

    @Override
    public void completeAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
    {
        DSViewI18n.getResourceBundle();

        // The custom view supplies the displayed fields and the page size; the sort order is a
        // fixed prefix followed by those fields.
        ActionUtils.CustomView customView = ActionUtils.getCustomView(encodedStrings[11]);
        String sortOrder = encodedStrings[20] + customView.getFields();
        request.setAttribute(encodedStrings[22], customView.getFields());
        request.setAttribute(encodedStrings[13], new Integer(customView.getItemsPerPage()));

        // Sort column comes from the request, with a fixed default.
        String sortBy = ActionUtils.getParameter(request, encodedStrings[24], encodedStrings[14]);
        request.setAttribute(encodedStrings[4], sortBy);

        int listType = ActionUtils.getParameterInt(request, encodedStrings[3], 1);
        
        // Query parameters are the active domain id and the list type, in that order.
        List<UserGroup> groups = ActionUtils.getList(request, UserGroup.class, encodedStrings[15], new Object[] { new Long(User.getThreadUser().getActiveDomainId()), new Integer(listType) }, sortBy, sortOrder, true);
        User thisUser = User.getThreadUser();
        
        Settings thisSetting = null;
        
        try
        {
            // The setting is looked up with this server as both owner and target; if the lookup
            // fails, thisSetting stays null and the unfiltered branch below is used.
            thisSetting = Settings.findByOwnerAndTargetAndName(DSViewServer.getThisServer(), DSViewServer.getThisServer(), encodedStrings[7]);
        }
        catch (SQLException ex)
        {
            transaction.setRollbackOnly();
            Trace.logError(encodedStrings[5], encodedStrings[19], ex);
            errors.add(encodedStrings[8], new ActionError(encodedStrings[23]));
        }
            
        // Filtering needs all three: the user is a user administrator, the setting exists, and its
        // property equals the expected value ignoring case.
        if (thisUser.isUserAdmin() && thisSetting != null && encodedStrings[9].equalsIgnoreCase(thisSetting.getProperty(encodedStrings[2])))
        {
            request.setAttribute(encodedStrings[1], groups);
            
            // Remove the groups with the matching role from this list
            ListIterator it = ((ArrayList) request.getAttribute(encodedStrings[16])).listIterator();
            // Entries are read from another request attribute, which must be an ArrayList of
            // CachingBeanWrapper; each entry's id field is parsed, the group reloaded, and the
            // entry removed through the iterator when its role matches.
            while (it.hasNext())
            {
                try
                {
                    long groupId = Long.parseLong(((CachingBeanWrapper) it.next()).get(encodedStrings[17]).toString());
                    UserGroup group = UserGroup.find(groupId);
                    if (encodedStrings[10].equals(group.getRole()))
                        it.remove();
                }
                catch (Exception ex)
                {
                    transaction.setRollbackOnly();
                    Trace.logError(encodedStrings[0], encodedStrings[21], ex);
                    errors.add(encodedStrings[6], new ActionError(encodedStrings[18]));
                }
            }
        }
        else
        {
            // Without the filter, the full list is published under a different attribute.
            request.setAttribute(encodedStrings[12], groups);
        }

    }
    
    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        // The cast to the type parameter is unchecked, so the original throwable is thrown
        // unchanged; the RuntimeException return type only lets callers write throw before the
        // call.
        throw (T) thrown;
    }
    
    /**
     * XORs each character with a key chosen by its position modulo 5, builds the result, and
     * returns the interned string.
     */
    private static String xorToString(char[] s)
    {
        String t = "";
        int i = 0;
        while(i < s.length)
        {
            int k = 0;
            switch (i % 5)
            {
                case 0:
                    k = (int)'_';
                    break;
                case 1:
                    k = (int)'r';
                    break;
                case 2:
                    k = (int)'m';
                    break;
                case 3:
                    k = (int)14;
                    break;
                default:
                    k = (int)23;
                    break;
            }
            t += (char)(s[i]^k);
            i++;
        }        
        return t.intern();

    }
    /**
     * Built once at class load, with each entry passed through toXorChars and then xorToString;
     * the methods above refer to entries by index.
     */
    private static final String[] encodedStrings = {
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
        xorToString(toXorChars("")) };

    /**
     * Returns the characters of the input; a single-character input has that character XORed with
     * 23 first.
     */
    private static char [] toXorChars(String test) {
        char[] str = test.toCharArray();
        if(str.length < 2) {str[0] ^= 23;}
        return str;
    }

}
