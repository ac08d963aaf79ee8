/*
 * Declares what a node of the element view tree displays: its members, with or without those of
 * descendants, plus emptiness and membership checks, each asked for a named view.
 */
package com.valtarex.dsview.server.framework.elementview;

import java.util.Collection;

/**
 * The members (units, groups) that a node of the element view tree shows.
 */
public interface ElementView
{
    /**
     * @param subgroup whether the members of the descendants are included
     * @param viewName the view (language or category) asked for
     */
    Collection getMembers(boolean subgroup, String viewName);

    boolean isEmpty(String viewName);

    boolean isMember(Object value, String viewName);
}
