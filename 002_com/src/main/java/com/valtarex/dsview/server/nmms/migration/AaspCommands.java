/*
 * Exposes native calls that create an authorization token and query, reboot or flash-upgrade a
 * unit, plus static helpers that read the text those calls return. A static initializer loads the
 * native library and records the outcome in a flag that callers check before native calls. It also
 * compiles a case-insensitive pattern and fills a list of recognized error codes.
 * isFlashUpgradeError and getErrorCodeString both require that pattern to match, then split the
 * text and search the pieces, the first for a listed code and the second for the first piece that
 * parses as an integer. Most string constants and all lookup strings pass through charsToString,
 * which XORs each character with a five-value repeating key and interns the result.
 */
package com.valtarex.dsview.server.nmms.migration;

import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Interface to the AASP native protocol library. It provides static access
 * to the individual native functions.
 */
public class AaspCommands {
    /**
     * Static initializers run top to bottom before the static block, and neither char helper reads
     * a static field, so calling them this early works.
     */
    public static final String ERR_UNKNOWN_ERROR                    = charsToString(stringToChars(""));

    /* Error Messages Returned From Library */

    public static final String ERR_PORT_IN_USE                      = "";
    public static final String ERR_BAD_PORT_NUMBER                  = "";
    public static final String ERR_BAD_CHANNEL_NUMBER               = "";
    public static final String ERR_CHANNEL_NOT_OPERATIONAL          = "";
    public static final String ERR_SOCKET_OPEN_ERROR                = "";
    public static final String ERR_UNKNOWN_COMMAND                  = "";
    public static final String ERR_KEYBOARD_OFFLINE                 = "";
    public static final String ERR_SWITCH_TIMEOUT                   = "";
    public static final String ERR_INVALID_AUTH_SERVER              = "";

    public static final String ERR_PORT_NOT_IN_USE                  = charsToString(stringToChars(""));
    public static final String ERR_SIGNATURE_REJECTED               = charsToString(stringToChars(""));
    public static final String ERR_NO_PORTS_AVAILABLE               = charsToString(stringToChars(""));
    public static final String ERR_PORT_IN_USE_BY_LOCAL             = charsToString(stringToChars(""));
    public static final String ERR_SHARE_DENIED                     = charsToString(stringToChars(""));
    public static final String ERR_EXCLUSIVE_CONN_DENIED            = charsToString(stringToChars(""));
    public static final String ERR_SHARE_TIMEOUT                    = charsToString(stringToChars(""));
    public static final String ERR_PORT_IN_USE_BY_STEALTH_USER      = charsToString(stringToChars(""));
    public static final String ERR_SHARE_CHANNEL_BLOCKED            = charsToString(stringToChars(""));
    public static final String ERR_PORT_IN_USE_BY_EXCL_USER         = charsToString(stringToChars(""));
    public static final String ERR_INVALID_IP_ADDRESS               = charsToString(stringToChars(""));
    public static final String ERR_NETWORK_UNREACHABLE              = charsToString(stringToChars(""));
    public static final String ERR_FILE_NOT_FOUND                   = charsToString(stringToChars(""));
    public static final String ERR_FILE_XFER_ERROR                  = charsToString(stringToChars(""));
    public static final String ERR_INVALID_FILE_SIGNATURE           = charsToString(stringToChars(""));
    public static final String ERR_FILE_CHECKSUM_MISMATCH           = charsToString(stringToChars(""));
    public static final String ERR_FLASH_CHECKSUM_MISMATCH          = charsToString(stringToChars(""));
    public static final String ERR_FLASH_PENDING                    = charsToString(stringToChars(""));
    public static final String ERR_PORT_UPGRADING                   = charsToString(stringToChars(""));
    public static final String ERR_INVALID_COMMAND                  = charsToString(stringToChars(""));
    public static final String ERR_NO_RESPONSE                      = charsToString(stringToChars(""));
    public static final String ERR_ACCESS_DENIED                    = charsToString(stringToChars(""));
    public static final String ERR_UPGRADE_OUT_OF_SEQUENCE          = charsToString(stringToChars(""));
    public static final String ERR_DSRIQ_BEING_FLASHED              = charsToString(stringToChars(""));
    public static final String ERR_APC_CREDENTIALS_ALREADY_EXIST    = charsToString(stringToChars(""));
    public static final String ERR_APC_CREDENTIALS_WRITE_FAILED     = charsToString(stringToChars(""));
    public static final String ERR_DSC_CREDENTIALS_ALREADY_EXIST    = charsToString(stringToChars(""));
    public static final String ERR_DSC_CREDENTIALS_WRITE_FAILED     = charsToString(stringToChars(""));
    public static final String ERR_DSC_CREDENTIALS_INVALID_INDEX    = charsToString(stringToChars(""));
    public static final String ERR_PORT_IN_USE_BY_PPP               = charsToString(stringToChars(""));
    
    /**
     * Set only by the static block and false if loading threw; AaspHelper.performFlashUpgrade
     * checks it before making any native call.
     */
    private static boolean libraryLoaded;
    /**
     * Left null if compilation fails, and both parsing methods then return their empty result
     * (false or an empty string) without looking at the input.
     */
    private static Pattern flashErrorPattern;
    /**
     * Filled once in the static block and only read afterwards; isFlashUpgradeError compares split
     * pieces against it with exact equals.
     */
    private static List<String> errorCodes;

