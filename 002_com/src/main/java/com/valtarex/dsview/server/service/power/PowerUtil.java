/*
 * Interprets PowerResult status codes for callers. checkPowerResultStatus gives a one-shot
 * verdict, while waitForRequestToComplete polls until the request leaves its pending codes, a time
 * limit passes, or breakFlag cuts the loop short. Codes 0 and 12 are treated as pending, 6 and 10
 * as completed and every other code as failure. Each method traces its entry and each exit through
 * Trace.logInfo with message pairs, and traces then rethrows anything thrown inside. Polling takes
 * its interval and limit from PowerConstants and fetches fresh results through
 * PowerService.getInstance().
 */
package com.valtarex.dsview.server.service.power;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.lib.debug.Trace;

import org.apache.log4j.Logger;

public class PowerUtil {
	private static final Logger logger;

    // exit points of waitForRequestToComplete, each traced with its own messages
    private static final int WAIT_NO_RESULT = 0;
    /**
     * WAIT_ENDED is the default once polling starts, so it marks a loop that left without seeing a
     * completed or failed code.
     */
    private static final int WAIT_ENDED = 1;
    private static final int WAIT_COMPLETED = 2;
    private static final int WAIT_FAILED = 3;

    /**
     * Entries are used by index as trace and log text, so their positions must stay fixed.
     */
    private static final String messages[] = { charsToString(stringToChars("")), // 0
            charsToString(stringToChars("")), // 1
            charsToString(stringToChars("")), // 2
            charsToString(stringToChars("")), // 3
            charsToString(stringToChars("")), // 4
            charsToString(stringToChars("")), // 5
            charsToString(stringToChars("")), // 6
            charsToString(stringToChars("")), // 7
            charsToString(stringToChars("")), // 8
            charsToString(stringToChars("")), // 9
            charsToString(stringToChars("")), // 10
            charsToString(stringToChars("")), // 11
            charsToString(stringToChars("")), // 12
            charsToString(stringToChars("")), // 13
            charsToString(stringToChars("")), // 14
            charsToString(stringToChars("")), // 15
            charsToString(stringToChars("")), // 16
            charsToString(stringToChars("")), // 17
            charsToString(stringToChars("")), // 18
            charsToString(stringToChars("")), // 19
            charsToString(stringToChars("")), // 20
            charsToString(stringToChars("")), // 21
            charsToString(stringToChars("")), // 22
            charsToString(stringToChars("")), // 23
            charsToString(stringToChars("")), // 24
            charsToString(stringToChars("")), // 25
            charsToString(stringToChars("")), // 26
            charsToString(stringToChars("")), // 27
            charsToString(stringToChars("")), // 28
            charsToString(stringToChars("")), // 29
            charsToString(stringToChars("")), // 30
            charsToString(stringToChars("")), // 31
    };

    static {
        logger = org.apache.log4j.Logger
                .getLogger(charsToString(stringToChars("")));
    }

	/**
	 * This function examines the power result object and determines whether a power operation had
	 * succeeded or not.
	 *
	 * @param powerResult : Has the status of an operation to be determined.
	 * @return boolean true if the request status is 0, 6, 10 or 12, false otherwise or if no result is given.
	 */
	public static boolean checkPowerResultStatus(PowerResult powerResult) {
	    // Entry trace; the matching exit trace comes from whichever return branch is taken.
	    Trace.logInfo(PowerUtil.messages[30], PowerUtil.messages[19]);
		boolean hasResult;
		// The initial 0 is never used for a missing result, because the null case returns before
		// the switch.
		int requestStatus = 0;
		try {
			hasResult = powerResult != null;
			if (!hasResult) {
				logger.info(PowerUtil.messages[24]);
			} else {
				requestStatus = powerResult.getRequestStatus();

				logger.debug(PowerUtil.messages[20] + requestStatus);
			}
		} catch (Throwable e) {
			// Anything thrown while reading the status is traced and rethrown unchanged; since the
			// try body throws no checked exceptions, Java's precise rethrow lets this compile
			// without a throws clause.
			Trace.logInfo(PowerUtil.messages[26], PowerUtil.messages[25]);
			throw e;
		}

		if (!hasResult) {
			Trace.logInfo(PowerUtil.messages[18], PowerUtil.messages[22]);
			return false;
		}
		// Pending codes 0 and 12 return true just like completed codes 6 and 10; only the trace
		// pair differs, so callers cannot tell the two apart from the boolean.
		switch (requestStatus) {
			case 0:
			case 12:
				Trace.logInfo(PowerUtil.messages[23], PowerUtil.messages[27]);
				return true;
			case 6:
			case 10:
				Trace.logInfo(PowerUtil.messages[29], PowerUtil.messages[21]);
				return true;
			default:
				Trace.logInfo(PowerUtil.messages[28], PowerUtil.messages[31]);
				return false;
		}
	}

