/*
 * Forwards dial-up events from the server to the NMM's DialupManagementInterface, translating
 * Units into the controller and target maps that interface expects. Instances come only from
 * createFeature, which returns null unless the NMM exposes the add-on feature and supports that
 * interface. Each operation logs, calls assertNmmEnabled, builds maps through
 * NmmConnectionPathHelper, then fetches the dialup manager. When no manager is returned, the call
 * quietly does nothing. Throwables caught inside each try are logged and replaced by an
 * NmmOperationException built from table text, so the original cause survives only in the log.
 */
package com.valtarex.dsview.server.nmms.dialup;

import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.external.nmmapi.DialupManagementInterface;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.AddOnFeatureInterface;
import com.valtarex.dsview.server.service.nmm.DialupFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmInterfaceHelper;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.dsview.server.util.nmm.mapping.NmmConnectionPathHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * DialupFeatureInterface implementation that delegates to the NMM's DialupManagementInterface.
 */
public class AddOnDialupSupport implements DialupFeatureInterface, DSViewConstantsInterface {

	/**
	 * Filled once at class loading and read by index throughout, including method names and log
	 * and error text.
	 */
	private static final String strings[] = new String[] {
		//  0
		decode(toXorChars("")),
		//  1
		decode(toXorChars("")),
		//  2
		decode(toXorChars("")),
		//  3
		decode(toXorChars("")),
		//  4
		decode(toXorChars("")),
		//  5
		decode(toXorChars("")),
		//  6
		decode(toXorChars("")),
		//  7
		decode(toXorChars("")),
		//  8
		decode(toXorChars("")),
		//  9
		decode(toXorChars("")),
		// 10
		decode(toXorChars("")),
		// 11
		decode(toXorChars("")),
		// 12
		decode(toXorChars("")),
		// 13
		decode(toXorChars("")),
		// 14
		decode(toXorChars("")),
		// 15
		decode(toXorChars("")),
		// 16
		decode(toXorChars("")),
		// 17
		decode(toXorChars("")),
		// 18
		decode(toXorChars("")),
		// 19
		decode(toXorChars("")),
		// 20
		decode(toXorChars("")),
		// 21
		decode(toXorChars("")),
		// 22
		decode(toXorChars("")),
		// 23
		decode(toXorChars("")),
		// 24
		decode(toXorChars("")),
		// 25
		decode(toXorChars("")),
		// 26
		decode(toXorChars("")),
		// 27
		decode(toXorChars("")),
		// 28
		decode(toXorChars("")),
		// 29
		decode(toXorChars("")),
		// 30
		decode(toXorChars("")),
		// 31
		decode(toXorChars("")),
		// 32
		decode(toXorChars("")),
		// 33
		decode(toXorChars("")),
		// 34
		decode(toXorChars("")),
		// 35
		decode(toXorChars("")),
		// 36
		decode(toXorChars("")),
		// 37
		decode(toXorChars("")),
		// 38
		decode(toXorChars("")),
		// 39
		decode(toXorChars("")),
	}; 

	/**
	 * Set only through createFeature. It is used by the enabled check and by every map and manager
	 * lookup.
	 */
	private Nmm nmm;

	private AddOnDialupSupport() {
	}

	/**
	 * Both constructors are private, so callers must go through createFeature and its support
	 * checks.
	 */
	private AddOnDialupSupport(Nmm nmm) {
		this.nmm = nmm;
	}

	/**
	 * The checks run in order and stop at the first failure, which logs an info message and
	 * returns null. Callers must therefore handle a null feature.
	 */
	public static DialupFeatureInterface createFeature(Nmm nmm) {
		AddOnFeatureInterface addOnFeature = (AddOnFeatureInterface)nmm.getFeatureInterface(AddOnDialupSupport.strings[37]);
		if (addOnFeature == null) {
			DebugHelper.showInfoMsg(nmm, AddOnDialupSupport.strings[36], AddOnDialupSupport.strings[38]);
			return null;
		}

		if (!NmmInterfaceHelper.isInterfaceSupported(nmm, DialupManagementInterface.class.getName())) {
			DebugHelper.showInfoMsg(nmm, AddOnDialupSupport.strings[35], AddOnDialupSupport.strings[39]);
			return null;
		}

		return new AddOnDialupSupport(nmm);
	}