    /**
     * Index 0 is the split regex for getErrorCodeString, index 1 is the marker that rules out
     * version info, and index 2 is the split regex for isFlashUpgradeError.
     */
    private static final String[] lookupStrings = new String[] {
        charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars(""))
    };

    static {
        // Catching Throwable also catches UnsatisfiedLinkError, so a missing library leaves the
        // class usable with libraryLoaded false instead of failing class initialization.
        try {
            System.loadLibrary(charsToString(stringToChars("")));
            libraryLoaded = true;
        }
        catch (Throwable th) {
            Trace.logError(charsToString(stringToChars("")), charsToString(stringToChars("")));
            libraryLoaded = false;
        }
        
        try {
            // A bad regex is logged rather than thrown, so initialization continues and
            // flashErrorPattern stays null.
            flashErrorPattern = Pattern.compile(charsToString(stringToChars("")), Pattern.CASE_INSENSITIVE);
        }
        catch (Exception ex) {
            Trace.logError(charsToString(stringToChars("")), charsToString(stringToChars("")));
        }
        
        errorCodes = new ArrayList<String>();
        errorCodes.add(charsToString(stringToChars("")));
        errorCodes.add(charsToString(stringToChars("")));
        errorCodes.add(charsToString(stringToChars("")));
        errorCodes.add(charsToString(stringToChars("")));
        errorCodes.add(charsToString(stringToChars("")));
        errorCodes.add(charsToString(stringToChars("")));
        errorCodes.add(charsToString(stringToChars("")));
        errorCodes.add(charsToString(stringToChars("")));
        errorCodes.add(charsToString(stringToChars("")));
        errorCodes.add(charsToString(stringToChars("")));
        errorCodes.add(charsToString(stringToChars("")));
        errorCodes.add(charsToString(stringToChars("")));
        errorCodes.add(charsToString(stringToChars("")));
        errorCodes.add(charsToString(stringToChars("")));
    }

    /**
     * Constructor
     */
    private AaspCommands() {
    }

    /**
     * Returns true if the AASP native library was successfully loaded.
     */
    public static boolean isLibraryLoaded() {
        return libraryLoaded;
    }
    
    /**
     * Creates an AASP authorization token
     */
    public native static byte[] createToken(String username, String password, String pinCode);

    /**
     * Obtains a version string
     */
    public native static String getVersion(String ipAddress, byte[] token, int timeout);

    /**
     * Reboots the unit
     */
    public native static int reboot(String ipAddress, byte[] token, int timeout);

    /**
     * Flash upgrades the unit
     */
    public native static int flashUpgrade(String ipAddress, byte[] token, int timeout, String fileSigAlg, String fileName);    

    /**
     * Returns true if the given string indicates a flash upgrade error message
     */
    public static boolean isFlashUpgradeError(String data) {
        // find() matches anywhere in the text. For matching text, the method splits it on the
        // regex at lookupStrings[2] and returns true on the first piece that equals a listed code
        // exactly, so a code that shares a piece with other characters is not found.
        if (flashErrorPattern != null && flashErrorPattern.matcher(data).find()) {
            String[] strings = data.split(lookupStrings[2]);
            for (int i = 0; i < strings.length; i++) {
                try {
                    if (errorCodes.contains(strings[i])) {
                        return true;
                    }
                }
                catch (NumberFormatException ex) {
                    throw ex;
                }
            }
        }
        return false;
    }
    
    /**
     * Returns the error code from the given string.
     */
    public static String getErrorCodeString(String data) {
        // Returns the first split piece that Integer.parseInt accepts, unchanged. For example, the
        // pieces "abc", "0042" give "0042" with its leading zeros kept, and signed pieces such as
        // "-3" are accepted too.
        if (flashErrorPattern != null && flashErrorPattern.matcher(data).find()) {
            String[] strings = data.split(lookupStrings[0]);
            for (int i = 0; i < strings.length; i++) {
                try {
                    Integer.parseInt(strings[i]);
                    return strings[i];
                }
                catch (NumberFormatException ex) {
                    // Do nothing and continue searching...
                }
            }
        }
        // The empty string means either that the pattern did not match or that no piece was
        // numeric; callers cannot tell the two cases apart.
        return "";
    }
    
    /**
     * Returns true if the given string appears to contain version information
     */
    public static boolean isVersionInfo(String versionInfo) {
        // Only the input is lowercased, so the marker at lookupStrings[1] can match only if it is
        // itself lowercase. A hit rules out version info before the second test runs.
        if (versionInfo.toLowerCase().indexOf(lookupStrings[1]) != -1) {
            return false;
        }
        else {
            if (versionInfo.indexOf("") != -1) {
                return true;
            }
            else {
                return false;
            }
        }
    }
    
    /**
     * Only an array shorter than two has its first character XORed with 4; longer arrays pass
     * through unchanged, so charsToString alone transforms them.
     */
    private static char[] stringToChars(String s) {
        char[] result = s.toCharArray();

        if (result.length < 2) {
            result[0] ^= 4;
        }
        return result;
    }

    /**
     * XORs each character in place with a key picked by index mod 5. For example, index 7 gives 7
     * % 5 = 2 and so the third key. Running the same XOR twice restores the input. The caller's
     * array is changed, and intern makes equal results share one pooled instance.
     */
    private static String charsToString(char[] c) {
        for (int i = 0, len = c.length; i < len; i++) {
            int keyVal = 0;
            switch (i % 5) {
                case 0:
                    keyVal = 85;
                    break;
                case 1:
                    keyVal = 74;
                    break;
                case 2:
                    keyVal = 91;
                    break;
                case 3:
                    keyVal = 27;
                    break;
                default:
                    keyVal = 4;
                    break;
            }
            c[i] ^= keyVal;
        }
        return (new String(c)).intern();
    }
}
