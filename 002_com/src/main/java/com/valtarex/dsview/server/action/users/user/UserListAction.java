/*
 * Drives a Struts page that lists users and applies batch operations to selected ones. init reads
 * an optional group id, checks that the group exists and belongs to the operator's active domain,
 * and stores either the group or a default label on the request. startAction runs one batch
 * operation over every user id in the form, nesting a per-user transaction inside an outer one on
 * the shared static TransactionManager, and writes one audit entry for the batch. completeAction
 * and processView build the column list from a stored custom view, fetch the page of users, and
 * put it on the request. Every attribute, parameter, form field, message and trace key is read by
 * index from encodedStrings, which is filled once when the class loads.
 */
package com.valtarex.dsview.server.action.users.user;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.action.ActionUtils.CustomView;
import com.valtarex.dsview.server.auth.MFAAuthenticator;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.framework.elementview.ElementViewNode;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.IntAuthenticationEntry;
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
 * The rights rules, lifecycle hooks and helpers such as markInError, markUnauthorized,
 * sendUnauthorized and sendInError come from AbstractDSViewAction; this class adds the user-list
 * behaviour on top of them.
 */
public class UserListAction extends AbstractDSViewAction
{
    /**
     * Being static and injected, one TransactionManager is shared by every instance and request
     * thread; startAction calls begin and end on it in matched pairs, including a nested pair for
     * each user in the batch.
     */
    @Inject
    protected static TransactionManager transaction;