	@Override
	public void init(Nmm nmm, Element xml)
	 throws ExceptionRequestFailed
	{
		// Only logs. The nmm argument is ignored, and the instance keeps the one it was created
		// with.
		Trace.logInfo(AddOnDialupSupport.strings[1], AddOnDialupSupport.strings[0]);
	}

	/**
	 * @param dialbackNumbers List of Unit objects
	 */
	@Override
	public void dialbackNumberChanged(Map itabUnitInfo, List dialbackNumbers)
	 throws NmmOperationException
	{
		final String strMethodName = AddOnDialupSupport.strings[31];
		Trace.logInfo(strMethodName, AddOnDialupSupport.strings[33]);
		// Called outside the try, so its exception reaches the caller unchanged instead of being
		// rewrapped.
		assertNmmEnabled();
		try {
			DialupManagementInterface dialupMgr = NmmInterfaceHelper.getDialupManagementInterface(nmm);
			if (dialupMgr != null) {
				List dialbackNumberInfos = new ArrayList();
				for (int i = 0; i < dialbackNumbers.size(); i++) {
					// Each element must be a Unit; a ClassCastException is caught below and turned
					// into an NmmOperationException.
					Unit dialbackUnit = (Unit)dialbackNumbers.get(i);
					// The same unit serves as both entry and cascade. The output list keeps the
					// input's order and size.
					Map laptopPortInfo = NmmConnectionPathHelper.getControllerMap(nmm, dialbackUnit, dialbackUnit);
					dialbackNumberInfos.add(laptopPortInfo);
				}

				Trace.logInfo(AddOnDialupSupport.strings[32], AddOnDialupSupport.strings[30]+itabUnitInfo+AddOnDialupSupport.strings[34]+dialbackNumberInfos);
				dialupMgr.dialbackNumberChanged(itabUnitInfo, dialbackNumberInfos);
			}
		} catch (Throwable t) {
			Trace.logError(AddOnDialupSupport.strings[29], AddOnDialupSupport.strings[27]+t);
			String strMsg = AddOnDialupSupport.strings[28];
			throw new NmmOperationException(strMsg);
		}
	}

	/**
	 * Forwards the completed dial request to the NMM's dialup manager.
	 */
	@Override
	public void dialRequestComplete(Unit entryUnit, Unit cascadeUnit, Map laptopPortInfo)
	 throws NmmOperationException
	{
		final String strMethodName = AddOnDialupSupport.strings[12];
		Trace.logInfo(strMethodName, AddOnDialupSupport.strings[19]);
		assertNmmEnabled();
		// Both maps are built before the try, so a failure here propagates as is rather than
		// becoming an NmmOperationException.
		Map controllerMap = NmmConnectionPathHelper.getControllerMap(nmm, entryUnit, cascadeUnit);
		Map targetMap = NmmConnectionPathHelper.getTargetMap(nmm, entryUnit, cascadeUnit);
		try {
			DialupManagementInterface dialupMgr = NmmInterfaceHelper.getDialupManagementInterface(nmm);
			if (dialupMgr != null) {
				Trace.logInfo(AddOnDialupSupport.strings[17],
							  AddOnDialupSupport.strings[14]+laptopPortInfo+AddOnDialupSupport.strings[13]+entryUnit.getName());
				dialupMgr.dialRequestComplete(controllerMap, targetMap, laptopPortInfo);
			}
		} catch (Throwable t) {
			Trace.logError(AddOnDialupSupport.strings[15], AddOnDialupSupport.strings[18]+t);
			String strMsg = AddOnDialupSupport.strings[16]+entryUnit.getName();
			throw new NmmOperationException(strMsg);
		}
	}

