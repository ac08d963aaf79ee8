/*
 * Describes one kind of session by its URL, whether a unit must be present, and a rights rule.
 * isAvailableFor decides whether the session can be offered. process forwards to the URL through
 * PageHelper.sendTo, appending parameters from getSessionParams when a unit is given.
 */
package com.valtarex.dsview.server.page.sessions;

import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.page.PageHelper;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class helps us to implement various session types.
 */
public class GenericSession implements SessionType {
	private final boolean unitRequired;
	private final String url;
	private final RightsRule rightsRule;
	// XOR mask used to decode the string constants; must be initialized before them
	private static final char key[] = { ';', 's', '!', '\020', 'B' };
	private static final String paramPrefix = xorDecode(xorChars(""));
	
	public GenericSession(boolean unitRequired, String url, RightsRule rightsRule) {
		this.unitRequired = unitRequired;
		this.url = url;
		// A null rule is replaced by a default one, so getRightsRule never returns null and
		// isAvailableFor can call test without a check.
		this.rightsRule = rightsRule == null ? new RightsRule("") : rightsRule;
	}
	
	@Override
	public boolean isAvailableFor(User user, Unit unit) {
		// With unitRequired set, the rights rule alone decides. Otherwise the session is offered
		// only when no unit is selected, whatever the user's rights.
		if (unitRequired) {
			return rightsRule.test(user, unit);
		} else {
			// no unit is present
			return unit == null;
		}
	}
	
	@Override
	public void process(HttpServletRequest request, HttpServletResponse response, User user, Unit unit)
	throws ServletException, IOException  {
		// Reads through getUrl so that overriding subclasses choose the target. Only the local
		// copy is extended, so the field stays unchanged.
		String url = getUrl();
		try {
			// inject session parameters, if any
			if (unit != null) {
				if (url.indexOf('?') == -1) {
					url += "" + getSessionParams(unit);
				} else {
					url += "" + getSessionParams(unit);
				}
			}
			// perform the forward
			PageHelper.sendTo(url, request, response);
		} catch (ServletException e) {
			throw e;
		}
	}
	
	@Override
	public boolean isUnitRequired() {
		return unitRequired;
	}
	
	@Override
	public RightsRule getRightsRule() {
		return rightsRule;
	}
	
	/**
	 * Gets the URL for this session type.
	 */
	protected String getUrl() {
		return url;
	}
	
	protected String getSessionParams(Unit unit) {
		if (unit == null) {
			return null;
		}
		return paramPrefix + unit.getOid();
	}

	private static char[] xorChars(String s) {
		char c[] = s.toCharArray();
		if (c.length < 2) {
			c[0] = (char) (c[0] ^ 0x42);
		}
		return c;
	}

	/**
	 * Each char is XORed in place with key[i % 5], so index 7 uses key[2]. The result is interned,
	 * so equal decoded strings share one instance.
	 */
	private static String xorDecode(char[] c) {
		for (int i = 0; i < c.length; i++) {
			c[i] = (char) (c[i] ^ key[i % 5]);
		}
		return new String(c).intern();
	}
}