    /**
     * Built once during class initialisation: each entry runs through toXorChars and then
     * xorToString. The resulting interned strings are used by index as keys and values throughout
     * the action methods. Uses refer to individual indices, so inserting or reordering entries
     * changes the meaning of every later use.
     */
    private static final String[] encodedStrings = new String[] {
        xorToString(toXorChars("")),    /* 0 */
        xorToString(toXorChars("")),    /* 1 */
        xorToString(toXorChars("")),    /* 2 */
        xorToString(toXorChars("")),    /* 3 */
        xorToString(toXorChars("")),    /* 4 */
        xorToString(toXorChars("")),    /* 5 */
        xorToString(toXorChars("")),    /* 6 */
        xorToString(toXorChars("")),    /* 7 */
        xorToString(toXorChars("")),    /* 8 */
        xorToString(toXorChars("")),    /* 9 */
        xorToString(toXorChars("")),    /* 10 */
        xorToString(toXorChars("")),    /* 11 */
        xorToString(toXorChars("")),    /* 12 */
        xorToString(toXorChars("")),    /* 13 */
        xorToString(toXorChars("")),    /* 14 */
        xorToString(toXorChars("")),    /* 15 */
        xorToString(toXorChars("")),    /* 16 */
        xorToString(toXorChars("")),    /* 17 */
        xorToString(toXorChars("")),    /* 18 */
        xorToString(toXorChars("")),    /* 19 */
        xorToString(toXorChars("")),    /* 20 */
        xorToString(toXorChars("")),    /* 21 */
        xorToString(toXorChars("")),    /* 22 */
        xorToString(toXorChars("")),    /* 23 */
        xorToString(toXorChars("")),    /* 24 */
        xorToString(toXorChars("")),    /* 25 */
        xorToString(toXorChars("")),    /* 26 */
        xorToString(toXorChars("")),    /* 27 */
        xorToString(toXorChars("")),    /* 28 */
        xorToString(toXorChars("")),    /* 29 */
        xorToString(toXorChars("")),    /* 30 */
        xorToString(toXorChars("")),    /* 31 */
        xorToString(toXorChars("")),    /* 32 */
        xorToString(toXorChars("")),    /* 33 */
        xorToString(toXorChars("")),    /* 34 */
        xorToString(toXorChars("")),    /* 35 */
        xorToString(toXorChars("")),    /* 36 */
        xorToString(toXorChars("")),    /* 37 */
        xorToString(toXorChars("")),    /* 38 */
        xorToString(toXorChars("")),    /* 39 */
        xorToString(toXorChars("")),    /* 40 */
        xorToString(toXorChars("")),    /* 41 */
        xorToString(toXorChars("")),    /* 42 */
        xorToString(toXorChars("")),    /* 43 */
        xorToString(toXorChars("")),    /* 44 */
        xorToString(toXorChars("")),    /* 45 */
        xorToString(toXorChars("")),    /* 46 */
        xorToString(toXorChars("")),    /* 47 */
        xorToString(toXorChars("")),    /* 48 */
        xorToString(toXorChars("")),    /* 49 */
        xorToString(toXorChars("")),    /* 50 */
        xorToString(toXorChars("")),    /* 51 */
        xorToString(toXorChars("")),    /* 52 */
        xorToString(toXorChars("")),    /* 53 */
        xorToString(toXorChars("")),    /* 54 */
        xorToString(toXorChars("")),    /* 55 */
        xorToString(toXorChars("")),    /* 56 */
        xorToString(toXorChars("")),    /* 57 */
        xorToString(toXorChars("")),    /* 58 */
        xorToString(toXorChars("")),    /* 59 */
        xorToString(toXorChars("")),    /* 60 */
        xorToString(toXorChars("")),    /* 61 */
        xorToString(toXorChars("")),    /* 62 */
        xorToString(toXorChars("")),    /* 63 */
        xorToString(toXorChars("")),    /* 64 */
        xorToString(toXorChars("")),    /* 65 */
        xorToString(toXorChars("")),    /* 66 */
        xorToString(toXorChars("")),    /* 67 */
        xorToString(toXorChars("")),    /* 68 */
        xorToString(toXorChars("")),    /* 69 */
        xorToString(toXorChars("")),    /* 70 */
        xorToString(toXorChars("")),    /* 71 */
        xorToString(toXorChars("")),    /* 72 */
        xorToString(toXorChars("")),    /* 73 */
        xorToString(toXorChars("")),    /* 74 */
        xorToString(toXorChars("")),    /* 75 */
        xorToString(toXorChars("")),    /* 76 */
        xorToString(toXorChars("")),    /* 77 */
        xorToString(toXorChars("")),    /* 78 */
        xorToString(toXorChars("")),    /* 79 */
        xorToString(toXorChars("")),    /* 80 */
        xorToString(toXorChars("")),    /* 81 */
        xorToString(toXorChars("")),    /* 82 */
        xorToString(toXorChars("")),    /* 83 */
        xorToString(toXorChars("")),    /* 84 */
        xorToString(toXorChars("")),    /* 85 */
        xorToString(toXorChars("")),    /* 86 */
        xorToString(toXorChars("")),    /* 87 */
        xorToString(toXorChars("")),    /* 88 */
        xorToString(toXorChars("")),    /* 89 */
        xorToString(toXorChars("")),    /* 90 */
        xorToString(toXorChars("")),    /* 91 */
        xorToString(toXorChars("")),    /* 92 */
        xorToString(toXorChars("")),    /* 93 */
        xorToString(toXorChars("")),    /* 94 */
        xorToString(toXorChars("")),    /* 95 */
        xorToString(toXorChars("")),    /* 96 */
        xorToString(toXorChars("")),    /* 97 */
        xorToString(toXorChars("")),    /* 98 */
        xorToString(toXorChars("")),    /* 99 */
        xorToString(toXorChars("")),    /* 100 */
    };

    /**
     * @see AbstractDSViewAction#getReadRightsRule()
     */
    @Override
    public RightsRule getReadRightsRule()
    {
        // Read access is decided by the rule built from entry 100; a fresh RightsRule is created
        // on each call.
        return new RightsRule(encodedStrings[100]);
    }

    /**
     * @see AbstractDSViewAction#getWriteRightsRule()
     */
    @Override
    public RightsRule getWriteRightsRule()
    {
        // Write access uses the rule built from entry 0, the first entry of the table.
        return new RightsRule(encodedStrings[0]);
    }


