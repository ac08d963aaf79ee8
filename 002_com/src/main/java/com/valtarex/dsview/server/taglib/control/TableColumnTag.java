/*
 * When the tag ends, hands its buffered body text, as one column, to the nearest enclosing
 * TableRowTag, so it has to be nested inside one.
 */
package com.valtarex.dsview.server.taglib.control;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class TableColumnTag extends BodyTagSupport {

	public TableColumnTag() {

	}

	@Override
	public int doEndTag() throws JspException {
		TableRowTag tag = (TableRowTag)findAncestorWithClass(this, TableRowTag.class);
		tag.addColumn(bodyContent.getString());

		return EVAL_PAGE;
	}
}
