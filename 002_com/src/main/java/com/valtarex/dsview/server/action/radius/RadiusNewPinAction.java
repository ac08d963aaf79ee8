/*
 * Carries the step of a session login where a new PIN is chosen, as a Struts action. execute
 * refuses the request when the session has no credentials map, and otherwise dispatches on the
 * request method to the input page, to doAction, or to an error forward. doAction either abandons
 * the login or checks that the two PIN fields match and stores the PIN in the map. It then calls
 * authenticateUser up to three times, after each call reading a status that authentication leaves
 * in the map to choose the next step. Every path that does not match ends by clearing the
 * credentials, saving an error and forwarding.
 */
package com.valtarex.dsview.server.action.radius;

import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.LoginHelper;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class RadiusNewPinAction extends Action
{

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, SQLException
	{
		// This errors object is used only on execute's own failure paths. doAction builds its own.
		ActionErrors errors = new ActionErrors();
		
		Trace.logInfo(encodedStrings[41], encodedStrings[55]);			

		HashMap pinMap = LoginHelper.getCredentialsMap(request.getSession());
		
		// A missing map means no earlier login step stored credentials, so the request is sent to
		// an error forward before any method dispatch.
		if (pinMap == null)	
		{
			Trace.logError(encodedStrings[43], encodedStrings[40]);
			
			errors.add(encodedStrings[56], new ActionError(encodedStrings[54]));

			saveErrors(request, errors);

			return mapping.findForward(encodedStrings[49]);
		}
		
		if (request.getMethod().equals(encodedStrings[52]))
		{
			Trace.logInfo(encodedStrings[50], encodedStrings[47]);
			// The input forward redisplays the PIN form.
			return mapping.getInputForward();
		}
		
		if (request.getMethod().equals(encodedStrings[51]))
		{
			Trace.logInfo(encodedStrings[42], encodedStrings[46]);
			
			return doAction(mapping, form, request, response, pinMap);		
		}
		
		Trace.logError(encodedStrings[45], encodedStrings[57]);
		
		errors.add(encodedStrings[48], new ActionError(encodedStrings[53]));

		saveErrors(request, errors);

		// Reached for any request method that matches neither entry.
		return mapping.findForward(encodedStrings[44]);
	}

	/**
	 * Handles a submitted new PIN form or a request to change the
	 * Radius token card
	 */
	public ActionForward doAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response, HashMap pinMap) 
		throws IOException, SQLException
	{
						
		Trace.logInfo(encodedStrings[17], encodedStrings[25]);		


		// When no user is stored, the empty username and domain set below are what reach
		// authentication.
		User user = (User) pinMap.get(encodedStrings[19]);
		
		String username = "";
		String domain = "";
		
		if (user != null)
		{								
			username = user.getName();
			domain = user.getDomain().getName();
		}

		ActionErrors errors = new ActionErrors();

		// Validate the request parameters specified by the user
		DynaActionForm pinForm = (DynaActionForm) form;
		String pinAction = (String)pinForm.get(encodedStrings[7]);

		// The cancel branch returns before validation or authentication.
		if (pinAction.equals(encodedStrings[1]))
		{
			Trace.logInfo(encodedStrings[21], encodedStrings[4]);
			
			//clear the stored credentials
			LoginHelper.clearCredentialsMap(request.getSession());

			// After the session credentials are cleared, an entry is also nulled on the map
			// reference held here.
			pinMap.put(encodedStrings[35], null);
			
			request.setAttribute(encodedStrings[13], encodedStrings[2]);

			return mapping.findForward(encodedStrings[15]);
		}
		
		// validate the returned New Pin form
		if (pinAction.equals(encodedStrings[38]))
		{
			Trace.logInfo(encodedStrings[3], encodedStrings[34]);
			
			// that validation will perform the required field validations
			errors.add(form.validate(mapping, request));		
				
			// Get information from user filled form
			Trace.logInfo(encodedStrings[36], encodedStrings[22]);
			String newPin = (String)pinForm.get(encodedStrings[33]);			
			String confirmPin = (String)pinForm.get(encodedStrings[27]);						
			
			// A mismatch returns to the form with both values as message arguments, and the
			// credentials stay in the session so the user can retry.
			if (!newPin.equals(confirmPin))
			{				
				Trace.logInfo(encodedStrings[18], encodedStrings[31]);
				errors.add(encodedStrings[24],new ActionError(encodedStrings[11], newPin, confirmPin));
				saveErrors(request, errors);				
				return mapping.getInputForward();
			}
			else
			{
				// The PIN is stored in the map because authenticateUser reads its inputs through
				// the session rather than through arguments.
				pinMap.put(encodedStrings[26], newPin);
			}
			
			// retrieve the password from the credentials map
			Trace.logInfo(encodedStrings[5], encodedStrings[14]);
			
			// The password comes from the map filled by an earlier login step.
			String password = (String)pinMap.get(encodedStrings[28]);
			
			// authenticate the user and process session
			Map<String, String> params = new HashMap<String, String>();
			params.put(encodedStrings[8], request.getRemoteAddr());
			
			// The return value is ignored. The outcome is read from a status that authentication
			// places in the map.
			LoginHelper.authenticateUser(username, password, domain, errors, request.getSession(), params);			
			
			// Only status SC_OK (200) moves on. Any other status falls through to the error path.
			if ((Integer)pinMap.get(encodedStrings[23]) == HttpServletResponse.SC_OK)
			{
				
				// The confirmed PIN is stored under a second key before authenticating again.
				pinMap.put(encodedStrings[37], confirmPin);
				LoginHelper.authenticateUser(username, password, domain, errors, request.getSession(), params);

				// After the second call, status 400 marks the session with a flag and forwards.
				// Status 600 leads to a third call, and any other value falls to the error path.
				if (((Integer)pinMap.get(encodedStrings[39])).intValue() == 400)
				{							
					request.getSession().setAttribute(encodedStrings[16], true);
					
					return mapping.findForward(encodedStrings[32]);				
				}		
				else if (((Integer)pinMap.get(encodedStrings[39])).intValue() == 600)
				{
					// An empty value is stored under another key before the third authentication.
					pinMap.put(encodedStrings[0], "");
					LoginHelper.authenticateUser(username, password, domain, errors, request.getSession(), params);

					// Only status 500 from the third call forwards. Anything else falls through to
					// the error handling below.
					if (((Integer)pinMap.get(encodedStrings[9])).intValue() == 500)
					{
						return mapping.findForward(encodedStrings[30]);				
					}						
				}							
			}
		}				
		
		// Reached for an unrecognised action value or any status sequence not handled above. The
		// action value is appended to the log.
		Trace.logError(encodedStrings[12], encodedStrings[20] + pinAction);
		
		// Credentials are cleared so that a failed attempt cannot resume from this session state.
		LoginHelper.clearCredentialsMap(request.getSession());

		errors.add(encodedStrings[29], new ActionError(encodedStrings[10]));
		
		saveErrors(request, errors);
		return mapping.findForward(encodedStrings[6]);		
	}
	
	/**
	 * Every key, forward name, status key and log text in this class is read from this table by
	 * index. Each entry is built once at class load.
	 */
	private static final String[] encodedStrings = {
fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
,fromXorChars(toXorChars(""))
};
    
	/**
	 * Only inputs shorter than two characters are changed, by flipping the first character. Longer
	 * strings pass through unchanged.
	 */
	private static char[] toXorChars(String s){char[] a = s.toCharArray();if(a.length<2)a[0]^=29;return a;}

	private static String fromXorChars(char[] m){
		final int[] a = {22,75,5,61,29};
		// Each character is XORed with the key value at its index modulo 5. For example, index 6
		// uses a[1], which is 75.
		for(int i=0,l=m.length;i<l;i++)m[i]=(char)(m[i]^a[i%a.length]);
		return new String(m).intern();}    
}
