/*
 * Struts action that puts a localized message and, when one exists, the hashed browser session id
 * into request attributes, then returns to the mapping's input forward.
 */
package com.valtarex.dsview.server.action.units.units;

import com.valtarex.dsview.server.util.DSViewI18n;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CloseOpenSessionsAction extends Action
{
    
    private static final String[] strings = {xorDecode(xorChars("")),
            xorDecode(xorChars("")), xorDecode(xorChars(""))};
    
    /* (non-Javadoc)
     * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
    		HttpServletRequest request, HttpServletResponse response)
    {
    	ResourceBundle r = DSViewI18n.getResourceBundle();
    	// ResourceBundle.getString throws MissingResourceException if the key is absent from the
    	// bundle.
    	String msg = (String)r.getString(strings[1]);
    	request.setAttribute(strings[0], msg);
    	
    	String browserSessionId = SessionHelper.getHashedBrowserSessionId(request);
    	// The id attribute is left unset when there is no id, so the view must allow for its
    	// absence.
    	if (browserSessionId != null) {
        	request.setAttribute(strings[2], browserSessionId);
    	}
    	return mapping.getInputForward();
    }
    
    /**
     * Converts the literal to chars, XORing the first one with a constant only when there are
     * fewer than two.
     */
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2){
            chars[0] ^= '\\';
        }
        return chars;
    }
    
    /**
     * XORs each char with a key that cycles every five positions and interns the resulting string.
     */
    private static String xorDecode(char[] xorCs) {
        for(int i=0, len=xorCs.length; i<len; i++){
            xorCs[i] ^= (char) (i%5!=0 ? (i%5!=1 ? (i%5!=2 ? 
            (i%5!=3 ? '\\' :  'z') : '^') : ',') : 16);
        }
        return new String(xorCs).intern();
    }
}