	   /**
     * This function waits for the specified max_timeout value for the power request to complete.
     *
     * @param powerResult
     * @return boolean true: the power request completed (status 6 or 10) or the wait ended by timeout,
     *         false: no result was given or the request ended with another status.
     */
    public static boolean waitForRequestToComplete(PowerResult powerResult) {
        // Read once before polling, so a single call follows one breakFlag value throughout.
        final boolean breakFlag = Handler.breakFlag;
        Trace.logInfo(PowerUtil.messages[3], PowerUtil.messages[8]);
        int outcome;
		try {
            if (powerResult == null) {
                logger.info(PowerUtil.messages[16]);
                outcome = WAIT_NO_RESULT;
            } else {
                boolean isTimedOut = false;

                // system time gone this much after which need to check whether its timed out
                final long startTime = System.currentTimeMillis();

                // Kept until a completed or failed code arrives, or until breakFlag after a
                // refetch replaces it.
                outcome = WAIT_ENDED;
                waitLoop:
                while (!isTimedOut) {
                    // Read from the current powerResult, which is replaced by a fresh result after
                    // each pending round that has not timed out.
                    final int requestStatus = powerResult.getRequestStatus();

                    logger.info(PowerUtil.messages[11] + requestStatus);
                    switch (requestStatus) {
                        case 0:
                        case 12: {
                            // operation still pending
                            logger.info(PowerUtil.messages[1] + PowerConstants.DELAY_BETWEEN_POWER_STATUS_REQUEST
                                    + PowerUtil.messages[6]);
                            try {
                                // The thread sleeps before checking the clock, so the wait can
                                // overrun MAX_POWER_OPR_TIME_OUT by up to one interval; with a 2 s
                                // interval and a 5 s limit, checks fall near 2 s, 4 s and 6 s. An
                                // interrupt only logs a warning, and polling continues.
                                Thread.sleep(PowerConstants.DELAY_BETWEEN_POWER_STATUS_REQUEST);
                            } catch (Exception e) {
                                // just in case the thread was interrupted
                                logger.warn(PowerUtil.messages[5], e);
                            }
                            // time gone, let's find whether its timed out or not.
                            isTimedOut = System.currentTimeMillis() - startTime
                                    >= PowerConstants.MAX_POWER_OPR_TIME_OUT;

                            if (!isTimedOut) {
                                powerResult = PowerService.getInstance().getRequestStatus(
                                        powerResult.getRequestId());
                                // With breakFlag set, the loop stops right after the first refetch
                                // and reports WAIT_FAILED, so the call returns false without
                                // reading the new status.
                                if (breakFlag) {
                                    outcome = WAIT_FAILED;
                                    break waitLoop;
                                }
                            }
                            // With breakFlag set, this exit is reached only after the limit has
                            // passed, so the outcome stays WAIT_ENDED and the call returns true.
                            if (breakFlag) {
                                break waitLoop;
                            }
                            // This plain break leaves only the switch; the while condition then
                            // ends the loop once isTimedOut is true.
                            break;
                        }
                        case 6:
                        case 10:
                            // operation successfully completed.
                            outcome = WAIT_COMPLETED;
                            break waitLoop;
                        default:
                            // operation failed to complete
                            outcome = WAIT_FAILED;
                            break waitLoop;
                    }
                }
                // Only the timeout exit keeps WAIT_ENDED, so this log marks a request that was
                // still pending when time ran out.
                if (outcome == WAIT_ENDED) {
                    // operation wait loop timed out.
                    logger.info(PowerUtil.messages[17]);
                }
            }
        } catch (Throwable e) {
            Trace.logInfo(PowerUtil.messages[15], PowerUtil.messages[14]);
            throw e;
        }

        // A timeout returns true, just like completion, so true does not prove that the request
        // finished.
        switch (outcome) {
            case WAIT_NO_RESULT:
                Trace.logInfo(PowerUtil.messages[4], PowerUtil.messages[9]);
                return false;
            case WAIT_ENDED:
                Trace.logInfo(PowerUtil.messages[7], PowerUtil.messages[13]);
                return true;
            case WAIT_COMPLETED:
                Trace.logInfo(PowerUtil.messages[0], PowerUtil.messages[10]);
                return true;
            default:
                Trace.logInfo(PowerUtil.messages[12], PowerUtil.messages[2]);
                return false;
        }
	}

    private static char[] stringToChars(String originalString) {
        final char[] temp = originalString.toCharArray();
        if(temp.length < 2) {
            // Only arrays shorter than two characters are changed, by XORing their first character
            // with 0x26.
            temp[0] ^= 0x26;
        }
        return temp;
    }

    private static String charsToString(char[] chars) {
        final char[] tempChars = new char[chars.length];
        for(int i=0; i<tempChars.length; ++i) {
            char digit = chars[i];
            char mask;
            // The mask is chosen by i % 5, so index 3 and index 8 both get 0x4B.
            switch(i%0x05) {
                case 0x00:
                mask = 0x6A;
                break;
                case 0x01:
                mask = 0x4E;
                break;
                case 0x02:
                mask = 0x7D;
                break;
                case 0x03:
                mask = 0x4B;
                break;
                default:
                mask = 0x26;
                break;
            }
            tempChars[i] = (char) (digit ^ mask);
        }
        return new String(tempChars).intern();
    }

}
