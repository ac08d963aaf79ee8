package com.valtarex.dsview.server.page.sessions;

import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.ToolAction;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Session type that forwards to the unit's tool action of a given type.
 */
public class UnitSessionActionSession extends GenericSession {
	private final int actionType;
	private final ThreadLocal currentRequest = new ThreadLocal();
	
	public UnitSessionActionSession(int actionType, String url, RightsRule rightsRule) {
		super(true, url, rightsRule);
		this.actionType = actionType;
	}

	@Override
	public boolean isAvailableFor(User user, Unit unit) {
		ToolAction action = getToolAction(unit);

		if ((action != null) && ((action.getUrl() == null) || (action.getUrl().length() == 0))) {
			return getRightsRule().test(user, unit);
		} else if ((action != null) && (action.isSpSession2())) {
			return getRightsRule().test(user, unit);
		} else {
			return false;
		}
	}
	
	@Override
	public void process(HttpServletRequest req, HttpServletResponse rsp, User user, Unit unit)
	throws ServletException, IOException {
		try {
			currentRequest.set(req);
			super.process(req, rsp, user, unit);
		} finally {
			currentRequest.set(null);
		}
	}
	
	@Override
	protected String getSessionParams(Unit unit) {
		// Check whether a ToolAction session actually exists of the type requested.
		ToolAction action = getToolAction(unit);
		if (action == null) {
			return null;	// no tool action session
		}
		
		// Service Sessions handle parameters differently
		if (action.isServiceSession()) {
			// Add the unit id first
			String sessionParams = names[3] + unit.getOid();
					
			try {
				String sessionID = "";
				String origin = "";
				
				HttpServletRequest req = (HttpServletRequest) currentRequest.get();
				if (req != null) {
					HttpSession session = req.getSession(true);
					sessionID = session.getId();

					String scheme = req.getScheme();
					String serverName = req.getServerName();
					int serverPort = req.getServerPort();
					origin = scheme + names[12] + serverName + "" + serverPort;
				}
				
				// Standard parameters that affect all of the service sessions
				sessionParams += names[14];
				sessionParams += names[7] + URLEncoder.encode(action.getAddress(), names[15]);
				sessionParams += names[9] + action.getTcpPort();
				sessionParams += names[16] + action.getFailAction();
				sessionParams += names[2] + action.getServiceOid();
				sessionParams += names[0] + action.getTarget();
				sessionParams += names[1] + URLEncoder.encode(sessionID, names[8]);
				sessionParams += names[13] + URLEncoder.encode(unit.getName(), names[5]);
				sessionParams += names[11] + URLEncoder.encode(origin, names[6]);
			} catch (UnsupportedEncodingException e) { /* Should never happen */ }
			
			return sessionParams;
		}

		// Not a Service Session. Default handling
		if (action.getTarget() == null) {
			// The action does not have a target. Assume the unit is the target.
			return names[4] + unit.getOid();
		} else {
			// The action has a target.
			return names[10] + action.getTarget();
		}
	}
	
	protected ToolAction getToolAction(Unit unit) {
		try {
			List toolActions = ToolAction.getActions(unit, actionType);
			
			if (toolActions.size() > 0) {
				Iterator iter = toolActions.iterator();
				return (ToolAction) iter.next();
			} else {
				return null;
			}
		} catch (SQLException e) {
			// an unexpected error occurred
			return null;
		}

	}

	private static char[] xorChars(String s) {
		char c[] = s.toCharArray();
		if (c.length < 2) {
			c[0] = (char) (c[0] ^ 2);
		}
		return c;
	}

	private static String xorDecode(char[] c) {
		for (int i = 0; i < c.length; i++) {
			c[i] = (char) (c[i] ^ key[i % 5]);
		}
		return new String(c).intern();
	}

	// XOR mask used to decode the string constants; must be initialized before them
	private static final char key[] = { ':', 'o', 'D', '\f', '\002' };

	private static final String names[] = { xorDecode(xorChars("")), xorDecode(xorChars("")),
		xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")),
		xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")),
		xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")),
		xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")),
		xorDecode(xorChars(""))
	};
}
