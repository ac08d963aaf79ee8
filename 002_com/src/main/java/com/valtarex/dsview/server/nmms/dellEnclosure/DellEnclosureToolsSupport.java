/*
 * Builds the single tool action offered for a target unit, plus the string table that supplies its
 * fixed text. getTools assembles the command in one fixed order: table text, the unit's IP address
 * (with a conditional prefix), more table text, and the unit's OID. The table is filled once when
 * the class loads, by running decode over each entry. init does nothing, so getTools does not
 * depend on it being called.
 */
package com.valtarex.dsview.server.nmms.dellEnclosure;

import com.valtarex.dsview.server.model.ToolAction;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.ToolsFeatureInterface;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class DellEnclosureToolsSupport implements ToolsFeatureInterface {
	/**
	 * Filled once at class loading; getTools reads entries only by index, so reordering entries
	 * changes the command text.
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
	};

	public DellEnclosureToolsSupport() {
	}

	@Override
	public void init(Nmm nmm, Element xml) throws ExceptionRequestFailed {
	}

	@Override
	public List getTools(Unit target) {
		// A new list is built per call and always holds exactly one action.
		List tools = new ArrayList();

		StringBuffer buf = new StringBuffer();
		buf.append(DellEnclosureToolsSupport.strings[4]);
		String addr = target.getIpAddress();
		// Lowercasing and trimming apply only to the comparison; the address that gets appended
		// keeps its original case and spacing.
		if (null != addr && !addr.toLowerCase().trim().startsWith(DellEnclosureToolsSupport.strings[2])) {
			addr = DellEnclosureToolsSupport.strings[1]+addr;
		}
		// A null address is appended as the text "null" by string concatenation.
		buf.append(""+addr+DellEnclosureToolsSupport.strings[5]);
		buf.append(DellEnclosureToolsSupport.strings[7]);
		buf.append(""+Long.toString(target.getOid())+DellEnclosureToolsSupport.strings[0]);

		ToolAction action = new ToolAction(DellEnclosureToolsSupport.strings[3], "",
				buf.toString(), DellEnclosureToolsSupport.strings[6]);
		tools.add(action);

		return tools;
	}

	/**
	 * Only a one-character input is changed here, XORed with 35 before decode applies its own
	 * positional key.
	 */
	private static char[] toXorChars(String inString) {
		char[] chars = inString.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 35;
		}
		return chars;
	}

	/**
	 * XORs each char in place with a key picked by position mod 5 (3, 32, 16, 11, else 35); for
	 * example, index 7 gives 7 % 5 = 2, so key 16.
	 */
	private static String decode(char[] inStrArr) {
		int list = inStrArr.length;

		for (int x = 0; x < list; x++) {
			int y = x % 5;
			int xorKey = 35;

			if (y == 0) {
				xorKey = 3;
			} else if (y == 1) {
				xorKey = 32;
			} else if (y == 2) {
				xorKey = 16;
			} else if (y == 3) {
				xorKey = 11;
			}

			inStrArr[x] ^= xorKey;
		}

		return new String(inStrArr).intern();
	}
}
