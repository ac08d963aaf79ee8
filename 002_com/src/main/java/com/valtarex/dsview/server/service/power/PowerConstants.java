/*
 * Holds the shared status codes, string keys and tunable timings of the power control service.
 * Request states 0–12, settings results 100–104 and virtual power cycle results 1–6 are plain int
 * codes that callers compare by value. The long timings are read from system properties once, when
 * the class is initialized, with millisecond defaults. A non-numeric property makes Long.parseLong
 * throw, so class initialization fails.
 */
package com.valtarex.dsview.server.service.power;

/**
 * 
 * This class holds global constants of the Power Control Service.
 * 
 * 
 */

public class PowerConstants
{
    // Power request status constants
    public final static int REQUEST_STATE_PENDING = 0;
    public final static int REQUEST_STATE_CREATED_ID_FAILED = 1;
    public final static int REQUEST_STATE_UNIT_NOT_FOUND = 2;
    public final static int REQUEST_STATE_PATH_TO_UNIT_NOT_FOUND = 3;
    public final static int REQUEST_STATE_UNIT_OWNER_NOT_FOUND = 4;
    public final static int REQUEST_STATE_ID_NOT_FOUND = 5;
    public final static int REQUEST_STATE_COMPLETED = 6;
    public final static int REQUEST_STATE_INVALID_OPERATION_TYPE = 7;
    public final static int REQUEST_STATE_INVALID_REQUEST = 8;
    public final static int REQUEST_STATE_NO_POWER_OPERATION_SUPPORT = 9;
    public final static int REQUEST_STATE_COMPLETED_UNVERIFIED = 10;
    public final static int REQUEST_STATE_REQUEST_QUEUE_FULL = 11;
    public final static int REQUEST_STATE_IN_PROGRESS = 12;

    /**
     * Settings results sit at 100–104, so they never share a value with the request states 0–12.
     */
    public final static int POWER_SETTINGS_NO_ERROR = 100;
    public final static int POWER_SETTINGS_UNIT_NOT_FOUND = 101;
    public final static int POWER_SETTINGS_NO_POWER_CONN = 102;
    public final static int POWER_SETTINGS_ERROR = 103;
    public final static int POWER_SETTINGS_NOT_SUPPORTED = 104;
    
    // Result status strings
    public final static String RESULT_STATUS_INVALID_REQUEST =
            unscramble(toXorChars(""));
    public final static String RESULT_STATUS_INVALID_OPERATION_TYPE =
            unscramble(toXorChars(""));

    /**
     * Computed once at class load through unscramble and interned, so equal keys share one
     * instance.
     */
    public final static String CONTROLLER_MAP = unscramble(toXorChars(""));
    public final static String TARGET_MAP = unscramble(toXorChars(""));

    // When a powercycle off operation is initiated, dispatch next queued batch
    // after max_powercycle_off_wait_time.
    public static long MAX_POWER_CYCLE_OFF_WAIT_TIME = Long.parseLong(System.getProperty(unscramble(toXorChars("")),
            Long.toString(15000)));

    // Maximum time for a worker to wait for a power operation to complete
    public static long MAX_POWER_OPR_TIME_OUT = Long.parseLong(System.getProperty(unscramble(toXorChars("")),
            Long.toString(60000)));

    /**
     * Default retention is 24*60*60*1000 = 86,400,000 ms, one day.
     */
    public static long POWER_RESULT_RETENTION_TIME = Long.parseLong(System.getProperty(unscramble(toXorChars("")),
            Long.toString(24 * 60 * 60 * 1000)));

    // Interval between sending a power status request to a remote
    // unit.
    public static long DELAY_BETWEEN_POWER_STATUS_REQUEST = Long.parseLong(System.getProperty(unscramble(toXorChars("")),
            Long.toString(10000)));

    // Maximum number of worker threads.
    public static long MAX_NUMBER_OF_WORKERS = Long.parseLong(System.getProperty(unscramble(toXorChars("")),
            Long.toString(10)));

    // Virtual Power operation constants.
    public final static int POWER_CYCLE_SUCCESS = 1;
    /**
     * These codes reuse values 1–6 of the request states, so a number's meaning depends on which
     * set the caller expects.
     */
    public final static int POWER_CYCLE_MISSING_INPUT = 2;
    public final static int POWER_CYCLE_REMOTESYSTEM_NO_EXIST = 3;
    public final static int POWER_CYCLE_NOT_RIGHT = 4;
    public final static int POWER_CYCLE_NOT_OFFATTIME = 5;
    public final static int POWER_CYCLE_NOT_ONATTIME = 6;

    /**
     * Arrays shorter than two chars have their first char XORed with 7; longer ones pass through
     * unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] chs = s.toCharArray();
        if (chs.length < 2) chs[0] ^= 7;
        return chs;
    }

    /**
     * XORs each char in place with a key picked by its index mod 5: 3, 65, 125, 17, then 7. For
     * example, index 7 gives 7 % 5 = 2, so it uses 125.
     */
    private static String unscramble(char[] chs) {
        for (int i = 0, len = chs.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    chs[i] ^= 3;
                    break;
                case 1:
                    chs[i] ^= 65;
                    break;
                case 2:
                    chs[i] ^= 125;
                    break;
                case 3:
                    chs[i] ^= 17;
                    break;
                default:
                    chs[i] ^= 7;
                    break;
            }
        }
        // Interning returns the pooled instance, so equal results are the same object.
        return new String(chs).intern();
    }
}
