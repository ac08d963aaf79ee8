/*
 * Translates a DSViewException into the NmmOperationException family according to its error code.
 * Code 1006 becomes an NmmCommunicationException, and 1007 and 1008 an NmmNotAvailableException.
 * Codes 1003, 1009, 1017, 1018 and 1019 become an NmmOperationException with its own error code
 * set. Any other code yields a plain NmmOperationException with no error code set. The original
 * exception is always kept as the cause, and a null message is replaced by the exception's
 * toString or, for the communication and not-available cases, by a fixed text.
 */
package com.valtarex.dsview.server.util.nmm;

import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.server.service.nmm.NmmCommunicationException;
import com.valtarex.dsview.server.service.nmm.NmmNotAvailableException;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;

public class NmmExceptionHelper
{
    /**
     * Only static methods are offered, so instances cannot be created.
     */
    private NmmExceptionHelper()
    {
        super();
    }

    /**
     * Passing a null message lets each case choose its own default text.
     */
    public static NmmOperationException nmmException(DSViewException e)
    {
        return nmmException(null, e);
    }

    public static NmmOperationException nmmException(String message, DSViewException e)
    {
        NmmOperationException ex = null;
        // e must not be null, since its error code is read without a check.
        switch (e.getErrorCode())
        {
            case 1003:
            {
                if (message == null)
                {
                    message = e.toString();
                }
                ex = new NmmOperationException(message, e);
                // Example: a timeout raised by NmmApiInvocationHandler.invoke carries 1003 and
                // comes out here with error code 104.
                ex.setErrorCode(104);
                break;
            }
            case 1006:
            {
                if (message == null)
                {
                    message = encryptedStrings[1];
                }
                // The subclass cases set no error code of their own.
                ex = new NmmCommunicationException(message, e);
                break;
            }
            // Both codes fall into one case and get the same exception type and default text.
            case 1007:
            case 1008:
            {
                if (message == null)
                {
                    message = encryptedStrings[0];
                }
                ex = new NmmNotAvailableException(message, e);
                break;
            }
            case 1009:
            {
                if (message == null)
                {
                    message = e.toString();
                }
                ex = new NmmOperationException(message, e);
                ex.setErrorCode(138);
                break;
            }
            case 1017:
            {
                if (message == null)
                {
                    message = e.toString();
                }
                ex = new NmmOperationException(message, e);
                ex.setErrorCode(139);
                break;
            }
            case 1018:
            {
                if (message == null)
                {
                    message = e.toString();
                }
                ex = new NmmOperationException(message, e);
                ex.setErrorCode(140);
                break;
            }
            case 1019:
            {
                if (message == null)
                {
                    message = e.toString();
                }
                ex = new NmmOperationException(message, e);
                ex.setErrorCode(141);
                break;
            }

            // Codes with no case of their own, such as 1004 and 1005 from the invocation handler,
            // land here.
            default:
            {
                if (message == null)
                {
                    message = e.toString();
                }
                ex = new NmmOperationException(message, e);
            }
        }
        return ex;
    }
    /**
     * Default texts for the communication and not-available cases, built at class initialization.
     */
    private static final String[] encryptedStrings = {
            (String)decrypt(toChars("")),
            (String)decrypt(toChars(""))};

    private static char[] toChars(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
        {
            int i = 0;
            chars[i] = (char)(chars[i] ^ 0x42);
        }
        return chars;
    }

    /**
     * Same scheme as in NmmApiInvocationHandler but with a different set of five XOR values,
     * picked by index modulo 5; the array is changed in place and the result interned.
     */
    private static String decrypt(char[] chars)
    {
        for (int i = 0, len = chars.length; i < len; i++)
        {
            char c = chars[i];
            switch (i % 5)
            {
                case 0:
                    chars[i] = (char)(c ^ 0x3a);
                    break;
                case 1:
                    chars[i] = (char)(c ^ 0x67);
                    break;
                case 2:
                    chars[i] = (char)(c ^ 0xd);
                    break;
                case 3:
                    chars[i] = (char)(c ^ 0x36);
                    break;
                default:
                    chars[i] = (char)(c ^ 0x42);
                    break;
            }
        }
        return new String(chars).intern();
    }
}
