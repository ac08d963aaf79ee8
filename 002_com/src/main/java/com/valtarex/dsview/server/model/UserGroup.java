/*
 * Persistent user-group entity that resolves a group's localized name, type, role and display
 * strings, and writes role-based rights for it through the domain's authorizer. Its String
 * constants and a table of 28 strings are built once in the static block by createChars and
 * createByteString; the other methods read that table as resource-bundle keys, query names and
 * role names. getRole feeds getDisplayRole and both rights setters. A group on an auth server gets
 * its role from the built-in group in the same domain whose rights are equal to its own. The
 * rights setters look up that role and give the group a fixed set of allow flags on a unit group.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.users.group.UserGroupAction;
import com.valtarex.dsview.server.auth.AuthorizationGroup;
import com.valtarex.dsview.server.auth.AuthorizerFactory;
import com.valtarex.dsview.server.auth.AuthorizerInterface;
import com.valtarex.dsview.server.auth.Rights;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Iterator;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * This model maps directly to database.
 */
@Entity
@DiscriminatorValue("UserGroup")
public class UserGroup extends AbstractUserGroup implements AuthorizationGroup  {

    /** 
     * Built-in group for normal users.  
     */
    public static final String BUILTIN_USER;
 
    /** 
     * Built-in group for auditors.  
     */
    public static final String BUILTIN_AUDITOR;

    /** 
     * Built-in group for appliance administrators.   
     */
    public static final String BUILTIN_APPLIANCE_ADMIN;
    
    /** 
     * Built-in group for user administrators.   
     */
    public static final String BUILTIN_USER_ADMIN;
    
    /** 
     * Built-in group for DSView administrators.   
     */
    public static final String BUILTIN_DSVIEW_ADMIN;
    
    /** 
     * Name of the virtual built-in user group.   
     */
    public static final String VIRTUAL_BUILTIN_USERGROUP;
    
    /**
     * Special group type for user defined usergroups. 
     */
    public static final int USER_GROUP_TYPE_USER_DEFINED = 2;

    /**
     * Special group type for built-in usergroups. 
     */
    public static final int USER_GROUP_TYPE_BUILT_IN = 1;

    /**
     * Role for unrecognized usergroups. 
     */
    public static final int ROLE_NONE = 6;
    
    /**
     * Role for normal users. 
     */
    public static final int ROLE_USER = 5;
    
    /**
     * Role for auditor users. 
     */
    public static final int ROLE_AUDITOR = 4;
    
    /**
     * Role for user administrators. 
     */
    public static final int ROLE_USER_ADMIN = 2;
    
    /**
     * Role for appliance administrators. 
     */
    public static final int ROLE_APPLIANCE_ADMIN = 3;
    
    /**
     * Role for dsview administrator users. 
     */
    public static final int ROLE_DSVIEW_ADMIN = 1;
    
    /**
     * Access rights name of the DSView administrators.
     */
    public static final String ACCESS_RIGHTS_DSVIEW_ADMINISTRATRTORS;
    
    /**
     * Special everyone group name.
     */
    public static final String EVERYONE = "";
    
    /**
     * Display name of the everyone group.
     */
    public static final String EVERYONE_DISPLAY_NAME;

    /**
     * Indices 0 to 27 are filled once in the static block; methods below read fixed indices as
     * bundle keys, query names and role names.
     */
    private static final String[] decodedStrings;