    @Override
    public void init(ActionMapping mapping, ActionForm form,
        ActionErrors errors, HttpServletRequest request, boolean first)
    {
        ResourceBundle rb = null;
        rb = DSViewI18n.getResourceBundle();

        try
        {
            boolean mfaEnabled = false;

            // Any MFA status of 1 or above counts as enabled; the result is stored below as a
            // Boolean request attribute.
            if (MFAAuthenticator.getMFAStatus() >= 1)
            {
                mfaEnabled = true;
            }

            request.setAttribute(encodedStrings[27], mfaEnabled);

            // When this parameter is absent, the else branch stores default attributes instead of
            // a group.
            String groupId = request.getParameter(encodedStrings[33]);

            // Filter on a group
            if (groupId != null)
            {
                // This attribute is set before the lookup, so it is already on the request even
                // when the group turns out to be missing or in another domain.
                request.setAttribute(encodedStrings[20], encodedStrings[24] + groupId);

                UserGroup group = UserGroup.find(Long.parseLong(groupId));

                if (group == null)
                {
                    // An unknown id records an error and marks the request as failed; returning
                    // here skips the group attributes.
                    errors.add(encodedStrings[21], new ActionError(encodedStrings[29]));
                    markInError(request);
                    return; 
                }

                // A group is only accepted when its domain matches the operator's active domain; a
                // mismatch marks the request unauthorized rather than adding an error.
                if (group.getDomainId() != User.getThreadUser().getActiveDomainId())
                {
                    markUnauthorized(request);
                    return;
                }

                // The group object and its name are stored under separate attributes.
                request.setAttribute(encodedStrings[32], group);
                request.setAttribute(encodedStrings[30], group.getName());
            }
            else
            {
                request.setAttribute(encodedStrings[22], encodedStrings[31]);
                // The label text comes from the localized resource bundle fetched at the top of
                // the method.
                request.setAttribute(encodedStrings[28], rb.getString(encodedStrings[23]));
            }
        }
        catch (SQLException ex)
        {
            // A database failure is only added to the error list; unlike the missing-group case,
            // the request is not marked as in error here.
            errors.add(encodedStrings[25], new ActionError(encodedStrings[26]));
        }
    }


    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request)
    {
        // The form must be a DynaActionForm; the cast fails for any other form type.
        DynaActionForm dynaActionForm = (DynaActionForm) form;
        // This batch action value selects the branch run for each user below, and it must be
        // present because equals is called on it directly.
        String batchFormAction = (String) dynaActionForm.get(encodedStrings[54]);

        // This action value forwards without touching any user, unless an earlier step set the
        // flag attribute to TRUE, in which case the response is the unauthorized one.
        if (batchFormAction.equals(encodedStrings[56]))
        {
            if (Boolean.TRUE.equals(request.getAttribute(encodedStrings[47])))
            {
                return sendUnauthorized(mapping, request);
            }
            return mapping.findForward(encodedStrings[57]);
        }

        // Collects the name of every user that passes the null and virtual checks, for the single
        // audit entry written after the loop.
        List names = new ArrayList();
        // Holds the event chosen by the most recent user that reached a branch; it stays null if
        // the action matched no branch.
        AuditEvent auditEvent = null;

        // Captured once before the loop and later passed as the domain parameter of the group
        // query.
        long domainId = User.getThreadUser().getActiveDomainId();

        try
        {
            // Outer transaction spanning the whole batch; each user gets its own nested begin and
            // end inside it.
            transaction.begin();
            StringTokenizer tokens = new StringTokenizer((String) dynaActionForm
                    .get(encodedStrings[43]), "");

            // Apply the action to each selected user
            while (tokens.hasMoreTokens())
            {
                try
                {
                    // Nested per-user transaction; the finally block below ends it whether the
                    // iteration completes, continues, returns or throws.
                    transaction.begin();
                    long nextOid = Long.parseLong(tokens.nextToken());
                    User user = User.find(transaction, nextOid);

                    // Missing and virtual users are skipped without an error; the continue still
                    // runs the finally block, so begin and end stay paired.
                    if (user == null || user.isVirtual())
                    {
                        // skip missing or virtual users
                        continue;
                    }

                    // The name is recorded before the domain check, but a mismatch returns at
                    // once, so the audit step after the loop is never reached for that batch.
                    names.add(user.getName());

                    if (user.getActiveDomainId() != User
                            .getThreadUser().getActiveDomainId())
                    {
                        // Returning from inside the nested try runs both finally blocks, ending
                        // the inner and then the outer transaction before the unauthorized
                        // response goes out.
                        return sendUnauthorized(mapping, request);
                    }

                    if (batchFormAction.equals(encodedStrings[52]))
                    {
                        // Rights looked up by the user's oid are deleted one by one before the
                        // user itself; each UserRight.delete is called without the transaction
                        // argument that user.delete receives.
                        auditEvent = AuditEvent.EVENT_USER_DELETED;

                        // delete the user's rights
                        List userRights = UserRight.findAllByGroupId(user.getOid());
                        Iterator i = userRights.iterator();

                        while (i.hasNext())
                        {
                            UserRight nextUserRights = (UserRight) i.next();

                            nextUserRights.delete();
                        }

                        user.delete(transaction);
                    }
                    else if (batchFormAction.equals(encodedStrings[59]))
                    {
                        auditEvent = AuditEvent.EVENT_USER_MODIFIED;

                        // A user with no internal authentication entry gets an error naming them,
                        // and the loop carries on with the remaining users.
                        IntAuthenticationEntry authEntry =
                            user.getIntAuthenticationEntry(transaction);

                        if (authEntry == null)
                        {
                             errors.add(encodedStrings[39], new ActionError(encodedStrings[41], user.getName()));
                        }
                        else
                        {
                            // The password is replaced, set to expire at next login, and the
                            // lockout count and time are cleared, all written by one save on the
                            // current transaction.
                            authEntry.setPassword(encodedStrings[55]);
                            authEntry.setExpiresNextLogin(true);
                            authEntry.setLockoutCount(0);
                            authEntry.setLockoutTime(null);

                            authEntry.save(transaction);
                        }
                    }
                    else if (batchFormAction.equals(encodedStrings[49]))
                    {
                        auditEvent = AuditEvent.EVENT_USER_MODIFIED;
                        // MFA data is cleared through MFAAuthenticator, which is not handed the
                        // transaction.
                        MFAAuthenticator.clearUserMFA(user);
                    }
                    else if (batchFormAction.equals(encodedStrings[34]))
                    {
                        // Unlocking clears only the lockout count and time, leaving password and
                        // expiry as they are; users without an entry are reported the same way as
                        // in the reset branch.
                        auditEvent = AuditEvent.EVENT_AUTH_UNLOCKED;

                        IntAuthenticationEntry authEntry =
                            user.getIntAuthenticationEntry(transaction);
                        
                        if (authEntry == null)
                        {
                             errors.add(encodedStrings[51], new ActionError(encodedStrings[50], user.getName()));
                        }
                        else
                        {
                            authEntry.setLockoutCount(0);
                            authEntry.setLockoutTime(null);

                            authEntry.save(transaction);
                        }
                    }
                }
                catch(SQLException e)
                {
                    // A database failure marks the transaction rollback-only, logs the cause and
                    // adds an error; the loop then moves on to the next token instead of stopping
                    // the batch.
                    transaction.setRollbackOnly();
                    Trace.logError(encodedStrings[36], encodedStrings[45], e);
                    errors.add(encodedStrings[35], new ActionError(encodedStrings[44]));
                }
                finally
                {
                    transaction.end();
                }
            }

            // With no collected names there is nothing to check or audit, so the group check and
            // the log entry are both skipped.
            if(!names.isEmpty())
            {
                if(batchFormAction.equals(encodedStrings[40]))
                {
                    // Finds one group through the query at entry 46, with the active domain id,
                    // the integer 1 and entry 53 as parameters.
                    UserGroup foundGroup = UserGroup.find(transaction, encodedStrings[46],
                        new Object[] { new Long(domainId), new Integer(1),
                                encodedStrings[53] });

                    boolean atLeastOneLocalUser = false;

                    boolean atLeastOneNonLocalAuth = false;

                    Iterator userIter = foundGroup.getUsersViaUserGroupMapping(transaction).iterator();

                    // The loop stops at the first member whose auth server type is 1, so
                    // atLeastOneNonLocalAuth only reflects members visited before it. Example:
                    // types 2, 1, 3 end with both flags true after two iterations; types 2, 3 end
                    // with the first false and the second true.
                    while (!atLeastOneLocalUser && userIter.hasNext())
                    {
                        User user = (User)userIter.next();

                        atLeastOneLocalUser = (user.getAuthServer(transaction).getType() == 1);

                        if (user.getAuthServer(transaction).getType() != 1)
                        {
                            atLeastOneNonLocalAuth = true;
                        }
                    }

                    // The guard applies only when the operator's active domain is the top-level
                    // domain and the group has no type-1 member; then the whole batch is marked
                    // rollback-only and the collected names are cleared.
                    if (User.getThreadUser().getActiveDomainId() == Domain.findTopLevelDomain().getOid() &&
                            !atLeastOneLocalUser)
                    {
                        names.clear();
                        transaction.setRollbackOnly();

                        // The error chosen depends on whether any visited member had another auth
                        // server type; an empty group leaves both flags false and takes this first
                        // branch.
                        if(!atLeastOneNonLocalAuth)
                        {
                             errors.add(encodedStrings[62], new ActionError(encodedStrings[42]));
                        }
                        else
                        {
                            errors.add(encodedStrings[58], new ActionError(encodedStrings[37]));
                        }
                    }
                }

                // log to the audit log
                Domain domain = User.getThreadUser().getActiveDomain();
                // The operator recorded in the audit entry is the user bound to the current
                // thread.
                String operator = User.getThreadUser().getName();
                String users = "";

                Iterator i = names.iterator();

                while (i.hasNext())
                {
                    // Names are joined with a NUL character between them, so the list a, b, c
                    // becomes a\0b\0c and is logged as one string; after the clear above the
                    // logged string is empty.
                    users += (String) i.next();
                    if (i.hasNext())
                    {
                        users += '\0';
                    }
                }

                // One audit entry covers the whole batch, using the event set by the last branch
                // that ran.
                AuditLogService.log(domain, auditEvent, operator, new String[] {users});
            }
        }
        catch (SQLException ex)
        {
            // Catches SQLExceptions raised outside the per-user try, such as in the group and
            // domain lookups, and marks the whole batch rollback-only.
            transaction.setRollbackOnly();
            Trace.logError(encodedStrings[48], encodedStrings[38], ex);
            errors.add(encodedStrings[60], new ActionError(encodedStrings[61]));
        }
        finally
        {
            // Ends the outer transaction on every path out of the try block.
            transaction.end();
        }

        // Any error added during the batch, per-user ones included, sends the request to the error
        // forward; otherwise control returns to the input page.
        if (errors.size() > 0)
        {
            return sendInError(mapping);
        }
        else
        {
            return mapping.getInputForward();
        }
    }


    @Override
    public void completeAction(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request)
    {
        DSViewI18n.getResourceBundle();

        // The stored custom view supplies both the column list and the page size for the listing.
        CustomView view = ActionUtils.getCustomView(encodedStrings[72]);
        StringTokenizer st =
                new StringTokenizer(view.getFields(), "");

        StringBuffer fields = new StringBuffer();
        while (st.hasMoreTokens())
        {
            String fieldName = st.nextToken();

            // Two field names are replaced by others, compared without regard to case; every other
            // name is kept as written.
            if (fieldName.equalsIgnoreCase(encodedStrings[74]))
            {
                fieldName = encodedStrings[95];
            }
            else if (fieldName.equalsIgnoreCase(encodedStrings[66]))
            {
                fieldName = encodedStrings[69];
            }

            fields.append(fieldName).append("");
        }
        // The length check keeps setLength from receiving a negative value when the view has no
        // fields.
        if (fields.length() > 0)
        {
            fields.setLength(fields.length() - 1);
        }

        // The column filter is the prefix at entry 98 followed by the joined field list.
        String sqlColFilter = encodedStrings[98] + fields.toString();

        request.setAttribute(encodedStrings[90], fields.toString());
        request.setAttribute(encodedStrings[71], new Integer(
                view.getItemsPerPage()));

        // The SQL string is read through ActionUtils.getParameter with entries 92 and 80 and
        // stored back on the request for the page.
        String sql = ActionUtils.getParameter(request, encodedStrings[92],
                encodedStrings[80]);

        request.setAttribute(encodedStrings[77], sql);
        UserGroup userGroup = (UserGroup) request
                .getAttribute(encodedStrings[70]);
        List users = null;

        User operator = User.getThreadUser();

        Settings serverSettings = null;

        try
        {
            // A failed settings lookup is recorded but does not stop the listing; serverSettings
            // then stays null and the admin filter below is skipped.
            serverSettings = Settings.findByOwnerAndTargetAndName(DSViewServer.getThisServer(),
                   DSViewServer.getThisServer(), encodedStrings[96]);

        }
        catch (SQLException e)
        {
            transaction.setRollbackOnly();
            Trace.logError(encodedStrings[79], encodedStrings[97], e);
            errors.add(encodedStrings[88], new ActionError(encodedStrings[82]));
        }

        // The group attribute decides the query: members of that group, or users of the active
        // domain with Boolean.FALSE as the second parameter.
        if (userGroup != null)
        {
            // look for users within just the selected group
            try
            {
                users = ActionUtils.getList(request, userGroup,
                    encodedStrings[64], sql, sqlColFilter, true);
            }
            catch (Exception ex)
            {
                // A failed lookup leaves users null, and that null is what later gets stored on
                // the request.
                transaction.setRollbackOnly();
                Trace.logError(encodedStrings[91], encodedStrings[99], ex);
                errors.add(encodedStrings[93], new ActionError(encodedStrings[89]));
            }
        }
        else
        {
            // look for all users
            try
            {
                users = ActionUtils.getList(request, User.class,
                    encodedStrings[67],
                    new Object[] { new Long(User.getThreadUser().getActiveDomainId()), Boolean.FALSE},
                    sql, sqlColFilter, true);
            }
            catch (Exception ex)
            {
                transaction.setRollbackOnly();
                Trace.logError(encodedStrings[85], encodedStrings[75], ex);
                errors.add(encodedStrings[76], new ActionError(encodedStrings[94]));
            }
        }

        // Filtering runs only for a user-admin operator, and only when the server setting's
        // property equals entry 68, ignoring case.
        if (operator.isUserAdmin() && serverSettings != null)
        {
            if (encodedStrings[68].equalsIgnoreCase(serverSettings.getProperty(encodedStrings[78])))
            {
                // then filter out admin users
                request.setAttribute(encodedStrings[86], users);

                try
                {
                    // Walks the bean list stored under entry 73, looks up each entry's user by
                    // name and removes admins through the iterator, so the list is edited in place
                    // without a ConcurrentModificationException.
                    ArrayList beans = (ArrayList) request
                            .getAttribute(encodedStrings[73]);
                    ListIterator removeUsers = beans.listIterator();
                    while (removeUsers.hasNext())
                    {
                        CachingBeanWrapper cbw = (CachingBeanWrapper)removeUsers.next();
                        Object us = cbw.get(encodedStrings[83]);

                        try
                        {
                            // If the lookup or the admin check fails for one entry, the failure is
                            // logged at info level and that entry stays in the list.
                            User u = User.findByName(us.toString());
                            if (u.isAdmin())
                            {
                                removeUsers.remove();
                            }
                            u = null;
                        }
                        catch (Exception e)
                        {
                            // log and continue with the next user
                            Trace.logInfo(encodedStrings[87],
                                    encodedStrings[81] + e);
                        }
                    }
                }
                catch (Exception e)
                {
                    // A failure reading or walking the list is logged, and the list stays as far
                    // as it was filtered.
                    Trace.logError(encodedStrings[65],
                            encodedStrings[63], e);
                }
                // In this branch the unfiltered users list is stored only under entry 86, never
                // under entry 84.
                return; // return before setting the list attribute
            }
        }

        // Reached when no admin filtering applies; users may be null if the lookup above failed.
        request.setAttribute(encodedStrings[84], users);
    }


    public void processView(ActionForm form, ActionErrors errors,
                            HttpServletRequest request,
                            ElementViewNode root,
                            Object view)
    {
        // Rights checks
        request.setAttribute(encodedStrings[10], Boolean.valueOf(!new RightsRule(encodedStrings[16]).test()));
        // Each of these two attributes holds the negation of a rights test, so TRUE means the
        // operator fails that rule.
        request.setAttribute(encodedStrings[18], Boolean.valueOf(!new RightsRule(encodedStrings[17]).test()));

        // Uses the custom view at entry 12 and builds the field list the same way as
        // completeAction, with its own pair of renamed fields.
        CustomView view2 =
            ActionUtils.getCustomView(encodedStrings[12]);
        StringTokenizer st =
                new StringTokenizer(view2.getFields(), "");

        StringBuffer fields = new StringBuffer();
        while (st.hasMoreTokens())
        {
            String fieldName = st.nextToken();

            if (fieldName.equalsIgnoreCase(encodedStrings[14]))
            {
                fieldName = encodedStrings[4];
            }
            else if (fieldName.equalsIgnoreCase(encodedStrings[5]))
            {
                fieldName = encodedStrings[2];
            }
            fields.append(fieldName).append("");
        }
        if (fields.length() > 0)
        {
            fields.setLength(fields.length() - 1);
        }

        String sqlColFilter = encodedStrings[11] + fields.toString();
        // Unlike completeAction, the attribute stored here is the view's raw field string, not the
        // renamed list.
        request.setAttribute(encodedStrings[15], view2.getFields());
        request.setAttribute(encodedStrings[7], new Integer(
                view2.getItemsPerPage()));

        String sql = ActionUtils.getParameter(request, encodedStrings[19],
                encodedStrings[6]);
        request.setAttribute(encodedStrings[3], sql);

        // get the usergroup passed in, may not be present, send everyone
        UserGroup userGroup = (UserGroup) request
                .getAttribute(encodedStrings[1]);
        List users = null;
        // There is no try block here, so a failure inside getList reaches the caller instead of
        // becoming an ActionError.
        if (userGroup != null)
        {
            // look for users within just the selected group
            users = ActionUtils.getList(request,
                    userGroup, encodedStrings[8],
                    sql, sqlColFilter, true);
        }
        else
        {
            // look for all users
            users = ActionUtils.getList(request,
                    User.class, encodedStrings[13],
                    new Object[] { new Long(User.getThreadUser().getActiveDomainId()), Boolean.FALSE},
                    sql, sqlColFilter, true);
        }

        // The list is stored whichever branch produced it, with no admin filtering in this method.
        request.setAttribute(encodedStrings[9], users);
    }

    /**
     * Turns the input into a char array and, when it has fewer than two characters, XORs the first
     * one with 0x67 before xorToString runs; a one-character input 0x41 becomes 0x26.
     */
    private static char[] toXorChars(String input) {
      char[] chars = input.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x67;
      }
      return chars;
    }

    /**
     * XORs each character in place with a key that cycles through 60, 25, 90, 100 and 103 by
     * position modulo 5, so position 7 uses key 90. The 0x26 from toXorChars, at position 0,
     * becomes 0x26 ^ 0x3C = 0x1A. The same pass run twice restores the input, since XOR with one
     * key undoes itself.
     */
    private static String xorToString(char[] xorChars) {
      final int len = xorChars.length;
      for (int pos = 0; pos < len; pos++) {
        xorChars[pos] ^= switch (pos % 5) {
            case 0:
              yield 60;
            case 1:
              yield 25;
            case 2:
              yield 90;
            case 3:
              yield 100;
            default:
              yield 103;
          };

      }
      // intern returns the pooled instance, so equal results share one String object.
      return new String(xorChars).intern();
    }
}
