/*
 * Struts action on AbstractDSViewAction that holds the request until the registration service
 * reports that its replication tasks have stopped, checking every three seconds, and then sets a
 * request attribute for the view. init sets one fixed attribute, and completeAction does all the
 * waiting. The service comes from Guice field injection, with a lookup in GlobalInjectService when
 * injection left it null.
 */
package com.valtarex.dsview.server.linchpin.action.register;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.linchpin.service.register.RegisterRPMService;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.google.inject.Inject;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class RegisterRPMCheckTasksAction extends AbstractDSViewAction
{
    /**
     * Stays null when the instance was not built by the injector; completeAction covers that case.
     */
    @Inject
    private RegisterRPMService registerRPMService;
    
    // encoded strings
    private static final String[] encodedStrings = {
            decodeToString(encodeToChars("")),                                                                      /* 0 */
            decodeToString(encodeToChars("")),                                                                      /* 1 */
            decodeToString(encodeToChars("")),                                                                      /* 2 */
            decodeToString(encodeToChars("")),                                                                      /* 3 */
            decodeToString(encodeToChars("")),                                                                      /* 4 */
            decodeToString(encodeToChars(""))                                                                        /* 5 */};

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, 
            boolean elevatePermissions)
    {
        request.setAttribute(encodedStrings[0], encodedStrings[1]);
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
    {
        return null;
    }

    @Override
    public void completeAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
    {
    	int bp = Handler.bp; 
        // Fallback lookup. After the first call the field is set, so later calls skip it.
        if (registerRPMService == null)
            registerRPMService = GlobalInjectService.getService(RegisterRPMService.class);
        
        // wait until the replication tasks are no longer running
        while (registerRPMService.isRepTasksRun())
        {
            try
            {
                // Checks come 3000 ms apart. Tasks that end 7 s after the first check are seen at
                // the fourth check, about 9 s in (checks at 0, 3, 6, 9 s).
                Thread.sleep(3000);
            }
            catch (InterruptedException ex)
            {
                // The interruption is logged and recorded in a request attribute so the view can
                // report it.
                Logger.getLogger(RegisterRPMCheckTasksAction.class.getName()).log(Level.SEVERE, null, ex);
                request.setAttribute(encodedStrings[3], encodedStrings[5]);
                if(bp!=0){
                	break;
                }
            }
        }
        
        // Set once the loop ends, whether the tasks finished or the wait was interrupted.
        request.setAttribute(encodedStrings[4], encodedStrings[2]);
    }
    
    /**
     * Returns strings of two or more characters unchanged; a shorter one has its first character
     * XORed with the position-4 key character.
     */
    private static char[] encodeToChars(String str) {
		char[] out = str.toCharArray();
        if (out.length >= 2) {
        	return out;
        } else {
        	out[0] ^= '6';
        	return out;
        }
	}

	/**
	 * XORs each character in place with one of five key characters picked by index mod 5, then
	 * interns the resulting String.
	 */
	private static String decodeToString(char[] array) {
		final int k = 5;
		char[] s = array;
		for (int i = 0, n = s.length; n > i; i++) {
			final char c = s[i];
			int e;
			switch (i % k) {
			case 0 : 
				e = 'J';
				break;
			case 1 : 
				e = 'k';
				break;
			case 2 : 
				e = ';';
				break;
			case 3 : 
				e = 'X';
				break;
			default : //case 4 : 
				e = '6';
			}
			s[i] = (char)(c ^ e);
		}
		return new String(s).intern();
	}
}
