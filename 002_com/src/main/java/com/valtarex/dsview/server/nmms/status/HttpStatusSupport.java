/*
 * Builds a status record for a unit from an HTTP ping to its IP address and marks it complete,
 * while the overload taking group ids is rejected with NmmOperationException. init reads nothing
 * from its settings element and only writes an info trace, so status queries do not depend on it
 * having run first.
 */
package com.valtarex.dsview.server.nmms.status;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.StatusFeatureInterface;
import com.valtarex.dsview.server.service.unitstatus.UnitStatus;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.protocols.http.HttpHelper;

import java.util.List;

import org.w3c.dom.Element;

/**
 * Status feature that reports a unit's availability using an HTTP ping.
 * 
 */
public class HttpStatusSupport implements StatusFeatureInterface {

	@Override
	public void init(Nmm nmm, Element elementSettings)
			throws ExceptionRequestFailed {

		Trace.logInfo(strings[1], strings[0]);

	}

	@Override
	public UnitStatus getStatusInformation(Unit unit)
			throws NmmOperationException {

		UnitStatus status = new UnitStatus(unit.getOid());

		// status 2 when the unit answers an HTTP ping, 1 otherwise
		if (HttpHelper.httpPing(unit.getIpAddress())) {
			status.setStatus(2);
		} else {
			status.setStatus(1);
		}

		// Marked complete because the single ping result is the whole status this feature
		// produces.
		status.setCompleteStatusIndicator(true);

		return status;
	}

	@Override
	public List getStatusInformation(Unit unit, List gids)
			throws NmmOperationException {
		// this overload is not supported
		throw new NmmOperationException(strings[2]);
	}

	/**
	 * Built once when the class loads; entries 0 and 1 feed the init trace and entry 2 the
	 * rejection message.
	 */
	private static final String strings[] = { decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")) };

	/**
	 * A one-character input has that character XORed with a fixed value before decodeString runs;
	 * longer inputs come back unchanged as a char array.
	 */
	private static char[] decodeChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (0x3d ^ chars[0]);
		}
		return chars;
	}

	/**
	 * Rewrites the array in place, XORing each character with one of five constants chosen by its
	 * index modulo 5, so index 7 uses the third constant; interning makes equal results share one
	 * String instance.
	 */
	private static String decodeString(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			chars[i] = (char) (chars[i] ^ 
						(i % 5 == 0 ? 33
							: i % 5 == 1 ? 44
							: i % 5 == 2 ? 20
							: i % 5 == 3 ? 32
							: 61));
		}
		return new String(chars).intern();
	}
}
