/*
 * Offers Cyclades KVM session tool actions for a unit. getToolActions walks the given connection
 * paths, and for each one whose user-side segment has type 1 it adds a ToolAction. That action's
 * text joins fixed pieces with the unit's oid (twice) and the path's user port. init is empty, so
 * this class takes nothing from the Nmm or its config. The fixed pieces come from STRINGS, built
 * at class load by the XOR helpers below.
 */
package com.valtarex.dsview.server.nmms.cyclades;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.ToolAction;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.ToolActionFeatureInterface;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

public class CycladesKvmSessionActionSupport implements ToolActionFeatureInterface
{
    private static final String[] STRINGS = {
            unscrambleString(toCharArray("")), unscrambleString(toCharArray("")), unscrambleString(toCharArray("")), unscrambleString(toCharArray(""))
    };

    @SuppressWarnings("unchecked")
    public List getToolActions(TransactionManager tm, Unit unit, List connectionPaths)
    {
        List list = new ArrayList();
        // A null path list gives an empty list, not an error.
        if (connectionPaths != null)
        {
            Iterator iter = connectionPaths.iterator();
            ConnectionPath cp;
            while (iter.hasNext())
            {
                cp = (ConnectionPath)iter.next();
                if (cp.getUserSideSegment().getType() == 1)
                {
                    // Paths of any other segment type are skipped, so the result can be shorter
                    // than connectionPaths.
                    list.add(new ToolAction(0, null, STRINGS[0] + unit.getOid()
                            + STRINGS[2] + cp.getUserPort() + STRINGS[3] + unit.getOid()
                            + STRINGS[1]));
                }
            }
        }
        return list;
    }

    public void init(Nmm nmm, Element config) throws ExceptionRequestFailed
    {
    }

    private static char[] toCharArray(String s)
    {
        char[] result = s.toCharArray();

        // short strings get an extra XOR on their first character
        if (result.length < 2)
        {
            // Only arrays shorter than two characters get this extra XOR with ':'.
            result[0] = (char)(result[0] ^ ':');
        }

        return result;
    }

    /**
     * XORs each character in place with a key chosen by position mod 5, cycling '.', 27, 2, 'Z',
     * ':'; position 6 uses 6 % 5 = 1, so 27.
     */
    private static String unscrambleString(char[] array)
    {
        int i = 0;
        for (int n = array.length; i < n; i++)
        {
            char pad = 0;
            switch (i % 5)
            {
                case 0:
                    pad = '.';
                    break;

                case 1:
                    pad = 27;
                    break;

                case 2:
                    pad = 2;
                    break;

                case 3:
                    pad = 'Z';
                    break;

                default:
                    pad = ':';
            }

            array[i] = (char)(array[i] ^ pad);
        }

        return new String(array).intern();
    }
}
