/*
 * Handles a web request that shows one IPMI discrete sensor of a unit. init reads a unit id and a
 * space-separated browse id, checks that the unit exists and that the caller has rights on it, and
 * stores the browse id parts plus a navigation resource as request attributes. It then finds the
 * unit connection named by the browse id and the first connection path with a user side unit, and
 * stores that unit, the user unit and its port. completeAction later reads request attributes,
 * asks the IPMI proxy for the port's discrete sensors and stores a display wrapper for the one
 * matching name, owner, LUN and number. Every key, tag and error text comes from the
 * encodedStrings table.
 */
package com.valtarex.dsview.server.action.units.units.device.ipmi;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.amp.Amp;
import com.valtarex.dsview.server.amp.AmpError;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.taglib.control.NavResource;
import com.valtarex.dsview.server.util.ConnectionPathHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.osa.ipmi.DiscreteSensorInfo;
import com.valtarex.osa.ipmi.IPMIHelper;

import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.axis.types.UnsignedInt;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DiscreteSensorAction extends AbstractDSViewAction {

	/**
	 * Built once when the class loads; init tests the looked-up unit against it before reading any
	 * other parameter.
	 */
	private static final RightsRule unitRightsRule = new RightsRule(xorToString(toXorChars("")));

	/**
	 * Each call builds a new rule from a table entry rather than reusing a cached one.
	 */
	@Override
	public RightsRule getReadRightsRule() {
		return (new RightsRule(encodedStrings[48]));
	}

	@Override
	public RightsRule getWriteRightsRule() {
		return (new RightsRule(encodedStrings[49]));
	}

	@Override
	public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean isComplete) {
		Trace.logInfo(encodedStrings[27], encodedStrings[31]);
		try {
			// A missing or non-numeric parameter raises NumberFormatException, which the
			// SQLException handler below does not catch.
			Unit unit = Unit.find(new Long(request.getParameter(encodedStrings[13])).longValue());

			if (unit == null) {
				Trace.logError(encodedStrings[22], encodedStrings[39]);
				errors.add(encodedStrings[44], new ActionError(encodedStrings[19]));
				markInError(request);
				return;
			}

			if (!DiscreteSensorAction.unitRightsRule.test(unit)) {
				Trace.logError(encodedStrings[40], encodedStrings[37]);
				markUnauthorized(request);
				return;
			}
			// split the browse id into its parts and build the navigation resource
			String browseId = request.getParameter(encodedStrings[42]);
			// With limit 5 the last part keeps any remaining spaces, so "7 a b c my sensor" gives
			// ids[4] = "my sensor"; the browse id must have at least five parts or ids[4] fails.
			String[] ids = browseId.split(" ", 5);
			NavResource scope = null;
			try {
				// If the charset named in the table is unsupported, the navigation list is simply
				// not set, but the id attributes below are still stored.
				scope = new NavResource(encodedStrings[38], java.net.URLEncoder.encode(browseId, encodedStrings[32]), ids[4]);
				request.setAttribute(encodedStrings[34], Arrays.asList(new NavResource[] { scope }));
			} catch (java.io.UnsupportedEncodingException e) {
			}
			request.setAttribute(encodedStrings[15], ids[1]);
			request.setAttribute(encodedStrings[43], ids[2]);
			request.setAttribute(encodedStrings[18], ids[3]);
			request.setAttribute(encodedStrings[41], ids[4]);

			// The first browse id part is the connection oid; the connection must end at the unit
			// checked above, otherwise the request is marked in error.
			UnitConnection connection = UnitConnection.find(new Long(ids[0]).longValue());
			if (connection == null || connection.getTargetSideUnitId() != unit.getOid()) {
				Trace.logError(encodedStrings[25], encodedStrings[28]);
				errors.add(encodedStrings[24], new ActionError(encodedStrings[29]));
				markInError(request);
				return;
			}

			String userPort = null;
			Trace.logInfo(encodedStrings[30], encodedStrings[35]);
			// The first path whose user side unit is non-null wins and the method returns; paths
			// with a null user are logged and skipped.
			for (ConnectionPath loopConnPath : (List<ConnectionPath>) ConnectionPathHelper.getConnectionPathsToEndPoint(connection)) {
				// Concatenating with "" turns the port number into the string form that
				// completeAction later parses as an UnsignedInt.
				userPort = loopConnPath.getUserPort() + "";
				Unit user = loopConnPath.getUserSideUnit();
				if (user == null) {
					Trace.logError(encodedStrings[33], encodedStrings[21]);
					continue;
				}
				request.setAttribute(encodedStrings[20], unit);
				request.setAttribute(encodedStrings[26], user);
				request.setAttribute(encodedStrings[23], userPort);
				return;
			}

			// Reached only when there are no paths or every path had a null user side unit.
			Trace.logError(encodedStrings[16], encodedStrings[36]);
			errors.add(encodedStrings[12], new ActionError(encodedStrings[14]));
			markInError(request);
		} catch (java.sql.SQLException e) {
			Trace.logError(encodedStrings[45], encodedStrings[46] + e);
			errors.add(encodedStrings[17], new ActionError(encodedStrings[47]));
			markInError(request);
		}
	}

	@Override
	public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request) {
		return mapping.getInputForward();
	}

	@Override
	public void completeAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request) {
		Trace.logInfo(encodedStrings[6], encodedStrings[9]);
		// These attributes are read by key from the table and cast; each string here takes part in
		// the match below.
		Unit connSyncUnit = (Unit) request.getAttribute(encodedStrings[7]);
		Unit codeLoadUnit = (Unit) request.getAttribute(encodedStrings[2]);
		String userPort = (String) request.getAttribute(encodedStrings[10]);
		String owningLun = (String) request.getAttribute(encodedStrings[8]);
		String requestOwnerId = (String) request.getAttribute(encodedStrings[4]);
		String sensorNo = (String) request.getAttribute(encodedStrings[5]);
		String name = (String) request.getAttribute(encodedStrings[11]);

		String error = null;
		try {
			// The port string is parsed into an UnsignedInt before the remote call, so it must
			// hold a non-negative number.
			DiscreteSensorInfo[] dsl = IPMIHelper.getProxy(codeLoadUnit).getDiscreteSensorInfo(new UnsignedInt(userPort));
			for (int i = 0; i < dsl.length; i++) {

				// Numeric sensor fields are compared as strings, e.g. an owner ID of 32 becomes
				// "32" and must equal the stored attribute exactly.
				if (dsl[i].getSensorName().equals(name) && requestOwnerId.equals(dsl[i].getOwnerID() + "") && owningLun.equals(dsl[i].getOwnerLUN() + "")
						&& sensorNo.equals(dsl[i].getNumber() + "")) {
					request.setAttribute(encodedStrings[3], new DisplayableDiscreteSensor(dsl[i]));
					return;
				}
			}
			// Set only when the loop ends with no match; the remote exception path leaves it null,
			// so each failure adds exactly one error.
			error = Amp.NOTFOUND_ERROR_KEY;
		} catch (java.rmi.RemoteException e) {
			errors.add(encodedStrings[1], new AmpError(IpmiActionHelper.getError(e)));
		}
		if (error != null) {
			errors.add(encodedStrings[0], new AmpError(error));
			return;
		}
	}

	/**
	 * Filled once at class load; code above uses entries by index as trace tags, parameter and
	 * attribute names and error keys.
	 */
	private static final String encodedStrings[] = { xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), };

	/**
	 * Converts the given string to a char[] and also does the first stage of
	 * obfuscation.
	 */
	private static char[] toXorChars(String value) {

		char[] result = value.toCharArray();

		// first obfuscation of char array
		if (result.length < 2) {
			// Arrays shorter than two chars get one extra XOR before xorToString runs its own
			// pass.
			result[0] ^= 0x53;
		}

		return result;
	}

	/**
	 * Converts the input to a String and deobfuscates char by char.
	 */
	private static String xorToString(char[] input) {

		int length = input.length;
		// The assignment leaves length unchanged, so the loop visits each char once.
		for (int i = 0; (length = length) > i; i++) {

			// The XOR key cycles with the index, so chars 0, 5, 10 share one key, chars 1, 6, 11
			// the next, and so on through five keys.
			switch (i % 5) {

			case 0:
				input[i] ^= 0x27;
				break;

			case 1:
				input[i] ^= 0x48;
				break;

			case 2:
				input[i] ^= 0x70;
				break;

			case 3:
				input[i] ^= 0x66;
				break;

			default: // case 4:
				input[i] ^= 0x53;
				break;
			}
		}

		// Interning makes equal results share a single String instance.
		return new String(input).intern();
	}
}
