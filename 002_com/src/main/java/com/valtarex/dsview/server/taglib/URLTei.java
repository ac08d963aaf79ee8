/*
 * Tells the JSP translator about one scripting variable for the tag, whose name and class name
 * come from the string table. The variable is declared as new and is visible AT_END, that is, from
 * the end tag to the end of the page. Both values are decoded once when the class is initialised.
 */
package com.valtarex.dsview.server.taglib;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class URLTei extends TagExtraInfo
{ 
    /**
     * The TagData is ignored, so the variable name is the same for every use of the tag, whatever
     * its attributes.
     */
    public VariableInfo[] getVariableInfo(TagData data)
    {
        return new VariableInfo[] {new VariableInfo(encodedStrings[1], encodedStrings[0], true, VariableInfo.AT_END)};
    }
    
           /********* string table decoding ******************************/

        private static char[] xorToChars(String szStr)
        {
            // Single-character strings get one extra XOR with a fixed value before the
            // per-position pass.
            char[] chars = szStr.toCharArray();
            if(chars.length < 2) { chars[0] = (char)(chars[0] ^ 0x4e); }
            return chars;
        }

        private static String decodeString(char[] szChars)
        {
            // Each character is XORed in place with one of five constants picked by index modulo
            // 5, and the result is interned.
            for(int i = 0, m = szChars.length; i < m; ++i)
            {
                switch(i % 5)
                {
                    case 0:
                        szChars[i] = (char)(szChars[i] ^ 36);
                        break;
                    case 1:
                        szChars[i] = (char)(szChars[i] ^ 58);
                        break;
                    case 2:
                        szChars[i] = (char)(szChars[i] ^ 64);
                        break;
                    case 3:
                        szChars[i] = (char)(szChars[i] ^ 27);
                        break;
                    default:
                        szChars[i] = (char)(szChars[i] ^ 78);
                        break;
                }
            }
            return new String(szChars).intern();
        }

        /**
         * Index 0 is passed as the variable's class name and index 1 as its name.
         */
        private static final String[] encodedStrings = {decodeString(xorToChars("")), decodeString(xorToChars(""))};
}
