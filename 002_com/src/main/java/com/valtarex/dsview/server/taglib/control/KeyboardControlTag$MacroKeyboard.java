/*
 * Builds one keyboard layout from a loaded Properties set. Keys with one prefix give the language;
 * keys with another prefix carry a position number and a key definition, which is parsed into a
 * KeyboardControlTag$MacroKey. Keys are stored in a TreeMap by position, so getMacroKeys iterates
 * them in ascending position order.
 */
package com.valtarex.dsview.server.taglib.control;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class KeyboardControlTag$MacroKeyboard {

 
    // reads the language and the macro keys from the loaded properties
    KeyboardControlTag$MacroKeyboard(KeyboardControlTag tag, Properties p) {

        this.tag = tag;
        macroKeys = new TreeMap();
        
        Enumeration enums = p.keys();

        // Property keys arrive in no guaranteed order, so if several language keys exist the last
        // one seen wins; language stays null if there is none.
        for (; enums.hasMoreElements();) {
            String key = (String) enums.nextElement();
            String value = p.getProperty(key);

            if (key.startsWith(strings[2])) {
                language = value;
            } else if (key.startsWith(strings[3])) {
                // The key must contain the table's separator followed by an integer, such as a
                // second part of 12 giving position 12. A missing part or a non-number throws out
                // of the constructor, while a bad definition below is only logged and skipped.
                int position = Integer.parseInt(key.split(strings[0])[1]);
                // parse the individual value and create
                // MacroKey object
                try {
                    // Two keys with the same position replace each other, keeping whichever comes
                    // later in the enumeration.
                    macroKeys.put(new Integer(position), new KeyboardControlTag$MacroKey(
                            tag, value));
                } catch (ExceptionRequestFailed e) {
                    Trace.logError(strings[4],
                            strings[1], e);
                }
            }
        }

    }

  
    public Map getMacroKeys() {
        return macroKeys;
    }
    
 
    public String getLanguage() {
        return language;
    }

    private Map macroKeys;
    private String language;
    final KeyboardControlTag tag;
    /**
     * Decoded once at class load with this class's own mask sequence (0x04, 0x08, 0x54, 0x18, 0x0B
     * by index modulo 5); entries are used only by index.
     */
    private static final String[] strings = { xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")),};

    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();

        /** a single character gets an extra mask **/
        if (chars.length < 2)
            chars[0] ^= 0x0B;

        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0, mask; i < chars.length; ++i) {
            switch (i % 5) {
            case 0:
                mask = 0x04;
                break;
            case 1:
                mask = 0x08;
                break;
            case 2:
                mask = 0x54;
                break;
            case 3:
                mask = 0x18;
                break;
            default:
                mask = 0x0B;
                break;
            }
            chars[i] ^= mask;
        }
        return (new String(chars)).intern();

    }


}
