/*
 * Runs a power operation on a target unit through each NMM found on the target's connection paths.
 * init only stores the Nmm. performOperation fetches the paths for the target's oid. For each path
 * with an NMM that has the needed feature, it asks that NMM's control interface to run each
 * operation type listed for the path's target-side segment, sending the request to the NMM's
 * controller unit. Results that are still in progress are polled through PowerService. If no NMM
 * took a request, or if a database call fails, the method throws NmmOperationException.
 */
package com.valtarex.dsview.server.nmms.control;

import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.ControlFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.power.PowerConstants;
import com.valtarex.dsview.server.service.power.PowerResult;
import com.valtarex.dsview.server.service.power.PowerService;
import com.valtarex.dsview.server.service.unitstatus.unitsync.UnitSyncConnPathHelper;
import com.valtarex.dsview.server.util.ConnectionPathHelper;
import com.valtarex.dsview.server.util.nmm.TypeUtil;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

public class TargetOperationControlSupport extends AbstractControlSupport {
	/**
	 * Stored by init.
	 */
	private Nmm nmm;

	// ======================================================================
	//
	// Decode string section
	//
	// ======================================================================

	private static final String[] strings = new String[12];

	static {
		// Slots are filled in order, and the indexes used below depend on that order: some are log
		// tags and messages, index 2 is passed to isFeatureSupported and index 11 to
		// getFeatureInterface.
		int key = 0;
		strings[key++] = decodeString(stringToChars(""));
		strings[key++] = decodeString(stringToChars(""));
		strings[key++] = decodeString(stringToChars(""));
		strings[key++] = decodeString(stringToChars(""));
		strings[key++] = decodeString(stringToChars(""));
		strings[key++] = decodeString(stringToChars(""));
		strings[key++] = decodeString(stringToChars(""));
		strings[key++] = decodeString(stringToChars(""));
		strings[key++] = decodeString(stringToChars(""));
		strings[key++] = decodeString(stringToChars(""));
		strings[key++] = decodeString(stringToChars(""));
		strings[key++] = decodeString(stringToChars(""));
	}

