/*
 * Tests the dial-up connection of one unit at a time through DialupService. processUnit marks the
 * unit as under test, runs the test, and writes one final status. That status reports success, a
 * failure message built from the service's description of the error code, or a generic failure
 * when no description exists or any other Throwable occurs. Every outcome then holds the worker
 * for 30 seconds before returning. processProperty only logs, since the test takes no settings.
 */
package com.valtarex.dsview.server.task;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.dialup.DialupException;
import com.valtarex.dsview.server.service.dialup.DialupService;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Delegate for doing UnitNMM modem tests
 */
public class ModemTaskDelegate extends UnitProcessingTaskDelegate
{
    /**
     * Instance initialisers run after the static array is built, so strings is already filled when
     * this reads it.
     */
    private final String         ident   = strings[16];

    private final static String[] strings = new String[] {
        decodeString(prepareChars("")), // 0
        decodeString(prepareChars("")), // 1
        decodeString(prepareChars("")), // 2
        decodeString(prepareChars("")), // 3
        decodeString(prepareChars("")), // 4
        decodeString(prepareChars("")), // 5
        decodeString(prepareChars("")), // 6
        decodeString(prepareChars("")), // 7
        decodeString(prepareChars("")), // 8
        decodeString(prepareChars("")), // 9
        decodeString(prepareChars("")), // 10
        decodeString(prepareChars("")), // 11
        decodeString(prepareChars("")), // 12
        decodeString(prepareChars("")), // 13
        decodeString(prepareChars("")), // 14
        decodeString(prepareChars("")), // 15
        decodeString(prepareChars(""))}; // 16

    /*
     * (non-Javadoc)
     * @see com.valtarex.dsview.server.task.UnitProcessingTaskDelegate#processUnit(com.valtarex.dsview.server.model.Unit,
     *      com.valtarex.dsview.server.model.User)
     */
    @Override
    protected boolean processUnit(final Unit unit, final User user)
    {
        Trace.logInfo(strings[6], strings[13]);

	final ResourceBundle bundle = DSViewI18n.getResourceBundle();

	// Set before the test so the unit has a status while testConnection runs.
	updateUnitStatus(unit.getOid(), bundle.getString(strings[8]));

	try
	{
	    DialupService.getInstance().testConnection(unit);
	} catch (DialupException e)
	{
	    Trace.logError(strings[3], strings[14] + e);

	    // The error code selects the description; a code with none makes getErrorDescription throw
	    // MissingResourceException, handled below.
	    final int code = e.getErrorCode();
	    String status = null;

	    try
	    {
		status = DialupService.getInstance().getErrorDescription(code);
	    } catch (MissingResourceException e1)
	    {
		Trace.logError(strings[5], strings[7] + e1);

		// With no description for the code, a generic bundle message is used instead of the
		// formatted one.
		updateUnitStatus(unit.getOid(), bundle.getString(strings[4]));

		// Pauses 30 * 1000 = 30000 ms; an interrupt ends the pause early and is swallowed.
		try
		{
		    // failed
		    Thread.sleep(30 * 1000);
		} catch (Exception e2)
		{
		}
		return false;
	    }

	    // The description fills the {0} placeholder of the bundle pattern, so a pattern "X {0}"
	    // with description D gives "X D".
	    updateUnitStatus(unit.getOid(), MessageFormat.format(bundle
		.getString(strings[11]), status));

	    try
	    {
		// failed
		Thread.sleep(30 * 1000);
	    } catch (Exception e2)
	    {
	    }

	    return false;
	} catch (Throwable t)
	{
	    // Any other failure, runtime errors included, is logged and reported with a generic
	    // status.
	    Trace.logError(strings[10], strings[9] + t);
	    updateUnitStatus(unit.getOid(), bundle.getString(strings[15]));
	    
	    try
	    {
		// failed
		Thread.sleep(30 * 1000);
	    } catch (Exception e)
	    {
	    }

	    return false;
	}

	updateUnitStatus(unit.getOid(), bundle.getString(strings[12]));

	try
	{
	    // succeeded
	    Thread.sleep(30 * 1000);
	} catch (Exception e)
	{ 
	}

	// true only when testConnection returned without throwing.
	return true;
    }

    /*
     * (non-Javadoc)
     * @see com.valtarex.dsview.server.task.UnitProcessingTaskDelegate#processProperty(java.lang.String,
     *      java.lang.String)
     */
    @Override
    protected void processProperty(String key, String value)
    {
        // Both key and value are logged and otherwise ignored.
        Trace.logInfo(strings[2], strings[1] + key + strings[0]
            + value);

	// no properties
    }
	
	/**
	 * Returns the input's characters; a one-character input has that character XORed with 0x7d
	 * first.
	 */
	private static char[] prepareChars(final String input) {
		final char[] buffer = input.toCharArray();
		if (buffer.length < 2)
			buffer[0] = (char) (buffer[0] ^ 0x7d);
		return buffer;
	}
	
	/**
	 * XORs each character in place with a key chosen by position modulo 5 and interns the result.
	 */
	private static String decodeString(final char[] buffer) {
		for (int i = 0, l = buffer.length; i < l; i++) {
			buffer[i] = (char) (buffer[i] ^ (i % 5 == 0 ? 47 : (i % 5 == 1 ? 110 : (i % 5 == 2 ? 68 : (i % 5 == 3 ? 77 : 125)))));
		}
		return new String(buffer).intern();
	}
}
