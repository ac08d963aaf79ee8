/*
 * Collects the cells of one property row while its buffered body runs and, when the tag ends,
 * passes them to the page's PropertyControlTag. The row's height, style and class are passed along
 * with the cells, each EL-evaluated at that point.
 */
package com.valtarex.dsview.server.taglib.control;

import com.valtarex.dsview.server.util.ELEvaluator;

import java.util.ArrayList;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class PropertyRowTag extends BodyTagSupport {
	/**
	 * Flat list holding four entries per cell, in the order Integer type, value, style, class; two
	 * cells give size 8, and cell k sits at indices 4k to 4k+3.
	 */
	private ArrayList m_lCells = new ArrayList();
	private String m_szStyle = null;
	private String m_szClass = null;
	private String m_szRowHeight = null;

	public PropertyRowTag() {

	}

	public void setHeight(String value) throws JspException {
		m_szRowHeight = value;
	}
	
	public void setStyle(String szStyle) throws JspException {
		m_szStyle = szStyle;
	}

	public void setStyleClass(String szClass) throws JspException {
		m_szClass = szClass;
	}

	@Override
	public int doStartTag() {
		// Cleared on each start, so a reused instance begins every row empty.
		m_lCells.clear();

		return EVAL_BODY_BUFFERED;
	}

	@Override
	public int doEndTag() throws JspException {
		PropertyControlTag pct = PropertyControlTag.getInstance(pageContext);
		// The list object itself is passed to addRow, along with the three evaluated strings.
		pct.addRow(ELEvaluator.evaluateString(m_szRowHeight, pageContext), ELEvaluator.evaluateString(m_szStyle, pageContext), ELEvaluator.evaluateString(m_szClass, pageContext), m_lCells);

		return EVAL_PAGE;
	}

	void addCell(int type, String value, String style, String className ) {
		m_lCells.add(new Integer(type));
		m_lCells.add(value);
		m_lCells.add(style);
		m_lCells.add(className);
	}
}
