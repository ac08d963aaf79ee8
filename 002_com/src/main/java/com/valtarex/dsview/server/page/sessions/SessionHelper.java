/*
 * Builds, once at class load, a read-only registry from session-type name to SessionType. It also
 * maps a ToolAction's numeric type to one of twelve names. Each unit-bound entry pairs an action
 * type with a URL and a RightsRule. For UnitSessionActionSession that action type is what
 * getToolAction passes to ToolAction.getActions to find the unit's action. All members are static
 * and the class cannot be instantiated.
 */
package com.valtarex.dsview.server.page.sessions;

import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.ToolAction;
import com.valtarex.dsview.server.model.TypeMapping;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SessionHelper {

	/**
	 * Assigned only in the static block below. That block follows key and names in the text, and
	 * static initialisers run in textual order, so xorDecode sees key already set.
	 */
	private static final Map types;
	
	// XOR mask used to decode the string constants; must be initialized before them
	private static final char key[] = { '#', '\\', '4', ')', '7' };
	
	/**
	 * Indexed only by getMappedSessionType, where each index from 0 to 11 is returned for exactly
	 * one action type.
	 */
	private static final String[] names = { 
		xorDecode(xorChars("")), 
		xorDecode(xorChars("")), 
		xorDecode(xorChars("")), 
		xorDecode(xorChars("")), 
		xorDecode(xorChars("")), 
		xorDecode(xorChars("")), 	
		xorDecode(xorChars("")), 
		xorDecode(xorChars("")), 
		xorDecode(xorChars("")), 
		xorDecode(xorChars("")), 
		xorDecode(xorChars("")), 
		xorDecode(xorChars("")) 
	};
	
	static {
		Map m = new HashMap();
		
	    // Not unit-bound, so it is offered only when no unit is selected. The next entry is
	    // unit-bound and gated by its rights rule alone.
	    m.put(xorDecode(xorChars("")), new GenericSession(false, xorDecode(xorChars("")), new RightsRule("")));
		m.put(xorDecode(xorChars("")), new GenericSession(true, xorDecode(xorChars("")), new RightsRule(xorDecode(xorChars("")))));

		// The fixed action types here (0 to 8, 12, 13, 14) are the ones getMappedSessionType
		// recognises. A later put with an equal key replaces an earlier entry in the HashMap.
		m.put(xorDecode(xorChars("")),   new UnitSessionActionWin32Session(0, xorDecode(xorChars("")), new RightsRule(xorDecode(xorChars("")))));
		m.put(xorDecode(xorChars("")),   new UnitTelnetSessionActionSession(1, xorDecode(xorChars("")), new RightsRule(xorDecode(xorChars("")))));
		m.put(xorDecode(xorChars("")),  new UnitTelnetSessionActionSession(3, xorDecode(xorChars("")), new RightsRule(xorDecode(xorChars("")))));
		m.put(xorDecode(xorChars("")),    new UnitSessionActionSession(2, xorDecode(xorChars("")), new RightsRule(xorDecode(xorChars("")))));
		m.put(xorDecode(xorChars("")),new UnitSessionActionSession(4, xorDecode(xorChars("")), new RightsRule(xorDecode(xorChars("")))));
		m.put(xorDecode(xorChars("")),   new UnitSessionActionSession(5, xorDecode(xorChars("")), new RightsRule(xorDecode(xorChars("")))));
		m.put(xorDecode(xorChars("")),new UnitSessionActionSession(6, xorDecode(xorChars("")), new RightsRule(xorDecode(xorChars("")))));
		m.put(xorDecode(xorChars("")),  new UnitSessionActionSession(7, xorDecode(xorChars("")), new RightsRule(xorDecode(xorChars("")))));
		m.put(xorDecode(xorChars("")),new UnitSessionActionSession(8, xorDecode(xorChars("")), new RightsRule(xorDecode(xorChars("")))));
		m.put(xorDecode(xorChars("")),  new UnitTelnetSessionActionSession(12, xorDecode(xorChars("")), new RightsRule(xorDecode(xorChars("")))));
		m.put(xorDecode(xorChars("")),   new UnitSessionActionWin32Session(13, xorDecode(xorChars("")), new RightsRule(xorDecode(xorChars("")))));
		m.put(xorDecode(xorChars("")),   new UnitSessionActionWin32Session(14, xorDecode(xorChars("")), new RightsRule(xorDecode(xorChars("")))));
		
		// These action types come from TypeMapping at load time rather than from constants. Any
		// exception ends the block: entries already put stay, later ones in the block are skipped,
		// and the fixed entries above are unaffected.
		try {
			int sat = TypeMapping.findTypeByExternalValue(1, 9, xorDecode(xorChars("")))
									.getInternalValue();
			m.put(xorDecode(xorChars("")), new UnitSessionActionWin32Session(sat, xorDecode(xorChars("")), new RightsRule(xorDecode(xorChars("")))));

			sat = TypeMapping.findTypeByExternalValue(1, 9, xorDecode(xorChars("")))
									.getInternalValue();
			m.put(xorDecode(xorChars("")), new UnitSessionActionWin32Session(sat, xorDecode(xorChars("")), new RightsRule(xorDecode(xorChars("")))));
			
			sat = TypeMapping.findTypeByExternalValue(1, 9, xorDecode(xorChars("")))
									.getInternalValue();
			m.put(xorDecode(xorChars("")), new UnitSessionActionWin32Session(sat, xorDecode(xorChars("")), new RightsRule(xorDecode(xorChars("")))));
			
			sat = TypeMapping.findTypeByExternalValue(1, 9, xorDecode(xorChars("")))
									.getInternalValue();
			m.put(xorDecode(xorChars("")), new UnitSessionActionWin32Session(sat, xorDecode(xorChars("")), new RightsRule(xorDecode(xorChars("")))));
			
			sat = TypeMapping.findTypeByExternalValue(1, 9, xorDecode(xorChars(""))).getInternalValue();
			m.put(xorDecode(xorChars("")), new UnitSessionActionWin32Session(sat, xorDecode(xorChars("")), new RightsRule(xorDecode(xorChars("")))));
			
			sat = TypeMapping.findTypeByExternalValue(1, 9, xorDecode(xorChars("")))
									.getInternalValue();
			m.put(xorDecode(xorChars("")), new UnitSessionActionWin32Session(sat, xorDecode(xorChars("")), new RightsRule(xorDecode(xorChars("")))));
		} catch (Exception e) {}
		
		// Only this unmodifiable view escapes, so the registry cannot change after loading, and
		// getTypes gives every caller the same instance.
		types = Collections.unmodifiableMap(m);
	}
	
	private SessionHelper() { }
	
	public static Map getTypes() {
		return types;
	}
	
	/*
	 * This method returns the session name that should be used on the display unit
	 * based on the tool action type.
	 */
	public static String getMappedSessionType(ToolAction toolaction) {
		// For example, type 13 gives names[0] and type 4 gives names[11]. Types 9 to 11, negatives
		// and anything above 14 give null.
		int type = toolaction.getType();
		
		switch (type) {
		case 0: return names[6];
		case 1: return names[2];
		case 2: return names[1];
		case 3: return names[4];
		case 4: return names[11];
		case 5: return names[3];
		case 6: return names[8];
		case 7: return names[10];
		case 8: return names[7];
		case 12: return names[9];
		case 13: return names[0];
		case 14: return names[5];
		default: return null;
		}
	}
	
	/**
	 * Arrays shorter than two chars have their first char XORed with 0x37 before xorDecode applies
	 * the key.
	 */
	private static char[] xorChars(String s) {
		char c[] = s.toCharArray();
		if (c.length < 2) {
			c[0] = (char) (c[0] ^ 0x37);
		}
		return c;
	}

	/**
	 * XORs in place with this class's own key, cycling every five chars, and interns the result so
	 * equal names share one instance.
	 */
	private static String xorDecode(char[] c) {
		for (int i = 0; i < c.length; i++) {
			c[i] = (char) (c[i] ^ key[i % 5]);
		}
		return new String(c).intern();
	}
}
