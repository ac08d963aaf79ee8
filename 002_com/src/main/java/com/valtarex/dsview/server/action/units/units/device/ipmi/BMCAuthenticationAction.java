/*
 * Shows or sets, over IPMI, the out-of-band user name and password a device uses for one port.
 * init checks the unit and two rights rules as the alert-destination action does. It then splits a
 * "port key" form value and publishes the key, a one-entry navigation list and the unit as request
 * attributes. completeAction takes the port from the first token of a form value. On a request
 * whose method matches strings[26], it sends the credentials to the device. Otherwise it reads the
 * device's initialized ports and fills the user-name field for the matching port.
 */
package com.valtarex.dsview.server.action.units.units.device.ipmi;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.amp.AmpError;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.taglib.control.NavResource;
import com.valtarex.osa.ipmi.IPMIHelper;
import com.valtarex.osa.ipmi.Port;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.axis.types.UnsignedInt;
import org.apache.axis.types.UnsignedShort;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class BMCAuthenticationAction extends AbstractDSViewAction
{
    /**
     * Indexes 0 to 26 hold every key used below, so positions must not shift.
     */
    private static final String[] strings;
    
    private static final RightsRule unitRightsRule;
    
    /**
     * A unit failing this rule is still served; init only sets a flag attribute.
     */
    private static final RightsRule secondaryRightsRule;
    
    @Override
    public RightsRule getReadRightsRule()
    {
        return new RightsRule(strings[15]);
    }

    @Override
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule(strings[14]);
    }

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, final HttpServletRequest request, boolean isInitialCall)
    {
        DynaActionForm dynaForm = (DynaActionForm)form;

        try
        {            
            // Unboxing fails if the form has no Long under this key; only SQLException is caught
            // here, so that failure propagates.
            long deviceId = ((Long)dynaForm.get(strings[7])).longValue();
            Unit unit = Unit.find(deviceId);
            // An unknown id records an error and stops before the rights checks and before any
            // attribute is set.
            if (unit == null)
            {
                errors.add(strings[5], new ActionError(strings[3]));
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
                 request.setAttribute(strings[2], Boolean.TRUE);
            }
            
            // The value must contain a space, or indexing [1] throws. Limit 2 keeps everything
            // after the first space, so "5 abc def" yields "abc def".
            String secondaryKey = ((String)(dynaForm.get(strings[10]))).split(" ", 2)[1];
            request.setAttribute(strings[11], secondaryKey);
            ArrayList resources = new ArrayList();
            // String concatenation turns a missing value into the text "null" rather than failing.
            resources.add(new NavResource(strings[4], "" + dynaForm.get(strings[8]), secondaryKey));
            request.setAttribute(strings[9], resources);

            request.setAttribute(strings[12], unit);
        }
        catch (SQLException e)
        {
            errors.add(strings[6], new ActionError(strings[13]));
            markInError(request);
            return;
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
        DynaActionForm dynaForm = (DynaActionForm)form;
        
        Unit unit = (Unit)request.getAttribute(strings[25]);
                
        // The first token becomes the port, so "5 abc" gives "5". UnsignedInt rejects text that is
        // not an unsigned 32-bit decimal.
        String port = ((String)dynaForm.get(strings[21])).split(" ", 2)[0];
       
        UnsignedInt realPort = new UnsignedInt(port);

        // The method is compared case-insensitively; any other method takes the read path below.
        if (request.getMethod().equalsIgnoreCase(strings[26]))
        {
            if (errors.size() == 0)
            {
                String user = (String)dynaForm.get(strings[22]);
                String password = (String)dynaForm.get(strings[24]);
                
                // A password equal to this entry skips the update and leaves the field at
                // strings[19] unset.
                if(password.equals(strings[16]))
                    return;
                
                try
                {
                    IPMIHelper.getProxy(unit).updateOOBParam(realPort, user, password, new UnsignedShort(""));
                }
                catch (RemoteException e)
                {
                    // The exception goes to lookupError first and is then turned into an AmpError
                    // through IpmiActionHelper.getError. The return keeps strings[19] unset.
                    IPMIHelper.lookupError(e);
                    errors.add(strings[17], new AmpError(IpmiActionHelper.getError(e)));
                    return;
                }
                
                // Reached only after a successful update; the read path sets the same field to the
                // same value.
                dynaForm.set(strings[19], strings[23]);
            }                
        }
        else
        {
            try
            {
                // Every initialized port is checked. With duplicate port numbers the last match
                // wins, and no match leaves the user-name field as it was.
                Port[] ports = IPMIHelper.getProxy(unit).getInitializedPorts();
                for(int i = 0; i < ports.length; ++i)
                {
                    if(ports[i].getPort().equals(realPort))
                    {
                        dynaForm.set(strings[20], ports[i].getOOBUsername());
                    }
                }
            }
            catch (RemoteException e)
            {
                // A failed lookup returns before the field at strings[19] is set.
                errors.add(strings[18], new AmpError(IpmiActionHelper.getError(e)));
                return;
            }
            
            dynaForm.set(strings[19], strings[23]);
        }
    }
    
    @Override
    public Set getRawFields()
    {
        // A new set is built on each call from two table entries; if the two entries were equal
        // they would collapse to one.
        Set fields = new HashSet();
        fields.add(strings[0]);
        fields.add(strings[1]);
        
        return fields;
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
        // Only a one-character input gets this XOR; combined with position 0's key, its net mask
        // is 0x25 ^ 0x60 = 0x45.
        if(result.length < 2)
            result[0] = (char) (result[0] ^ 0x25);
        return result;
    }

    // Decodes an entry of the XOR-encoded string table using a 5-byte rotating key.
    private static String xorToString(char[] xorChars) 
    {
        String result = null;
        for(int i = 0; i < xorChars.length; ++i) 
        {
            // The key repeats every five characters. For example, position 6 gives 6 % 5 = 1 and
            // is XORed with 0x07.
            switch(i % 5) 
            {
                case 0 :
                    xorChars[i] = (char) (xorChars[i] ^ 0x60);
                    break;
                case 1 :
                    xorChars[i] = (char) (xorChars[i] ^ 0x7);
                    break;
                case 2 :
                    xorChars[i] = (char) (xorChars[i] ^ 0x10);
                    break;
                case 3 :
                    xorChars[i] = (char) (xorChars[i] ^ 0x20);
                    break;
                default :
                    xorChars[i] = (char) (xorChars[i] ^ 0x25);
                    break;
            }
        }
        // The passed array is mutated, and interning shares one instance per distinct decoded
        // string.
        result = new String(xorChars);
        return result.intern();
    }
}
