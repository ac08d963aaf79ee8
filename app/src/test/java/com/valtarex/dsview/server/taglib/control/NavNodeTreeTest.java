/*
 * Builds one <node name="n" .../> element per case and asks NavNodeTree, or one of its subclasses,
 * whether a model object is shown through isAccessible with an empty list. The class attribute
 * narrows the models: absent allows any, including null; "*" needs some model; a class name needs
 * an instance of it. A test attribute names a visibility test class, and a class name that cannot
 * be loaded fails at construction. Subclasses add their own conditions on top of the attributes.
 */
package com.valtarex.dsview.server.taglib.control;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.taglib.control.nav.MultiOpResultsNavTreeNode;
import com.valtarex.dsview.server.taglib.control.nav.UnitGroupMembersUnitNavNode;

/**
 * Which nodes of the navigation XML a page shows: the node's model class and test, and the
 * conditions of the node types.
 */
public class NavNodeTreeTest
{
    /**
     * The attribute text is put into the XML unchanged, so callers escape their quotes; the name
     * is always "n", which is why the error message starts with "navigation node n:".
     */
    private static Element node(String attributes) throws Exception
    {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader("<node name=\"n\" " + attributes + "/>"))).getDocumentElement();
    }

    /**
     * The cast lets null through, so a node can be asked about the absence of a model; the second
     * argument is always an empty list here.
     */
    private static boolean shown(NavNodeTree tree, Object mnode)
    {
        return tree.isAccessible((com.valtarex.dsview.server.db.DbBean) mnode, Collections.EMPTY_LIST);
    }

    /**
     * An unsaved group with only its type set, enough for the type-based checks.
     */
    private static UnitGroup group(int type)
    {
        UnitGroup group = new UnitGroup();
        group.setType(type);
        return group;
    }

    @Test
    public void classAndTestDecideWhetherANodeIsShown() throws Exception
    {
        // No class attribute: null and any model are both shown.
        NavNodeTree any = new NavNodeTree(node(""));
        assertTrue(shown(any, null));
        assertTrue(shown(any, group(UnitGroup.TYPE_USER_DEFINED)));

        // "*" needs a model object, so null is refused while any group passes.
        NavNodeTree anyModel = new NavNodeTree(node("class=\"*\""));
        assertFalse(shown(anyModel, null));
        assertTrue(shown(anyModel, group(UnitGroup.TYPE_USER_DEFINED)));

        // A class name limits the node to instances of that class, so a UnitGroup is refused.
        NavNodeTree units = new NavNodeTree(node("class=\"" + Unit.class.getName() + "\""));
        assertTrue(shown(units, new Unit()));
        assertFalse(shown(units, group(UnitGroup.TYPE_USER_DEFINED)));

        // the domains' node needs a licence that allows domains
        assertFalse(shown(new NavNodeTree(node("test=\"com.valtarex.dsview.server.taglib.control.nav.NavNodeDomainLicensedVisibilityTest\"")), null));

        try
        {
            // The constructor fails when the named class cannot be loaded, before any isAccessible
            // call.
            new NavNodeTree(node("class=\"no.such.Model\""));
            fail("a node of a missing model class was read");
        }
        catch (IllegalArgumentException e)
        {
            assertTrue(e.getMessage(), e.getMessage().startsWith("navigation node n:"));
        }
    }

    @Test
    public void nodeTypesApplyTheirOwnConditions() throws Exception
    {
        // With "*" the root groups are still hidden; only the user-defined group is shown.
        NavNodeTree members = new UnitGroupMembersUnitNavNode(node("class=\"*\""));
        assertFalse(shown(members, group(UnitGroup.TYPE_GLOBAL_ROOT)));
        assertFalse(shown(members, group(UnitGroup.TYPE_PERSONAL_ROOT)));
        assertTrue(shown(members, group(UnitGroup.TYPE_USER_DEFINED)));
        // This node type shows a null model even with "*", which refused null for a plain node.
        assertTrue(shown(new MultiOpResultsNavTreeNode(node("class=\"*\"")), null));
    }
}
