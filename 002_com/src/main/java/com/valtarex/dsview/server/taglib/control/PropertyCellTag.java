package com.valtarex.dsview.server.taglib.control;

import com.valtarex.dsview.server.util.ELEvaluator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class PropertyCellTag extends BodyTagSupport
{    
    private String m_szSpan = "1";
    private String m_szStyle = null;
    private String m_szClass = null;
    
    /**
     * Constructor
     */
    public PropertyCellTag()
    {
        super();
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
     * Method used to set the span of this field.
     *
     * @param param
     *            the span expression
     */
    public void setSpan(String param)
    {
        m_szSpan = param;
    }
    
    /**
     * Adds the evaluated body as a cell to the enclosing row.
     *
     * @return Integer indicating whether to continue evaluating the JSP page or not.
     * @exception JspException
     */
    public int doAfterBody() throws JspException
    {
        PropertyRowTag instance = (PropertyRowTag)findAncestorWithClass(this,
                                                 PropertyRowTag.class);
        
        instance.addCell(
                ELEvaluator.evaluateInt(m_szSpan, pageContext),
                bodyContent.getString(),
                ELEvaluator.evaluateString(m_szStyle, pageContext),
                ELEvaluator.evaluateString(m_szClass, pageContext));
        return EVAL_PAGE;
    }
}
