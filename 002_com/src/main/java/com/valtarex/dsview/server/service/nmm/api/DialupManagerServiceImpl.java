/*
 * Serves the dial-up management API by checking in every public method that the NMM is enabled,
 * then delegating. Methods that target a unit first resolve a Unit from the caller's key map. They
 * then read or write stored per-unit settings through NmmSettingsHelper, or drive live dial-up
 * work through DialupService. Database errors are logged and rethrown as DSViewException, except
 * in testDialupSession, which reports every outcome as entries in a returned map. addIpAddress
 * accepts an address only inside DialupService's configured range and only when
 * isIpAddressAvailable finds it unused.
 */
package com.valtarex.dsview.server.service.nmm.api;

import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.external.nmmapi.DialupManagerService;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.dialup.DialupException;
import com.valtarex.dsview.server.service.dialup.DialupService;
import com.valtarex.dsview.server.service.nmm.NmmHelper;
import com.valtarex.dsview.server.service.nmm.NmmSettingsHelper;
import com.valtarex.dsview.server.util.nmm.mapping.NmmUnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.net.IpAddress;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DialupManagerServiceImpl implements DialupManagerService {

	/**
	 * Set once by the constructor; its getNmm() is what every public method passes to
	 * checkNmmDisabled.
	 */
	private NmmApi nmmApi;

	private static final Logger logger;

	/**
	 * Built at class load and indexed by fixed positions throughout the class, so reordering
	 * entries changes which message each call site logs.
	 */
	private static final String encodedStrings[] = {decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars(""))};

	static {
		// Runs after the encodedStrings initializer because static initializers execute in textual
		// order; the logger name is built by the same routine.
		logger = Logger.getLogger(decodeString(decodeChars("")));
	}

	public DialupManagerServiceImpl(NmmApi nmmapi1) {
		// Calls nmmapi1.getNmm() before the field is assigned, so a null argument fails here with
		// a NullPointerException.
		logger.log(Level.INFO, nmmapi1.getNmm() + encodedStrings[86] + encodedStrings[85] + encodedStrings[87]);
		nmmApi = nmmapi1;
	}

	@Override
	public boolean isDialupEnabled(Map unitKeyInfo) throws DSViewException {
		Trace.logInfo(encodedStrings[48], encodedStrings[54]);
		NmmHelper.checkNmmDisabled(nmmApi.getNmm());

		// resolveUnit throws DSViewException when no unit matches, so the settings lookup only
		// ever sees an existing Unit.
		Unit unit = resolveUnit(unitKeyInfo);
		boolean dialupEnabled = false;
		try {
			dialupEnabled = NmmSettingsHelper.isDialupEnabled(unit);
		} catch (SQLException sqle) {
			String errMsg = encodedStrings[50];
			Exception betterEx = sqle;
			Trace.logError(errMsg, encodedStrings[51] + betterEx);
			// The SQLException text is appended to the thrown message, but the exception itself is
			// not passed as a cause.
			throw new DSViewException(encodedStrings[52] + betterEx);
		}

		Trace.logInfo(encodedStrings[53], encodedStrings[49] + dialupEnabled);
		return dialupEnabled;
	}

	@Override
	public boolean isDialbackEnabled(Map unitKeyInfo) throws DSViewException {
		Trace.logInfo(encodedStrings[24], encodedStrings[22]);
		NmmHelper.checkNmmDisabled(nmmApi.getNmm());

		// Same pattern as isDialupEnabled: resolve the unit, read one stored flag, and turn an
		// SQLException into DSViewException.
		Unit unit = resolveUnit(unitKeyInfo);
		boolean dialbackEnabled = false;
		try {
			dialbackEnabled = NmmSettingsHelper.isDialbackEnabled(unit);
		} catch (SQLException sqle) {
			String errMsg = encodedStrings[23];
			Exception betterEx = sqle;
			Trace.logError(errMsg, encodedStrings[25] + betterEx);
			throw new DSViewException(encodedStrings[26] + betterEx);
		}

		Trace.logInfo(encodedStrings[20], encodedStrings[21] + dialbackEnabled);
		return dialbackEnabled;
	}

	@Override
	public Map isDialupSessionAvailable(Map clientInfo) throws DSViewException {
		Trace.logInfo(encodedStrings[18], encodedStrings[16]);
		NmmHelper.checkNmmDisabled(nmmApi.getNmm());

		// No unit is resolved here; clientInfo goes to DialupService unchanged, and its result map
		// is returned as is.
		Map map = DialupService.isDialupSessionAvailable(clientInfo);
		Trace.logInfo(encodedStrings[17], encodedStrings[19] + map);

		return map;
	}

	@Override
	public void setDialConfiguration(Map clientInfo, Map configsMap) throws DSViewException {
		Trace.logInfo(encodedStrings[44], encodedStrings[41]);
		NmmHelper.checkNmmDisabled(nmmApi.getNmm());

		Unit unit = resolveUnit(clientInfo);

		// The unit's stored settings are saved before the live PPP settings are updated, and an
		// SQLException from either step becomes a DSViewException.
		try {
			NmmSettingsHelper.setDialupMapForUnit(unit, configsMap);
			DialupService.getInstance().updatePPPSettings(clientInfo, configsMap);
		} catch (SQLException sqle) {
			String errMsg = encodedStrings[42];
			Exception betterEx = sqle;
			Trace.logError(errMsg, encodedStrings[43] + betterEx);
			throw new DSViewException(encodedStrings[45] + betterEx);
		}
	}

	@Override
	public Map getDialConfiguration(Map unitKeyInfo) throws DSViewException {
		Trace.logInfo(encodedStrings[39], encodedStrings[37]);
		NmmHelper.checkNmmDisabled(nmmApi.getNmm());

		Unit unit = resolveUnit(unitKeyInfo);
		// On success this empty map is replaced by the unit's map. Server-wide values are then
		// merged in with putAll, so a server key overwrites a unit key of the same name.
		Map dialConfigsMap = new HashMap();
		try {
			dialConfigsMap = NmmSettingsHelper.getDialupMapForUnit(unit);
			dialConfigsMap.putAll(NmmSettingsHelper.getDialupMapForServer());
		} catch (SQLException sqle) {
			String errMsg = encodedStrings[40];
			Exception betterEx = sqle;
			Trace.logError(errMsg, encodedStrings[34] + betterEx);
			throw new DSViewException(encodedStrings[38] + betterEx);
		}

		Trace.logInfo(encodedStrings[35], encodedStrings[36] + dialConfigsMap);
		return dialConfigsMap;
	}

	@Override
	public void establishDialConnection(Map clientInfo) throws DSViewException {
		Trace.logInfo(encodedStrings[27], encodedStrings[28]);
		NmmHelper.checkNmmDisabled(nmmApi.getNmm());
		// clientInfo is passed straight through with no unit lookup and no result returned.
		DialupService.getDialupConnection(clientInfo);
	}

	@Override
	public void terminateDialupSession(Map sessionParams) throws DSViewException {
		Trace.logInfo(encodedStrings[46], encodedStrings[47]);
		NmmHelper.checkNmmDisabled(nmmApi.getNmm());
		DialupService.terminateDialupSession(sessionParams);
	}

	/**
	 * Tests a dialup connection to the given unit and returns a Map
	 * describing the result. If the test fails with a dialup error, an
	 * error description is added to the Map when one can be found.
	 *
	 * @param unitInfo a Map containing info for a given Unit.
	 * @return a Map holding the status of the test.
	 */
	@Override
	public Map testDialupSession(Map unitInfo) throws DSViewException {
		Trace.logInfo(encodedStrings[73], encodedStrings[80]);

		NmmHelper.checkNmmDisabled(nmmApi.getNmm());

		// The NMM check and resolveUnit run outside the try, so their DSViewException still
		// propagates instead of being reported in the map.
		Map adaptedMap = new HashMap();
		String statusMsg = null;
		Unit unit = resolveUnit(unitInfo);
		try {
			DialupService.getInstance().testConnection(unit);
		} catch (DialupException de) {
			String errMsg = encodedStrings[70];
			Exception betterEx = de;
			Trace.logError(errMsg, encodedStrings[74] + betterEx);

			// A DialupException records the failure entry first. The description for its error
			// code is added only if one is found, so the map holds one or two entries.
			adaptedMap.put(encodedStrings[82], encodedStrings[84]);
			int errorToTrans = de.getErrorCode();
			try {
				statusMsg = DialupService.getInstance().getErrorDescription(errorToTrans);
				adaptedMap.put(encodedStrings[72], statusMsg);
			} catch (MissingResourceException e) {
				// A missing description is only logged at info level; statusMsg is still null at
				// this point.
				Trace.logInfo(encodedStrings[77], encodedStrings[69] + statusMsg + encodedStrings[83] + e);
			}
			return adaptedMap;
		} catch (Throwable t) {
			String errMsg = encodedStrings[79];
			Throwable betterEx = t;
			Trace.logError(errMsg, encodedStrings[81] + betterEx);

			adaptedMap.put(encodedStrings[71], encodedStrings[78]);
			return adaptedMap;
		}
	    // Reached only when testConnection returns normally.
	    adaptedMap.put(encodedStrings[75], encodedStrings[76]);

	    return adaptedMap;
	}

	@Override
	public void primaryNetworkUp(Map unitKeyInfo) throws DSViewException {
		Trace.logInfo(encodedStrings[89], encodedStrings[88]);
		NmmHelper.checkNmmDisabled(nmmApi.getNmm());
		Unit u = resolveUnit(unitKeyInfo);
		long unitOid = u.getOid();
		// DialupService is identified by the unit's oid, not by the caller's key map.
		DialupService.getInstance().primaryNetworkUp(unitOid);
	}

	@Override
	public String getIpAddress() throws DSViewException {
		Trace.logInfo(encodedStrings[15], encodedStrings[13]);
		NmmHelper.checkNmmDisabled(nmmApi.getNmm());

		String ipAddress = null;
		try {
			ipAddress = DialupService.getInstance().getVirtualIP();
		} catch (Throwable t) {
			Trace.logError(encodedStrings[14], encodedStrings[12] + t);
			throw new DSViewException(t);
		}
		return ipAddress;
	}

	@Override
	public boolean isIpAddressAvailable(String ipAddress) throws DSViewException {
		Trace.logInfo(encodedStrings[3], encodedStrings[6]);
		NmmHelper.checkNmmDisabled(nmmApi.getNmm());
		boolean isAvailable = true;

		// The address is unavailable if a Unit already uses it (checked first) or if it is in
		// DialupService's configured list; isAvailable is never changed from true.
		Unit existingUnit = null;
		try {
			existingUnit = Unit.findByIpAddress(ipAddress);
		} catch (SQLException e) {
			Trace.logError(encodedStrings[10], encodedStrings[11] + e);
			throw new DSViewException(e);
		}

		if (null != existingUnit) {
			Trace.logInfo(encodedStrings[8], encodedStrings[4]);
			return false;
		}

		List listIPAddress = DialupService.getInstance().getDialupConfiguredIPAddresses();
		Trace.logInfo(encodedStrings[2], encodedStrings[0] + listIPAddress);

		if (listIPAddress.contains(ipAddress)) {
			Trace.logInfo(encodedStrings[7], encodedStrings[1]);
			return false;
		}
		Trace.logInfo(encodedStrings[5], encodedStrings[9]);

		// neither a unit nor the dialup configuration uses the address
		return isAvailable;
	}

	@Override
	public void addIpAddress(String ipAddress) throws DSViewException {
		Trace.logInfo(encodedStrings[61], encodedStrings[66] + ipAddress);
		NmmHelper.checkNmmDisabled(nmmApi.getNmm());

		String strStartIP = DialupService.getInstance().getStartIPRange();
		Trace.logInfo(encodedStrings[64], encodedStrings[67] + strStartIP);
		String strEndIP = DialupService.getInstance().getEndIPRange();
		Trace.logInfo(encodedStrings[56], encodedStrings[57] + strEndIP);

		try {
			// failures of these conversions are caught below
			long startIPAddress = IpAddress.getLong(strStartIP);
			long endIPAddress = IpAddress.getLong(strEndIP);
			long ip = IpAddress.getLong(ipAddress);

			if (ip < startIPAddress || ip > endIPAddress) {
				Trace.logInfo(encodedStrings[55], encodedStrings[68] + startIPAddress + encodedStrings[62] + endIPAddress
						+ encodedStrings[58] + ip);
				// An out-of-range address returns without an exception, so callers cannot tell
				// from the call that nothing was added.
				return;
			}
		} catch (Exception e) {
			// A conversion failure is logged and the method returns quietly rather than throwing.
			Trace.logError(encodedStrings[59], encodedStrings[60] + e);
			return;
		}

		// This calls the public isIpAddressAvailable, which repeats the NMM check. When it returns
		// false, no address is added.
		if (isIpAddressAvailable(ipAddress)) {
			Trace.logInfo(encodedStrings[65], encodedStrings[63]);
			try {
				DialupService.getInstance().addVirtualIP(ipAddress);
			} catch (Exception e) {
				throw e;
			}
		}

		return;
	}

	/**
	 * Builds an NmmUnitInfo with a null first argument and the caller's key map, and loads the
	 * unit from the database; a missing unit is an error, never a null return.
	 */
	private Unit resolveUnit(Map unitKeyInfo) throws DSViewException {
		Trace.logInfo(encodedStrings[33], encodedStrings[31]);

		NmmUnitInfo unitInfo = new NmmUnitInfo(null, unitKeyInfo);
		Unit unit = unitInfo.getUnitFromDbase();

		if (unit != null) {
			Trace.logInfo(encodedStrings[30], encodedStrings[32] + unit.getName());
			return unit;
		}

		throw new DSViewException(encodedStrings[29]);
	}

	/**
	 * A one-character input has that character XORed with 0x1d before decodeString applies its own
	 * key; longer input is returned unchanged.
	 */
	private static char[] decodeChars(String str) {
		char charArray[] = str.toCharArray();
		if (charArray.length < 2) {
			charArray[0] ^= 0x1d;
		}
		return charArray;
	}

	/**
	 * Each character is XORed in place with one of five keys chosen by its index mod 5 (0x7a,
	 * 0x2a, 0x29, 0x1e, 0x1d), and the result is interned. For example, index 8 gives 8 % 5 = 3,
	 * so key 0x1e is used.
	 */
	private static String decodeString(char charArray[]) {
		int len;
		int i;
		char c[] = charArray;
		for (i = 0, len = c.length; i < len;) {
			char ch = c[i];
			switch (i % 5) {
			case 0:
				c[i] = (char) (ch ^ 0x7a);
				break;

			case 1:
				c[i] = (char) (ch ^ 0x2a);
				break;

			case 2:
				c[i] = (char) (ch ^ 0x29);
				break;

			case 3:
				c[i] = (char) (ch ^ 0x1e);
				break;

			default:
				c[i] = (char) (ch ^ 0x1d);
				break;
			}
			i++;
		}

		return new String(c).intern();
	}
}
