package com.valtarex.dsview.server.taglib.control;

import com.valtarex.dsview.server.util.ELEvaluator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class PropertyHeaderTag extends BodyTagSupport
{
    /** style */
    private String m_szStyle = null;
    
    /** style class */
    private String m_szClass = null;
    private String m_szRowHeight = null;

    /**
     * Method used to set the row height of this field.
     *
     * @param szParam
     *            the height expression
     */
    public void setHeight(String szParam) throws JspException
    {
        m_szRowHeight = szParam;
    }

    /**
     * Method used to set the style of this field.
     *
     * @param szParam
     *            the style expression
     */
    public void setStyle(String szParam) throws JspException
    {
        m_szStyle = szParam;
    }
    
    /**
     * Method used to set the style class of this field
     *
     * @param szParam
     *            the style class expression
     */
    public void setStyleClass(String szParam) throws JspException
    {
        m_szClass = szParam;
    }
    
    /**
     * Adds the evaluated body as a header to the property control.
     *
     * @return Integer indicating to continue evaluating the JSP page or not.
     * @exception JspException
     */
    public int doAfterBody() throws JspException
    {
        PropertyControlTag instance = PropertyControlTag.getInstance(pageContext);
        instance.addHeader(
                ELEvaluator.evaluateString(m_szRowHeight, pageContext),
                ELEvaluator.evaluateString(m_szStyle, pageContext),
                ELEvaluator.evaluateString(m_szClass, pageContext),
                bodyContent.getString());
        return EVAL_PAGE;
    }
}
