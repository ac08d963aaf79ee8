/*
 * Describes one launchable session kind. It offers a per-user availability check and the launch
 * itself, which writes the response. It also says whether a unit must be chosen and which rights
 * rule governs the launch.
 */
package com.valtarex.dsview.server.page.sessions;

import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A kind of session that a user can launch (SessionHelper.getTypes() names them; LaunchSessionServlet
 * launches them).
 */
public interface SessionType {

	/** Whether the user may launch this session, on the unit or with none. */
	boolean isAvailableFor(User user, Unit unit);

	/** Launches the session: answers the request with the session's page. */
	void process(HttpServletRequest request, HttpServletResponse response, User user, Unit unit)
	throws ServletException, IOException;

	boolean isUnitRequired();

	RightsRule getRightsRule();
}
