/*
 * Struts action that lets the logged-in user view and replace the user-group memberships of one
 * user in their active domain. init loads the target user from the form id, rejects a missing,
 * virtual or other-domain user, and stores the user and an id-to-name map of offered groups as
 * request attributes. startAction reads a user and a group map from request attributes and, in one
 * transaction, deletes all of the user's mappings. It then recreates one mapping for each
 * submitted id found in that map, rolling everything back on an SQL error or when the change would
 * remove the sole member of a guarded group. Every key, query and message comes from the strings
 * table, built once at class load by the two XOR helpers at the end.
 */
package com.valtarex.dsview.server.action.users.user;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.AuthServer;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.model.UserGroup;
import com.valtarex.dsview.server.model.UserGroupMapping;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import net.sf.ehcache.CacheManager;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class UsergroupAction extends AbstractDSViewAction
{
    /**
     * Static, so all instances share it; every database call in both methods goes through it, and
     * startAction brackets its work with begin and end.
     */
    @Inject
    protected static TransactionManager transaction;

    /**
     * Reading needs the right named by strings[1], writing the one named by strings[0].
     */
    @Override
    public RightsRule getReadRightsRule()
    {
        return new RightsRule( strings[1] );
    }

    @Override
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule( strings[0] );
    }

    @Override
    public void init( ActionMapping arg0, ActionForm arg1, ActionErrors errors, HttpServletRequest request, boolean arg4 )
    {
        DynaActionForm form = (DynaActionForm) arg1;
        try
        {
            // The form field strings[8] must hold a Long, or the cast fails.
            User user = User.find( transaction, (Long) form.get( strings[8] ) );
            User loginUser = User.getThreadUser();
            // Three rejection cases: no such user, a virtual user, or an active domain different
            // from the login user's; the first two add a form error, the third only marks the
            // request unauthorized.
            if ( user == null || user.isVirtual() || user.getActiveDomainId() != User.getThreadUser().getActiveDomainId() )
            {
                if ( user == null || user.isVirtual() )
                {
                    errors.add( strings[10], new ActionError( strings[11] ) );
                    markInError( request );
                }
                else
                {
                    markUnauthorized( request );
                }
            }
            else
            {               
                // The user attribute is set before the queries below, so it can remain on the
                // request even if an SQLException follows.
                request.setAttribute( strings[6], user );
                AuthServer.findByDomainAndType( transaction,
                        User.getThreadUser().getActiveDomain(),
                        1 );
                List<UserGroup> userGroups = UserGroup.findAll( transaction, strings[2], new Object[] {
                        (Domain) User.getThreadUser().getActiveDomain(), -1l, "" } );
                // The setting is owned and targeted by this server and may be null, in which case
                // the filter below excludes nothing.
                Settings installationSettings = Settings.findByOwnerAndTargetAndName( DSViewServer.getThisServer(),
                        DSViewServer.getThisServer(), strings[4] );
                HashMap<Long, String> userGroupNames = new HashMap<Long, String>();
                for ( UserGroup userGroup : userGroups )
                {
                    // A group is left out only when all four hold: the login user is a user admin,
                    // the setting exists, its property strings[3] equals strings[7] ignoring case,
                    // and the group's role equals strings[9]; for example a non-admin login user
                    // is offered every group.
                    if ( !( loginUser.isUserAdmin()
                            && installationSettings != null
                            && strings[7].equalsIgnoreCase( installationSettings.getProperty( strings[3] ) ) &&
                            strings[9].equals( userGroup.getRole() ) ) )
                        userGroupNames.put( userGroup.getOid(), userGroup.getName() );
                }
                request.setAttribute( strings[12], userGroupNames );
            }
        }
        catch ( SQLException e )
        {
            errors.add( strings[5], new ActionError( strings[13] ) );
            markInError( request );
        }
    }

    @Override
    public ActionForward startAction( ActionMapping arg0, ActionForm arg1, ActionErrors errors, HttpServletRequest request )
    {
        User user = (User) request.getAttribute( strings[14] );
        @SuppressWarnings( "unchecked" )
        HashMap<Long, String> userGroups = (HashMap<Long, String>) request.getAttribute( strings[15] );
        DynaActionForm form = (DynaActionForm) arg1;

        try
        {
            transaction.begin();
            // Membership facts for this group are captured before the deletion below, which would
            // otherwise erase them.
            UserGroup lastVirtualGroup = UserGroup.find(
                    transaction,
                    strings[24],
                    new Object[] { user.getActiveDomainId(), 1,
                            strings[19] } );
            // Counts all mappings of the group, not just this user's; together with initial
            // membership a count of 1 means the user was its only member.
            int initialGroupCount = UserGroupMapping.count( transaction, strings[26], new Object[] { lastVirtualGroup} );
            boolean initiallyInLastVirtualGroup = false;
            if ( UserGroupMapping.count( transaction, strings[23], new Object[] {
                    lastVirtualGroup, (User) user } ) > 0 )
            {
                initiallyInLastVirtualGroup = true;
            }

            // Runs inside the transaction, so a later setRollbackOnly restores the old
            // memberships.
            UserGroupMapping.deleteAllByUser( transaction, user );

            // Becomes true once any submitted element parses to that group's oid, telling the
            // guard below whether the user keeps that membership.
            boolean changeToLastVirtualGroup = false;
            String form_usergroup[];

            form_usergroup = ( (String) form.get( strings[18] ) ).split( "" );
            if ( !"".equals( form_usergroup[0] ) )
            {
                for ( int j = 0; j < form_usergroup.length; j++ )
                {
                    if ( Long.valueOf( form_usergroup[j] ).longValue() == Long.valueOf( lastVirtualGroup.getOid() )
                            .longValue() )
                    {
                        changeToLastVirtualGroup = true;
                        break;
                    }
                }

            }

            // Only elements matching strings[25] are parsed, and only ids present in the request's
            // group map get a mapping, so ids outside the map are dropped without an error.
            for ( int i = 0; i < form_usergroup.length; i++ )
            {
                Pattern pattern = Pattern.compile( strings[25] );
                Matcher matcher = pattern.matcher( form_usergroup[i] );
                if ( matcher.matches() )
                {
                    Long groupId = Long.valueOf( form_usergroup[i] );
                    if ( userGroups.containsKey( groupId ) )
                    {
                        // A fresh mapping object comes from the injection service for each
                        // accepted id.
                        UserGroupMapping ugm = GlobalInjectService.getService( UserGroupMapping.class );
                        ugm.setUser( user );
                        ugm.setUserGroupId( groupId );
                        ugm.save( transaction );
                    }
                }
            }

            if ( initiallyInLastVirtualGroup )
            {
                boolean local = false;
                for ( User userLocal : lastVirtualGroup.getUsersViaUserGroupMapping( transaction ) )
                {
                    if ( userLocal.getIntAuthenticationEntry( transaction ) != null )
                    {
                        local = true;
                        break;
                    }
                }

                // Example: the login user works in the top-level domain, the group had one
                // mapping, the user's, and the submitted ids lack its oid; the change is rolled
                // back and error strings[17] is returned.
                if ( User.getThreadUser().getActiveDomainId() == Domain.findTopLevelDomain().getOid() && initialGroupCount == 1 && !changeToLastVirtualGroup )
                {
                    // Rollback undoes both the deletion and any new mappings; the finally block
                    // still ends the transaction on this early return.
                    transaction.setRollbackOnly();
                    errors.add( strings[20], new ActionError(
                            strings[17] ) );
                    return arg0.getInputForward();
                }
            }
            String loginName = User.getThreadUser().getName();

            // The audit entry records the login name and the modified user's name before the user
            // is saved.
            AuditLogService.log( User.getThreadUser().getActiveDomain(),
                    AuditEvent.EVENT_USER_MODIFIED,
                    loginName,
                    new String[] { user.getName() } );
            // Cached data is discarded both on the user and in the Ehcache cache named strings[22]
            // once the user is saved.
            user.cleanUpDomainRightsCache();
            user.save();
            CacheManager.getInstance().getCache( strings[22] ).flush();

        }
        catch ( SQLException e )
        {
            // Any SQL failure discards the whole change, including the deletion, and the input
            // page is still returned.
            transaction.setRollbackOnly();
            errors.add( strings[16], new ActionError(
                    strings[21] ) );
        }
        finally
        {
            transaction.end();
        }
        return arg0.getInputForward();
    }

    /**
     * Built once at class initialization; each literal passes through toXorChars and then
     * xorToString, and the trailing numbers are the indices the methods use.
     */
    private static final String strings[] = {
            xorToString( toXorChars( "" ) ),//0
            xorToString( toXorChars( "" ) ),//1
            xorToString( toXorChars( "" ) ),//2
            xorToString( toXorChars( "" ) ),//3
            xorToString( toXorChars( "" ) ),//4
            xorToString( toXorChars( "" ) ),//5
            xorToString( toXorChars( "" ) ),//6
            xorToString( toXorChars( "" ) ),//7
            xorToString( toXorChars( "" ) ),//8
            xorToString( toXorChars( "" ) ),//9
            xorToString( toXorChars( "" ) ),//10
            xorToString( toXorChars( "" ) ),//11
            xorToString( toXorChars( "" ) ),//12
            xorToString( toXorChars( "" ) ),//13
            xorToString( toXorChars( "" ) ),//14
            xorToString( toXorChars( "" ) ),//15
            xorToString( toXorChars( "" ) ),//16
            xorToString( toXorChars( "" ) ),//17
            xorToString( toXorChars( "" ) ),//18
            xorToString( toXorChars( "" ) ),//19
            xorToString( toXorChars( "" ) ),//20
            xorToString( toXorChars( "" ) ),//21
            xorToString( toXorChars( "" ) ),//22
            xorToString( toXorChars( "" ) ),//23
            xorToString( toXorChars( "" ) ),//24
            xorToString( toXorChars( "" ) ),//25
            xorToString( toXorChars( "" ) ) //26
    };

    /**
     * Only input shorter than two characters gets an extra XOR of 53 on its first character; a
     * single character therefore ends up XORed with 53 and then 78, a net 123.
     */
    private static char [] toXorChars( String string )
    {
        char [] xorString = string.toCharArray();
        if ( xorString.length < 2 )
        {
            xorString[0] ^= 53;
        }
        return xorString;
    }

    private static String xorToString( char [] xorString)
    {
        int length = xorString.length;
        // Works in place on the caller's array; no copy is made.
        char [] string = xorString;
        for ( int i = 0; i < length; i++ )
        {
            // The key cycles by position modulo 5 through 78, 114, 5, 92, 53; for example index 7
            // gives 7 % 5 = 2, so XOR 5.
            switch( ( i % 5 ) )
            {
                case 0:
                    string[i] ^= 78;
                    break;
                case 1:
                    string[i] ^= 114;
                    break;
                case 2:
                    string[i] ^= 5;
                    break;
                case 3:
                    string[i] ^= 92;
                    break;
                default:
                    string[i] ^= 53;
                    break;
            }
        }
        // Interning makes equal entries share one String instance.
        return new String( string).intern();
    }
}