	private static char[] stringToChars(final String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			// A one-char input gets an extra XOR on its only char before the positional pass.
			chars[0] ^= 0x7F;
		}
		return chars;
	}

	private static String decodeString(char[] value) {
		char[] chars = value;
		int length;
		for (int i = 0, length1 = length = chars.length; i < length1; i++) {
			char current = chars[i];
			// The key depends on the position modulo 5.
			switch (i % 5) {
			case 0:
				current = (char) (current ^ 28);
				break;
			case 1:
				current = (char) (current ^ 125);
				break;
			case 2:
				current = (char) (current ^ 88);
				break;
			case 3:
				current = (char) (current ^ 96);
				break;
			default:
				current = (char) (current ^ 127);
				break;
			}
			chars[i] = current;
		}
		return new String(chars).intern();
	}

	// ======================================================================

	@Override
	public void init(Nmm nmm, Element control)
			throws ExceptionRequestFailed {
		Trace.logInfo(strings[1], strings[0]);

		this.nmm = nmm;
	}

	public boolean isOperationSupported(String operation)
			throws NmmOperationException {
		return true;
	}

	@Override
	public void performOperation(Unit targetUnit, String powerState,
			Object powerOpr) throws NmmOperationException {

		Trace.logInfo(strings[5], strings[9]);

		int nmmCount = 0;

		try {

			List targetOids = new ArrayList();
			// The helper takes a list of oids, here holding only this target's, with -1L as its
			// first argument.
			targetOids.add(new Long(targetUnit.getOid()));

			List<ConnectionPath> connectionPaths = UnitSyncConnPathHelper
					.getConnectionPathsForTargets(-1L, targetOids);

			for (Iterator i = connectionPaths.iterator(); i.hasNext();) {
				ConnectionPath connectionPath = (ConnectionPath) i.next();
				// Paths that give no NMM are skipped.
				Nmm n = ConnectionPathHelper.getNmm(connectionPath);
				if (n != null) {

					for (Iterator j = TypeUtil.getOperationTypes(n, connectionPath.getTargetSideSegment()).iterator(); j.hasNext();) {

						// Operation types come back as Integers and are turned into decimal
						// strings to serve as the NMM operation name.
						String nmmOpr = ""	+ (Integer) j.next();
						if (n != null
								&& (n.isFeatureSupported(strings[2]))) {

							// Get NMM Control support
							ControlFeatureInterface control = (ControlFeatureInterface) n.getFeatureInterface(strings[11]);

							// A missing control interface or an unsupported operation type skips
							// this type without counting the NMM.
							if ((control == null)|| ((!control.isOperationSupported(nmmOpr,targetUnit)))) {
								continue;
							}

							// Get the NMM's controller unit
							Unit nmmControlUnit = ConnectionPathHelper.getControllerUnitForNmm(connectionPath, n);
							PowerResult powerRes = null;
							// The polling budget is 30 000 ms, spent in steps of
							// PowerConstants.MAX_POWER_OPR_TIME_OUT.
							long timeout = 30 * 1000;
							long timeElapsed = 0l;

							boolean status = false;

							try {

								// The request goes to the NMM's controller unit. The target oid is
								// passed as a string in the power-state slot, and the connection
								// path is passed as params.
								powerRes = control.performOperation(nmmControlUnit,	String.valueOf(targetUnit.getOid()), nmmOpr,connectionPath);

							} catch (Exception e) {
								// A failure is logged and leaves powerRes null, so no status check
								// or polling follows.
								Trace.logError(strings[7], strings[10] + e);
								status = false;
							}

							if (powerRes != null) {

								// Status 6 counts as done, and 7, 9, 3, 2 and 4 count as failed;
								// 0, 10 and 12 lead to polling.
								if (powerRes.getRequestStatus() == 6) {
									status = true;
								} else if (powerRes.getRequestStatus() == 7
										|| powerRes.getRequestStatus() == 9
										|| powerRes.getRequestStatus() == 3
										|| powerRes.getRequestStatus() == 2
										|| powerRes.getRequestStatus() == 4) {
									status = false;
								} else if (powerRes.getRequestStatus() == 0
										|| powerRes.getRequestStatus() == 10
										|| powerRes.getRequestStatus() == 12) {
									// Set counter and poll power status requests till it timesout
									while (timeElapsed <= timeout) {
										// Each pass sleeps one step and then asks PowerService for
										// the request's status by its id. Since the loop runs
										// while elapsed <= 30 000, a 5 000 ms step would give
										// seven passes, ending at 35 000 ms.
										try {
											Thread.sleep(PowerConstants.MAX_POWER_OPR_TIME_OUT);
											timeElapsed += PowerConstants.MAX_POWER_OPR_TIME_OUT;
											if (PowerService
													.getInstance()
													.getRequestStatus(powerRes.getRequestId())
													.getRequestStatus() == 6) {
												status = true;
											}
											if (powerRes.getRequestStatus() == 7
													|| powerRes.getRequestStatus() == 9
													|| powerRes.getRequestStatus() == 3
													|| powerRes.getRequestStatus() == 2
													|| powerRes.getRequestStatus() == 4) {
												status = false;
											}
										} catch (Exception e) {
											status = false;
										}
									}
									status = true;
								}

							}
							// Marks that some NMM took a request, whatever its outcome; this is
							// the only thing that avoids the failure below.
							nmmCount = 1;

						}
					}
				}
			}

			// Reached when no path gave an NMM that had the feature and supported the operation.
			if (nmmCount == 0) {
				Trace.logError(strings[6],
						strings[3] + targetUnit.getName());
				throw new NmmOperationException();
			}

		}

		catch (SQLException se) {
			// An SQLException from the lookups is logged with the target's name and wrapped.
			Trace.logError(strings[8],
					strings[4] + targetUnit.getName(), se);
			throw new NmmOperationException(se);
		}
	}

	

	/**
	 * The four-argument overload returns null.
	 */
	@Override
	public PowerResult performOperation(Unit target, String powerState, String nmmOpr, Object params) throws Exception {
		
		return null;
	}
	
}
