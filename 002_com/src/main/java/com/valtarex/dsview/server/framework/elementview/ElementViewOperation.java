/*
 * Declares an action over items chosen in an element view: apply reports through the callback, and
 * the other methods expose availability, applicable members, keyed extra data and allowed item
 * counts.
 */
package com.valtarex.dsview.server.framework.elementview;

/**
 * An operation applied to the items chosen in an element view.
 */
public interface ElementViewOperation
{
    /**
     * @return null when done, else the resource key of an error
     */
    Object apply(ElementViewNode view, String[] itemIds, ElementViewOperationCallback callback);

    boolean isAvailable();

    void addData(String key, Object data);

    boolean isApplicable(Object member);

    int getMaxAllowed();

    int getMinAllowed();

    /** @return whether the operation applies to one kind of item alone */
    boolean isExclusive();
}
