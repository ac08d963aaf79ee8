/*
 * Resolves which deck an operation should run on for a presentation page, turning form values into
 * a DeckReference. The form's operation value and its unit-ID list are read, each ID is loaded as
 * a Unit, and three lookups are tried per unit in a fixed order: a deck on the appliance itself, a
 * deck reached through a connection path, and a deck on the appliance the unit is connected to.
 * The static Handler.flowMode decides whether the search stops at the first hit or runs for the
 * first token only, and Handler.flowToggle is static state shared by every caller.
 */
package com.valtarex.dsview.server.action.generic.operation;

import com.valtarex.dsview.server.action.generic.PresentationPageGenericActionForm;
import com.valtarex.dsview.server.action.units.views.operations.Operation;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.util.ConnectionPathHelper;
import com.valtarex.dsview.server.util.nmm.pres.DeckReference;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;

public class PresentationPageOperationHelper
{

    /**
     * Decoded once at class load; the indexes below pick form property names, request attribute
     * names and log text.
     */
    private static final String[] strings = {
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
    };

    public static DeckReference getOperationDeckReference(HttpServletRequest httpRequest,
            ActionForm actionForm)
    {
        // Read once per call; when zero, each lookup that succeeds ends the search and failed ones
        // move on to the next unit, otherwise the loop body runs for the first token only.
        int mx = Handler.flowMode;
        boolean copy_bl2 = false;
        PresentationPageGenericActionForm actionForm2 = (PresentationPageGenericActionForm) actionForm;
        // Returned as constructed when no lookup succeeds, so callers can receive a reference with
        // no deck, controller or target set.
        DeckReference deckReference = new DeckReference();
        String copy_str1 = (String) actionForm2.get(strings[8]);
        String copy_str2 = (String) actionForm2.get(strings[1]);
        StringTokenizer st = new StringTokenizer(copy_str2, "");
        while (st.hasMoreTokens())
        {
            Unit ctrlUnit = findUnit(st.nextToken());
            if (ctrlUnit != null)
            {
                String deckId = Operation.getDeckIdForAppliance(copy_str1, ctrlUnit);
                if (deckId != null)
                {
                    // deck found on the appliance itself
                    deckReference.setDeckId(deckId);
                    deckReference.setController(ctrlUnit);
                    deckReference.setTarget(ctrlUnit);
                    deckReference.setConnectionPath(null);
                    deckReference.setResources(null);
                    // With a non-zero mode, a hit here flips the shared toggle and falls through
                    // to the connection-path lookup, whose result can overwrite this one.
                    if (mx != 0)
                    {
                        copy_bl2 = !Handler.flowToggle;
                        Handler.flowToggle = copy_bl2;
                    }
                    else
                    {
                        break;
                    }
                }
                Map<String, Object> connPathInfo = Operation.getConnPathInfoWithDeckId(copy_str1, ctrlUnit);
                if (!connPathInfo.isEmpty())
                {
                    try
                    {
                        ConnectionPath connPath = (ConnectionPath) connPathInfo.get(Operation.CONN_PATH_KEY);
                        // In mode zero a missing path or deck ID skips the remaining lookups for
                        // this unit and moves to the next token.
                        if (connPath == null && mx == 0)
                        {
                            continue;
                        }
                        String KVMDeckId = (String) connPathInfo.get(Operation.DECK_ID_KEY);
                        if (KVMDeckId == null && mx == 0)
                        {
                            continue;
                        }
                        // The controller is the first controller unit along the path and the
                        // target is its target-side unit; a hit here ends the loop in every mode.
                        Unit c_unit = ConnectionPathHelper.getFirstControllerUnit(connPath);
                        Unit t_unit = connPath.getTargetSideUnit();
                        deckReference.setDeckId(KVMDeckId);
                        deckReference.setController(c_unit);
                        deckReference.setTarget(t_unit);
                        deckReference.setConnectionPath(connPath);
                        deckReference.setResources(null);
                        break;
                    }
                    catch (SQLException e)
                    {
                        Trace.logError(strings[0], strings[3]);
                        // In mode zero a database error moves to the next token; otherwise the
                        // appliance-connection lookup still runs for this unit.
                        if (mx == 0)
                        {
                            continue;
                        }
                    }
                }
                DeckReference applianceReference =
                    Operation.getDeckIdForApplianceConnection(copy_str1, ctrlUnit);
                if (applianceReference != null)
                {
                    // deck found on the appliance the target is connected to
                    deckReference.setDeckId(applianceReference.getDeckId());
                    deckReference.setController(applianceReference.getController());
                    deckReference.setTarget(ctrlUnit);
                    deckReference.setConnectionPath(null);
                    deckReference.setResources(null);
                    // In mode zero this hit ends the search; otherwise the loop still stops after
                    // this first token.
                    if (mx == 0)
                    {
                        break;
                    }
                }
            }
            if (mx != 0)
            {
                break;
            }
        }

        String targetIds = (String) actionForm2.get(strings[2]);
        // Only when the target-ID field equals the fixed marker value is the paste-target list
        // copied into a request attribute, prefixed with a fixed string.
        if (targetIds != null && targetIds.equals(strings[4]))
        {
            String pasteTargetsIds = ((String) actionForm2.get(strings[5]));
            httpRequest.setAttribute(strings[6], strings[7] + pasteTargetsIds);
        }
        return deckReference;
    }

    /**
     * Parses the ID as a long and loads the unit; a database error is logged and yields null,
     * which the caller skips, while a non-numeric ID throws NumberFormatException out of this
     * method.
     */
    private static Unit findUnit(String unitId)
    {
        Unit unit = null;
        try
        {
            long id = (new Long(unitId)).longValue();
            unit = Unit.find(id);
        }
        catch (SQLException e)
        {
            Trace.logError(strings[9], strings[10] + unitId);
        }
        return unit;
    }

    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= '\t';
        }
        return chars;
    }

    /**
     * XORs each character in place with a mask picked by position modulo five, then interns the
     * string.
     */
    static private String decode(char[] chars)
    {
        int mask = 0;
        char[] q = chars;
        int t = q.length;
        for (int r = 0; t > r; ++r)
        {
            switch (r % 5)
            {
                case 0:
                    mask = '\u001f';
                    break;
                case 1:
                    mask = '\u001b';
                    break;
                case 2:
                    mask = 'O';
                    break;
                case 3:
                    mask = '\f';
                    break;
                default:
                    mask = '\t';
                    break;
            }
            q[r] ^= mask;
        }
        return new String(q).intern();
    }

}
