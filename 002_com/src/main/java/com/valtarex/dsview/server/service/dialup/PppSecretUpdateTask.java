/*
 * Turns one parameter map into a single PPPUser and writes its PPP secret with the platform's
 * dialup worker. run reads the name, user, password, mutual flag and auth number from the map. It
 * then picks LinuxDialupWorker or SolarisDialupWorker by matching DialupService.osName; if neither
 * matches, nothing is written. A DialupException is logged with its description, and a closing
 * message is logged in both cases.
 */
package com.valtarex.dsview.server.service.dialup;

import com.valtarex.lib.debug.Trace;

import java.util.HashMap;
import java.util.Map;

class PppSecretUpdateTask implements Runnable {

	private Map params;
	final DialupService dialupService;

	public PppSecretUpdateTask(DialupService dialupservice, Map params) {
		super();
		this.dialupService = dialupservice;
		this.params = params;
	}

	public void run() {
		try {
			// the parameters are logged without the PPP password
			Map loggedParams = new HashMap(params);
			loggedParams.remove(strings[14]);
			Trace.logInfo(strings[3],
					strings[17] + loggedParams);
			PPPUser[] pppUsers = new PPPUser[1];
			PPPUser pppUser = new PPPUser();
			// String concatenation turns a missing name into "null", while the later
			// get(...).toString() calls throw an uncaught NullPointerException when their key is
			// missing.
			pppUser.setCsName("" + params.get(strings[30]));
			pppUser.setPppUsername(params.get(strings[29]).toString());
			pppUser.setPppPassword(params.get(strings[14]).toString());
			// Boolean(String) yields true only for "true" in any letter case, so any other text
			// selects the second dial-back mode.
			Boolean isMutual = new Boolean(params.get(strings[16]).toString());
			pppUser.setDialBackMode(isMutual.booleanValue() ? strings[4]
					: strings[13]);

			int auth = Integer.parseInt(params.get(strings[15]).toString());

			// Only the PAP constant selects strings[20]; every other number falls to strings[1].
			// parseInt throws an uncaught NumberFormatException on non-numeric input.
			String authmethod = (auth == DialupConstants.PPP_AUTH_PAP.intValue()) ? strings[20]
					: strings[1];
			pppUser.setPppAuth(authmethod);

			pppUsers[0] = pppUser;

			Trace.logFine(strings[7], strings[32] + DialupService.osName);
			// The Linux test runs first, so an osName that matches both table entries goes to the
			// Linux worker.
			if (DialupService.osName.indexOf(strings[26]) != -1) {
				Trace.logFine(strings[23],
						strings[11]
								+ params.get(strings[33])
								+ strings[25] + DialupService.osName);
				String error = new LinuxDialupWorker()
						.updatePAPCHAPSecret(pppUsers);
				// The worker reports failure by returning an error text and success by returning
				// null.
				if (error != null) {
					Trace.logFine(strings[10], strings[5] + pppUser.getCsName()
							+ strings[9] + error);
				} else {
					Trace.logFine(strings[6], strings[34] + pppUser.getCsName());
				}
			} else if (DialupService.osName.indexOf(strings[21]) != -1) {
				Trace.logFine(strings[27], strings[0] + params.get(strings[18])
						+ strings[12] + DialupService.osName);
				String error = new SolarisDialupWorker()
						.updatePAPCHAPSecret(pppUsers);
				if (error != null) {
					Trace.logFine(strings[8], strings[31] + pppUser.getCsName()
							+ strings[22] + error);
				} else {
					Trace.logFine(strings[35], strings[24] + pppUser.getCsName());
				}
			}
		} catch (DialupException e) {
			Trace.logError(strings[19], DialupService
					.getErrorDescription(e.getErrorCode()));
		}

		// Runs after normal completion and after a caught DialupException; any other exception
		// skips it.
		Trace.logInfo(strings[2], strings[28]);
	}

	private static final int CIPHERS[] = { 14, 98, 43, 13, '`' };
	private static final char CIPHER_MAGIC = '`';

	private static final String strings[] = {
			decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")),
			decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")),
			decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")),
			decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")),
			decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")),
			decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")),
			decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")),
			decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")),
			decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")),
			decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")),
			decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")),
			decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")) };

	// Decodes the XOR-obfuscated string table
	private static char[] toXorChars(String s) {
		char[] aXorChars = s.toCharArray();
		if (aXorChars.length < 2) {
			aXorChars[0] = (char) (aXorChars[0] ^ CIPHER_MAGIC);
		}
		return aXorChars;
	}

	private static String decrypt(char aXorChars[]) {
		// Same XOR loop as the other dialup classes, with the length read once.
		for (int i = 0, n = aXorChars.length; i < n; i++)
			aXorChars[i] = (char) (aXorChars[i] ^ CIPHERS[i % CIPHERS.length]);
		return new String(aXorChars).intern();
	}

}
