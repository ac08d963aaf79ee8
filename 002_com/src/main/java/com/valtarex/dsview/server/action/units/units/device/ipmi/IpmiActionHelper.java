/*
 * Looks up localized text for codes by trying resource keys from most specific to most general,
 * and turns RemoteExceptions into Struts ActionErrors. DisplayableUnit and FruInfoAction call
 * getIpmiResource for their codes, and FruInfoAction calls getError for remote faults. All members
 * are static.
 */
package com.valtarex.dsview.server.action.units.units.device.ipmi;

import com.valtarex.dsview.server.amp.Amp;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.osa.ipmi.IPMIHelper;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.axis.AxisFault;
import org.apache.struts.action.ActionError;

public class IpmiActionHelper
{

    private IpmiActionHelper()
    {
    }

    /**
     * Wraps the part in a fresh array, so the in-place conversion below never touches a caller's
     * array.
     */
    public static String getIpmiResource(String baseName, Object part)
    {
        return getIpmiResource(baseName, new Object[] {
            part
        });
    }

    /**
     * Numbers in parts are replaced in place by uppercase hex strings, so 10 becomes "A" and 255
     * becomes "FF"; a caller passing its own array sees it changed. The first pattern found is
     * formatted with the converted parts. If no key matches, MissingResourceException is thrown
     * with baseName as its key.
     */
    public static String getIpmiResource(String baseName, Object parts[])
    {
        ResourceBundle bundle = DSViewI18n.getResourceBundle();
        for(int i = 0; i < parts.length; i++)
        {
            if(parts[i] instanceof Number)
            {
                String assembled = Integer.toHexString(((Number)parts[i]).intValue()).toUpperCase();
                // A one-digit hex result gets the literal prefix put in front.
                if(assembled.length() == 1)
                    assembled = "" + assembled;
                parts[i] = assembled;
            }
            if(Handler.flowFlag)
                break;
        }

        // try every combination of literal parts and wildcards until a key is found
        int options = 1 << parts.length;
        // Bit n-1-j of mask i decides part j: a set bit means the wildcard entry, a clear bit
        // means the literal part. With two parts, masks 0 to 3 try literal+literal,
        // literal+wildcard, wildcard+literal, then wildcard+wildcard.
        for(int i = 0; i < options; i++)
        {
            String assembled = baseName;
            for(int j = 0; j < parts.length; j++)
            {
                if((i >> parts.length - j - 1 & 1) == 1)
                {
                    assembled = assembled + strings[3];
                    if(!Handler.flowFlag)
                        continue;
                }
                assembled = assembled + "" + parts[j];
                if(Handler.flowFlag)
                    break;
            }

            try
            {
                // A missing key moves on to the next mask. The first pattern found wins, and its
                // {n} placeholders receive the converted parts.
                return MessageFormat.format(bundle.getString(assembled), parts);
            }
            catch(MissingResourceException e)
            {
                if(Handler.flowFlag)
                    break;
            }
        }

        throw new MissingResourceException(strings[4], "", baseName);
    }

    /**
     * An AxisFault whose fault code matches one table entry becomes the version-mismatch error.
     * Other AxisFaults get a key built from a table prefix plus IPMIHelper.lookupError, with the
     * fault code's local part as the message argument. Any other RemoteException uses a different
     * prefix and no argument.
     */
    public static ActionError getError(RemoteException re)
    {
        if(re instanceof AxisFault)
        {
            String errorCode = ((AxisFault)re).getFaultCode().getLocalPart();
            try
            {
                if(errorCode.equals(strings[2]))
                    return new ActionError(Amp.VERSIONMISMATCH_ERROR_KEY);
            }
            catch(MissingResourceException mre)
            {
                throw mre;
            }
            return new ActionError(strings[1] + IPMIHelper.lookupError(re), errorCode);
        } else
        {
            return new ActionError(strings[0] + IPMIHelper.lookupError(re));
        }
    }

    /**
     * A one-character entry is XORed with '\030' here, then again with the index-0 key in
     * decodeString.
     */
    private static char[] toXorChars(String s)
    {
        char xorChars[] = s.toCharArray();
        if(xorChars.length < 2)
            xorChars[0] = (char)(xorChars[0] ^ '\030');
        return xorChars;
    }

    // XOR-decodes a string table entry
    private static String decodeString(char xorChars[])
    {
        // Each character is XORed with the key for its index modulo 5, and the result is interned.
        int i = 0;
        for(int len = xorChars.length; i < len; i++)
        {
            char c;
            switch(i % 5)
            {
            case 1: // '\001'
                c = '\034';
                break;

            case 2: // '\002'
                c = '^';
                break;

            case 3: // '\003'
                c = 'K';
                break;

            case 4: // '\004'
                c = '\030';
                break;

            case 0: // '\0'
                c = 'F';
                break;

            default:
                c = '\030';
                break;
            }
            xorChars[i] ^= c;
        }

        return (new String(xorChars)).intern();
    }

    private static final String strings[];

    static 
    {
        // Five entries, indices 0 to 4, all of which are used above.
        strings = (new String[] {
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))
        });
    }
}
