/*
 * Backs a Struts page for viewing and setting the login credentials of one IPMI port on a unit.
 * init resolves the Unit from a form id, applies the view and modify RightsRule checks, and
 * publishes the unit, the port's display name and a one-entry navigation list as request
 * attributes. For requests whose method matches strings[11], completeAction writes a username and
 * password to the port through IPMIProxy.setPort; for any other method it fills the form's alias
 * and IP address from the matching Port. Several form fields hold a port number and a name joined
 * by one space, and the code splits them apart wherever they are read.
 */
package com.valtarex.dsview.server.action.units.units.device.ipmi;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.amp.Amp;
import com.valtarex.dsview.server.amp.AmpError;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.taglib.control.NavResource;
import com.valtarex.osa.ipmi.IPMIHelper;
import com.valtarex.osa.ipmi.IPMIProxy;
import com.valtarex.osa.ipmi.Port;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.axis.types.UnsignedInt;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class BMCIdentityAction extends AbstractDSViewAction {
	
	/**
	 * Static fields are initialised in textual order, so these two rules are built before strings
	 * is filled. They call the helpers directly rather than reading strings, which would still be
	 * null at this point.
	 */
	private final static RightsRule viewRightsRule = new RightsRule(
                xorToString(toXorChars("")));
	private final static RightsRule modifyRightsRule = new RightsRule(
                xorToString(toXorChars("")));

	/**
	 * Framework-level read and write rights come from fixed entries of strings, which is filled by
	 * the time any instance method runs. They are separate from viewRightsRule and
	 * modifyRightsRule, which init tests against the specific Unit.
	 */
	@Override
	public RightsRule getReadRightsRule() {
		return new RightsRule(strings[0]);
	}

	@Override
	public RightsRule getWriteRightsRule() {
		return new RightsRule(strings[17]);
	}

	@Override
	public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean preInit) {
        DynaActionForm actionForm = (DynaActionForm)form;
        
        // Values of the form "<port> <name>" are split at the first space only: "7 rack A" gives
        // ["7", "rack A"], so index 1 keeps any spaces inside the name and index 0 is the port
        // number.
        String deviceID = ((String)actionForm.get(strings[29])).split(" ", 2)[1];
        if( deviceID == null){
            errors.add(strings[28], new ActionError(strings[27]));
            markInError(request);
            return;
        }
        try{
            // The unit id is a Long form property. A SQLException from the lookup is turned into a
            // form error by the catch below rather than propagating.
            Unit unit = Unit.find(((Long)actionForm.get(strings[25])).longValue());                                                
            if(unit == null) {
                errors.add(strings[19], new ActionError(strings[31]));
                markInError(request);
                return;
            }
            // Failing the view rule stops init without publishing anything. Failing only the
            // modify rule still shows the page, but sets a Boolean.TRUE request attribute instead
            // of refusing.
            if(!viewRightsRule.test(unit)){
                markUnauthorized(request);
                return;
            }
            if(!modifyRightsRule.test(unit)) {
                request.setAttribute(strings[21], Boolean.TRUE); 
            }
            String deviceName = ((String)actionForm.get(strings[23])).split(" ", 2)[1];
            request.setAttribute(strings[22], deviceName);
            
            // The navigation list holds exactly one NavResource, which links back to the return
            // URL taken from the form and is labelled with the device name.
            List<NavResource> navBoxResourcesList = new ArrayList<NavResource>();
            String returnUrl = "" + actionForm.get(strings[18]); 
            NavResource navResource = new NavResource(strings[24], returnUrl ,deviceName);
            navBoxResourcesList.add(navResource);
            request.setAttribute(strings[30], navBoxResourcesList);
            
            // The unit is published last, only after every check above has passed.
            request.setAttribute(strings[20], unit);
        }catch (SQLException e){
            errors.add(strings[26], new ActionError(strings[32]));
            markInError(request);
            return;
        }
	}

	@Override
	public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request) {
		return mapping.getInputForward();
	}

	@Override
	public void completeAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request) {
		DynaActionForm actionForm = (DynaActionForm)form;
		// The Unit is read from a request attribute rather than looked up again, so it must have
		// been set earlier in the same request.
		Unit unit = (Unit)request.getAttribute(strings[16]);
		String deviceName = ((String)actionForm.get(strings[9])).split(" ", 2)[1];

        // The HTTP method is compared case-insensitively. Matching requests apply the submitted
        // credentials, and all others fall through to loading the port's current alias and
        // address. Errors already recorded cancel the update before any remote call is made.
        if( request.getMethod().equalsIgnoreCase(strings[11])){
        	if(errors.size() != 0){
        		return;
        	}
        	String username = (String)actionForm.get(strings[3]);
        	String password = (String)actionForm.get(strings[7]);
        	// Here the port number is token 0 of the same "<port> <name>" kind of value. new
        	// UnsignedInt parses it, so "7 rack A" selects port 7.
        	String deviceID = ((String)actionForm.get(strings[1])).split(" ", 2)[0];
                        
            try{
            	IPMIProxy ipmiProxy = IPMIHelper.getProxy(unit);
                // setPort takes the password before the username, which is the reverse of the
                // order in which they are read above.
                ipmiProxy.setPort(new UnsignedInt(deviceID), password, username);
            }catch(RemoteException e){
            	errors.add(strings[4], new ActionError(Amp.COMM_ERROR_KEY));
            	return;
            }
            // When the new username differs from the current name, a fresh "<port> <username>"
            // value is URL-encoded into an attribute; port 7 with user admin2 becomes "7+admin2".
            // If the charset is unsupported, the attribute is left unset.
            if(!username.equals(deviceName)){
            	try{
                    request.setAttribute(strings[8], URLEncoder.encode(deviceID + " " + username, strings[12]));
                }catch(UnsupportedEncodingException e){
                }
            }
            return;
        }

        try {
            UnsignedInt deviceID = new UnsignedInt(((String)actionForm.get(strings[14])).split(" ", 2)[0]);
            IPMIProxy ipmiProxy = IPMIHelper.getProxy(unit);
            // Every port is scanned with no early exit, so if several ports share the number, the
            // alias and IP address of the last match win.
            for(Port port : ipmiProxy.getAllPorts()){
                if(port.getPort().equals(deviceID)){
                	actionForm.set(strings[6], port.getAlias());
                	actionForm.set(strings[15], port.getIpAddress());
                }
            }
            // Success is judged from the form after the scan: the checked fields must hold a
            // non-null value and a non-empty string. Otherwise the not-found error key is added.
            if(actionForm.get(strings[5]) != null && ((String)actionForm.get(strings[2])).length() != 0){
              	return;
            }
            errors.add(strings[13], new ActionError(Amp.NOTFOUND_ERROR_KEY));
        } catch (RemoteException e) {
            // Remote failures during the lookup are mapped to a message by
            // IpmiActionHelper.getError and wrapped in an AmpError.
            errors.add(strings[10], new AmpError(IpmiActionHelper.getError(e)));
        }
	}	
	
	
	// ------------------------------------------------------------------------
    // ---------- String Obfuscation Garbage ----------
    // ------------------------------------------------------------------------
    private final static String[] strings = new String[] {
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        xorToString(    toXorChars(    ""    )),
        } ;
    
    /**
     * Applies an extra XOR with 72 to the first char only when the input has fewer than two chars.
     * xorToString then XORs position 0 with 110, so such a char ends up XORed with 110 ^ 72 = 38
     * overall. Longer inputs are returned unchanged.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        
        if(chars.length < 2){
            chars[0] ^= 72;
        }
        
        return chars;
    }
    
    /**
     * XORs each char in place with a key chosen by its position mod 5: positions 0 to 4 use 110,
     * 36, 89, 77 and 72, and position 5 starts over at 110. Because XOR undoes itself, applying
     * the same keys twice returns the input. The result is interned, so equal strings share one
     * instance.
     */
    private static String xorToString(char[] chars) {
        String retVal = null;
        
        int length = chars.length;
        for(int i=0 ; i < length ; i++){
            switch(i % 5){
                case 0 :    chars[i] ^= 110;    break;
                case 1 :    chars[i] ^= 36;        break;
                case 2 :    chars[i] ^= 89;        break;
                case 3 :    chars[i] ^= 77;        break;
                default :    chars[i] ^= 72;        break;
            }
        }
        
        retVal = new String(chars);
        return retVal.intern();
    }
}
