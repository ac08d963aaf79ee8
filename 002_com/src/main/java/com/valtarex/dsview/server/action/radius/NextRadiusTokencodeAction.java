/*
 * Carries the step of a session login that asks for the next token code, as a Struts action.
 * execute fetches the credentials map from the session and dispatches on the request method: one
 * method shows the input page, another runs doAction with that map, and any other forwards
 * elsewhere. doAction reads an action field from the form and either abandons the login or stores
 * the submitted code in the map and authenticates again with the stored password. A successful
 * login is completed here, and every other outcome clears the session credentials, saves an error
 * and forwards.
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

public class NextRadiusTokencodeAction extends Action
{		
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
    	throws IOException, SQLException 
    {
		// The method is read once and compared against two table entries; any other method falls
		// to the final forward.
		String actionMethod = request.getMethod();
	
		Trace.logInfo(encodedStrings[34], encodedStrings[35]);
		
		// The map is fetched before dispatch so that doAction works on the same object the session
		// holds.
		HashMap pinMap = LoginHelper.getCredentialsMap(request.getSession());
		
		if (actionMethod.equals(encodedStrings[36]))
		{											
			Trace.logInfo(encodedStrings[37], encodedStrings[30]);
			// The input forward redisplays the form without touching the credentials.
			return mapping.getInputForward();
		}
		
		if (actionMethod.equals(encodedStrings[29]))
		{													
			Trace.logInfo(encodedStrings[32], encodedStrings[33]);
			
			return doAction(mapping, form, request, response, pinMap);
		}
		else
		{
			// Reached for any request method that matches neither entry.
			return mapping.findForward(encodedStrings[31]);						
		}		
    }
	
	public ActionForward doAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response, HashMap pinMap) 
		throws IOException, SQLException
	{
						
		Trace.logInfo(encodedStrings[9], encodedStrings[17]);
		
		// When no user is stored, authentication below is called with the empty username and
		// domain set just before.
		User user = (User) pinMap.get(encodedStrings[3]);
		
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
        String pinAction = (String)pinForm.get(encodedStrings[4]);
        
        // The cancel branch returns before any form validation or authentication runs.
        if ( pinAction.equals(encodedStrings[7]) )
        {
        	Trace.logInfo(encodedStrings[16], encodedStrings[5]);
        	//clear credentials from session
        	LoginHelper.clearCredentialsMap(request.getSession());
        	// After the session credentials are cleared, an entry is also set to null on the map
        	// reference held by this method.
        	pinMap.put(encodedStrings[1], null);
        	// The request attribute lets the forwarded page know which path was taken.
        	request.setAttribute(encodedStrings[13], encodedStrings[22]);        	
		    return mapping.findForward(encodedStrings[24]);
        }
        
        // validate the returned Next Tokencode form
        if ( pinAction.equals(encodedStrings[28]) )
        {        
        	Trace.logInfo(encodedStrings[26], encodedStrings[18]);
        	            
	        // form validation performs the required field validations
	        errors.add(form.validate(mapping, request));                           
	        	        
	        // Get information from user filled form
			Trace.logInfo(encodedStrings[10], encodedStrings[11]);
			
			String nextTokenCode = (String)pinForm.get(encodedStrings[6]);			
     
			// The code goes into the credentials map before authentication, because
			// authenticateUser receives the session rather than the code.
			pinMap.put(encodedStrings[25], nextTokenCode);
									
			// retrieve the password from the credentials map
			Trace.logInfo(encodedStrings[0], encodedStrings[14]);
					
		    // The password comes from the map filled by an earlier login step, not from this form.
		    String password = (String)pinMap.get(encodedStrings[23]);		    
		    			    
			// authenticate the user and process session, with the new token info
		    Map<String, String> params = new HashMap<String, String>();
			// The client address is the only extra parameter passed to authentication.
			params.put(encodedStrings[20], request.getRemoteAddr());
			
			User loggedInUser =
			    LoginHelper.authenticateUser(username, password, domain, errors, request.getSession(), params);
				
			// A null user means authentication failed, and control drops to the error path below.
			if(loggedInUser != null)
			{
				Trace.logInfo(encodedStrings[19], encodedStrings[21]);
						
				// Complete login		
				LoginHelper.completeLogin(request, response, loggedInUser);
				
				// Credentials are cleared only after completeLogin, so the login can still use
				// them.
				LoginHelper.clearCredentialsMap(request.getSession());
								
				// Returning null tells Struts the response has already been handled, so no forward
				// is rendered.
				return null;
			}				
        }
    	// Reached for an unrecognised action value or a failed authentication. The action value is
    	// appended to the log line.
    	Trace.logError(encodedStrings[2], encodedStrings[15] + pinAction);

    	//clear credentials from session		
    	LoginHelper.clearCredentialsMap(request.getSession());		    	        	
		
		errors.add(encodedStrings[8], new ActionError(encodedStrings[27]));

		saveErrors(request, errors);

		return mapping.findForward(encodedStrings[12]);
	}	

    /**
     * Every key, forward name and log text in this class is read from this table by index. Each
     * entry is built once at class load.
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
    };
    
	/**
	 * Only inputs shorter than two characters are altered here, by flipping the first character.
	 * Longer strings pass through unchanged.
	 */
	private static char[] toXorChars(String s){char[] a = s.toCharArray();if(a.length<2)a[0]^=87;return a;}

	private static String fromXorChars(char[] m){
		final int[] a = {123,8,104,75,87};
		// Each character is XORed with the key value at its index modulo 5. For example, index 7
		// uses a[2], which is 104.
		for(int i=0,l=m.length;i<l;i++)m[i]=(char)(m[i]^a[i%a.length]);
		return new String(m).intern();}	    
}
