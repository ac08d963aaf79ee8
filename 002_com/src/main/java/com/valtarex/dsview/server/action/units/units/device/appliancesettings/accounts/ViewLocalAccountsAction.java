/*
 * Lists a unit's local user accounts and can apply one update to several users, as a Struts
 * action. init finds the unit from the form, applies the access and read-only rules, and sets the
 * unit and a label on the request. completeAction first runs an optional update: for each token of
 * a user id field, it sets a value in an Amp and saves. It then always loads a fresh Amp for the
 * unit and publishes a sorted, filtered display list with view settings as request attributes.
 */
package com.valtarex.dsview.server.action.units.units.device.appliancesettings.accounts;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.action.ActionUtils.CustomView;
import com.valtarex.dsview.server.amp.Amp;
import com.valtarex.dsview.server.amp.AmpHelper;
import com.valtarex.dsview.server.amp.AmpMap;
import com.valtarex.dsview.server.amp.AmpValue;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.util.DSViewI18n;

import java.io.IOException;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class ViewLocalAccountsAction extends AbstractDSViewAction
	implements LocalUserConstants {

    private static final RightsRule accessRule = new RightsRule(xorToString(toXorChars("")));
    
    private static final RightsRule readOnlyRule = new RightsRule(xorToString(toXorChars("")));
    
    @Override
    public RightsRule getReadRightsRule() {
        // A new RightsRule is built on each call.
        return new RightsRule(strings[0]);
    }
    
    @Override
    public RightsRule getWriteRightsRule() {
        return new RightsRule(strings[34]);
    }

	@Override
	public void init(ActionMapping       mapping,
					 ActionForm          form,
					 ActionErrors        errors,
					 HttpServletRequest  request,
					 boolean             reset) {

		// Any exception here, including a failed lookup, is rethrown as a RuntimeException rather
		// than recorded as a form error.
		try {
		
			// Retrieve the supplied unitID from the form
			long unitID = ((Long)((DynaActionForm)form).get(strings[8])).longValue();
	
	    	// Find the specified unit based on the supplied unitID
	    	Unit unit = Unit.find(unitID);
	    	// A missing unit adds an error; a failed access rule marks the request unauthorized;
	    	// failing the read-only rule only sets a flag attribute.
	    	if (unit == null) {
	    		errors.add(strings[2],
	    				   new ActionError(strings[3]));
	    		markInError(request);
	    		return;
	    	}
	    	else if (!accessRule.test(unit)) {
	    		markUnauthorized(request);
	    		return;
	    	}
	    	else {
	    		if (!readOnlyRule.test(unit)) {
	    			request.setAttribute(strings[7], Boolean.TRUE);
	    		}
	    	}
	    			 
	    	request.setAttribute(strings[4], unit);
	    	
			Amp amp = new Amp();    	
			amp.setDefinition(unit, strings[1]);
			request.setAttribute (strings[9], strings[6]);
			
			LocalUserHelper.setupLabel(strings[5], unit, null, request);

		} catch (Exception e) { 	
			throw new RuntimeException(e);
		}
	}

    @Override
    public ActionForward startAction(ActionMapping      mapping,
									 ActionForm         form,
									 ActionErrors       errors,
									 HttpServletRequest request) {
        return mapping.getInputForward();
    }

    @Override
    public void completeAction(ActionMapping      mapping,
							   ActionForm         form,
							   ActionErrors       errors,
							   HttpServletRequest request) {    
		Unit unit = (Unit) request.getAttribute(strings[32]);

		DynaActionForm dynaForm = (DynaActionForm) form;    	
		String indexedField = (String) dynaForm.get(strings[33]);

		// The update block runs only when this field equals strings[13]; the listing below runs in
		// either case.
		if (indexedField.equals(strings[13])) {
			// update user attribute.
			Amp amp = new Amp();
			amp.setDefinition(unit, strings[25]);
			// The named value is set once before the loop, and the same Amp is then saved once per
			// user.
			AmpValue map = amp.getAmpMap().getAmpValue(strings[15]);
			if (map != null) {
				map.setValue(strings[28]);
				AmpValue value = amp.getAmpMap().getAmpValue(strings[29]);
				String userIDString = (String) dynaForm.get(strings[16]);
				// Each non-empty token is written into the second value and saved on its own. A
				// failed save adds an error naming that user and the loop continues.
				StringTokenizer tok = new StringTokenizer(userIDString, "");
				while (tok.hasMoreTokens()) {
					String user = tok.nextToken();
					if (value != null && user.length() > 0) {
						value.setValue(user);
						try {
							if (!amp.save()) {
								ActionError error = new ActionError(strings[31], new Object[] {user});
								errors.add(strings[17], error);
							}
						} catch (IOException ex) {
							errors.add(strings[20], new ActionError(Amp.COMM_ERROR_KEY));
							// An IOException ends completeAction at once, so the listing is not
							// built for this request.
							return;
						}
					}
				}
			}
		}
				    
		Amp amp = new Amp();
		amp.setDefinition(unit, strings[26]);
	
		try {
			
			// A load that returns false is treated as a communication error, the same as an
			// IOException.
			if (amp.load(true)) {
			    DSViewI18n.getResourceBundle();
			    CustomView view = ActionUtils.getCustomView(strings[14]);
			       
		    	String pattern = view.getFields();

				// The message passed to getFilteredList is strings[30] followed by the view's
				// field pattern.
				String message = strings[30] + pattern; 	
					
				request.setAttribute(strings[10], pattern);
				request.setAttribute(strings[24], new Integer(view.getItemsPerPage())); 		
				// The sort key comes from ActionUtils.getParameter called with the request,
				// strings[27] and strings[11]. It is stored as a request attribute and also used
				// to filter the list.
				String sortBy = ActionUtils.getParameter(request, strings[27], strings[11]); 
				request.setAttribute(strings[19], sortBy);
				
				AmpMap ampMap = amp.getAmpMap();
				// The display list is built from one bean map of the loaded Amp, trimmed by
				// AmpHelper, then passed with the sort key to ActionUtils.getFilteredList.
				List list = AmpHelper.createDisplayList(ampMap.getBeanMap(strings[21]));
				AmpHelper.filterDisplayList (list, strings[22]);
				List filteredList = ActionUtils.getFilteredList(request, list, sortBy, message);
    			request.setAttribute(strings[23], filteredList);
			}
			else {
				errors.add(strings[12], new ActionError(Amp.COMM_ERROR_KEY));
			}

		}
		catch (IOException e) {
			errors.add(strings[18], new ActionError(Amp.COMM_ERROR_KEY));
		}	


	}	    
		    
	/**
	 * Built at class initialization; every key used by this action is looked up here by index.
	 */
	private static final String[] strings = {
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

	
	/*
	 * Code for obfuscating literal strings. The strings array is built
	 * from xor-masked literals during static initialization of the class.
	 */
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		
		// single-character strings are masked once more
		if (chars.length < 2 ) {
			// A one-character input is XORed with 89 here and with 87 at index 0 later, a net mask
			// of 87 ^ 89 = 14.
			chars[0] ^= 89;
		}
		
		return chars;
	}	

	private static String xorToString(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			char ch = chars[i];
			// The keys cycle by position modulo 5 through 87, 66, 119, 22 and 89; for example,
			// index 8 gives 8 % 5 = 3, so that character is XORed with 22.
			switch (i % 5) {
			case 0:
				ch ^= 87;  
				break;
			case 1:
				ch ^= 66;  
				break;
			case 2:
				ch ^= 119;  
				break;
			case 3:
				ch ^= 22;  
				break;
			default:
				ch ^= 89;  
			}
			chars[i] = ch;
		}
		
		// Interning returns the shared canonical instance of each decoded string.
		return new String(chars).intern();
	}

}
