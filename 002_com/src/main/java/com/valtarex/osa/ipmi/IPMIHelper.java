package com.valtarex.osa.ipmi;

import com.valtarex.lib.debug.Trace;
import com.valtarex.protocols.asxr.AsxrHelper;

import java.rmi.RemoteException;

import org.apache.axis.AxisFault;

/**
 * Misc. static methods for working with IPMI services.
 */
public class IPMIHelper {

    // error categories
    public static final int BMC_INITIALIZING = 1;
    public static final int ITEM_NOT_FOUND = 2;
    public static final int BMC_COMM_ERROR = 3;
    public static final int BAD_CREDENTIALS = 4;
    public static final int UNIT_COMM_ERROR = 5;
    public static final int MAC_ADDRESS_CHANGED = 6;
    public static final int NOT_SUPPORTED_IN_STATE = 7;
    public static final int REQUEST_NOT_SUPPORTED = 8;

    // obfuscated strings
    private static final String strings[] = {
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble(""))
    };

    /*
     * private constructor prevents instantiation
     */
    private IPMIHelper() {
    }

    /**
     * Get an IPMIProxy client stub for the service running on the given unit.
     * 
     * @param unit
     *            the unit
     * @return an IPMIProxy client stub
     * @throws RemoteException
     */
    public static IPMIProxy getProxy(Object unit) throws RemoteException {
        // lookup service by name
        return (IPMIProxy) AsxrHelper.locateService(unit, strings[9], IPMIProxyServiceBindingStub.class);
    }

    /**
     * Map a remote exception from an IPMI service to one of the error
     * categories, defined by the constants in this class.
     * 
     * @param e
     *            the exception
     * @return the error category
     */
    public static int lookupError(RemoteException e) {
        // assume a communication error, unless we can find a more exact
        // explanation in the exception
        int count = 5;
        Trace.logInfo(strings[8], strings[4]);
        do
            if (e instanceof AxisFault) {
                String s = ((AxisFault) e).getFaultCode().getLocalPart();
                Trace.logInfo(strings[3], strings[2] + s);
                try {
                    // see if we can map this code to something more meaningful
                    switch (Integer.parseInt(s, 16)) {
                    case 0x200000cb:
                        count = 2;
                        break;

                    case 0x200000d2:
                        count = 1;
                        break;

                    case 0x200000d4:
                    case 0x20000205:
                        count = 4;
                        break;

                    case 0x200000d5:
                        count = 7;
                        break;

                    case 0x200000cc:
                        count = 8;
                        break;

                    default:
                        count = 3;
                        break;
                    }
                    // we've found the category; we're done
                    break;
                } catch (NumberFormatException nfe) {
                    if (s.equals(strings[1])) {
                        count = 5;
                    } else {
                        // we have a general communication error
                        count = 3;
                    }
                }
            } else {
                Trace.logInfo(strings[5], strings[6]);
            }
        while (false);
        Trace.logInfo(strings[7], strings[0] + count);
        return count;
    }

    /**
     * Primitive text scrambling.
     * 
     * @param s
     *            the input text
     * @return the resulting char array
     */
    private static char[] scramble(final String s) {
        char cac[] = s.toCharArray();
        if (cac.length < 2)
            cac[0] ^= 0x14;
        return cac;
    }

    /**
     * Undo scrambling.
     * 
     * @param cac
     *            the char array
     * @return the resulting text
     */
    private static String unscramble(final char[] cac) {
        // convert back and return a new String instance
        for (int j = 0, k = cac.length; j < k; j++) {
            int key;
            switch (j % 5) {
            case 0:
                key = 17;
                break;
            case 1:
                key = 59;
                break;
            case 2:
                key = 87;
                break;
            case 3:
                key = 21;
                break;
            default:
                key = 20;
                break;
            }
            cac[j] ^= key;
        }
        return (new String(cac)).intern();
    }

}
