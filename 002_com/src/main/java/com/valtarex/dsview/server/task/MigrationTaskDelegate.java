/*
 * Configures and starts a firmware migration on one unit at a time. The task framework first feeds
 * properties through processProperty, which records the target, the force flag and numbered
 * firmware references. processUnit then checks that the unit has an Nmm with a migration feature
 * and that the user has the needed rights. It builds the firmware list once from the numbered
 * references and hands everything to the migration feature. A failed check writes a localized
 * status for the unit and returns false.
 */
package com.valtarex.dsview.server.task;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.nmm.MigrationFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;

/**
 * Delegate for doing UnitNMM migration
 */
public class MigrationTaskDelegate extends UnitProcessingTaskDelegate
{
    /**
     * Set by processProperty; if no matching property arrives it stays null and is passed to
     * migrate as null.
     */
    private String               target = null;                             // migration target
    private boolean              force = false;                             // force flag passed to the migration
    private ArrayList            firmwares = null;                          // the migration firmware list
    /**
     * Keyed by the Integer parsed from the property name; a repeated number replaces the earlier
     * reference.
     */
    private HashMap              firmwareRefs = new HashMap();              // the numbered references to the selected
                                                                            // firmwares

    private final static String[] strings              = new String[] {decodeString(prepareChars("")), // 0
		decodeString(prepareChars("")),     // 1
		decodeString(prepareChars("")),             // 2
		decodeString(prepareChars("")),         // 3
		decodeString(prepareChars("")),             // 4
		decodeString(prepareChars("")),     // 5
		decodeString(prepareChars("")),             // 6
		decodeString(prepareChars("")), // 7
		decodeString(prepareChars("")),   // 8
		decodeString(prepareChars("")),         // 9
		decodeString(prepareChars("")), // 10
		decodeString(prepareChars("")),   // 11
		decodeString(prepareChars("")),           // 12
		decodeString(prepareChars("")),         // 13
		decodeString(prepareChars(""))   // 14
			};

    /*
     * (non-Javadoc)
     * @see com.valtarex.dsview.server.task.UnitProcessingTaskDelegate#processUnit(com.valtarex.dsview.server.model.Unit,
     *      com.valtarex.dsview.server.model.User)
     */
    @Override
    protected boolean processUnit(Unit unit, User user)
    {
        // Read once per call; when nonzero, the list-building loop below stops after copying the
        // first reference.
        int flowFlag = Handler.flowControlFlag;
	final ResourceBundle bundle = DSViewI18n.getResourceBundle();

	try
	{
	    final Nmm nmm = unit.getNmm();

	    if (nmm == null)
	    {
		// Without an Nmm the unit cannot be migrated, so its status is set from a bundle message
		// and it counts as failed.
		final String status = bundle.getString(strings[13]);

		updateUnitStatus(unit.getOid(), status);
		return false;
	    }

	    final MigrationFeatureInterface mi = (MigrationFeatureInterface) nmm
	        .getFeatureInterface(strings[8]);

	    if (mi == null)
	    {
		final String status = bundle.getString(strings[9]);

		updateUnitStatus(unit.getOid(), status);
		return false;
	    }
	    // can we migrate this unit?
            if (!checkRights(unit, user, 2))
	    {
		Trace.logError(strings[12], strings[10] + user.getName() + strings[14]);

		final String status = bundle.getString(strings[11]);

		updateUnitStatus(unit.getOid(), status);
		return false;
	    }

	    // convert selected firmwares to list
	    if (firmwares == null)
	    {
		firmwares = new ArrayList();
		for (int i = 1; i <= firmwareRefs.size(); ++i)
		{
		    firmwares.add(firmwareRefs.get(new Integer(i)));
		    if (flowFlag != 0)
			break;
		}
	    }

	    // kick off the migration
	    mi.migrate(this, unit, target, firmwares, force);

	    // true means the migrate call returned normally, not that the migration has finished.
	    return true;
	} catch (NmmOperationException e)
	{
	    // Operation failures return false without updating the unit's status.
	    return false;
	}
    }

    @Override
    protected void processProperty(String propertyName, String value)
    {
        try {
            int flowFlag = Handler.flowControlFlag;
            if (propertyName.startsWith(strings[2]))
            {
                // String.split treats its argument as a regular expression; only a split into
                // exactly two parts, a prefix and a number, is accepted.
                final String[] split = propertyName.split(strings[7]);

                if (split.length != 2)
                {
                    Trace.logError(strings[5], strings[3]
                            + propertyName + "");//$NON-NLS-1$
                    return;
                } else
                {
                    int i;

                    try
                    {
                        /*
                         * parse to make sure we receive an int. We include
                         * it in the key because that's how it was sent.
                         */
                        i = Integer.parseInt(split[1]);
                    } catch (Exception e)
                    {
                        Trace.logError(strings[0], strings[6] + propertyName + "", e);//$NON-NLS-1$
                        return;
                    }

                    /* copy the whole string */
                    firmwareRefs.put(new Integer(i), new FirmwareReference(value));
                    if (flowFlag == 0) return;
                }
            }
            if (propertyName.equals(strings[4]))
            {
                target = value;
                if (flowFlag == 0) return;
            }
            if (propertyName.equals(strings[1]))
            {
                // Boolean(String) yields true only for "true" in any letter case; anything else,
                // including null, gives false.
                this.force = new Boolean(value).booleanValue();
            }
        } catch (Throwable t) {
            // Rethrows the caught Throwable unchanged, whether it is checked or not.
            throw rethrow(t);
        }
    }

    /**
     * Returns the input's characters; a one-character input has that character XORed with 0x21
     * first.
     */
    private static char[] prepareChars(final String input) {
        final char[] buffer = input.toCharArray();
        if (buffer.length < 2)
            buffer[0] = (char) (buffer[0] ^ 0x21);
        return buffer;
    }

    /**
     * XORs each character in place with a key chosen by its position modulo 5, then interns the
     * result so equal values share one instance.
     */
    private static String decodeString(final char[] buffer) {
        for (int i = 0, l = buffer.length; i < l; i++) {
            buffer[i] = (char) (buffer[i] ^ (i % 5 == 0 ? 85 : (i % 5 == 1 ? 34 : (i % 5 == 2 ? 126 : (i % 5 == 3 ? 38 : 33)))));
        }
        return new String(buffer).intern();
    }

    /**
     * The unchecked cast lets a checked exception escape a method that does not declare it;
     * callers write "throw rethrow(t)" so the compiler sees a statement that always throws.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;                // using the generic type will let the compiler think it's a runtime exception but the real exception will be thrown
    }
}
