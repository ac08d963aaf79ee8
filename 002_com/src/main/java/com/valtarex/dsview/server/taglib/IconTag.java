/*
 * Writes an image path for an entity chosen by an EL expression. resolveIconPath picks by runtime
 * type: a tree-view connection unit is reloaded as a UnitConnection by its oid; a Unit uses its
 * unit image path; a ToolAction uses its own src, or else an operation or tool image by type. An
 * unmatched type or a null path gives an empty string. SQL errors become NmmOperationException,
 * which doEndTag wraps in JspException along with IO errors.
 */
package com.valtarex.dsview.server.taglib;

import com.valtarex.dsview.server.action.units.views.TreeViewUnitListProducer$ConnectionUnit;
import com.valtarex.dsview.server.model.ToolAction;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.ELEvaluator;
import com.valtarex.dsview.server.util.nmm.ImageHelper;

import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class IconTag extends TagSupport {

	/**
	 * EL expression for the entity, evaluated on every doEndTag.
	 */
	private String m_szEntity;

	/**
	 * Passed unchanged to every ImageHelper call.
	 */
	private String m_szKey;

	public int doEndTag() throws JspException {
		JspWriter out = pageContext.getOut();
		Object oEntityObj = ELEvaluator.evaluate(m_szEntity, pageContext);
		String szIconPath = null;
		try {
			szIconPath = resolveIconPath(oEntityObj);
			out.write(szIconPath);
			return super.EVAL_PAGE;
		} catch (IOException e) {
			throw new JspException(e);
		} catch (NmmOperationException e) {
			throw new JspException(e);
		}
	}

	public void setKey(String keyName) {
		m_szKey = keyName;
	}

	public String getKey() {
		return m_szKey;
	}

	public void setEntity(String oEntity) {
		m_szEntity = oEntity;
	}

  private String resolveIconPath(Object oEntity) throws NmmOperationException {
		String szIcon = "";

		try {
			// Only the oid is taken from the connection unit; the full connection is loaded with
			// UnitConnection.find, which may throw SQLException.
			if (oEntity instanceof TreeViewUnitListProducer$ConnectionUnit) {
				UnitConnection uc =
					UnitConnection.find(((TreeViewUnitListProducer$ConnectionUnit) oEntity).getOid());
				szIcon = ImageHelper.getConnectionTypeImagePath(m_szKey, uc);
			}
			else if (oEntity instanceof Unit) {
				szIcon = ImageHelper.getUnitImagePath(m_szKey, (Unit) oEntity);
			}
			else if (oEntity instanceof ToolAction) {
				// use the action's own image source, if any
				String szImage = ((ToolAction) oEntity).getSrc();
				// Any non-null src is used as is, skipping the type-based lookup.
				if (szImage != null) {
					szIcon = szImage;
				}
        else {
          int type = ((ToolAction) oEntity).getType();
          // The same type code maps to an operation image or a tool image depending on
          // isOperation.
          if(((ToolAction) oEntity).isOperation()) {
            szIcon = ImageHelper.getOperationImagePath(m_szKey, type);
          }
          else {
            szIcon = ImageHelper.getToolImagePath(m_szKey, type);
          }
				}
			}

		} catch (SQLException se) {
			throw new NmmOperationException(se);
		}

		// Keeps the write in doEndTag from receiving null.
		if (szIcon == null) {
			szIcon = "";
		}

		return szIcon;
	}

	public String getEntity() {
		return m_szEntity;
	}
}
