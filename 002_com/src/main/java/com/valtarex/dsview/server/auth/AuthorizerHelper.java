/*
 * Resolves numeric ids to authorization groups and targets by trying model lookups in a fixed
 * order and keeping the first match. A group id is tried as a User, then as a UserGroup. A target
 * id is tried as a Unit, then a UnitGroup, then a Domain. Null comes back when nothing matches,
 * and the name helpers turn that into an empty string. The one-argument overloads delegate using
 * the statically injected TransactionManager, so that injection must have happened before they are
 * called.
 */
package com.valtarex.dsview.server.auth;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.model.UserGroup;
import com.google.inject.Inject;

import java.sql.SQLException;

public class AuthorizerHelper 
{
    /**
     * Static field injection: Guice fills this only when static injection is requested for this
     * class, and until then the field is null.
     */
    @Inject
    protected static TransactionManager tranz;
    
    public static AuthorizationGroup getAuthorizationGroup(
    		Long authorizationGroupId
            ) throws SQLException
    {
    	return getAuthorizationGroup(tranz, authorizationGroupId);
    }
    
    public static AuthorizationGroup getAuthorizationGroup(
    		TransactionManager manager, 
    		Long authorizationGroupId
            ) throws SQLException
    {
    	AuthorizationGroup a = null;
        // Unboxing throws NullPointerException for a null id, so callers must pass a non-null
        // value.
        long id = authorizationGroupId;
        // User is probed first, so an id matching both a User and a UserGroup resolves to the
        // User.
        User u = User.find(tranz, id);
        if (u != null)
        {
        	a = u;
        }
        else
        {
            UserGroup ug = UserGroup.find(tranz, id);
            if (ug != null)
            {
            	a = ug;
            }
        }
        return a;
    }
    
    public static String getAuthorizationGroupName(
        Long authorizationGroupId
        ) throws SQLException
    {
        // Starts empty, so an id matching neither model yields "" rather than null.
        String name = "";
        long id = authorizationGroupId;
        User u = User.find(id);
        if (u != null)
        {
            name = u.getName();
        }
        // With Handler.flowFlag set, the UserGroup lookup runs even after a User matched, and a
        // matching group's display name replaces the user's name. Without the flag, the group is
        // consulted only when no User was found.
        if (u == null || Handler.flowFlag)
        {
            UserGroup ug = UserGroup.find(id);
            if (ug != null)
            {
                name = ug.getDisplayName();
            }
        }
        return name;
    }

    public static final String TRACE_CONTEXT = xorDecode(toXorChars(""));
        
    public static String getAuthorizationTargetName(
        Long authorizationTargetId
        ) throws SQLException
    {
        String name = "";
        // A null target, meaning the id matched no Unit, UnitGroup or Domain, leaves the name
        // empty.
        AuthorizationTarget target = getAuthorizationTarget(
            authorizationTargetId
            );
        if (target != null)
        {
            name = target.getName();
        }
        return name;
    }
        
    public static AuthorizationTarget getAuthorizationTarget(
        Long authorizationTargetId
        ) throws SQLException
    {
    	return getAuthorizationTarget(tranz, authorizationTargetId);
    }
    
    public static AuthorizationTarget getAuthorizationTarget(
    		TransactionManager tranz,
    		Long authorizationTargetId
            ) throws SQLException
    {
    	AuthorizationTarget target = null;
        long id = authorizationTargetId;
        // The order sets precedence for a shared id: Unit over UnitGroup over Domain. Each later
        // lookup runs only after the earlier one returned null.
        Unit t = Unit.find(id);
        if (t != null)
        {
        	target = t;
        }
        else
        {
            UnitGroup tg = UnitGroup.find(id);
            if (tg != null)
            {
            	target = tg;
            }
            else
            {
                Domain d = Domain.find(id);
                if (d != null)
                {
                	target = d;
                }
            }
        }
        return target;
    }
    
    private static char[] toXorChars(String k) { char[] c = k.toCharArray(); if (c.length < 2) { c[0] ^= 14; } return c; }
    /**
     * Each character is XORed with one of five fixed values picked by its index modulo 5, and the
     * result is interned so equal results share one String instance.
     */
    private static String xorDecode(char[] c)
    {
        for (int i = 0, l = c.length; i < l; i++)
        {
            switch (i % 5)
            {
            case 0: { c[i] ^= (char) 115; } break;
            case 1: { c[i] ^= (char) 120; } break;
            case 2: { c[i] ^= (char) 28; } break;
            case 3: { c[i] ^= (char) 69; } break;
            default: { c[i] ^= (char) 14; }
            }
        }
        return new String(c).intern();
    }
}
