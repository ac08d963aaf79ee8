/*
 * Removes hidden-unit mappings for the current thread user so that the selected units show again,
 * as an element-view operation. apply runs inside one transaction: it deletes the mapping for each
 * unit id in turn and reports progress through the callback. On an SQL failure it records an error
 * and marks the transaction for rollback before ending it. isApplicable enables the operation only
 * for Unit objects that report themselves hidden.
 */
package com.valtarex.dsview.server.action.units.views.operations;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.framework.elementview.ElementViewNode;
import com.valtarex.dsview.server.framework.elementview.ElementViewOperation;
import com.valtarex.dsview.server.framework.elementview.ElementViewOperationCallback;
import com.valtarex.dsview.server.model.HiddenUnitMapping;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class UnhideOperation implements ElementViewOperation
{
    @Inject
    protected static TransactionManager transaction;

    private Map data = new HashMap();
    /**
     * Texts built once at class load by the two helpers below; entry 0 is passed to deleteAll with
     * the query parameters and entry 1 is the error text reported through the callback.
     */
    private static final String strings[] = {xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    public UnhideOperation()
    {
    }

    public UnhideOperation(Map map)
    {
        data = map;
    }

    public Object apply(ElementViewNode parent, String[] ids, ElementViewOperationCallback callback)
    {
        User.getThreadUser().getActiveDomainId();
        // Each id is the oid of a unit to unhide for the current user
        try
        {
            transaction.begin();

            for (int i = 0; i < ids.length; i++)
            {
                // Progress is reported before each delete using integer division, so four ids give
                // 0, 25, 50 and 75, and 100 follows only after the loop; an empty array skips the
                // loop and never divides by zero.
                callback.setProgress(100 * i / ids.length, null);

                String unitId = ids[i];

                // Deletes the mappings selected by entry 0 with the thread user and the unit id as
                // parameters; an id that is not a decimal number throws NumberFormatException,
                // which is not caught here but still passes through the finally block.
                HiddenUnitMapping
                        .deleteAll(
                                   transaction,
                                   strings[0],
                                   new Object[] { User.getThreadUser(), new Long(unitId) });

                // When Handler.abortLoop is set the remaining ids are left untouched, yet no
                // rollback is requested, so the deletes already done stay in the transaction.
                if (Handler.abortLoop)
                    break;
            }

            // Wait one second before reporting completion.
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
                // Interruption is ignored here.
            }

            callback.setProgress(100, null);
        }
        catch (SQLException e)
        {
            callback.addError(strings[1]);
            // Only an SQL failure requests rollback; after it the loop has stopped and progress
            // never reaches 100.
            transaction.setRollbackOnly();
        }
        finally
        {
            transaction.end();
        }
        return null;
    }

    public boolean isAvailable()
    {
        return true;
    }

    public boolean isApplicable(Object o)
    {
        try
        {
            if (!(o instanceof Unit))
                return false;

            // Check the current value of the Hide/Unhide property
            // If it is false return false, so that the action will be disabled
            // If it is true return true, so that the action will be enabled
            Unit unit = (Unit) o;

            return unit.isHidden();
        }
        catch (SQLException e)
        {
            // A failure reading the hidden state disables the operation rather than propagating.
            return false;
        }
    }

    public boolean isExclusive()
    {
        return false;
    }

    public int getMaxAllowed()
    {
        // Together with getMinAllowed below this permits any selection of at least one item.
        return Integer.MAX_VALUE;
    }

    public int getMinAllowed()
    {
        return 1;
    }

    public void addData(String key, Object value)
    {
    }

    /**
     * Applies the fifth key to the first char of a one-char array before the positional pass, so
     * such a char is XORed with both 1 and 7.
     */
    static private char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= '\001';// changes 0 to 1 and 1 to 0
        return chars;
    }

    static private String xorDecode(char[] chars)
    {

        // Each char is XORed with one of five keys picked by its index modulo 5, so index 7 uses
        // the index-2 key, 108; the result is interned so equal texts share one instance.
        for (int i = 0, len = chars.length; i < len; i++)
        {
            chars[i] ^= switch(i % 5)
            {
                case 0:
                    yield 7;
                case 1:
                    yield 91;
                case 2:
                    yield 108;
                case 3:
                    yield 12;
                default:
                    yield 1;
            };
        }
        return new String(chars).intern();
    }
}
