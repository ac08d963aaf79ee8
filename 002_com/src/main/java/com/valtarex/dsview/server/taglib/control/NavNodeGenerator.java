/*
 * A pluggable source of navigation nodes, created from its XML element.
 */
package com.valtarex.dsview.server.taglib.control;

import com.valtarex.dsview.server.db.DbBean;

import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Makes navigation nodes at run time (NavNodeDefinition): configured once from its element of the
 * navigation XML, then asked for the nodes under a model node and the navigation resources.
 */
public interface NavNodeGenerator
{
    /**
     * Called with the generator's element before generate, so an implementation can read its
     * settings from it.
     */
    void init(Element element);

    /** The NavNodes to show; empty when there are none. */
    List generate(DbBean mnode, Collection resources);
}
