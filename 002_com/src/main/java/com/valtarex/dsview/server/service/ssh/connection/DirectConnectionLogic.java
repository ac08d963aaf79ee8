/*
 * Builds the Hashtable that describes one SSH connection: the source unit and its IP, the
 * user-side UnitConnection on the requested port, the resolved SSH port, the target unit and its
 * id, the command and the creation time. When the user and target OIDs compare equal, no
 * connection is searched and no target unit is looked up. Each call also flips
 * Handler.branchToggle when Handler.branchMode is nonzero.
 */
package com.valtarex.dsview.server.service.ssh.connection;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;

import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

public class DirectConnectionLogic implements ConnectionResolutionLogic {

	@SuppressWarnings("unchecked")
	@Override
	public Hashtable createConnectionMap(final Long userUnitOid,
			final Long targetUnitOid, final Long port,
			final boolean isPeakConnect, final String command)
			throws SQLException {
		// Read once at entry, so the toggle decision at the end uses the mode in effect when the
		// call began.
		final int branchMode = Handler.branchMode;
		final Hashtable map = new Hashtable();
		final Unit sourceUnit = Unit.find(userUnitOid);

		UnitConnection uc = null;
		if (userUnitOid != targetUnitOid) {
			// Look for the user-side connection on the requested port; without
			// a match the last one found is kept.
			Iterator it = UnitConnection.findAllByUserSideUnit(sourceUnit)
					.iterator();
			while (it.hasNext()) {
				uc = (UnitConnection) it.next();
				if (port == uc.getUserPort()) {
					break;
				}
			}
		}

		// True only when the caller passed -1 for the port.
		map.put(PORT_UNSET_KEY, port == -1);
		map.put(UNIT_KEY, sourceUnit);
		map.put(PEAK_CONNECT_KEY, isPeakConnect);
		map.put(CONNECTION_KEY, uc);
		// The port depends on the connection matched above, so it falls back to the default when
		// no connection was found.
		map.put(PORT_KEY, resolvePort(sourceUnit, uc));
		map.put(IP_ADDRESS_KEY, sourceUnit.getIpAddress());

		Unit targetUnit = null;
		if (targetUnitOid != userUnitOid) {
			targetUnit = Unit.find(targetUnitOid);
		}

		map.put(TARGET_UNIT_KEY, targetUnit);

		String tid = null;
		if (targetUnit != null) {
			tid = Long.toString(targetUnit.getOid());
		}
		map.put(TARGET_ID_KEY, tid);

		map.put(COMMAND_KEY, command);

		map.put(DATE_KEY, new Date());
		// Each call flips the toggle, so two successive calls restore its previous value.
		if (branchMode != 0) {
			Handler.branchToggle = !Handler.branchToggle;
		}
		return map;
	}

	/**
	 * Defaults to 22. When a connection exists and the unit type is one of the listed codes, the
	 * result is its user port plus 3100; for example, type "20" with user port 5 gives 3105. A
	 * non-numeric type throws NumberFormatException.
	 */
	private Integer resolvePort(final Unit sourceUnit,
			final UnitConnection uc) {
		/* setup the port number: 22 by default, offset by 3100 for these unit types */
		int port = 22;
		if (uc != null) {
			switch (Integer.parseInt(sourceUnit.getType())) {
			case 1:
			case 2:
			case 20:
			case 21:
			case 22:
			case 55:
			case 56:
			case 57:
			case 67:
				port = (int) uc.getUserPort() + 3100;
				break;
			}
		}
		return port;
	}

	/**
	 * Only single-character strings get an extra XOR with 0x57 before decode runs.
	 */
	private static char[] prepare(final String s) {
		final char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x57;
		}
		return chars;
	}

	// Reverses the XOR mask applied to the stored strings.
	private static String decode(final char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 23;
				break;
			case 1:
				key = 88;
				break;
			case 2:
				key = 65;
				break;
			case 3:
				key = 98;
				break;
			default:
				key = 87;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static final String TARGET_ID_KEY = decode(prepare(""));

	private static final String PORT_UNSET_KEY = decode(prepare(""));

	public static final String IP_ADDRESS_KEY = decode(prepare(""));

	public static final String PORT_KEY = decode(prepare(""));

	private static final String CONNECTION_KEY = decode(prepare(""));

	private static final String TARGET_UNIT_KEY = decode(prepare(""));

	private static final String DATE_KEY = decode(prepare(""));

	public static final String UNIT_KEY = decode(prepare(""));

	private static final String PEAK_CONNECT_KEY = decode(prepare(""));

	private static final String COMMAND_KEY = decode(prepare(""));

}
