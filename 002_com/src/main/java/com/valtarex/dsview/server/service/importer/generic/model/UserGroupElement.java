/*
 * Holds one imported user group, with its role, preemption level and authentication server kept as
 * text, and its members kept by name.
 */
package com.valtarex.dsview.server.service.importer.generic.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An imported user group: its name, role, preemption level, authentication server and the names of its members.
 */
public class UserGroupElement {
    private String userGroupName;
    private String role;
    /**
     * Held as text, like a user's level; nothing parses it here.
     */
    private String preemptionLevel;
    /**
     * A server name, not a server object, so it is not resolved or checked here.
     */
    private String authServerRef;
    /**
     * Member names in the order added, with duplicates kept. getMembers returns this live list, so
     * adding through it has the same effect as addMember.
     */
    private final List members = new ArrayList();

    public String getUserGroupName() {
        return userGroupName;
    }

    public void setUserGroupName(String userGroupName) {
        this.userGroupName = userGroupName;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getPreemptionLevel() {
        return preemptionLevel;
    }

    public void setPreemptionLevel(String preemptionLevel) {
        this.preemptionLevel = preemptionLevel;
    }

    public String getAuthServerRef() {
        return authServerRef;
    }

    public void setAuthServerRef(String authServerRef) {
        this.authServerRef = authServerRef;
    }

    public List getMembers() {
        return members;
    }

    public void addMember(String name) {
        members.add(name);
    }
}
