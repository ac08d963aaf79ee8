package com.valtarex.dsview.external.nmmapi.redirection;

/**
 * Redirection to an SSH target.
 *  
 */
public class AvctSSHRedirection extends AvctRedirection
{
    private String toolType;
    private static final String[] strings = {
        decode(decodeChars("")), decode(decodeChars("")),
    };

    /**
     * 
     * @param toolType the tool type; must not be null or empty
     */
    public AvctSSHRedirection(String toolType)
    {

        this.m_nToolType = 17;
        if(null==toolType || 0==toolType.length()) throw new NullPointerException(strings[0]);
        this.toolType = strings[1] + toolType;
    }

    /**
     * 
     * @return the tool type.
     */
    public String getToolType() { return toolType; }

    private static char[] decodeChars(String msg)    {    char[] chars = msg.toCharArray();        if (chars.length < 2) {            chars[0] ^= 0x5b;        }        return chars;    }    private static String decode(char[] chars)    {        for (int p = 0, l = chars.length; p < l; p++) {            switch (p % 5) {            case 0:                                chars[p] ^= '\u0003';                break;            case 1:                chars[p] ^= '\u001B';                break;            case 2:                chars[p] ^= 'A';                break;            case 3:                chars[p] ^= '\u0018';                break;                            default:                                chars[p] ^= '[';                break;            }        }        return (new String(chars)).intern();    }
}
