/*
 * Looks up a settings value for an owner, a target and a name, and exports it to the page. Owner
 * and target are EL-evaluated as DbBean. A missing owner defaults to the thread user and a missing
 * target to the owner, then Settings.find runs with settingsKey and the three values. Any
 * exception is rethrown wrapped in JspException.
 */
package com.valtarex.dsview.server.taglib;

import com.valtarex.dsview.server.db.DbBean;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.ELEvaluator;

import javax.servlet.jsp.JspException;

public class GetSettingsTag extends AbstractTagExportVar {
	private String m_szOwner;
	private String m_szTarget;
	private String m_szName;

	public GetSettingsTag() {
	}

	public void setOwner(String szOwner) throws JspException {
		m_szOwner = szOwner;
	}

	public void setTarget(String szTarget) throws JspException {
		m_szTarget = szTarget;
	}

	public void setName(String szName) throws JspException {
		m_szName = szName;
	}

	public int doEndTag() throws JspException {
		try {
			// get the owner/target
			DbBean oOwner = (DbBean) ELEvaluator.evaluate(m_szOwner, pageContext, DbBean.class);
			DbBean oTarget = (DbBean) ELEvaluator.evaluate(m_szTarget, pageContext, DbBean.class);
			if (oOwner == null)
				oOwner = User.getThreadUser();
			if (oTarget == null)
				oTarget = oOwner;

			// The name is passed as set on the tag, without EL evaluation, unlike owner and
			// target.
			exportVariable(Settings.find(settingsKey, new Object[] { oOwner, oTarget, m_szName }));
			return (EVAL_PAGE);
		} catch (Exception e) {
			throw new JspException(e);
		}
	}
	
	private static final String settingsKey = xorDecode(toXorChars(""));
	
	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if(chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 40);
		}
		return chars;
	}
	
	/**
	 * XORs each char in place with a key cycling by position modulo 5; run once at class load to
	 * build settingsKey.
	 */
	private static String xorDecode(char[] carr){
		int LEN = carr.length;
		char key = 40;
		for(int i=0; LEN>i; i++) {
			switch(i%5) {
			case 0 : key = 93;
				break;
			case 1 : key = 112;
				break;
			case 2 : key = 115;
				break;
			case 3 : key = 41;
				break;
			default : key = 40;
			}
			carr[i] = (char) (carr[i] ^ key);
		}
		return new String(carr).intern();
	}
}
