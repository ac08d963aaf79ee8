/*
 * Defines the task that runs modem tests on units. It caps concurrent workers from a system
 * property read once at class load, with a default of 1. It names the delegate that does the
 * per-unit work, supplies no extra properties, and swaps four resource names for replacements.
 */
package com.valtarex.dsview.server.task;

import com.valtarex.lib.debug.Trace;

import java.util.Properties;

/**
 * Modem test task - tests a modem.
 */
public class ModemTask extends UnitProcessingTask
{
    public static final String TASK_NAME = decodeString(prepareChars(""));
    private static final int MODEM_TEST_MAX_WORKERS;

    static final long serialVersionUID = 6629733257434947294L;

    private final static String[] strings = new String[] { decodeString(prepareChars("")), // 0
		decodeString(prepareChars("")), // 1
		decodeString(prepareChars("")), // 2
		decodeString(prepareChars("")), // 3
		decodeString(prepareChars("")),           // 4
		decodeString(prepareChars("")), // 5
		decodeString(prepareChars("")), // 6
		decodeString(prepareChars("")),       // 7
		decodeString(prepareChars("")),           // 8
		decodeString(prepareChars("")), // 9
		decodeString(prepareChars("")) }; // 10

    static
    {
	// Parsed during class initialisation; a missing property gives 1, and a non-integer value
	// makes parseInt throw, which fails class loading.
	MODEM_TEST_MAX_WORKERS = Integer.parseInt(System.getProperty(
	    ModemTask.decodeString(prepareChars("")), Integer
        .toString(1)));
    }

    public ModemTask()
    {
	// Every instance applies the limit read at class load, so changing the property later has no
	// effect.
	setMaxWorkerLimit(MODEM_TEST_MAX_WORKERS);
    }

    /*
     * (non-Javadoc)
     * @see com.valtarex.dsview.server.task.UnitProcessingTask#getNonUnitProperties()
     */
    @Override
    protected Properties getNonUnitProperties()
    {
        // Logs on each call and returns an empty set, so the delegates receive only unit
        // properties.
        Trace.logInfo(strings[9], strings[10]);
	// no non-unit properties
	return new Properties();
    }

    /*
     * (non-Javadoc)
     * @see com.valtarex.dsview.server.task.UnitProcessingTask#getDelegateName()
     */
    @Override
    protected String getDelegateName()
    {
	return strings[8]; //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * @see com.valtarex.dsview.server.util.NamedResourceOverrideInterface#resourceOverride(java.lang.String)
     */
    @Override
    public String resourceOverride(String name)
    {
	// Four names are mapped to replacements; any other name is returned unchanged.
	if (name.equals(strings[4])) //$NON-NLS-1$
	    return strings[5]; //$NON-NLS-1$

	if (name.equals(strings[7])) //$NON-NLS-1$
	    return strings[1]; //$NON-NLS-1$

	if (name.equals(strings[6])) //$NON-NLS-1$
	    return strings[2]; //$NON-NLS-1$

	if (name.equals(strings[0])) //$NON-NLS-1$
	    return strings[3]; //$NON-NLS-1$

	return name;
    }
	/**
	 * Returns the input's characters; a one-character input has that character XORed with 0x7b
	 * first.
	 */
	private static char[] prepareChars(final String input) {
		char[] buffer = input.toCharArray();
		if (buffer.length < 2)
			buffer[0] = (char) (buffer[0] ^ 0x7b);
		return buffer;
	}
	
	/**
	 * XORs each character in place with a key chosen by position modulo 5 and interns the result.
	 */
	private static String decodeString(final char[] buffer) {
		for (int i = 0, l = buffer.length; i < l; i++) {
			buffer[i] = (char) (buffer[i] ^ (i % 5 == 0 ? 115 : (i % 5 == 1 ? 116 : (i % 5 == 2 ? 98 : (i % 5 == 3 ? 17 : 123)))));
		}
		return new String(buffer).intern();
	}
}
