/*
 * Reports version information for a unit as one step of unit processing. processUnit picks an Nmm
 * that supports the version feature, reads three named values through its data feature interface
 * and maps two of them to text through a returned lookup map. It then writes a status message plus
 * properties back to the unit. Each of the three return statements is preceded by an
 * updateUnitStatus call: false for no suitable Nmm or an NmmOperationException, true otherwise.
 * All keys and message ids come from the strings table, which is built once when the class loads.
 */
package com.valtarex.dsview.server.task;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.nmm.DataFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

public class ShowVersionTaskDelegate extends UnitProcessingTaskDelegate
{
	/**
	 * Instance initializers run after the static block, so strings is already filled when this
	 * field reads index 4.
	 */
	private final String label = strings[4];
	@Override
	protected boolean processUnit(Unit unit, User submitter)
	{
		Trace.logInfo(strings[10], strings[28]);

		ResourceBundle rbEvent = DSViewI18n.getResourceBundle();
		Properties props = new Properties();
		// These two properties go into every status update, including the failure ones, because
		// props is created before the try.
		props.setProperty(strings[23], strings[21]);
		props.setProperty(strings[11], strings[36]);
		try
		{
			// A null result means neither the primary Nmm nor any listed one supports the feature,
			// so the unit gets an error status and the method reports failure.
			Nmm nmm = this.findNmm(unit);
			if(nmm == null)
			{
				Trace.logError(strings[7], strings[29]);
				String szMessage = rbEvent.getString(strings[30]);
				this.updateUnitStatus(unit.getOid(), szMessage, props);
				return false;
			}

			DataFeatureInterface dataFeature = (DataFeatureInterface)nmm.getFeatureInterface(strings[27]);
			Set nameSet = new HashSet();
			nameSet.add(strings[17]);
			nameSet.add(strings[18]);
			nameSet.add(strings[22]);
			// majorVersionMap is taken from the same result map and translates a value's string
			// form into the String stored as a property.
			Map results = dataFeature.get(unit, nameSet);
			Map majorVersionMap = (Map)results.get(strings[32]);

			// Each of these two values is optional: when absent its property is not set, and when
			// present it is looked up by its string form, so an Integer 3 becomes the key "3".
			Object oFeature = results.get(strings[9]);
			if(oFeature != null)
			{
				props.setProperty(strings[26], (String)majorVersionMap.get(oFeature + ""));
			}

			oFeature = results.get(strings[34]);
			if(oFeature != null)
			{
				props.setProperty(strings[35], (String)majorVersionMap.get(oFeature + ""));
			}

			String szMessage = null;
			String propLatestURL = props.getProperty(strings[5]);
			// A blank value, or one containing the text at strings[12], selects the first message
			// and adds two more properties; any other value selects the second message.
			if (propLatestURL.trim().equals("") || (propLatestURL.indexOf(strings[12]) >= 0))
			{
				props.setProperty(strings[16], strings[37]);
				props.setProperty(strings[6], strings[13]);
				szMessage = rbEvent.getString(strings[8]);
			} else {
				szMessage = rbEvent.getString(strings[31]);
			}
			this.updateUnitStatus(unit.getOid(), szMessage, props);
			return true;
		}
		catch(NmmOperationException e)
		{
			// Only NmmOperationException is caught here; the error is logged, two error properties
			// are added and the unit gets a failure message before false is returned.
			Trace.logError(strings[19], strings[20] + e);
			props.setProperty(strings[24], strings[14]);
			props.setProperty(strings[25], strings[15]);
			String szMessage = rbEvent.getString(strings[33]);
			this.updateUnitStatus(unit.getOid(), szMessage, props);
			return false;
		}
	}

	/**
	 * Prefers the unit's primary Nmm, then falls back to the first entry of getNmms that is
	 * non-null, is not the primary again and supports the feature; returns null when nothing
	 * qualifies, including for a null or empty array.
	 */
	private Nmm findNmm(Unit unit)
	{
		Nmm nmm = unit.getNmm();
		if(nmm != null && this.supportsVersionFeature(nmm))
			return nmm;

		Nmm[] nmms = unit.getNmms();
		if(nmms != null && nmms.length > 0)
		{
			for(int i=0; i<nmms.length; ++i)
			{
				Nmm entry = nmms[i];
				if(entry != null && entry != nmm && this.supportsVersionFeature(entry))
					return entry;
			}
		}
		return null;
	}

	private boolean supportsVersionFeature(Nmm nmm)
	{
		return nmm.isFeatureSupported(strings[0]);
	}

	@Override
	protected void processProperty(String propertyId, String propertyValue)
	{
		// Properties are only traced; this delegate applies no change from them.
		Trace.logInfo(strings[2], strings[1] + propertyId + strings[3] + propertyValue);
	}


	/**
	 * A single-character input has its first char XORed with 38 here, on top of the position-based
	 * XOR that decrypt then applies.
	 */
	private static char[] toXorChars(String in) {
		char[] chars = in.toCharArray();
		if (chars.length < 2)
			chars[0]^= 38;
		return chars;
	}

	/**
	 * Entries are read only by index, so reordering the array changes every lookup in this class.
	 */
	private static final String[] strings;
	static {
		strings = new String[] {
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars(""))
		};
	}
	private static String decrypt(char[] enc)
	{
		for (int i=0, j=enc.length; i<j; i++) {
			// Each char is XORed with a key picked by its position modulo 5 (92, 6, 119, 48, 38),
			// so index 7 uses 119; the result is interned, so equal strings share one instance.
			enc[i] = (char) (enc[i] ^ (i % 5 == 0 ? 92 : i % 5 == 1 ? 6 : i % 5 == 2 ? 119 : i % 5 == 3 ? 48 : 38));
		}
		return new String(enc).intern();
	}
}
