/*
 * Reads the navigation XML once per path and keeps the parsed tree in recentTrees, a cache held by
 * this tag instance. Each end tag evaluates src, bean and selected as expressions, takes the
 * user's view of the cached tree and stores it under var in page scope.
 */
package com.valtarex.dsview.server.taglib.control;

import com.valtarex.dsview.server.db.DbBean;
import com.valtarex.dsview.server.util.ELEvaluator;

import java.io.InputStream;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Puts the navigation that the current user may see into a page attribute: the NavNodeTree of the
 * navigation XML at <code>src</code> (a path in the web application), viewed on the page of the model
 * node <code>bean</code> (optional), with the node of the dotted path <code>selected</code> marked.
 * The trees read last are kept (RecentNavCache).
 */
public class NavigationControlTag extends TagSupport
{
    private final Map recentTrees = new RecentNavCache(this, 16, 0.75f, true);
    private String src;
    private String bean;
    private String selected;
    private String var;

    public void setSrc(String src)
    {
        this.src = src;
    }

    public void setBean(String bean)
    {
        this.bean = bean;
    }

    public void setSelected(String selected)
    {
        this.selected = selected;
    }

    public void setVar(String var)
    {
        this.var = var;
    }

    public int doEndTag() throws JspException
    {
        String path = ELEvaluator.evaluateString(src, pageContext);
        DbBean mnode = bean == null ? null : ELEvaluator.evaluateDbBean(bean, pageContext, null);
        // No resources are passed, so getUserView uses an empty list; an unset selected evaluates
        // to an empty string and marks nothing.
        NavNode view = getTree(path).getUserView(ELEvaluator.evaluateString(selected, pageContext, ""), mnode, null);
        pageContext.setAttribute(var, view, PageContext.PAGE_SCOPE);
        return EVAL_PAGE;
    }

    private NavNodeTree getTree(String path) throws JspException
    {
        // Lookup, parse and put all run under the map's lock, so concurrent uses of the same
        // handler parse a path at most once and never see a half-filled cache.
        synchronized (recentTrees)
        {
            NavNodeTree tree = (NavNodeTree) recentTrees.get(path);
            if (tree == null)
            {
                try (InputStream in = pageContext.getServletContext().getResourceAsStream(path))
                {
                    if (in == null)
                        throw new JspException("no navigation at " + path);
                    tree = new NavNodeTree(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
                }
                catch (JspException e)
                {
                    // The missing-resource exception is passed on as it is, and every other
                    // failure is wrapped with the path.
                    throw e;
                }
                catch (Exception e)
                {
                    throw new JspException("navigation at " + path + ": " + e, e);
                }
                // Only a tree parsed without error is stored, so a failed path is read again on
                // the next request.
                recentTrees.put(path, tree);
            }
            return tree;
        }
    }
}
