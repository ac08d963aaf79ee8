/*
 * Prepares the confirmation step of a unit merge wizard. It collects the connection paths that
 * reach the user-side mappings of the units whose oids are listed in the form's target field, and
 * stores them as a request attribute. init walks the oids and hands each unit to mapUnitPaths,
 * which fills one shared map from connection oid to path text. The first unit also supplies the
 * name copied into a form field. An SQLException stops the collection and is logged and added as
 * an action error, but the map gathered so far is still published.
 */
package com.valtarex.dsview.server.action.units.units.merge;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.util.ConnectionPathHelper;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class ConfirmWizardPage extends WizardPage
{
    private static final String[] strings = {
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
        // When Handler.stopLoops is set, the do-while below makes one pass, so at most the first
        // two listed units are mapped.
        boolean stopLoops = Handler.stopLoops;
        HashMap map = new HashMap();
        String targets = (String)form.get(strings[4]);
        if(targets != null)
        {
            StringTokenizer toks = new StringTokenizer(targets, "");
            Long oid = new Long(toks.nextToken());
            try
            {
                Unit unit = Unit.find(oid.longValue());
                mapUnitPaths(unit, map);
                // Only the first unit's name goes into the form. Later units add only paths and
                // are skipped when Unit.find returns null.
                form.set(strings[2], new String(unit.getName()));
                do
                {
                    if(!toks.hasMoreTokens())
                    {
                        break;
                    }
                    oid = new Long(toks.nextToken());
                    unit = Unit.find(oid.longValue());
                    try
                    {
                        if(unit != null)
                        {
                            mapUnitPaths(unit, map);
                        }
                    }
                    catch(SQLException e)
                    {
                        // Rethrown so the outer handler logs it and records a single error for the
                        // page.
                        throw e;
                    }
                } while(!stopLoops);
            }
            catch(SQLException e)
            {
                Trace.logError(strings[0], strings[1], e);
                errors.add(strings[3], new ActionError(strings[5]));
            }
        }
        // Set even when targets is absent or a lookup failed, so the page always gets a map,
        // possibly empty.
        request.setAttribute(strings[6], map);
    }

    private void mapUnitPaths(Unit unit, HashMap map)
        throws SQLException
    {
        boolean stopLoops = Handler.stopLoops;
        for(Iterator iterator = unit.getUserSideUnitMappings().iterator(); iterator.hasNext();)
        {
            UnitConnection unitConn = (UnitConnection)iterator.next();
            for(Iterator iterator1 = ConnectionPathHelper.getConnectionPathsToEndPoint(unitConn).iterator(); iterator1.hasNext();)
            {
                ConnectionPath path = (ConnectionPath)iterator1.next();
                // A path whose text is already a value in the map is skipped, so each path text is
                // listed once. Because the key is the connection oid, a later new path for the
                // same connection replaces the earlier one: paths P1 and P2 for connection 5 leave
                // 5 mapped to P2.
                if(!map.values().contains(path.toString()))
                {
                    map.put(Long.toString(unitConn.getOid()), path.toString());
                }
                // With stopLoops set, only the first path of the first mapping is considered.
                if(stopLoops)
                {
                    break;
                }
            }

            if(stopLoops)
            {
                break;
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
               case 0: xor = '\024'; break;
               case 1: xor = '.'; break;
               case 2: xor = '\n'; break;
               case 3: xor = '\027'; break;
               default: xor = 'w'; break;
            }
            decodeCharArray[i] = (char)(decodeCharArray[i] ^ xor);
            i++;
        }

        return (new String(decodeCharArray)).intern();
    }

    // first decoding step for one-character constants
    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        // Only single-character input gets this extra XOR before decodeString; longer input passes
        // through unchanged.
        if (chars.length < 2)
        {
            chars[0] = (char)(chars[0] ^ 'w');
        }
        return chars;
    }
}
