/*
 * Tree node whose accessibility check ignores the node, subjects and user, so it is always
 * accessible.
 */
package com.valtarex.dsview.server.taglib.control.nav;

import com.valtarex.dsview.server.db.DbBean;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.taglib.control.NavNodeTree;

import java.util.Collection;

import org.w3c.dom.Element;

public class MultiOpResultsNavTreeNode extends NavNodeTree {

    //---------------------------------------------- Constructors

    public MultiOpResultsNavTreeNode(Element node)
    {
        super(node);
    }

    /**
     * Overrides NavNodeTree.isAccessible without calling it, bypassing the base rules.
     */
    protected boolean isAccessible(DbBean oNode, Collection subject)
    {
        boolean oRetBool = true;
        User oUser = User.getThreadUser();
        if (oUser != null) {
        }
        return oRetBool;
    }
}
