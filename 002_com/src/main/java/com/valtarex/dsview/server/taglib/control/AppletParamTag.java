package com.valtarex.dsview.server.taglib.control;

import com.valtarex.dsview.server.util.ELEvaluator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * JSP tag class used in conjunction with AppletWindowTag.
 * <p>
 * The inner AppletParamTag should be used to define parameters
 * to an applet. The outer AppletWindowTag should be used to display
 * a windowed applet with the given name/value parameters.
 */
public class AppletParamTag extends TagSupport {
	private String m_szName;
	private String m_szValue;
	
    /**
	 * Sets the parameter name.
	 */
	public void setName( String szName )
	{
		m_szName = szName;
	}
	/**
	 * Sets the parameter value.
	 */
	public void setValue( String szValue )
	{
		m_szValue = szValue;
	}
	
	/**
	 * Utility method that registers this parameter with the outer applet tag
	 * that is associated with the JSP page.
	 */
	@Override
	public int doEndTag() throws JspException {
		AppletWindowTag tag = (AppletWindowTag ) TagSupport.findAncestorWithClass( this, AppletWindowTag.class );
		
		tag.addParam( ELEvaluator.evaluateString(m_szName,pageContext), ELEvaluator.evaluateString(m_szValue,pageContext) );

		return EVAL_PAGE;
	}
}
