package com.valtarex.dsview.server.util.nmm.metadata;

import java.util.Collection;

/**
 * An element with child elements, named properties, a kind and lookup of a descendant by id.
 */
public interface AggregateElement
{
    Collection getChildren();
    Object getDescendant(String descendantId);
    boolean containsProperty(String property);
    Collection getPropertyNames();
    String getKind();
}