	/**
	 * Disconnects the modem session.
	 */
	@Override
	public void disconnectModemSession(Unit entryUnit, Unit cascadeUnit, Map laptopPortInfo)
	 throws NmmOperationException
	{
		final String strMethodName = AddOnDialupSupport.strings[3];
		Trace.logInfo(strMethodName, AddOnDialupSupport.strings[6]);
		assertNmmEnabled();
		// As in dialRequestComplete, map building sits outside the try and its failures are not
		// wrapped.
		Map controllerMap = NmmConnectionPathHelper.getControllerMap(nmm, entryUnit, cascadeUnit);
		Map targetMap = NmmConnectionPathHelper.getTargetMap(nmm, entryUnit, cascadeUnit);
		try {
			DialupManagementInterface dialupMgr = NmmInterfaceHelper.getDialupManagementInterface(nmm);
			if (dialupMgr != null) {
				Trace.logInfo(AddOnDialupSupport.strings[7],
							  AddOnDialupSupport.strings[2]+laptopPortInfo+AddOnDialupSupport.strings[9]+entryUnit.getName());
				dialupMgr.disconnectModemSession(controllerMap, targetMap, laptopPortInfo);
			}
		} catch (Throwable t) {
			Trace.logError(AddOnDialupSupport.strings[4], AddOnDialupSupport.strings[5]+t);
			String strMsg = AddOnDialupSupport.strings[8]+entryUnit.getName();
			throw new NmmOperationException(strMsg);
		}
	}

	/**
	 * Asks the NMM's dialup manager whether the network is up for the specified unit.
	 */
	@Override
	public boolean isNetworkUp(Unit unit)
	 throws NmmOperationException
	{
		final String strMethodName = AddOnDialupSupport.strings[20];
		Trace.logInfo(strMethodName, AddOnDialupSupport.strings[23]);
		assertNmmEnabled();
		// Stays false when no dialup manager is available.
		boolean answer = false;
		try {
			DialupManagementInterface dialupMgr = NmmInterfaceHelper.getDialupManagementInterface(nmm);
			if (dialupMgr != null) {
				// Unlike the other operations, map building here sits inside the try, so its
				// failures are wrapped.
				Map controllerMap = NmmConnectionPathHelper.getControllerMap(nmm, unit, unit);
				Trace.logInfo(AddOnDialupSupport.strings[25], AddOnDialupSupport.strings[26]+controllerMap);
				answer = dialupMgr.isNetworkUp(controllerMap);
			}
		} catch (Throwable t) {
			Trace.logError(AddOnDialupSupport.strings[21], AddOnDialupSupport.strings[22]+t);
			String strMsg = AddOnDialupSupport.strings[24];
			throw new NmmOperationException(strMsg);
		}
		return answer;
	}

	/**
	 * Throws with a numeric code instead of table text; the table message goes only to the error
	 * log.
	 */
	private void assertNmmEnabled()
	 throws NmmOperationException
	{
		if (nmm.isNmmDisabled()) {
			String strErrMsg = AddOnDialupSupport.strings[11];
			Trace.logError(AddOnDialupSupport.strings[10], strErrMsg);
			throw new NmmOperationException(130);
		}
	}

	/**
	 * Only a one-character input is changed here, XORed with 127 before decode runs.
	 */
	private static char[] toXorChars(String inString) {
		char[] chars = inString.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 127;
		}
		return chars;
	}

	/**
	 * Key by position mod 5: 15, 80, 54, 60, else 127. Index 6 gives 6 % 5 = 1, so key 80; XOR
	 * twice with the same key restores a char.
	 */
	private static String decode(char[] inStrArr) {
		int list = inStrArr.length;

		for (int x = 0; x < list; x++) {
			int y = x % 5;
			int xorKey = 127;

			if (y == 0) {
				xorKey = 15;
			} else if (y == 1) {
				xorKey = 80;
			} else if (y == 2) {
				xorKey = 54;
			} else if (y == 3) {
				xorKey = 60;
			}

			inStrArr[x] ^= xorKey;
		}

		return new String(inStrArr).intern();
	}
}
