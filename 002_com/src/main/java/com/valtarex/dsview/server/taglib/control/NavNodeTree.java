/*
 * Builds the navigation tree once from XML and then decides, per request, which nodes a user sees.
 * The constructor reads one element and recurses into its child elements, creating plain nodes,
 * typed subclasses or generator definitions. getUserView later walks these children: it keeps a
 * plain node only when its class, rights and test pass, and it asks each definition for nodes made
 * at that moment.
 */
package com.valtarex.dsview.server.taglib.control;

import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.db.DbBean;
import com.valtarex.dsview.server.model.Unit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A node of the navigation tree read from the navigation XML, with its child nodes. The attributes of
 * a node element: name, url, rights (a RightsRule), class (the model class the node is shown for:
 * empty for any page, * for any model node), test (a NavNodeAccessibiltyTest class) and type (a
 * subclass of this one, built with its element). A child element named generator is a
 * NavNodeDefinition: its NavNodeGenerator makes the nodes at run time.
 * getUserView gives the nodes that the current user may see.
 */
public class NavNodeTree
{
    private final String name;
    private final String url;
    private final RightsRule rights;
    private final boolean hasClass;
    private final Class nodeClass;
    private final NavNodeAccessibiltyTest test;
    private final List children = new ArrayList();

    public NavNodeTree(Element element)
    {
        name = element.getAttribute("name");
        // getAttribute returns an empty string for a missing attribute, so hasAttribute is what
        // tells a missing url (null) from an empty one.
        url = element.hasAttribute("url") ? element.getAttribute("url") : null;
        rights = new RightsRule(element.getAttribute("rights"));
        String classAttribute = element.getAttribute("class");
        hasClass = classAttribute.length() != 0;
        try
        {
            // The class "*" leaves nodeClass null but hasClass true, so the node then needs a
            // model node of any class; the test class needs a public no-argument constructor.
            nodeClass = hasClass && !classAttribute.equals("*") ? Class.forName(classAttribute) : null;
            test = element.hasAttribute("test")
                ? (NavNodeAccessibiltyTest) Class.forName(element.getAttribute("test")).newInstance() : null;
            NodeList nodes = element.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                // Text, comments and other non-element children, such as whitespace between tags,
                // are skipped.
                if (node.getNodeType() != Node.ELEMENT_NODE)
                    continue;
                Element child = (Element) node;
                // A typed child's class needs a public constructor taking an Element, and it must
                // extend NavNodeTree, since addChildren casts every non-definition child to it.
                if (child.getTagName().equals("generator"))
                    children.add(new NavNodeDefinition(child, (Marker) null));
                else if (child.hasAttribute("type"))
                    children.add(Class.forName(child.getAttribute("type")).getConstructor(Element.class).newInstance(child));
                else
                    children.add(new NavNodeTree(child));
            }
        }
        catch (Exception e)
        {
            // Any failure, including a nested node's, is wrapped with this node's name, so a deep
            // error carries the names of all the nodes above it.
            throw new IllegalArgumentException("navigation node " + name + ": " + e, e);
        }
    }

    public String getName()
    {
        return name;
    }

    /**
     * Whether this node is shown on the page of the model node: its class, rights and test allow it.
     */
    protected boolean isAccessible(DbBean mnode, Collection resources)
    {
        return isAuth(mnode, resources, rights, hasClass, nodeClass) && (test == null || test.isNavNodeAccessible(mnode, this));
    }

    /**
     * Whether the current user's rights (on the model node when it is a unit) and the model node's class
     * allow a node.
     */
    static boolean isAuth(DbBean mnode, Collection resources, RightsRule rights, boolean hasClass, Class nodeClass)
    {
        // With hasClass set, a null model node always fails; an empty class attribute skips the
        // class check and leaves the decision to the rights. The rights see the model node only
        // when it is a Unit, and null otherwise.
        if (hasClass && (mnode == null || (nodeClass != null && !nodeClass.isInstance(mnode))))
            return false;
        return rights.test(mnode instanceof Unit ? (Unit) mnode : null);
    }

    /**
     * The nodes the current user may see on the page of the model node, less those that lead nowhere,
     * with the node of the dotted path <code>selected</code> (if any) marked selected.
     */
    public NavNode getUserView(String selected, DbBean mnode, Collection resources)
    {
        // An empty list takes the place of null, so every node gets the same non-null collection.
        if (resources == null)
            resources = Collections.EMPTY_LIST;
        // The root is always built, whatever its own class, rights or test; only its descendants
        // are filtered.
        NavNode root = new NavNode(name, "", url, mnode, resources);
        addChildren(root, mnode, resources);
        root.prune();
        // A null or empty path selects nothing, and when getNode returns null nothing is marked.
        NavNode selectedNode = selected == null || selected.length() == 0 ? null : root.getNode(selected);
        if (selectedNode != null)
            selectedNode.markSelected();
        return root;
    }

    private void addChildren(NavNode parent, DbBean mnode, Collection resources)
    {
        for (Iterator i = children.iterator(); i.hasNext();)
        {
            Object child = i.next();
            if (child instanceof NavNodeDefinition)
            {
                List nodes = NavNodeDefinition.generateChildren((NavNodeDefinition) child, mnode, resources);
                if (nodes != null)
                    for (Iterator j = nodes.iterator(); j.hasNext();)
                        parent.addChild((NavNode) j.next());
            }
            else
            {
                NavNodeTree tree = (NavNodeTree) child;
                // An inaccessible node drops its whole subtree, while generated nodes are added
                // without this check.
                if (tree.isAccessible(mnode, resources))
                {
                    NavNode node = new NavNode(tree.name, null, tree.url, mnode, resources);
                    tree.addChildren(node, mnode, resources);
                    parent.addChild(node);
                }
            }
        }
    }
}