    static {
        // Each final constant gets exactly one value here, in this order; each pair of calls
        // builds a new char array, transforms it in place and interns the result.
        char[] chars = createChars("");
        EVERYONE_DISPLAY_NAME = createByteString(chars);
        chars = createChars("");
        BUILTIN_USER = createByteString(chars);
        chars = createChars("");
        BUILTIN_DSVIEW_ADMIN = createByteString(chars);
        chars = createChars("");
        BUILTIN_USER_ADMIN = createByteString(chars);
        chars = createChars("");
        VIRTUAL_BUILTIN_USERGROUP = createByteString(chars);
        chars = createChars("");
        BUILTIN_AUDITOR = createByteString(chars);
        chars = createChars("");
        BUILTIN_APPLIANCE_ADMIN = createByteString(chars);
        chars = createChars("");
        ACCESS_RIGHTS_DSVIEW_ADMINISTRATRTORS = createByteString(chars);
        
        // Filled in a local array and only then assigned to decodedStrings, so the field never
        // refers to a half-filled table.
        String eList[] = new String[28];
        chars = createChars("");
        String deString = createByteString(chars);
        eList[0] = deString;

        chars = createChars("");
        deString = createByteString(chars);
        eList[1] = deString;

        chars = createChars("");
        deString = createByteString(chars);
        eList[2] = deString;

        chars = createChars("");
        deString = createByteString(chars);
        eList[3] = deString;

        chars = createChars("");
        deString = createByteString(chars);
        eList[4] = deString;

        chars = createChars("");
        deString = createByteString(chars);
        eList[5] = deString;

        chars = createChars("");
        deString = createByteString(chars);
        eList[6] = deString;

        chars = createChars("");
        deString = createByteString(chars);
        eList[7] = deString;

        chars = createChars("");
        deString = createByteString(chars);
        eList[8] = deString;

        chars = createChars("");
        deString = createByteString(chars);
        eList[9] = deString;

        chars = createChars("");
        deString = createByteString(chars);
        eList[10] = deString;

        chars = createChars("");
        deString = createByteString(chars);
        eList[11] = deString;

        chars = createChars("");
        deString = createByteString(chars);
        eList[12] = deString;

        chars = createChars("");
        deString = createByteString(chars);
        eList[13] = deString;

        chars = createChars("");
        deString = createByteString(chars);
        eList[14] = deString;

        chars = createChars("");
        deString = createByteString(chars);
        eList[15] = deString;

        chars = createChars("");
        deString = createByteString(chars);
        eList[16] = deString;

        chars = createChars("");
        deString = createByteString(chars);
        eList[17] = deString;

        chars = createChars("");
        deString = createByteString(chars);
        eList[18] = deString;

        chars = createChars("");
        deString = createByteString(chars);
        eList[19] = deString;

        chars = createChars("");
        deString = createByteString(chars);
        eList[20] = deString;

        chars = createChars("");
        deString = createByteString(chars);
        eList[21] = deString;

        chars = createChars("");
        deString = createByteString(chars);
        eList[22] = deString;

        chars = createChars("");
        deString = createByteString(chars);
        eList[23] = deString;

        chars = createChars("");
        deString = createByteString(chars);
        eList[24] = deString;

        chars = createChars("");
        deString = createByteString(chars);
        eList[25] = deString;

        chars = createChars("");
        deString = createByteString(chars);
        eList[26] = deString;

        chars = createChars("");
        deString = createByteString(chars);
        eList[27] = deString;

        // From here on decodedStrings holds all 28 entries, and the methods below rely on that.
        decodedStrings = eList;
    }

    @Override
    public String getName() {
        // A name that is empty once trimmed, so whitespace only counts, is shown with the bundle
        // text under decodedStrings[26].
        if (super.getName().trim().equals("")) {
            return DSViewI18n.getResourceBundle().getString(decodedStrings[26]);
        }
         // A built-in group's stored name is used as a bundle key and so gets localized; a
         // user-defined name is returned as it is.
         if (getType() == USER_GROUP_TYPE_BUILT_IN) {
        	 return DSViewI18n.getResourceBundle().getString(super.getName());
         } else {
        	 return super.getName();
         }
    }
    
    /**
     * Gives the stored name with none of the localizing or blank-name handling done by getName.
     */
    public String getAssignedName() {
        return super.getName();
    }
    
    public String getDisplayType() {
        // The key is decodedStrings[0] with the numeric type added on, so type 1 and type 2 pick
        // different bundle entries.
        return DSViewI18n.getResourceBundle().getString(decodedStrings[0] + getType());

    }
    
    public boolean isEveryone() {
        // Checks the raw stored name against EVERYONE, not the localized name from getName.
        if (super.getName().equals(EVERYONE)) {
            return true;
        }

        return false;
    }

    /**
     * Returns the stored name for a built-in group, the matched built-in name for a group on an
     * auth server, or an empty string when nothing matches or the group has no auth server.
     */
    public String getRole() throws SQLException {
        String role = "";
        
        if (getType() == USER_GROUP_TYPE_BUILT_IN) {
            return super.getName();
        }

        // A group on an auth server takes the role of the built-in group with equal rights.
        if (getAuthServerId() != -1) {
            Domain domain = getDomain();
            AuthorizerInterface authorizer = AuthorizerFactory.getAuthorizer(domain.getOid());

            // These are the rights the authorizer reports for this group alone in its domain;
            // every candidate group's rights are compared against them.
            Rights groupRights =
                authorizer.getRights(new AuthorizationGroup[] { this }, domain);

            // Runs the named query decodedStrings[27] with the domain and the built-in type as
            // parameters.
            for (Iterator iter = findAll(decodedStrings[27], new Object[] {
                    domain, new Integer(UserGroup.USER_GROUP_TYPE_BUILT_IN) }).iterator(); iter.hasNext();) {
                UserGroup rolegroup = (UserGroup) iter.next();
                Rights roleRights =
                    authorizer.getRights(new AuthorizationGroup[] { rolegroup},
                            domain);
                // Takes the first candidate in iteration order whose rights are equal; if two
                // built-in groups share the same rights, the later one is never tried.
                if (roleRights.equals(groupRights)) {
                    // The candidate was read as a built-in group, so this call returns its stored
                    // name at once and does not search again.
                    role = rolegroup.getRole();
                    break;
                }
            }
        }
        
        return role;
    }

