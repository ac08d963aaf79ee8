/*
 * Collects table rows from nested tags into a buffer and writes the whole table in one piece at
 * its end tag. doStartTag clears the buffer and the indent stack and publishes this tag in page
 * scope, where the nested tags find it through getInstance. doEndTag withdraws it and writes the
 * table, so the nested tags must run between the two calls.
 */
package com.valtarex.dsview.server.taglib.control;

import com.valtarex.dsview.server.util.ELEvaluator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * A table of properties: its header, row and indent tags (PropertyHeaderTag, PropertyRowTag with
 * PropertyCellTags, PropertyIndentTag) add themselves to it through getInstance, and it writes the
 * table at its end. An indent puts an empty cell of the given width before each row inside it.
 */
public class PropertyControlTag extends BodyTagSupport
{
    private static final String INSTANCE = PropertyControlTag.class.getName();

    private String m_szStyle = null;
    private String m_szClass = null;
    private final StringBuilder m_rows = new StringBuilder();
    private final List m_lIndents = new ArrayList();

    public void setStyle(String szStyle)
    {
        m_szStyle = szStyle;
    }

    public void setStyleClass(String szClass)
    {
        m_szClass = szClass;
    }

    /** The property control that the page is in. */
    static PropertyControlTag getInstance(PageContext pageContext)
    {
        return (PropertyControlTag) pageContext.getAttribute(INSTANCE);
    }

    public int doStartTag() throws JspException
    {
        // Clearing here is needed because a container may reuse the handler; without it a second
        // table would repeat the rows of the first.
        m_rows.setLength(0);
        m_lIndents.clear();
        pageContext.setAttribute(INSTANCE, this);
        return EVAL_BODY_BUFFERED;
    }

    public int doEndTag() throws JspException
    {
        // After this, getInstance returns null, so nested tags can no longer add rows.
        pageContext.removeAttribute(INSTANCE);
        try
        {
            pageContext.getOut().write("<table" + attributes(ELEvaluator.evaluateString(m_szStyle, pageContext, null),
                    ELEvaluator.evaluateString(m_szClass, pageContext, null)) + ">" + m_rows + "</table>");
        }
        catch (IOException e)
        {
            throw new JspException(e);
        }
        return EVAL_PAGE;
    }

    void addHeader(String height, String style, String className, String body)
    {
        beginRow(height, null, null);
        m_rows.append("<th").append(attributes(style, className)).append('>').append(body).append("</th></tr>");
    }

    /** Adds a row; its cells come four items each: span (Integer), value, style and style class. */
    void addRow(String height, String style, String className, List cells)
    {
        beginRow(height, style, className);
        // Cells come in groups of four, and a trailing incomplete group is dropped: with six
        // items, i = 0 writes one cell and i = 4 stops, since 7 is not below 6.
        for (int i = 0; i + 3 < cells.size(); i += 4)
        {
            // The first item of each group becomes the colspan, and the value goes into the cell
            // as given.
            m_rows.append("<td colspan=\"").append(cells.get(i)).append('"')
                  .append(attributes((String) cells.get(i + 2), (String) cells.get(i + 3)))
                  .append('>').append(cells.get(i + 1)).append("</td>");
        }
        m_rows.append("</tr>");
    }

    void beginIndent(String width)
    {
        m_lIndents.add(width);
    }

    void endIndent()
    {
        // Ending an indent when none is open does nothing.
        if (!m_lIndents.isEmpty())
            m_lIndents.remove(m_lIndents.size() - 1);
    }

    private void beginRow(String height, String style, String className)
    {
        m_rows.append("<tr").append(attributes(style, className));
        if (height != null && height.length() > 0)
            m_rows.append(" height=\"").append(height).append('"');
        m_rows.append('>');
        // Each open indent, outermost first, adds an empty cell of its width, so a row two indents
        // deep starts with two spacer cells.
        for (int i = 0; i < m_lIndents.size(); i++)
            m_rows.append("<td width=\"").append(m_lIndents.get(i)).append("\"></td>");
    }

    private static String attributes(String style, String className)
    {
        // A null or empty value leaves out its attribute: ("a", "") gives style="a" only.
        return (style != null && style.length() > 0 ? " style=\"" + style + "\"" : "")
             + (className != null && className.length() > 0 ? " class=\"" + className + "\"" : "");
    }

    public void release()
    {
        super.release();
        m_szStyle = null;
        m_szClass = null;
    }
}
