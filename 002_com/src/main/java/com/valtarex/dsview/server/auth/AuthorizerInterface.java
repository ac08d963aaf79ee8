package com.valtarex.dsview.server.auth;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.SQLException;
import java.util.Map;

/**
 * Reads and stores the rights that user groups have on targets.
 */
public interface AuthorizerInterface
{
    /**
     * Returns the rights that the given groups together have on a target,
     * inherited from the targets above it where not set on it.
     */
    public Rights getRights(AuthorizationGroup[] groups, AuthorizationTarget target) throws SQLException;

    /**
     * Stores the rights of a group on a target.
     */
    public void setRights(AuthorizationGroup group, AuthorizationTarget target, Rights rights)
        throws SQLException, ExceptionRequestFailed;

    /**
     * Returns, for each target's oid, a map from each group that has rights on it to those rights,
     * inherited from the targets above.
     */
    public Map getTargetRightsInherited(AuthorizationTarget[] targets) throws SQLException, ExceptionRequestFailed;

    /**
     * Returns, for each target's oid, a map from each of the groups to its effective rights there.
     */
    public Map getGroupRightsEffective(AuthorizationGroup[] groups) throws SQLException;

    /**
     * Returns, for each target's oid, a map from each group's oid to the rights set on the target.
     */
    public Map getTargetRightsForRreport(AuthorizationTarget[] targets) throws ExceptionRequestFailed;
}