    /**
     * Works like getRole(), except that the query decodedStrings[3] runs inside the given
     * transaction manager.
     */
    public String getRole(TransactionManager transactionManager) throws SQLException {
        String role = "";
        
        if (getType() == USER_GROUP_TYPE_BUILT_IN) {
            return super.getName();
        }

        // A group on an auth server takes the role of the built-in group with equal rights.
        if (getAuthServerId() != -1) {
            Domain domain = getDomain();
            AuthorizerInterface authorizer = AuthorizerFactory.getAuthorizer(domain.getOid());

            Rights groupRights =
                authorizer.getRights(new AuthorizationGroup[] { this }, domain);

            for (Iterator iter = findAll(transactionManager, decodedStrings[3], 
                    new Object[] { domain, new Integer(UserGroup.USER_GROUP_TYPE_BUILT_IN)}).iterator(); iter.hasNext();) {
                UserGroup rolegroup = (UserGroup) iter.next();
                Rights roleRights =
                    authorizer.getRights(new AuthorizationGroup[] { rolegroup },
                            domain);
                if (roleRights.equals(groupRights)) {
                    // This calls the overload without a transaction manager, which is enough for a
                    // built-in candidate because that path returns before any lookup.
                    role = rolegroup.getRole();
                    break;
                }
            }
        }
        
        return role;
    }

    
    /**
     * Returns null for a group with no auth server; otherwise returns localized text whose key is
     * the role with decodedStrings[2] added.
     */
    public String getDisplayRole() throws SQLException {
        String displayRole = "";

        if (getAuthServerId() == -1) {
            // not a group on an auth server don't need a display role
            return null;
        }

        String role = getRole();
        
        // With no matching built-in group, decodedStrings[1] takes the role's place, so the lookup
        // still gets a key.
        if (role.equals("")) {
            role = decodedStrings[1];
        }        
            
        displayRole =
              DSViewI18n.getResourceBundle().getString(role + decodedStrings[2]); 
        
        return displayRole;
    }

    /**
     * Same steps as getDisplayRole(), but the role comes from getRole(transactionManager), and the
     * fallback and suffix come from decodedStrings[22] and [21].
     */
    public String getDisplayRole(TransactionManager transactionManager) throws SQLException {
        String displayRole = "";

        if (getAuthServerId() == -1) {
            // not a group on an auth server don't need a display role
            return null;
        }

        String role = getRole(transactionManager);
        
        if (role.equals("")) {
            role = decodedStrings[22];
        }        
            
        displayRole =
              DSViewI18n.getResourceBundle().getString(role + decodedStrings[21]); 
        
        return displayRole;
    }
    
    /**
     * Formats a localized pattern for the current locale: one argument (the name from getName)
     * without an auth server, or two (that name and the auth server's name) when there is one.
     */
    public String getDisplayName() throws SQLException {
        if (getAuthServerId() == -1) {
        	
            return new MessageFormat(
                    DSViewI18n.getResourceBundle().getString(decodedStrings[6]),
                    DSViewI18n.getLocale()).format(new Object[] { getName()});
            
        }
        else {
            // Needs getAuthServer() to return a server whenever getAuthServerId() is not -1,
            // because its name is the second format argument.
            return new MessageFormat(
                    DSViewI18n.getResourceBundle().getString(decodedStrings[7]),
                    DSViewI18n.getLocale()).format(new Object[] { getName(), getAuthServer().getName()});
        }
    }

    /**
     * Same layout as getDisplayName(), with patterns taken from decodedStrings[5] and [4].
     */
    public String getDisplayName(TransactionManager transactionManager) throws SQLException {
        if (getAuthServerId() == -1) {
            
            return new MessageFormat(
                    DSViewI18n.getResourceBundle().getString(decodedStrings[5]),
                    DSViewI18n.getLocale()).format(new Object[] { getName()});
            
        }
        else {
            return new MessageFormat(
                    DSViewI18n.getResourceBundle().getString(decodedStrings[4]),
                    DSViewI18n.getLocale()).format(new Object[] { getName(),
                            getAuthServer().getName()});
        }
    }
    
