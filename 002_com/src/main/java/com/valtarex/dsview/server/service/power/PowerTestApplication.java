/*
 * Runs a fixed sequence of calls against PowerServiceTester from main. It sends one operation
 * request for a single numeric id and polls that request's status a few times. It then sends one
 * batch request built from two PowerTestObject values and one status request for two more. All
 * text it prints or passes comes from the messages table, built once at class load by running each
 * entry through stringToChars and then charsToString. The Handler.breakFlag value read at the
 * start shortens the polling and can force the polling branch to run, and main ends with a 300000
 * ms sleep.
 */
package com.valtarex.dsview.server.service.power;

import com.valtarex.dsview.server.auth.https.Handler;

import java.util.Arrays;
import java.util.Vector;

public class PowerTestApplication {

    /**
     * Entries are looked up by index in main, so reordering or removing one shifts every later
     * lookup; the trailing comments give each entry's index.
     */
    private static final String[] messages = { charsToString(stringToChars("")), // 0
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
    };

    public static void main(String[] args) {
        // Read once, so every check in this run sees the same value even if Handler.breakFlag
        // changes later.
        final boolean breakFlag = Handler.breakFlag;

        // 2. test requestOperation for a single object
        final PowerServiceTester tester = new PowerServiceTester();

        // test requestOperation of single object
        PowerRequest pr = tester.sendPerformOperationRequest(123456L, messages[0]);

        // test requestOperation of single object with int state
        int requestState = pr.getRequestState();
        // Only states 6 and 0 are accepted here; any other state prints messages[4] and skips the
        // polling unless breakFlag is set.
        boolean checkStatus = (requestState == 6) || (requestState == 0);
        if (!checkStatus) {
            System.out.println(messages[4]);
            if (breakFlag) {
                // With breakFlag set, the shared Handler.toggleFlag is inverted and the polling
                // below runs regardless of the state.
                Handler.toggleFlag = !Handler.toggleFlag;
                checkStatus = true;
            }
        }
        if (checkStatus) {
            String requestId = pr.getRequestId();
            int loop = 0;
            // Polls at most three times, one second apart, so this block takes about three
            // seconds; with breakFlag set it stops after the first poll and its pause.
            while (loop < 3) {
                System.out.println(messages[2] + tester.sendPowerRequestStatus(requestId));
                pause(1000L);
                loop++;
                if (breakFlag) {
                    break;
                }
            }
        }

        // 3. test requestOperation for multiple operations
        final PowerTestObject pto1 = new PowerTestObject(new Vector<String>(Arrays.asList(messages[8],
                messages[12], messages[24])), 5, 2000L, new Vector<String>(Arrays.asList(messages[25], messages[14])));
        // pto1 and pto2 each carry three ids, five iterations, a 2000 ms delay and two operation
        // names, and are added to testList in that order.
        pto1.setThreadName(messages[11]);
        pto1.setFilePath(messages[9]);
        final PowerTestObject pto2 = new PowerTestObject(new Vector<String>(Arrays.asList(messages[16],
                messages[13], messages[23])), 5, 2000L, new Vector<String>(Arrays.asList(messages[15], messages[5])));
        pto2.setThreadName(messages[22]);
        pto2.setFilePath(messages[6]);
        final Vector<PowerTestObject> testList = new Vector<PowerTestObject>();
        testList.add(pto1);
        testList.add(pto2);
        tester.sendPerformOperationRequest(testList);

        // 4. test requestOperationStatus
        final PowerTestObject pto3 = new PowerTestObject(new Vector<String>(Arrays.asList(messages[21],
                messages[18], messages[7])), 10, 750L);
        // pto3 and pto4 use the three-argument constructor, so their operation list is null; they
        // differ in iterations and delay (10 at 750 ms, 15 at 1200 ms).
        pto3.setThreadName(messages[19]);
        pto3.setFilePath(messages[20]);
        final PowerTestObject pto4 = new PowerTestObject(new Vector<String>(Arrays.asList(messages[3],
                messages[10], messages[17])), 15, 1200L);
        pto4.setThreadName(messages[1]);
        pto4.setFilePath(messages[26]);
        final Vector<PowerTestObject> objectList2 = new Vector<PowerTestObject>();
        objectList2.add(pto3);
        objectList2.add(pto4);
        tester.sendPowerRequestStatus(objectList2);
        // Blocks the main thread for 300000 ms, five minutes, after the last request has been
        // sent.
        pause(300000L);
    }

    /**
     * Any exception, including InterruptedException, is swallowed, so an interrupt just ends the
     * pause early and the thread's interrupt status is not restored.
     */
    private static void pause(long msecs) {
        try {
            Thread.sleep(msecs);
        } catch (Exception e) {
        }
    }

// string table decoding

private static char[] stringToChars(String originalString) {
	char[] result = originalString.toCharArray();
	// Only arrays shorter than two characters have their first character XORed with 0x14; longer
	// arrays come back unchanged from toCharArray.
	if (result.length < 2) {
		result[0] ^= 0x14;
	}
	return result;
}

private static String charsToString(char[] inputChars) {
	char[] result = new char[inputChars.length];
	for (int i = 0; i < result.length; ++i) {
		char mask;
		// The mask repeats every five positions: index 7 gives 7 % 5 = 2 and mask 0x50, while
		// index 9 gives 4 and falls to the default 0x14.
		switch (i % 0x5) {
		case 0x0: mask = 0x52; break;
		case 0x1: mask = 0x24; break;
		case 0x2: mask = 0x50; break;
		case 0x3: mask = 0x3; break;
		default: mask = 0x14;
		}
		result[i] = (char) (inputChars[i] ^ mask);
	}
	// Interning makes equal results share one String instance across the table.
	return new String(result).intern();
}
}
