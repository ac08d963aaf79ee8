/*
 * Runs a single-address discovery for the IPv4 case. execute connects to an NMM through NmmFactory
 * using the port stored in the form. It then asks the NMM's initial IP configuration feature
 * interface to discover units from the entered addresses plus the whole form map, and stores the
 * resulting list in the form. Each outcome maps to its own page name: no NMM connection, no units
 * found, or success after the migration check on the first unit. NmmOperationException is not
 * caught here; NewUAppSearchPage catches it around its strategy call and turns it into an error
 * page.
 */
package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.service.nmm.InitialIpConfigFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmFactory;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.lib.debug.Trace;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class NewUAppSearchIPv4Strategy extends DiscoverActionBase
{
    private static final String decodedStrings[] = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
    };
    
    @Override
    public String execute(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
            throws NmmOperationException
    {
        
            // This form field must hold an Integer; a null value makes the toString call below
            // throw a NullPointerException.
            Integer portNumber = (Integer) form.get(decodedStrings[11]);
            
            Nmm nm = null;
                                            
                // connect to nmm.
                nm = NmmFactory.getNmm(decodedStrings[17], portNumber.toString());
                
                // A null NMM ends the step with an error and NO_BACK_PAGE before any feature
                // interface is requested.
                if (nm == null)
                {
                    errors.add(decodedStrings[6], new ActionError(decodedStrings[13]));
                    form.set(decodedStrings[14], NO_BACK_PAGE);
                    return decodedStrings[9];
                }
            
            // The cast requires the returned feature interface to implement
            // InitialIpConfigFeatureInterface; otherwise it throws ClassCastException.
            InitialIpConfigFeatureInterface initialIpFi = (InitialIpConfigFeatureInterface) nm
                    .getFeatureInterface(decodedStrings[1]);

            String mode = (String) form.get(decodedStrings[8]);
            String singleV6Address = (String) form.get(decodedStrings[5]);
            String singleIPv4Address = (String) form.get(decodedStrings[4]);

            // Both single addresses go into props, whichever one was entered, together with the
            // full form map, so discover can read every form value.
            Map<String, Object> props = new HashMap<String, Object>();
            props.put(decodedStrings[10], singleV6Address);
            props.put(decodedStrings[2], singleIPv4Address);
            props.put(decodedStrings[7], form.getMap());

            Trace.logInfo(decodedStrings[0], decodedStrings[12]);
            
            // discover may throw NmmOperationException, which propagates out of execute to the
            // caller.
            List<DiscoveredUnit> units = initialIpFi.discover(props);

            // An empty list sets the base class's no-units error and returns without storing
            // anything in the form.
            if (units.size() == 0) {
                super.setNoUnitsFoundError(form, errors);
                return decodedStrings[15];
            }

            // Stores the full list in the form; only units.get(0) is then checked, and the size
            // check above guarantees it exists.
            form.set(decodedStrings[3], units);
            // check whether the first discovered unit needs migration
            super.doUnitNeedsMigrationCheck(form, units.get(0), nm);
            return decodedStrings[16];
    }

    // Unmasks a single-character constant before it is decoded.
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            // This uses the same single-character mask rule as the other pages, with its own
            // value.
            chars[0] ^= 0x24;
        }
        return chars;
    }

    // Decodes a masked string constant with a five-value XOR key.
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            // Positions 3 and 4 of each cycle share key 36, so only four distinct key values are
            // used.
            switch (i % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 36;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
