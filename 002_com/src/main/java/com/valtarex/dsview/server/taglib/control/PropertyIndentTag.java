/*
 * Brackets its body in an indent on the page's PropertyControlTag: the start tag opens an indent
 * of the EL-evaluated width, the body is written straight through, and the end tag closes that
 * indent, so the two calls always come in matching pairs.
 */
package com.valtarex.dsview.server.taglib.control;

import com.valtarex.dsview.server.util.ELEvaluator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class PropertyIndentTag extends BodyTagSupport {
	private String m_szWidth;

	public PropertyIndentTag() {
		super();
	}

	public void setWidth(String szWidth) throws JspException {
		m_szWidth = szWidth;
	}

	@Override
	public int doStartTag() throws JspException {
		PropertyControlTag pct = PropertyControlTag.getInstance(pageContext);
		pct.beginIndent(ELEvaluator.evaluateString(m_szWidth, pageContext));

		return EVAL_BODY_INCLUDE;
	}

	@Override
	public int doEndTag() {
		PropertyControlTag pct = PropertyControlTag.getInstance(pageContext);
		pct.endIndent();

		return EVAL_PAGE;
	}
}
