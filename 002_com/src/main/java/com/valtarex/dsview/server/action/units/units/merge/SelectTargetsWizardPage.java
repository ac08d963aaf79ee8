/*
 * Backs the selection step of a unit merge wizard. init lists each unit in the current user's
 * active domain that is a target device and stores the result on the request as a map from oid
 * text to name. validate, when the user moves forward, counts the oids in the form's target field
 * and adds an error unless there are at least two. An SQLException while listing is logged,
 * becomes an action error and marks the request in error, yet the map built so far is still
 * published.
 */
package com.valtarex.dsview.server.action.units.units.merge;

import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class SelectTargetsWizardPage extends WizardPage
{
    private static final String[] strings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    @Override
    public void init(final HttpServletRequest request, final WizardActionForm form, final ActionErrors errors)
    {
        // With Handler.stopLoops set, only the first unit is examined.
        boolean stopLoops = Handler.stopLoops;
        HashMap map = new HashMap();
        try
        {
            List units = Unit.findAllByDomain(User.getThreadUser().getActiveDomain());
            if(!units.isEmpty())
            {
                ListIterator iter = units.listIterator();
                do
                {
                    if(!iter.hasNext())
                    {
                        break;
                    }
                    Unit unit = (Unit)iter.next();
                    try
                    {
                        // Only target devices are offered; other units in the domain are left out.
                        if(unit.isTargetDevice())
                        {
                            map.put(Long.toString(unit.getOid()), unit.getName());
                        }
                    }
                    catch(SQLException e)
                    {
                        // Rethrown so the outer handler stops the scan and records one error.
                        throw e;
                    }
                } while(!stopLoops);
            }
        }
        catch(SQLException e)
        {
            Trace.logError(strings[4], strings[3], e);
            errors.add(strings[1], new ActionError(strings[2]));
            WizardAction.markInError(request);
        }
        // Published even after a failure, so the page gets an empty or partial map.
        request.setAttribute(strings[0], map);
    }

    @Override
    public void validate(final String direction, final HttpServletRequest request, final WizardActionForm form,
            final ActionErrors errors)
    {
        boolean stopLoops = Handler.stopLoops;
        // Only forward navigation is checked, so going back never fails on the selection.
        if(direction.equals(WizardPage.NAV_NEXT))
        {
            Trace.logInfo(strings[8], strings[7]);
            String targets = (String)form.get(strings[9]);
            int count = 0;
            if(targets != null)
            {
                StringTokenizer st = new StringTokenizer(targets, "");
                do
                {
                    if(!st.hasMoreTokens())
                    {
                        break;
                    }
                    st.nextToken();
                    // Only the count matters here; the oid values themselves are not checked.
                    count++;
                } while(!stopLoops);
            }

            // At least two oids are required, because the merge step keeps the first as the
            // remaining device and merges the others into it.
            if(count <= 1)
            {
                errors.add(strings[5], new ActionError(strings[6]));
            }
        }
    }

    // decodes an obfuscated string constant
    private static final String decodeString(char[] encodedCharArray)
    {

        final int length = encodedCharArray.length;
        int i = 0;
        char[] decodeCharArray = encodedCharArray;

        while (i < length)
        {
            // Each character is XORed with one of five key characters chosen by its index mod 5;
            // the array is changed in place and the result is interned.
            final int mod = i % 5;
            char xor;
            switch (mod)
            {
               case 0: xor = 'm'; break;
               case 1: xor = ']'; break;
               case 2: xor = '\024'; break;
               case 3: xor = ':'; break;
               default: xor = '*'; break;
            }
            decodeCharArray[i] = (char)(decodeCharArray[i] ^ xor);
            i++;
        }

        return (new String(decodeCharArray)).intern();
    }

    // first decoding step for one-character constants
    private static char[] toXorChars(String s)
    {
        // Only single-character input gets this extra XOR before decodeString; longer input passes
        // through unchanged.
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char)(chars[0] ^ '*');
        }
        return chars;
    }
}
