/*
 * Reports errors and info messages twice: once through the Trace log and once through a
 * java.util.logging Logger, with text built from the static messageParts pieces. The combined
 * showErrorMsg and showInfoMsg overloads just pass a null Nmm instance or a null caught object
 * where the caller gave none. The per-channel methods are public and can be called alone.
 */
package com.valtarex.dsview.server.util.nmm.logging;

import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.lib.debug.Trace;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DebugHelper {

	public static void showErrorMsg(final String msgKey, final String msgParam) {
		showDSViewErrorMsg(null, msgKey, msgParam, null);
		showNmmErrorMsg(null, msgKey, msgParam);
	}

	public static void showErrorMsg(final Nmm nmmInst, final String msgKey, final String msgParam) {
		showDSViewErrorMsg(nmmInst, msgKey, msgParam, null);
		showNmmErrorMsg(nmmInst, msgKey, msgParam);
	}

	public static void showErrorMsg(final String msgKey, final String msgParam,
			final Object caughtObject) {
		showDSViewErrorMsg(null, msgKey, msgParam, caughtObject);
		showNmmErrorMsg(null, msgKey, msgParam);
	}

	public static void showErrorMsg(final Nmm nmmInst, final String msgKey, final String msgParam,
			final Object caughtObject) {
		showDSViewErrorMsg(nmmInst, msgKey, msgParam, caughtObject);
		showNmmErrorMsg(nmmInst, msgKey, msgParam);
	}

	public static void showInfoMsg(final String msgKey, final String msgParam) {
		showDSViewInfoMsg(null, msgKey, msgParam);
		showNmmInfoMsg(null, msgKey, msgParam);
	}

	public static void showInfoMsg(final Nmm nmmInst, final String msgKey, final String msgParam) {
		showDSViewInfoMsg(nmmInst, msgKey, msgParam);
		showNmmInfoMsg(nmmInst, msgKey, msgParam);
	}

	/**
	 * A non-null Nmm instance is put in front of the key with a separator; a null one leaves
	 * msgKey unchanged.
	 */
	public static void showDSViewErrorMsg(final Nmm nmmInst, final String msgKey, final String msgParam,
			final Object caughtObject) {

		String newKey;
		if (nmmInst != null) {
			newKey = nmmInst + messageParts[4] + msgKey + "";
		} else {
			newKey = msgKey;
		}

		// A caughtObject that is not a Throwable matches neither branch, so nothing reaches Trace
		// for that call.
		if (caughtObject != null) {
			if (caughtObject instanceof Exception) {
				Trace.logError(newKey, msgParam, (Exception) caughtObject);
			} else if (caughtObject instanceof Throwable) {
				Trace.logError(newKey, msgParam, (Throwable) caughtObject);
			}
		} else {
			Trace.logError(newKey, msgParam);
		}
	}

	public static void showNmmErrorMsg(final Nmm nmmInst, final String msgKey, final String msgParam) {
		// String concatenation turns a null nmmInst into the text "null" instead of failing.
		logger.log(Level.SEVERE, messageParts[0] + nmmInst + messageParts[1] + msgKey + messageParts[2] + msgParam);
	}

	public static void showDSViewInfoMsg(final Nmm nmmInst, final String msgKey, final String msgParam) {
		String newKey;
		if (nmmInst != null) {
			// This uses messageParts[3] as separator, while the error path uses messageParts[4].
			newKey = nmmInst + messageParts[3] + msgKey + "";
		} else {
			newKey = msgKey;
		}
		Trace.logInfo(newKey, msgParam);
	}

	public static void showNmmInfoMsg(final Nmm nmmInst, final String msgKey, final String msgParam) {
		// Unlike the error form, this message starts with the instance itself, with no leading
		// piece.
		logger.log(Level.INFO, nmmInst + messageParts[6] + msgKey + messageParts[5] + msgParam);
	}

	private static final String messageParts[] = { unmaskToString(toMaskedChars("")),
			unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
			unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
			unmaskToString(toMaskedChars("")) };
	/**
	 * Static initializers run in textual order, so messageParts is filled before the logger is
	 * created.
	 */
	private static final Logger logger;

	static {
		logger = Logger.getLogger(unmaskToString(toMaskedChars("")));
	}

	private static char[] toMaskedChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x78;
		}
		return chars;
	}

	// Reverses the XOR mask applied to the string constants
	private static String unmaskToString(char[] chars) {
		// The key cycles with index modulo 5, e.g. index 5 uses key 11.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 11;
				break;
			case 1:
				key = 113;
				break;
			case 2:
				key = 103;
				break;
			case 3:
				key = 66;
				break;
			default:
				key = 120;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
