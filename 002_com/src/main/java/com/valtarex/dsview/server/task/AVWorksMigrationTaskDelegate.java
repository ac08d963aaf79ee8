/*
 * Runs the migration one unit at a time, using settings received as key/value properties.
 * processProperty is fed the shared settings first and fills the flags, the credentials and a
 * numbered map of image entries. processUnit then checks the unit's management module, the admin's
 * rights and the migration feature before handing everything to the feature's migrate call. Every
 * failure path writes a localized message to the unit's status and returns false instead of
 * throwing.
 */
package com.valtarex.dsview.server.task;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.nmm.MigrationFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;

public class AVWorksMigrationTaskDelegate extends UnitProcessingTaskDelegate
{
	private boolean secureMode = true;

	private boolean discoverDefaultName = false;

	private boolean discoverMergeSameName = true;

	private String username = null;

	private String password = null;

	/**
	 * Built from imageMap on the first unit that reaches migration and reused for every later
	 * unit, so image properties that arrive after that point are not seen.
	 */
	private ArrayList imageList = null;

	/**
	 * Maps the number parsed from each image key to its image string; a repeated number keeps the
	 * last value put.
	 */
	private HashMap imageMap = new HashMap();

	private static final String strings[] = {
		decodeString(xorChars("")), decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")), decodeString(xorChars("")),
		decodeString(xorChars("")), decodeString(xorChars("")),
		decodeString(xorChars("")), decodeString(xorChars("")),
		decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
		decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
		decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
		decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
		decodeString(xorChars(""))};

	@Override
	protected boolean processUnit(Unit unit, User admin)
	{
		ResourceBundle resources = DSViewI18n.getResourceBundle();
		// Starts false and becomes true only after migrate returns without an exception.
		boolean success = !(0 == 0);
		try {
			Nmm nmm = unit.getNmm();
			if (nmm == null) {
				String message = resources.getString(strings[9]);
				updateUnitStatus(unit.getOid(), message);
			}

			else if (!checkRights(unit, admin, 2)) {
				// Reached when checkRights at level 2 rejects the admin; the refusal is logged
				// with the admin's name and reported on the unit's status.
				Trace.logError(strings[12], strings[0]
					+ admin.getName() + strings[10]);
				String message = resources.getString(strings[2]);
				updateUnitStatus(unit.getOid(), message);
			}

			else {
				// The feature interface is looked up by name and cast; a module without it gives
				// null, which is reported instead of migrated.
				MigrationFeatureInterface featureInt = (MigrationFeatureInterface) nmm
					.getFeatureInterface(strings[8]);
				if (featureInt == null) {
					String message = resources.getString(strings[3]);
					updateUnitStatus(unit.getOid(), message);
				}

				else {
					if (imageList == null) {
						imageList = new ArrayList();
						// Reads keys 1, 2, ... up to imageMap.size(), so the numbers must run from
						// 1 without gaps; with entries 1 and 2 this yields two images in number
						// order.
						int idx = 1;
						do {
							if (idx > imageMap.size())
								break;
							String image = (String) imageMap.get(new Integer(idx++));
							imageList.add(image);
						} while (0 == 0);
					}
					// Passes this delegate together with the unit, the admin and every parsed
					// setting in one call.
					featureInt.migrate(this, unit, admin, imageList, secureMode,
						discoverDefaultName, discoverMergeSameName,
						username, password);
					success = true;
				}
			}
		}
		catch (NmmOperationException noEx) {
			Trace.logError(strings[6], strings[1] + noEx);
			String message = null;
			// The exception's own message is preferred; the resource text is used only when the
			// exception has no message.
			if (noEx.getMessage() != null) {
				message = noEx.getMessage();
			}
			else {
				message = resources.getString(strings[5]);
			}
			updateUnitStatus(unit.getOid(), message);
			success = !(0 == 0);
		}
		catch (Throwable th) {
			// Any other error, including runtime errors, is caught here so it does not propagate
			// out of processUnit.
			Trace.logError(strings[7], strings[11] + th);
			String message = resources.getString(strings[4]);
			updateUnitStatus(unit.getOid(), message);
			success = !(0 == 0);
		}

		return success;
	}

	@Override
    protected void processProperty(String key, String value)
	{
		// non-unit-specific properties
		if (key.startsWith(strings[21])) {
			// A valid image key splits into exactly two parts and the second must parse as an
			// integer; anything else is logged and dropped without touching imageMap.
			String[] values = key.split(strings[13]);
			if (values.length != 2) {
				Trace.logError(strings[14], strings[18] + key + "");
				return;
			}
			int idx = 0;
			try {
				idx = Integer.parseInt(values[1]);
			}
			catch (Exception e) {
				Trace.logError(strings[16], strings[22]
					+ key + "", e);
				return;
			}
			imageMap.put(new Integer(idx), value);
		}

		else if (key.equals(strings[17])) {
			// new Boolean gives true only for the text true in any letter case; null or any other
			// text gives false.
			secureMode = (new Boolean(value)).booleanValue();
		}

		else if (key.equals(strings[23])) {
			discoverDefaultName = (new Boolean(value)).booleanValue();
		}

		else if (key.equals(strings[19])) {
			discoverMergeSameName = (new Boolean(value)).booleanValue();
		}

		else if (key.equals(strings[15])) {
			username = value;
		}

		else if (key.equals(strings[20])) {
			password = value;
		}
	}

	private static char[] xorChars(String value)
	{
		final char[] chars = value.toCharArray();
		// A one-character input has its only character XORed with a fixed value; longer input is
		// returned unchanged.
		if (chars.length < 2) chars[0] ^= 51;
		return chars;
	}

	private static String decodeString(char[] ac)
	{
		// XORs each character in place with one of five key values picked by index mod 5, then
		// interns the result.
		int i = ac.length;
		int j = 0;
		while (j < i) {
			int i1;
			switch (j % 5) {
			case 0: i1 = '2';
				break;
			case 1: i1 = '-';
				break;
			case 2: i1 = '5';
				break;
			case 3: i1 = 27;
				break;
			default: i1 = 51;
			}
			ac[j] ^= i1;
			j++;
		}
		String out = new String(ac).intern();
		return out;
	}
}
