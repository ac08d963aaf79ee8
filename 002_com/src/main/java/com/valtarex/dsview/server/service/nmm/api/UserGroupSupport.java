/*
 * Static helpers for the API that read and replace user groups. getByQuery builds a where clause
 * from the Nmm and extra parameters, loads matching UserGroup rows through the statically injected
 * TransactionManager and turns each row into a map. update removes the groups matched by a stored
 * clause, saves one new group of type 2, writes an audit entry, then copies every UserRight of the
 * listed old groups onto the new group. Both methods report an SQLException through DebugHelper
 * and rethrow it as a DSViewException with code 1. Keys, clauses and messages all come from one
 * decoded string table.
 */
package com.valtarex.dsview.server.service.nmm.api;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.model.UserGroup;
import com.valtarex.dsview.server.model.UserRight;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UserGroupSupport {
    /**
     * Table of decoded message, key and clause strings, read by index only. Map keys written here
     * must match what callers look up, so entries must not be reordered.
     */
    private static final String[] encodedStrings = {
            decodeChars(stringToChars("")), decodeChars(stringToChars("")),
            decodeChars(stringToChars("")), decodeChars(stringToChars("")),
            decodeChars(stringToChars("")), decodeChars(stringToChars("")),
            decodeChars(stringToChars("")), decodeChars(stringToChars("")),
            decodeChars(stringToChars("")), decodeChars(stringToChars("")),
            decodeChars(stringToChars("")), decodeChars(stringToChars("")),
            decodeChars(stringToChars("")), decodeChars(stringToChars("")),
            decodeChars(stringToChars("")), decodeChars(stringToChars("")),
            decodeChars(stringToChars("")), decodeChars(stringToChars("")),
            decodeChars(stringToChars(""))
    };

    /**
     * Static field filled by static injection; getByQuery passes it to findAll, so injection must
     * have run before the first query.
     */
    @Inject
    protected static TransactionManager tranz;

    /**
     * Returns the instance held by the global injector rather than constructing one, so any
     * injected members are set.
     */
    static UserGroupSupport getInstance() {
        return (UserGroupSupport) GlobalInjectService.getService(UserGroupSupport.class);
    }

    /**
     * Returns a list of maps, one per matching group, in the order findAll returns them; no
     * matches gives an empty list.
     */
    public static List getByQuery(Nmm nmm, Map additional_params) throws DSViewException {
        String errorMsgWarning_Err = encodedStrings[5];
        try {
            // The helper returns both the clause text and its bound parameters in one map, read
            // back under two table keys.
            Map where_query_map = RepositoryHelper.getWhereClauseForUserGroupQuery(nmm, additional_params);
            String where_clause = (String) where_query_map.get(encodedStrings[6]);
            Object[] where_clause_params = (Object[]) where_query_map.get(encodedStrings[0]);

            List result = new ArrayList();
            List usergroups = null;

            try {
                // An SQLException here or during iteration goes to the catch below, so no partial
                // list is returned.
                usergroups = UserGroup.findAll(tranz, where_clause, where_clause_params);

                Iterator userGroupIter = usergroups.iterator();
                while (userGroupIter.hasNext()) {
                    UserGroup userGroup = (UserGroup) userGroupIter.next();

                    Map map = new HashMap();
                    // Every map gets the same constant pair first, before the per-group fields.
                    map.put(encodedStrings[1], encodedStrings[3]);

                    // Primitive fields are boxed (oid and auth server id as Long, type and
                    // preemption level as Integer), so readers must cast to those wrapper types.
                    map.put(encodedStrings[11], new Long(userGroup.getOid()));
                    map.put(encodedStrings[7], userGroup.getName());
                    map.put(encodedStrings[8], new Integer(userGroup.getType()));
                    map.put(encodedStrings[4], new Integer(userGroup.getPreemptionLevel()));
                    map.put(encodedStrings[9], new Long(userGroup.getAuthServerId()));
                    map.put(encodedStrings[2], userGroup.getAssignedName());

                    result.add(map);
                }
            } 
            catch (SQLException ex) {
                String message = encodedStrings[10];
                DebugHelper.showErrorMsg(nmm, errorMsgWarning_Err, message);
                // Code 1 is passed with the message so callers receive a DSViewException rather
                // than the SQL error itself.
                throw new DSViewException(message, 1);
            }
            return result;
        } finally {
        }
    }

    /**
     * Only SQLException is converted; a missing or wrongly typed entry in params raises a
     * ClassCastException or NullPointerException that passes through unchanged.
     */
    public static void update(Nmm nmm, Map params) throws DSViewException {
        String errorMsgWarning_Err = encodedStrings[14];

        try {
            // Needs a user bound to the current thread with an active domain; the same domain
            // scopes both the delete and the new group.
            long domainId = User.getThreadUser().getActiveDomain().getOid();

            Long authServerId = new Long(-1);
            // The stored clause is bound to three values in order: the domain id, a string from
            // params and the type value 2.
            UserGroup.deleteAll(
                    encodedStrings[15],
                    new Object[]{
                            Long.valueOf(domainId),
                            (String) params.get(encodedStrings[13]),
                            new Integer(2)});

            // Taken from the injector instead of being built with new, so the object's
            // dependencies are in place before save().
            UserGroup userGroup = (UserGroup) GlobalInjectService.getService(UserGroup.class);
            userGroup.setDomainId(domainId);
            userGroup.setType(2);
            // Always -1 for groups created here.
            userGroup.setAuthServerId(authServerId.longValue());
            // The preemption level must arrive as an Integer.
            userGroup.setPreemptionLevel(((Integer) params.get(encodedStrings[16])).intValue());
            userGroup.setName((String) params.get(encodedStrings[17]));
            userGroup.save();
            AuditLogService.log(
                    User.getThreadUser().getActiveDomain(),
                    AuditEvent.EVENT_USERGROUP_ADDED,
                    User.getThreadUser().getName(),
                    new String[]{userGroup.getDisplayName()});
            // Read after save(), and used as the group id on every copied right.
            long newGroupId = userGroup.getOid();

            // Must be a List of Long ids; an empty list saves the group with no rights.
            List usergroupids = (List) params.get(encodedStrings[12]);
            for (int i = 0; i < usergroupids.size(); i++) {
                long oldGroupId = ((Long) usergroupids.get(i)).longValue();
                List userRights = UserRight.findAllByGroupId(oldGroupId);
                for (int j = 0; j < userRights.size(); j++) {
                    UserRight userRight = (UserRight) userRights.get(j);
                    // Each right is copied and the copy re-pointed, so the original rights stay on
                    // their old groups. A group id listed twice gets its rights copied twice.
                    UserRight copy = userRight.copy();
                    copy.setGroupId(newGroupId);
                    copy.save();
                }
            }
        } catch (SQLException ex) {
            String errMsg = encodedStrings[18];
            DebugHelper.showErrorMsg(nmm, errorMsgWarning_Err, errMsg);
            throw new DSViewException(errMsg, 1);
        }
    }

    /**
     * Converts the text to a char array; a single-character array also gets its first char XORed
     * with 7.
     */
    private static char[] stringToChars(String plain) {
        char[] chars = plain.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 7;
        }
        return chars;
    }

    /**
     * XORs each char in place with one of five constants, chosen by the char's index modulo 5. For
     * example index 7 gives 7 % 5 = 2 and so uses 71. The result is interned, so equal entries
     * share one String.
     */
    private static String decodeChars(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 50;
                    break;
                case 1:
                    chars[i] ^= 39;
                    break;
                case 2:
                    chars[i] ^= 71;
                    break;
                case 3:
                    chars[i] ^= 44;
                    break;
                case 4:
                default:
                    chars[i] ^= 7;
            }
        }
        return new String(chars).intern();
    }
}
