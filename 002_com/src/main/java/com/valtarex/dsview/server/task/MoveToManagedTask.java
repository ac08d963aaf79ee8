/*
 * Defines a unit-processing task whose per-unit work is done by the delegate named in
 * getDelegateName. It reads a worker cap from a system property once at class load, with a default
 * of 1, and applies it in each constructor. It supplies no non-unit properties and replaces four
 * resource names with others.
 */
package com.valtarex.dsview.server.task;

import java.util.Properties;

/**
 * MoveTo Managed task
 */
public class MoveToManagedTask extends UnitProcessingTask
{
    public static final String TASK_NAME = decodeString(prepareChars(""));

    private static final int MOVE_TO_MAX_WORKERS;

    static final long serialVersionUID = 6854206971177599984L;

    private static final String[] strings = new String[] { decodeString(prepareChars("")), // 0
		decodeString(prepareChars("")), // 1
		decodeString(prepareChars("")), // 2
		decodeString(prepareChars("")), // 3
		decodeString(prepareChars("")), // 4
		decodeString(prepareChars("")), // 5
		decodeString(prepareChars("")), // 6
		decodeString(prepareChars("")), // 7
		decodeString(prepareChars("")) }; // 8

    static
    {
	// Evaluated once during class initialisation; a missing property gives 1, and a non-integer
	// value makes parseInt throw and class loading fail.
	MOVE_TO_MAX_WORKERS = Integer.parseInt(System.getProperty(MoveToManagedTask
	    .decodeString(prepareChars("")), Integer.toString(1)));
    }

    public MoveToManagedTask()
    {
	// Each new task gets the same cap; the property is not read again.
	setMaxWorkerLimit(MOVE_TO_MAX_WORKERS);
    }

    /*
     * (non-Javadoc)
     * @see com.valtarex.dsview.server.task.UnitProcessingTask#getDelegateName()
     */
    @Override
    protected String getDelegateName()
    {
	// The framework uses this name to pick the delegate that handles each unit.
	return strings[0]; //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * @see com.valtarex.dsview.server.task.UnitProcessingTask#getNonUnitProperties()
     */
    @Override
    protected Properties getNonUnitProperties()
    {
	// no properties needed
	return new Properties();
    }

    /*
     * (non-Javadoc)
     * @see com.valtarex.dsview.server.util.NamedResourceOverrideInterface#resourceOverride(java.lang.String)
     */
    @Override
    public String resourceOverride(String name)
    {
        // Four names are mapped to replacements; any other name is returned unchanged.
        if (name.equals(strings[7])) //$NON-NLS-1$
	    return strings[8]; //$NON-NLS-1$

	if (name.equals(strings[4])) //$NON-NLS-1$
	    return strings[2]; //$NON-NLS-1$

	if (name.equals(strings[5])) //$NON-NLS-1$
	    return strings[6]; //$NON-NLS-1$

	if (name.equals(strings[3])) //$NON-NLS-1$
	    return strings[1]; //$NON-NLS-1$

	return name;
    }
	/**
	 * Returns the input's characters; a one-character input has that character XORed with 0x7a
	 * first.
	 */
	private static char[] prepareChars(final String input) {
		final char[] buffer = input.toCharArray();
		if (buffer.length < 2)
			buffer[0] = (char) (buffer[0] ^ 0x7a);
		return buffer;
	}
	
	/**
	 * XORs each character in place with a key chosen by position modulo 5 and interns the result.
	 */
	private static String decodeString(final char[] buffer) {
		for (int i = 0, l = buffer.length; i < l; i++) {
			buffer[i] = (char) (buffer[i] ^ (i % 5 == 0 ? 75 : (i % 5 == 1 ? 74 : (i % 5 == 2 ? 118 : (i % 5 == 3 ? 85 : 122)))));
		}
		return new String(buffer).intern();
	}
}
