/*
 * Pairs a right's name with its state, both held as text; the right's identity is its name alone.
 */
package com.valtarex.dsview.server.service.importer.generic.model;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * One right of an imported access right: its name and its state (inherit,
 * deny or allow).
 */
public class RightElement {
    private String name;
    private String state;

    public RightElement() {
        // Empty
    }

    /**
     * Copies both name and state, so the copy can change its state without touching the original.
     */
    public RightElement(RightElement right) {
        this();
        name = right.name;
        state = right.state;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

    /**
     * Equality and hash use only the name. A HashSet holding right X with state allow will
     * therefore not take X with state deny, and two rights with null names count as equal.
     */
    @Override
    public int hashCode() {
        return (name == null) ? 0 : name.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RightElement)) {
            return false;
        }
        RightElement other = (RightElement) obj;
        return (name == null) ? other.name == null : name.equals(other.name);
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append(name).append(state).toString();
    }
}
