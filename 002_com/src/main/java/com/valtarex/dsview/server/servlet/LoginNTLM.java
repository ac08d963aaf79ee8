/*
 * Holds static constants for an NTLM login, all fixed when the class loads. They are strings built
 * by decodeString, four Integer state values, and STATIC_CHALLENGE, which
 * StringUtilities.encodeAsBase64 derives from staticChallengeBytes. The class holds no
 * per-instance data.
 */
package com.valtarex.dsview.server.servlet;

import com.valtarex.lib.util.StringUtilities;

public class LoginNTLM {
    
    private static byte[] ntlmSessionKey = new byte[]{};

    private static byte[] staticChallengeBytes = new byte[]{};
    private static byte[] ntlmHashBytes = new byte[]{};
    private static int hashLength = 24;


    public static final String NTLM_PDC_KEY = decodeString(decodeChars(""));

    public static final String USER_AGENT_HEADER = decodeString(decodeChars(""));

    public static final String WIN32_ID = decodeString(decodeChars(""));

    public static final String AUTHENTICATE_TYPE = decodeString(decodeChars(""));

    public static final String AUTHENTICATE_HEADER = decodeString(decodeChars(""));

    public static final String OPERA_ID = decodeString(decodeChars(""));

    public static final String MSIE_ID = decodeString(decodeChars(""));

    public static final String NTLM_STATE_KEY = decodeString(decodeChars(""));

    public static final String NTLM_CHALLENGE_KEY = decodeString(decodeChars(""));

    public static final String AUTHORIZATION_HEADER = decodeString(decodeChars(""));

    public static final String IE_11 = decodeString(decodeChars(""));
    
    public static final String EDGE = decodeString(decodeChars(""));

    /**
     * Each state is a distinct Integer made with new, so compare stored states with equals; ==
     * matches only when the very same constant object was stored.
     */
    public static final Integer STATE_INITIAL             = new Integer(0);
    public static final Integer STATE_WAIT_FOR_CHALLENGE  = new Integer(1);
    public static final Integer STATE_WAIT_FOR_HASHES     = new Integer(2);
    public static final Integer STATE_COMPLETE            = new Integer(3);
    
    /**
     * Static fields initialize in textual order, so staticChallengeBytes is already assigned here;
     * moving this line above that field would pass null to encodeAsBase64.
     */
    public static final String STATIC_CHALLENGE = StringUtilities.encodeAsBase64(staticChallengeBytes);
    
    /**
     * Package-private, so only classes in this package can create an instance, though every member
     * is static.
     */
    LoginNTLM() {

    }
    
    private static char[] decodeChars(String encode) {
        char[] decode = encode.toCharArray();
        if (decode.length < 2) {
            decode[0] ^= 0x3b;
        }
        return decode;
    }
    
    /**
     * XORs each character in place with one of five keys chosen by its index mod 5 and interns the
     * result, so equal constants share one String instance.
     */
    private static String decodeString(char[] encode) {
        for (int i = 0, length = encode.length; i < length; i++) {
            switch (i%5) {
                case 0: {
                    encode[i] ^= 58;
                    break;
                }
                case 1: {
                    encode[i] ^= 38;
                    break;
                }
                case 2: {
                    encode[i] ^= 120;
                    break;
                }
                case 3: {
                    encode[i] ^= 64;
                    break;
                }
                default: {
                    encode[i] ^= 59;
                }
            }
        }
        return new String(encode).intern();
    } 
}