    /**
     * Sets the rights of this group according to its role, in the current transaction.
     */
    public void setRoleBasedAccessRights() throws SQLException, ExceptionRequestFailed  {
        // Passes the inherited transaction field to the overload that takes a transaction manager.
        setRoleBasedAccessRights(transaction);
    }
    
    /**
     * The caller supplies the domain, root unit group and authorizer, so this method looks up only
     * the role in the given transaction; a role matching none of the three names writes no rights
     * at all.
     */
    public void setRoleBasedAccessRightsV2(TransactionManager transactionManager,
            Domain domain,
            UnitGroup rootGroup,
            AuthorizerInterface authorizer)
    throws SQLException, ExceptionRequestFailed  {        
        String role = getRole(transactionManager);

        // Compared case-sensitively with decodedStrings[24], [23] and [25] in turn; the first
        // match wins.
        if (role.equals(decodedStrings[24])) {
            Rights rights = new Rights();
            
            // The first and third branches set all thirteen flags, 0 to 12.
            rights.setAllowFlag(0, true); 
            rights.setAllowFlag(5, true);
            rights.setAllowFlag(6, true); 
            rights.setAllowFlag(3, true); 
            rights.setAllowFlag(7, true); 
            rights.setAllowFlag(8, true); 
            rights.setAllowFlag(1, true); 
            rights.setAllowFlag(2, true);
            rights.setAllowFlag(4, true); 
            rights.setAllowFlag(9, true); 
            rights.setAllowFlag(10, true); 
            rights.setAllowFlag(11, true);
            rights.setAllowFlag(12, true);

            // Set the rights.
            authorizer.setRights(this, rootGroup, rights);
        }
        else if (role.equals(decodedStrings[23])) {
            // This branch sets eleven flags; flags 2 and 3 stay unset.
            Rights rights = new Rights();
           
            rights.setAllowFlag(0, true); 
            rights.setAllowFlag(5, true);
            rights.setAllowFlag(6, true); 
            rights.setAllowFlag(7, true); 
            rights.setAllowFlag(8, true); 
            rights.setAllowFlag(1, true); 
            rights.setAllowFlag(4, true); 
            rights.setAllowFlag(9, true); 
            rights.setAllowFlag(10, true); 
            rights.setAllowFlag(11, true);
            rights.setAllowFlag(12, true);

            // Set the rights.
            authorizer.setRights(this, rootGroup, rights);
        }
        else if (role.equals(decodedStrings[25])) {
            Rights rights = new Rights();
            
            rights.setAllowFlag(0, true); 
            rights.setAllowFlag(5, true);
            rights.setAllowFlag(6, true); 
            rights.setAllowFlag(3, true); 
            rights.setAllowFlag(7, true); 
            rights.setAllowFlag(8, true); 
            rights.setAllowFlag(1, true); 
            rights.setAllowFlag(2, true);
            rights.setAllowFlag(4, true); 
            rights.setAllowFlag(9, true); 
            rights.setAllowFlag(10, true); 
            rights.setAllowFlag(11, true);
            rights.setAllowFlag(12, true);

            // Set the rights.
            authorizer.setRights(this, rootGroup, rights);
        }
    }

    
    /**
     * Sets the rights of this group on the unassigned unit group according to its role.
     * 
     * @param transactionManager
     *            the transaction manager
     */
    public void setRoleBasedAccessRights(TransactionManager transactionManager)
            throws SQLException, ExceptionRequestFailed {
        
        // A role name given by the group action is mapped; without one the stored role is used.
        String role = UserGroupAction.szRole;
        // UserGroupAction.szRole is static state shared by every caller; it must be set before
        // this call, and an empty value means the group's own stored role is used.
        if (role.length() == 0) {
            role = getRole(transactionManager);
        } else if (role.equalsIgnoreCase(decodedStrings[11])) {
            role = decodedStrings[16];
        }else if (role.equalsIgnoreCase(decodedStrings[12])) {
            role = decodedStrings[10];
        }else if (role.equalsIgnoreCase(decodedStrings[13])) {
            role = decodedStrings[14];
        }else if (role.equalsIgnoreCase(decodedStrings[8])) {
            role = decodedStrings[20];
        }else if (role.equalsIgnoreCase(decodedStrings[19])) {
            role = decodedStrings[9];
        }

        // After mapping, the role is compared case-sensitively with decodedStrings[17], [15] and
        // [18]; with no match, nothing is looked up and no rights are written.
        if (role.equals(decodedStrings[17])) {
            Domain domain = getDomain(transactionManager);
            AuthorizerInterface authorizer =
                AuthorizerFactory.getAuthorizer(domain.getOid());
            // The rights are written on the domain's unassigned unit group, found inside the same
            // transaction.
            UnitGroup rootGroup = UnitGroup.getUnassigned(transactionManager, domain);
            
            // Same thirteen flags as the matching branch in setRoleBasedAccessRightsV2.
            Rights rights = new Rights();
            
            rights.setAllowFlag(0, true); 
            rights.setAllowFlag(5, true);
            rights.setAllowFlag(6, true); 
            rights.setAllowFlag(3, true); 
            rights.setAllowFlag(7, true); 
            rights.setAllowFlag(8, true); 
            rights.setAllowFlag(1, true); 
            rights.setAllowFlag(2, true);
            rights.setAllowFlag(4, true); 
            rights.setAllowFlag(9, true); 
            rights.setAllowFlag(10, true); 
            rights.setAllowFlag(11, true);
            rights.setAllowFlag(12, true);

            // Set the rights.
            authorizer.setRights(this, rootGroup, rights);
        }
        else if (role.equals(decodedStrings[15])) {
            Domain domain = getDomain(transactionManager);
            AuthorizerInterface authorizer =
                AuthorizerFactory.getAuthorizer(domain.getOid());
            UnitGroup rootGroup = UnitGroup.getUnassigned(transactionManager, domain);
            
            Rights rights = new Rights();
           
            // Like the V2 second branch, flags 2 and 3 are left out, so this role gets eleven of
            // the thirteen flags.
            rights.setAllowFlag(0, true); 
            rights.setAllowFlag(5, true);
            rights.setAllowFlag(6, true); 
            rights.setAllowFlag(7, true); 
            rights.setAllowFlag(8, true); 
            rights.setAllowFlag(1, true); 
            rights.setAllowFlag(4, true); 
            rights.setAllowFlag(9, true); 
            rights.setAllowFlag(10, true); 
            rights.setAllowFlag(11, true);
            rights.setAllowFlag(12, true);

            // Set the rights.
            authorizer.setRights(this, rootGroup, rights);
        }
        else if (role.equals(decodedStrings[18])) {
            Domain domain = getDomain(transactionManager);
            AuthorizerInterface authorizer =
                AuthorizerFactory.getAuthorizer(domain.getOid());
            UnitGroup rootGroup = UnitGroup.getUnassigned(transactionManager, domain);

            Rights rights = new Rights();
            
            rights.setAllowFlag(0, true); 
            rights.setAllowFlag(5, true);
            rights.setAllowFlag(6, true); 
            rights.setAllowFlag(3, true); 
            rights.setAllowFlag(7, true); 
            rights.setAllowFlag(8, true); 
            rights.setAllowFlag(1, true); 
            rights.setAllowFlag(2, true);
            rights.setAllowFlag(4, true); 
            rights.setAllowFlag(9, true); 
            rights.setAllowFlag(10, true); 
            rights.setAllowFlag(11, true);
            rights.setAllowFlag(12, true);

            // Set the rights.
            authorizer.setRights(this, rootGroup, rights);
        }
    }

    /**
     * Turns the string into a char array; when the array has fewer than two entries, the first
     * char is also XORed with 0x3d before createByteString runs.
     */
    private static char[] createChars(String str) {
        char[] chars = str.toCharArray();
        int charsLen = chars.length;
        if (charsLen < 2) {
            chars[0] ^= 0x3d;
        }

        return chars;
    }

    private static String createByteString(char[] chars) {
        int charsLen = chars.length;
        // Changes the caller's array in place, position by position.
        for (int i = 0; i < charsLen; i++) {
            char c = chars[i];

            int key = 0x3d;
            // The key repeats every five positions, for example index 7 gives 7 % 5 = 2 and so key
            // 0x25; applying the same XOR twice gives the original char back.
            switch (i % 5) {
                case 0:
                    key = 0x28;
                    break;
                case 1:
                    key = 0x2f;
                    break;
                case 2:
                    key = 0x25;
                    break;
                case 3:
                    key = 0x23;
                    break;
                default:
                    key = 0x3d;
                    break;
            }
            chars[i] = (char) (c ^ key);

        }

        // Interned, so equal results from different calls are one shared String instance.
        return new String(chars).intern();
    }
    
}
