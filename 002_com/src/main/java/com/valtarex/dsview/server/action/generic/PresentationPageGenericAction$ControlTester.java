/*
 * Checks whether the current thread's user may use a control on a page, using an add-on and a deck
 * reference stored as request attributes. A control of one classification is checked against its
 * deck's rights rule, a control of another against its own rule, and anything else is refused.
 * Both checks run NmmRightsRule against the unit that the deck reference targets. getAccessible
 * exposes the tester as a ControlAccessMap, which reaches the request through getRequest.
 */
package com.valtarex.dsview.server.action.generic;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.util.nmm.NmmRightsRule;
import com.valtarex.dsview.server.util.nmm.metadata.ControlMetaData;
import com.valtarex.dsview.server.util.nmm.metadata.DeckMetaData;
import com.valtarex.dsview.server.util.nmm.pres.DeckReference;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class PresentationPageGenericAction$ControlTester {
    
    private static final String[] strings = 
        {
            decodeToString(toXorChars("")),
            decodeToString(toXorChars("")),
            decodeToString(toXorChars("")),
            decodeToString(toXorChars(""))
        };

    /**
     * Source of the add-on and deck reference attributes, which are looked up again on every
     * check.
     */
    private HttpServletRequest request;
    
    /**
     * Private, so only code in this class can create a tester.
     */
    private PresentationPageGenericAction$ControlTester(HttpServletRequest request)
    {
        this.request = request;
    }

    /**
     * isControlAccessible
     * 
     * @param controlDesc - a ControlMetaData instance describing the control
     * @return true if the authenticated user has rights to access the control
     */
    public boolean isControlAccessible(ControlMetaData controlDesc)
    {
        NmmAddOn nmmAddOn = (NmmAddOn) request.getAttribute(strings[3]);
        // The deck reference must be set and its target must be a Unit; otherwise this check fails
        // with an exception.
        DeckReference deckRef = (DeckReference) request.getAttribute(strings[0]);
        Unit unit = (Unit) deckRef.getTarget();
        // A null classification throws NullPointerException at the first equals call.
        String classification = controlDesc.getClassification();

        if (classification.equals(strings[1]))
        {
            DeckMetaData deckMetaData = controlDesc.getDeckMetaData();

            // Without deck metadata, the control is refused and no rule is run.
            if (deckMetaData == null)
            {
                return false;
            }
            else
            {
                String deckRightsRule = deckMetaData.getRightsRule();

                // Rights are tested for the user bound to the current thread.
                return new NmmRightsRule(nmmAddOn, deckRightsRule).test(User.getThreadUser(), unit);
            }

        }
        else if (classification.equals(strings[2]))
        {
            String rightsRule = controlDesc.getRightsRule();

            return new NmmRightsRule(nmmAddOn, rightsRule)
                    .test(User.getThreadUser(), unit);
        }
        else
        {
            // Classifications other than the two checked above are refused.
            return false;
        }
    }

    // the accessor by which the access map reads the tester's request
    static HttpServletRequest getRequest(PresentationPageGenericAction$ControlTester tester)
    {
        return tester.request;
    }

    /**
     * getAccessible
     * 
     * @return a map view backed by this tester
     */
    public Map getAccessible()
    {
        // Each call returns a new map over this same tester.
        return new ControlAccessMap(this);
    }
    
    private static final char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x6D;
        }
        return c;
    }
    
    private static final String decodeToString(char[] c) {
        for (int i = 0; i < c.length; i++) {
            c[i] ^= (char)((i % 5 == 0) ? 0x16 : (i % 5 == 1) ? 0x12 : (i % 5 == 2) ? 0x15 : (i % 5 == 3) ? 0x46 : 0x6D);
        }
        return new String(c).intern();
    }
  
}
