/*
 * Holds the settings for one power test: a list of string ids, an optional list of operation
 * names, an iteration count, a delay in milliseconds, a thread name and a file path. Both
 * constructors route every value through the setters, and the three-argument form passes null for
 * the operations. getIDsAsLong turns the ids into Long values, logging and skipping any that fail
 * to parse. The class logger and its logName text are set during class initialization from the
 * character-mask helpers at the end of the file.
 */
package com.valtarex.dsview.server.service.power;

import com.valtarex.dsview.server.auth.https.Handler;

import java.util.Vector;

import org.apache.log4j.Logger;

public class PowerTestObject {

	private int iterations = 0;
	private long delayMillis = 0;
	/**
	 * These defaults are replaced by the constructor, so operations can end up null and ids holds
	 * the caller's own Vector, since setIDs stores the reference it is given.
	 */
	private Vector<String> operations = new Vector<String>();
	private Vector<String> ids = new Vector<String>();
	private String threadName = "";
	private String filePath = "";

	private final static Logger logger;

	public PowerTestObject(Vector<String> ids, int iterations, long delayMillis) {
		this(ids, iterations, delayMillis, null);
	}

	public PowerTestObject(Vector<String> ids, int iterations, long delayMillis, Vector<String> operations) {
		setIDs(ids);
		setIterations(iterations);
		setDelay(delayMillis);
		setOperations(operations);
	}

	public void setIDs(Vector<String> ids) {
		this.ids = ids;
	}

	public Vector<String> getIDs() {
		return ids;
	}

	public Vector<Long> getIDsAsLong() {
		final boolean breakFlag = Handler.breakFlag;
		Vector<Long> longIDs = new Vector<Long>();
		// Each id is parsed with Long.valueOf; for example the ids "12", "x", "7" give [12, 7],
		// with one error logged for "x".
		for (int i = 0; i < this.ids.size(); i++) {
			try {
				longIDs.add(Long.valueOf(this.ids.get(i)));
			} catch (Exception e) {
				logger.error(logName, e);
			}
			// With breakFlag set, only the first id is examined, so the result has zero or one
			// element.
			if (breakFlag) {
				break;
			}
		}
		return longIDs;
	}

	public void setOperations(Vector<String> operations) {
		this.operations = operations;
	}

	public Vector<String> getOperations() {
		return operations;
	}

	public void setDelay(long delayMillis) {
		this.delayMillis = delayMillis;
	}

	public long getDelay() {
		return delayMillis;
	}

	public void setIterations(int iterations) {
		this.iterations = iterations;
	}

	public int getIterations() {
		return iterations;
	}

	public void setThreadName(String name) {
		this.threadName = name;
	}

	public String getThreadName() {
		return threadName;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFilePath() {
		return filePath;
	}

    // string table decoding

    private static final String logName = PowerTestObject.charsToString(PowerTestObject.stringToChars(""));

    static {
        // Static initializers run in textual order, so logName is assigned before this block runs,
        // and both are set before any instance method can log.
        logger = org.apache.log4j.Logger.getLogger(PowerTestObject.charsToString(PowerTestObject.stringToChars(""))); 
    }

    private static char[] stringToChars(String originalString) {
        final char[] temp = originalString.toCharArray();
        if(temp.length < 2) {
            // Only arrays shorter than two characters are changed, by XORing their first character
            // with 0x2C.
            temp[0] ^= 0x2C;
        }
        return temp;
    }

    private static String charsToString(char[] chars) {
        final char[] tempChars = new char[chars.length];
        for(int i=0; i<tempChars.length; ++i) {
            char digit = chars[i];
            char mask;
            switch(i%0x05) {
                case 0x00:
                mask = 0x46;
                break;
                case 0x01:
                mask = 0x44;
                break;
                case 0x02:
                mask = 0x75;
                break;
                case 0x03:
                mask = 0x7F;
                break;
                default:
                mask = 0x2C;
                break;
            }
            tempChars[i] = (char) (digit ^ mask);
        }
        return new String(tempChars).intern();
    }

}
