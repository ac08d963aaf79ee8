/*
 * A check, loaded by class name, that can hide a navigation node for a given model node.
 */
package com.valtarex.dsview.server.taglib.control;

import com.valtarex.dsview.server.db.DbBean;

/**
 * A further condition on a node of the navigation tree, named by the node's test attribute.
 */
public interface NavNodeAccessibiltyTest
{
    boolean isNavNodeAccessible(DbBean mnode, NavNodeTree tree);
}
