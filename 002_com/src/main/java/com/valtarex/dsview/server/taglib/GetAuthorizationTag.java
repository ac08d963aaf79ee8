/*
 * Tests a rights rule for a user and a target and exports the Boolean result through
 * exportVariable. The rule string, user and target come from EL expressions. RightsRule objects
 * are cached in a static map keyed by rule string and shared by all tag instances.
 */
package com.valtarex.dsview.server.taglib;

import com.valtarex.dsview.server.auth.AuthorizationTarget;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.ELEvaluator;

import java.util.HashMap;

import javax.servlet.jsp.JspException;

public class GetAuthorizationTag extends AbstractTagExportVar {
	/**
	 * Shared plain HashMap with no removal, so it holds one entry per distinct evaluated rule
	 * string for the life of the class.
	 */
	private static HashMap m_rrCache = new HashMap();
	private String m_szRightsRule;
	private String m_szUser;
	private String m_szTarget;

	public GetAuthorizationTag() {
	}

	public void setRightsRule(String szRightsRule) throws JspException {
		m_szRightsRule = szRightsRule;
	}

	public void setUser(String szUser) throws JspException {
		m_szUser = szUser;
	}

	public void setTarget(String szTarget) throws JspException {
		m_szTarget = szTarget;
	}

	public int doEndTag() throws JspException {
		// get a rights rule instance, possibly from a hashmap
		String szRightsRule = ELEvaluator.evaluateString(m_szRightsRule, pageContext);
		RightsRule rr = (RightsRule) m_rrCache.get(szRightsRule);
		if (rr == null) {
			// On a cache miss the rule is built and stored; concurrent misses may each build one,
			// and the last put stays.
			rr = new RightsRule(szRightsRule);
			m_rrCache.put(szRightsRule, rr);
		}

		// get the user and target
		User oUser = (User) ELEvaluator.evaluate(m_szUser, pageContext, User.class);
		// A null evaluation result falls back to the user bound to the current thread.
		if (oUser == null)
			oUser = User.getThreadUser();

		AuthorizationTarget oATarget = (AuthorizationTarget) ELEvaluator.evaluate(m_szTarget, pageContext, AuthorizationTarget.class);

		// Returns EVAL_PAGE so the rest of the page is always processed.
		exportVariable(new Boolean(rr.test(oUser, oATarget)));
		return (EVAL_PAGE);
	}
}
