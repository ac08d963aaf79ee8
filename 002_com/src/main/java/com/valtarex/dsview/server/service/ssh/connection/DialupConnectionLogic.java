/*
 * Extends the direct connection map with the IP address of the user unit's dial-up connection,
 * stored under DIALUP_CONNECTION_KEY. Peak connect is always passed as false. A DialupException is
 * logged and rethrown as an SQLException that carries only its message, so callers handle it like
 * a database failure.
 */
package com.valtarex.dsview.server.service.ssh.connection;

import com.valtarex.dsview.server.service.dialup.DialupException;
import com.valtarex.dsview.server.service.dialup.DialupService;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.Hashtable;

public class DialupConnectionLogic extends DirectConnectionLogic {

	public DialupConnectionLogic() {

	}

	/**
	 * This is an overload without the isPeakConnect flag, not an override of the parent method.
	 */
	@SuppressWarnings("rawtypes")
	public Hashtable createConnectionMap(final Long userUnitOid,
			final Long targetUnitOid, final Long port, final String command)
			throws SQLException {
		final Hashtable map = super.createConnectionMap(userUnitOid,
				targetUnitOid, port, false, command);
		try {
			// The dial-up service is keyed by the user unit OID written as decimal text.
			final String ip = DialupService.getDialupConnection(Long
					.toString(userUnitOid));
			Trace.logInfo(this.getClass().getName() + INFO_SOURCE_SUFFIX,
					DIALUP_INFO_PREFIX + ip);
			map.put(DIALUP_CONNECTION_KEY, ip);
		} catch (final DialupException e) {
			Trace.logError(this.getClass().getName() + ERROR_SOURCE_SUFFIX,
					DIALUP_ERROR_MESSAGE, e);
			throw new SQLException(e.getMessage());
		}
		return map;
	}

	/**
	 * Only single-character strings get an extra XOR with 0x7e before decode runs.
	 */
	private static char[] prepare(final String s) {
		final char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x7e;
		}
		return chars;
	}

	// Reverses the XOR mask applied to the stored strings.
	private static String decode(final char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 10;
				break;
			case 1:
				key = 111;
				break;
			case 2:
				key = 10;
				break;
			case 3:
				key = 31;
				break;
			default:
				key = 126;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static final String DIALUP_INFO_PREFIX = decode(prepare(""));

	private static final String ERROR_SOURCE_SUFFIX = decode(prepare(""));

	public static final String DIALUP_CONNECTION_KEY = decode(prepare(""));

	private static final String INFO_SOURCE_SUFFIX = decode(prepare(""));

	private static final String DIALUP_ERROR_MESSAGE = decode(prepare(""));

}
