/*
 * Persisted link between a user and a user group, which can be set from a group object.
 */
package com.valtarex.dsview.server.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * UserGroupMapping as it is persisted (see AbstractUserGroupMapping).
 */
@Entity
@DiscriminatorValue("UserGroupMapping")
public class UserGroupMapping extends AbstractUserGroupMapping {

    /**
     * Only the group's oid is stored; a null group throws NullPointerException.
     */
    public void setUserGroup(UserGroup group) {
        setUserGroupId(group.getOid());
    }
}
