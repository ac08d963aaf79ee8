/*
 * Struts action that builds the user-rights table for one unit or unit group. init resolves the
 * target from the form, trying the unit group first and falling back to the unit, and stores it
 * with its supported right types as request attributes. completeAction reads a target from a
 * request attribute. In user mode or group mode, chosen by a request parameter, it pairs each user
 * or user group in the target's domain with its explicit and effective rights as UserRights rows.
 * It then hands the rows to ActionUtils.getFilteredList for filtering and paging. UserRights turns
 * each right type into a display code through resolveRight.
 */
package com.valtarex.dsview.server.action.units.units;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.auth.AuthorizationGroup;
import com.valtarex.dsview.server.auth.AuthorizationTarget;
import com.valtarex.dsview.server.auth.AuthorizerFactory;
import com.valtarex.dsview.server.auth.AuthorizerHelper;
import com.valtarex.dsview.server.auth.AuthorizerInterface;
import com.valtarex.dsview.server.auth.Rights;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.model.UserGroup;
import com.valtarex.dsview.server.model.UserRight;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class UserRightsListAction extends AbstractDSViewAction
{
    /**
     * Holds the attribute keys, parameter names and messages used below, decoded once at class
     * load by xorToString.
     */
    private static final String[] strings={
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
            xorToString(toXorChars(""))};

    /**
     * The first request only shows the mapping's input page; the table is built later in
     * completeAction.
     */
    public ActionForward startAction(ActionMapping mapping,
                                     ActionForm form,
                                     ActionErrors errors,
                                     HttpServletRequest request)
    {
        return mapping.getInputForward();
    }

    public RightsRule getReadRightsRule()
    {
        return new RightsRule(strings[0]);
    }

    public RightsRule getWriteRightsRule()
    {
        return new RightsRule(strings[28]);
    }

    /**
     * Looks up the page target. The unit-group id in the form is tried first, and the unit id is
     * used only when no group is found. A missing unit adds an error and marks the request failed
     * before returning, and a SQLException does the same with another message. The form must be a
     * DynaActionForm whose id properties hold Longs, or the casts throw.
     */
    public void init(ActionMapping mapping,
                     ActionForm form,
                     ActionErrors errors,
                     HttpServletRequest request,
                     boolean b)
    {
        DynaActionForm dynaform = (DynaActionForm)form;
        // The form id is republished as a request attribute before the lookup, so the page has it
        // even when the lookup fails.
        request.setAttribute(strings[36], (Long)dynaform.get(strings[38]));

        try
        {
            UnitGroup unitGroup = UnitGroup.find(((Long)dynaform.get(strings[40])).longValue());

            if (unitGroup != null)
            {
                AuthorizationTarget authTarget =
                    AuthorizerHelper.getAuthorizationTarget(Long.valueOf(unitGroup.getOid()));
                // The supported rights are copied into a new ArrayList rather than stored as the
                // target's own collection.
                ArrayList rtypes = new ArrayList(authTarget.getSupportedRights());
                request.setAttribute(strings[35], rtypes);
                request.setAttribute(strings[39], unitGroup);
            }
            else
            {
                Unit unit = Unit.find(((Long)dynaform.get(strings[32])).longValue());

                if (unit == null)
                {
                    errors.add(strings[30], new ActionError(strings[33]));
                    markInError(request);
                    return;
                }

                AuthorizationTarget authTarget =
                    AuthorizerHelper.getAuthorizationTarget(Long.valueOf(unit.getOid()));
                ArrayList rtypes = new ArrayList(authTarget.getSupportedRights());
                request.setAttribute(strings[31], rtypes);
                request.setAttribute(strings[29], unit);
            }
        }
        catch (SQLException e)
        {
            errors.add(strings[37], new ActionError(strings[34]));
            markInError(request);
        }
    }

    /**
     * Builds the UserRights rows for the target held in the request. The mode parameter must equal
     * one of two values; any other mode marks the request in error and returns before any
     * attribute is set.
     */
    public void completeAction(ActionMapping mapping,
                               ActionForm form,
                               ActionErrors errors,
                               HttpServletRequest request)
    {
        // nonzero flag changes the loop and branch flow below
        int i=Handler.controlFlag ? 1 : 0;
        String mode=ActionUtils.getParameter(request,strings[5], strings[13]);
        boolean isUserMode = mode.equals(strings[15]);
        boolean isGroupMode = mode.equals(strings[10]);

        ActionUtils.CustomView view;
        if (isUserMode)
        {
            view = ActionUtils.getCustomView(strings[4]);
        }
        else if (isGroupMode)
        {
            view = ActionUtils.getCustomView(strings[2]);
        }
        else
        {
            markInError(request);
            return;
        }

        // The paging key passed to getFilteredList joins a fixed prefix with the view's field
        // string.
        String itemsPerPageKey = strings[21] + view.getFields();
        request.setAttribute(strings[25], view.getFields());
        request.setAttribute(strings[8], new Integer(view.getItemsPerPage()));
        String filter = ActionUtils.getParameter(request,strings[16], strings[24]);
        request.setAttribute(strings[3], filter);
        // When the target attribute is missing, the error is logged and added, and the return
        // inside the try skips publishing any list.
        Object object = request.getAttribute(strings[26]);
        ArrayList userRights=new ArrayList();
        long domainId=0;
        try
        {
            if (object == null)
            {
                Trace.logError(strings[14], strings[17]);
                errors.add(strings[12], new ActionError(strings[23]));
                return;
            }

            // The authorizer is picked by the calling thread user's active domain.
            AuthorizerInterface authorizer=AuthorizerFactory.getAuthorizer(User.getThreadUser().getActiveDomainId());
            AuthorizationTarget target = (AuthorizationTarget)object;
            Rights rights = new Rights();
            List users;
            // Indexes the target's direct UserRight entries by group id, so a user's or group's
            // oid finds its own entry later. A later entry with the same id replaces an earlier
            // one. With the control flag set, only the first entry is indexed.
            List listEnd=UserRight.findAllByTargetId(target.getOid());
            ListIterator it=listEnd.listIterator();
            Map I=new HashMap();
            while(it.hasNext())
            {
                UserRight get = (UserRight)it.next();
                I.put(get.getGroupId(), get);
                if(i!=0)
                {
                    break;
                }
            }
            // Domain used to filter rows: a Unit target gives its domain id, a UnitGroup target
            // its owner id. A row is kept only when it matches this value.
            if(object instanceof Unit)
            {
                domainId = ((Unit)object).getDomainId();
                if(i!=0)
                {
                    domainId = ((UnitGroup)object).getOwnerId();
                }
            }
            else
            {
                domainId = ((UnitGroup)object).getOwnerId();
            }
            // Inherited rights are fetched once for the target, keyed by group oid and then by
            // target, and reused for every group row below.
            Map rightsEffectiveMap = authorizer.getTargetRightsInherited(new AuthorizationTarget[]
                {target});
            if(isUserMode)
            {
                // Users come from a fixed query whose parameters are the current user's active
                // domain id and false.
                Iterator it1  = (users=User.findAll(strings[11],new Object[]
                        {Long.valueOf(User.getThreadUser().getActiveDomainId()),Boolean.FALSE})).iterator();
                while(it1.hasNext())
                {
                    Rights rights_effective = new Rights();
                    User next=(User)it1.next();
                    AuthorizationGroup groupList[] = next.getAuthGroups();
                    // Per-user effective rights: the map for the user's groups is looked up by
                    // target oid, and the entries for each of the user's groups are combined. With
                    // no entry for the target, the effective rights stay empty.
                    Map R = authorizer.getGroupRightsEffective(groupList);
                    Map rightsEffectiveMap_perUser =(Map)R.get(target.getOid());
                    UserRight right_perUser = (UserRight)I.get(next.getOid());
                    if (rightsEffectiveMap_perUser!=null)
                    {
                        rights_effective=new Rights();
                        for(AuthorizationGroup x:groupList)
                        {
                            Rights w;
                            w=(Rights)rightsEffectiveMap_perUser.get(x);
                            if(w!=null) rights_effective.combine(w);
                            if(i!=0)
                            {
                                break;
                            }
                        }
                    }

                    // Without a direct entry, a row is added only if the user's group rights for
                    // the target are non-empty and the user matches the domain. The row has empty
                    // explicit rights and effective rights that include the group rights. Example:
                    // group rights allowing view give a row whose getView returns 2.
                    if (right_perUser == null)
                    {
                        rights = authorizer.getRights(groupList, target);
                        if ((!rights.equals(new Rights()))|| (i!=0))
                        {
                            rights_effective.combine(rights);
                            if(next.getActiveDomainId() == domainId || next.getOid() == domainId )
                            {
                                userRights.add(new UserRights(next, new Rights(), rights_effective));
                            }
                        }
                        if(i==0)
                        {
                            continue;
                        }
                    }
                    // With a direct entry, the explicit rights are rebuilt from its allow, deny
                    // and inherit sets. An all-empty entry falls back to group rights: the row is
                    // skipped when those are empty too, and otherwise it is added with empty
                    // explicit rights and the combined effective rights.
                    if (next.getActiveDomainId() == domainId || next.getOid()==domainId)
                    {
                        rights=new Rights(right_perUser.getAllowRights(), right_perUser.getDenyRights(), right_perUser.getInheritRights());
                        if(rights==null || (rights!=null && rights.equals(new Rights()) )  )
                        {
                            Rights groupRights=authorizer.getRights(groupList, target);
                            if (groupRights.equals(new Rights()))
                            {
                                continue;
                            }
                            rights_effective.combine(groupRights);
                            userRights.add(new UserRights(next,rights, rights_effective));
                            if(i==0)
                            {
                                continue;
                            }
                        }
                        userRights.add(new UserRights(next,rights, rights_effective));
                    }

                    if(i!=0)
                    {
                        break;
                    }
                }
            }
            // Group rows are built in group mode. The flag term lets this block also run after the
            // user block when the flag is set.
            if (isGroupMode && (!isUserMode || i!=0))
            {
                UserGroup a=null;
                Iterator it2 = UserGroup.findAll().iterator();
                while(it2.hasNext())
                {
                    Rights rights_effective = new Rights();
                    a=(UserGroup)it2.next();
                    UserGroup groupList = a;
                    UserRight right_perUserGroup = (UserRight)I.get(a.getOid());
                    Map R = rightsEffectiveMap;
                    // A group's effective rights come from the inherited map computed once above,
                    // looked up by group oid and then by target; a missing entry leaves an empty
                    // Rights.
                    Map rightsEffectiveMap_perUserGroup =(Map)R.get(a.getOid());
                    if (rightsEffectiveMap_perUserGroup!=null)
                    {
                        rights_effective = (Rights)rightsEffectiveMap_perUserGroup.get(target);
                        if(rights_effective==null) rights_effective = new Rights();
                    }
                    // Without a direct entry, a group row is added only when the group's own
                    // rights for the target are non-empty and its domain id matches. The row has
                    // empty explicit rights and effective rights that include those rights.
                    if (right_perUserGroup == null )
                    {
                        rights = authorizer.getRights(new AuthorizationGroup[]{groupList}, target);
                        if ((!rights.equals(new Rights())) || (i!=0))
                        {
                            rights_effective.combine(rights);
                            if( a.getDomainId() == domainId)
                            {
                                userRights.add(new UserRights(a, new Rights(), rights_effective));
                            }
                        }
                        if(i==0)
                        {
                            continue;
                        }
                    }
                    // With a direct entry and a matching domain, an all-empty entry is skipped and
                    // any other is shown with its allow, deny and inherit sets.
                    if (a.getDomainId() == domainId)
                    {
                        rights=new Rights(right_perUserGroup.getAllowRights(), right_perUserGroup.getDenyRights(), right_perUserGroup.getInheritRights());
                        if ( (rights == null || (rights != null && rights.equals(new Rights())))  && (i==0))
                        {
                            continue;
                        }
                        userRights.add(new UserRights(a,new Rights(right_perUserGroup.getAllowRights(), right_perUserGroup.getDenyRights(), right_perUserGroup.getInheritRights()), rights_effective));
                    }
                    if(i!=0)
                    {
                        break;
                    }
                }
            }
        }
        catch (ExceptionRequestFailed e)
        {
            // Authorizer and SQL failures are logged and reported as form errors, and the rows
            // gathered before the failure still flow to the filtering step below.
            Trace.logError(strings[18], strings[6], e);
            errors.add(strings[7], new ActionError(strings[19]));
        }
        catch (SQLException e)
        {
            Trace.logError(strings[22], strings[1], e);
            errors.add(strings[9], new ActionError(strings[27]));
        }

        // The filtered page of rows is published even after a caught error, so the page can show a
        // partial or empty list.
        List sortedList=ActionUtils.getFilteredList(request,userRights,filter,itemsPerPageKey);
        request.setAttribute(strings[20], sortedList);

    }

    /**
     * One table row. Each constructor sets either a user or a user group, together with the
     * explicit rights and the effective rights used by resolveRight.
     */
    public class UserRights
    {
        private User user=null;
        private UserGroup userGroup = null;
        private Rights rights = null;
        private Rights effectiveRights = null;

        public UserRights(User u, Rights r, Rights er)
        {
            this.user=u;
            this.rights=r;
            this.effectiveRights = er;
        }

        public UserRights(UserGroup ug, Rights r, Rights er)
        {
            this.userGroup=ug;
            this.rights=r;
            this.effectiveRights = er;
        }

        /**
         * Returns the auth server name of the user on a user row, otherwise that of the group; a
         * SQLException from either lookup reaches the caller.
         */
        public String getAuthenticationserver() throws SQLException
        {
            try
            {
                if(user!=null)
                {
                    return user.getAuthServer().getName();
                }
            }
            catch (SQLException e)
            {
                throw e;
            }

            return userGroup.getAuthServer().getName();
        }

        public String getFullName()
        {
            return user.getFullName();
        }

        public String getName()
        {
            if(user!=null)
                return user.getName();
            else
                return userGroup.getName();
        }

        public User getUser()
        {
            return user;
        }

        public UserGroup getUserGroup()
        {
            return userGroup;
        }

        /**
         * Each right getter passes a fixed right-type index, from 0 through 12, to resolveRight.
         */
        public int getViewerSessions()
        {
            return resolveRight(5);
        }

        public int getPowerControl()
        {
            return resolveRight(6);
        }

        public int getReboot()
        {
            return resolveRight(1);
        }

        public int getFlashUpgrade()
        {
            return resolveRight(2);
        }

        public int getView()
        {
            return resolveRight(0);
        }

        public int getConfigure()
        {
            return resolveRight(3);
        }

        public int getVmSessions()
        {
            return resolveRight(7);
        }

        public int getReservedVmSessions()
        {
            return resolveRight(8);
        }
        public int getLocalUsers(){
            return resolveRight(4);
        }
        
        public int getDataloggingSessions()
        {
            return resolveRight(9);
        }
        public int getEstablishSPAccessBrowserSessions(){
            return resolveRight(10);
        }
        public int getEstablishSPAccessAutoLoginSessions(){
            return resolveRight(11);
        }
        public int getEstablishSPAccessVKVMSessions(){
            return resolveRight(12);
        }

        /**
         * Gives the display code for one right type. Explicit rights win over effective ones, and
         * deny wins over allow. An explicit deny gives 3, or 4 if inherited; an explicit allow
         * gives 1, or 2 if inherited. Otherwise an effective deny gives 4, an effective allow 2,
         * and no flag 0. Example: an explicit allow with inherit false returns 1.
         */
        private int resolveRight(int nRightType)
        {
            Boolean bInherit = rights.getInheritFlag(nRightType);
            if(Boolean.valueOf(rights.getDenyFlag(nRightType)))
            {
                return (bInherit ? 4 : 3);
            }
            if(Boolean.valueOf(rights.getAllowFlag(nRightType)))
            {
                return (bInherit ? 2 : 1);
            }
            if(Boolean.valueOf(effectiveRights.getDenyFlag(nRightType)))
            {
                return 4;
            }
            else
            {
                return Boolean.valueOf(effectiveRights.getAllowFlag(nRightType)) == true ? 2 : 0;
            }
        }

    }
    /**
     * Returns the string's characters; an array shorter than two has its first character XORed
     * with 118 before xorToString runs.
     */
    private static char[] toXorChars(String x) {
        char[] dd=x.toCharArray();
        if(dd.length<2)
            dd[0]^=118;
        return dd;
    }
    /**
     * XORs each character in place with a key picked by index mod 5 and returns the interned
     * string, so equal decoded texts share one instance.
     */
    private static String xorToString(char[] cArray)
    {
        char[] chars = cArray;
        for (int i = 0, chars_length = chars.length;
             i < chars_length;
             i++)
        {

            char b = (char)(chars[i] ^ (i%5==0?35:i%5==1?48:i%5==2?29:i%5==3?120:118));
            chars[i] = b;
        }
        return new String(chars).intern();
    }
}
