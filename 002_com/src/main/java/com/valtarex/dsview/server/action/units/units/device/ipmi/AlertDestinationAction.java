/*
 * Handles a Struts form that sets where a device's IPMI LAN alerts are sent. init looks up the
 * Unit whose id the form carries, applies two rights rules, and publishes the unit and a
 * restriction flag as request attributes. completeAction binds the form's Amp to a Unit read from
 * the request and, when a value is assigned, pushes the alert destination to the device through
 * the IPMI proxy. It then reloads the Amp and reports communication or version-mismatch errors.
 */
package com.valtarex.dsview.server.action.units.units.device.ipmi;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.amp.Amp;
import com.valtarex.dsview.server.amp.AmpError;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.osa.ipmi.IPMIHelper;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.apache.axis.types.UnsignedShort;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class AlertDestinationAction extends AbstractDSViewAction
{
    /**
     * Every key, attribute name and rule name below is an index into this table, so entries must
     * keep their positions.
     */
    private static final String[] strings;
    
    private static final RightsRule unitRightsRule;

    /**
     * Failing this rule does not refuse access; init only raises a flag attribute.
     */
    private static final RightsRule secondaryRightsRule;

    @Override
    public RightsRule getReadRightsRule()
    {
        // A fresh rule is built on each call; the write rule uses a different entry.
        return new RightsRule(strings[0]);
    }

    @Override
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule(strings[16]);
    }

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, final HttpServletRequest request, boolean isInitialCall)
    {
        try
        {
            DynaActionForm dynaForm = (DynaActionForm) form;
            // The form must hold a Long under this key; a null value fails unboxing and ends in
            // the RuntimeException below.
            Unit unit = Unit.find(((Long) dynaForm.get(strings[14])).longValue());
            // An unknown id stops before any rights check, so no unit attribute is set.
            if (unit == null)
            {
                errors.add(strings[12], new ActionError(strings[11]));
                markInError(request);
                return;
            }
            if (!unitRightsRule.test(unit))
            {
                markUnauthorized(request);
                return;
            }
            if (!secondaryRightsRule.test(unit))
            {
                 request.setAttribute(strings[13], Boolean.TRUE);
            }
            request.setAttribute(strings[15], unit);
            // The first call stops here with the unit published; only later calls reach the flag
            // check.
            if (isInitialCall)
            {
                return;
            }
            // This is an identity comparison, so only the Boolean.TRUE constant matches, the same
            // constant the flag above uses.
            if (request.getAttribute(strings[10]) == Boolean.TRUE)
            {
                markUnauthorized(request);
            }
        }
        catch (Exception e)
        {
            // Any failure, such as a SQLException or a bad cast, is rethrown unchecked and never
            // becomes an error entry.
            throw new RuntimeException(e);
        }
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
    {
        return mapping.getInputForward();
    }

    @Override
    public void completeAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
    {
        DynaActionForm dynaForm = (DynaActionForm) form;

        Unit unit = (Unit) request.getAttribute(strings[8]);

        Amp amp = (Amp) dynaForm.get(strings[6]);
        // Binds the Amp to the unit under the definition at strings[4] before its value map is
        // read.
        amp.setDefinition(unit, strings[4]);
               
        // Any error already collected skips both the device call and the reload.
        if (errors.size() == 0)
        {
            try
            {
                // The destination is pushed only when this value is assigned; the reload runs
                // either way. The port text must parse as an unsigned 16-bit number.
                if (amp.getAmpMap().getAmpValue(strings[9]).isAssigned())
                {
                    IPMIHelper.getProxy(unit).setLanAlertDestination((String)amp.getAmpMap().getAmpValue(strings[5]).getValue(), new UnsignedShort((String)amp.getAmpMap().getAmpValue(strings[1]).getValue()));
                }
                
                // If load(true) returns false, it counts as a communication failure and processing
                // ends before the version check.
                if(!amp.load(true))
                {
                    errors.add(strings[7], new AmpError(Amp.COMM_ERROR_KEY));
                    return;
                }
                
                if(amp.isThereAVersionMismatch())
                    errors.add(strings[3], new AmpError(Amp.VERSIONMISMATCH_ERROR_KEY));
            }
            catch (IOException e)
            {
                // RemoteException extends IOException, so a failed IPMI call lands here as well as
                // a failed load.
                errors.add(strings[2], new AmpError(Amp.COMM_ERROR_KEY));
                return;
            }
        }
    }
    static 
    {
    	strings = new String[] {
    	        xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars(""))
        };
        unitRightsRule = new RightsRule(xorToString(toXorChars("")));
        secondaryRightsRule = new RightsRule(xorToString(toXorChars("")));
    }
    private static char[] toXorChars(String string) 
    {
        char[] result = string.toCharArray();
        // Only a one-character input gets this extra XOR, so its net mask on character 0 is 0x15 ^
        // 0x5f = 0x4a; longer inputs pass through unchanged.
        if(result.length < 2)
            result[0] = (char) (result[0] ^ 0x15);
        return result;
    }

    // Decodes an entry of the XOR-encoded string table using a 5-byte rotating key.
    private static String xorToString(char[] xorChars) 
    {
        String result = null;
        for(int i = 0; i < xorChars.length; ++i) 
        {
            // The key index is the position modulo 5. For example, position 7 gives 7 % 5 = 2 and
            // is XORed with 0x4b.
            switch(i % 5) 
            {
                case 0 :
                    xorChars[i] = (char) (xorChars[i] ^ 0x5f);
                    break;
                case 1 :
                    xorChars[i] = (char) (xorChars[i] ^ 0x53);
                    break;
                case 2 :
                    xorChars[i] = (char) (xorChars[i] ^ 0x4b);
                    break;
                case 3 :
                    xorChars[i] = (char) (xorChars[i] ^ 0x6b);
                    break;
                default :
                    xorChars[i] = (char) (xorChars[i] ^ 0x15);
                    break;
            }
        }
        // The caller's array is changed in place, and interning makes equal decoded entries share
        // one String instance.
        result = new String(xorChars);
        return result.intern();
    }
}
