package com.valtarex.dsview.server.action.users.rights;

import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.model.UserGroup;

import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccessRightsNewAction$UsersAndUserGroups
{
    public AccessRightsNewAction$UsersAndUserGroups(AccessRightsNewAction action, User user)
    {
        this.action = action;
        name = "";
        authName = "";

        try {
            oid = user.getOid();
            name = user.getName();
            authName = user.getAuthServer().getName(); 
        }
        catch (SQLException ex) {
            Logger.getLogger(AccessRightsNewAction.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    public AccessRightsNewAction$UsersAndUserGroups(AccessRightsNewAction action, UserGroup userGroup)
    {
        this.action = action;
        name = "";
        authName = "";

        try {
            oid = userGroup.getOid();
            name = userGroup.getName();
            authId = userGroup.getAuthServerId();
            if (!(authId == -1)) {
                authName = userGroup.getAuthServer().getName(); 
            }
        }
        catch (SQLException ex) {
            Logger.getLogger(AccessRightsNewAction.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public Long getOid()
    {
        return oid;
    }

    public String getName()
    {
        return name;
    }

    public Long getAuthid()
    {
        return authId;
    }

    public String getAuthname()
    {
        return authName;
    }

    private Long oid;
    private Long authId;
    private String name;
    private String authName;
    final AccessRightsNewAction action;
}
