/*
 * Builds a sorted list of maps, one for each code from 0 to 191 that has an entry in the localized
 * resource bundle, and marks the codes that appear in the caller's array. The string table is
 * filled once when the class loads, through the two helpers at the end.
 */
package com.valtarex.dsview.server.action.units.units.device.ipmi;

import com.valtarex.dsview.server.util.DSViewI18n;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class IpmiSensorHelper
{
	private IpmiSensorHelper()
	{
	}
	/**
	 * Sorts the caller's array in place, which the binarySearch below needs; membership is tested
	 * on each code's decimal text, so code 10 matches "10", not "A".
	 */
	static List buildSensorMaps( String[] ASA )
	{
		ResourceBundle rb = DSViewI18n.getResourceBundle();
		List list = new ArrayList();
		Arrays.sort(ASA);
		// The resource key uses the uppercase hex form of the code, so code 171 looks up the
		// suffix "AB".
		for (int ii = 0; ii <= 191; ii++) {
			// get the hex value
			String hex = Integer.toHexString(ii).toUpperCase();
			if (hex.length() == 1 ) {
				hex = "" + hex;
			}
			try {
				// get the string, if it cannot be found
				// this value is skipped
				@SuppressWarnings("unused")
				String ignore = rb.getString(strings[1] + hex);
				Map map = new HashMap();
				map.put( strings[4], IpmiActionHelper.getIpmiResource(strings[2],new Integer(ii)));
				map.put( strings[3], IpmiActionHelper.getIpmiResource(strings[6],new Integer(ii)));
				map.put( strings[0], new Integer(ii));
				map.put( strings[5], Arrays.binarySearch(ASA,""+ ii) >= 0);
				list.add(map);
			} catch (MissingResourceException ignore) {
			}
		}
		Collator collator = DSViewI18n.getCollator();
		// Sorts with the locale's collator, so the display order follows the user's language.
		Collections.sort(list, new CollatorMapComparator(collator));
		return list;
	}

	private static final String[] strings = {
		strings( toXorBuffer("") ),
		strings( toXorBuffer("") ),
		strings( toXorBuffer("") ),
		strings( toXorBuffer("") ),
		strings( toXorBuffer("") ),
		strings( toXorBuffer("") ),
		strings( toXorBuffer("") )

	};

	// first step of decoding a string table entry
	private static char[] toXorBuffer( String AS )
	{
		char[] buf = AS.toCharArray();
		if (buf.length < 2) {
			buf[0] = (char)(buf[0] ^ 116);
		}
		return buf;
	}

	// second step of decoding: xor with a repeating five-value key
	private static String strings( char[] buf )
	{
		char[] ac = buf;
		int cc = ac.length;
		// Each char is XORed with a key picked by its position modulo 5.
		for (int ii = 0; ii < cc; ii++) {
			int key;
			switch (ii % 5) {
			case 0:
				key = 110;
				break;
			case 1:
				key = 104;
				break;
			case 2:
				key = 126;
				break;
			case 3:
				key = 117;
				break;
			default:
				key = 116;
				break;
			}
			ac[ii] = (char)(ac[ii] ^ key);
		}
		return new String(ac).intern();
	}
}
