/*
 * Filter for PropertyTable rows that matches searchText against a row's stored value bytes,
 * choosing how to read those bytes by propertyName. When propertyName equals the second decoded
 * constant, the bytes become a String and are searched as a substring, first exactly and then
 * ignoring case. When it equals the first constant, the bytes become a Properties object that
 * matchesProperties searches. filter returns 0 on a match and 2 otherwise, which includes any
 * other propertyName.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.server.util.TypeConversionHelper;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

class PropertyTextFilter
    implements AbstractPropertyTable.Filter 
{
    private String searchText = null;
    private String propertyName = null;
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars(""))};

    public PropertyTextFilter(String searchText, String propertyName) { 
        this.searchText = searchText;
        this.propertyName = propertyName;
    }

    public int filter(PropertyTable pt) throws SQLException { 
        String propertyValue = null;

        byte[] bytes = pt.getValue();
        if (propertyName.equals(STRINGS[1])) { 
            propertyValue = TypeConversionHelper.asString(bytes);
            if (propertyValue != null) { 
                // The exact search runs first, and the lowercase copies are built only when it
                // fails. Example: the value "Server01" with the search text "server" misses here
                // but matches ignoring case below.
                int index = propertyValue.indexOf(searchText);
                if ( index > -1) { 
                    return 0;
                }

                if (containsIgnoreCase(propertyValue, searchText)) { 
                    return 0;
                }
            }
        } else if (propertyName.equals(STRINGS[0])) { 
            // asObject is given Properties.class as the target type; a null result reaches
            // matchesProperties, which returns false for it.
            Properties prop = (Properties) 
                TypeConversionHelper.asObject(bytes, Properties.class);
            if (matchesProperties(prop, searchText)) { 
                return 0;
            }
        } 
        return 2;
    }

    private boolean matchesProperties(
            Properties prop, 
            String value) 
    {
        // A null or empty search value never matches, and neither does a null Properties.
        if ((value == null) || (value.length() == 0)) { 
            return false;

        } else if (prop == null) { 
            return false;
        }

        int len = value.length();

        // Whole-key and whole-value lookups come first; every entry is scanned for substrings only
        // when both of them miss.
        if (prop.containsKey(value)) { 
            return true;
        }

        if (prop.containsValue(value)) {
            return true;
        }

        Iterator iter = prop.entrySet().iterator();
        while (iter.hasNext()) { 
            Map.Entry e = (Map.Entry) iter.next();
            String key = (String) e.getKey();
            String thisValue = (String) e.getValue();

            // A key shorter than the search text cannot contain it, so indexOf is skipped for it;
            // the entry's value gets the same length test below.
            if (key.length() < len) { 
                // nothing more to do
            } else { 
                if (key.indexOf(value) > -1) { 
                    return true;
                }
            }

            if (thisValue.length() < len) {
                // nothing more to do
            } else { 
                if (thisValue.indexOf(value) > -1) { 
                    return true;
                }
            }

            if (containsIgnoreCase(key, value)) { 
                return true;
            }

            if (containsIgnoreCase(thisValue, value)) { 
                return true;
            }
        }

        return false;
    }

    char [] toLowerCaseChars(String s) { 

        // A null argument becomes an empty array, so containsIgnoreCase treats null as the empty
        // string.
        if (s == null) {
            return new char[0];
        }

        char[] chars = s.toString().toCharArray();
        int len = chars.length;
        for (int i=0; i<len; i++) { 
            // Lowercasing each char with Character.toLowerCase keeps the length unchanged and does
            // not depend on the default locale, unlike String.toLowerCase.
            chars[i] = Character.toLowerCase(chars[i]);
        }

        return chars;
    }

    boolean containsIgnoreCase(String first, String second) { 
        StringBuffer firstBuffer = new StringBuffer(new String(toLowerCaseChars(first)));
        StringBuffer secondBuffer = new StringBuffer(new String(toLowerCaseChars(second)));
        int index = firstBuffer.indexOf(secondBuffer.toString());
        if ( index > -1) { 
            return true;
        }
        return false;
    }

    // unmasks a single-character constant before decoding
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2a;
        }
        return chars;
    }

    // decodes a masked string constant
    private static String decode(char[] chars) {
        // The key repeats every five positions, so characters at positions i and i+5 are XORed
        // with the same value; interning makes equal results share one String instance.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
