/*
 * Records one discovered grant: a group name, a target name and the distinct rights given to that
 * group on that target. Rights are added one at a time without duplicates and read back as a
 * read-only view.
 */
package com.valtarex.dsview.server.nmms.discover;

import com.valtarex.dsview.server.auth.Rights;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

public class DiscoveredUserRight {

    private String groupName;
    private String targetName;
    /**
     * Final and created in the constructor, so addRight can lock on it and getRights never sees
     * null.
     */
    private final List rights;

    public DiscoveredUserRight() {
        rights = new ArrayList();
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public List getRights() {
        return Collections.unmodifiableList(rights);
    }

    /**
     * Duplicates are decided by the equals of Rights; the check and the add happen under one lock.
     */
    public void addRight(Rights right) {
        // add if right is not already in list
        synchronized (rights) {
            if (!rights.contains(right)) {
                rights.add(right);
            }
        }
    }

    @Override
    public String toString() {
    	// Output comes from reflection over the fields.
    	return ToStringBuilder.reflectionToString(this);
    }
}
