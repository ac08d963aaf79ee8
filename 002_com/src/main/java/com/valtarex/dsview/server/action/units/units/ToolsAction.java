/*
 * Struts action for a tools page: the read and write rights rules each wrap one entry of
 * encodedStrings, init stores whether the server runs on Windows as a request attribute and traces
 * it, and startAction returns the input forward with no further work. The table is built once at
 * class load by toXorChars and then toXorStringDecoded.
 */
package com.valtarex.dsview.server.action.units.units;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.OS;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ToolsAction extends AbstractDSViewAction {

	private static final String[] encodedStrings = {
		toXorStringDecoded(toXorChars("")),
		toXorStringDecoded(toXorChars("")),
		toXorStringDecoded(toXorChars("")),
		toXorStringDecoded(toXorChars("")),
		toXorStringDecoded(toXorChars(""))
	};
	
    @Override
    public RightsRule getReadRightsRule() {
        // Read and write access use different table entries, so the two rules can name different
        // rights.
        return new RightsRule(encodedStrings[1]);
    }

    @Override
    public RightsRule getWriteRightsRule() {
        return new RightsRule(encodedStrings[0]);
    }

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request,
                    boolean init) {
    	boolean isWindows = OS.isWindows();
        Trace.logInfo(encodedStrings[3], encodedStrings[4]+isWindows);
        // Set on every init call, whatever the init flag says, as a boxed Boolean the page can
        // read.
        request.setAttribute(encodedStrings[2], new Boolean(isWindows));
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
                    HttpServletRequest request) {
        // The page is rendered from the input forward using what init placed on the request.
        return mapping.getInputForward();
    }
    
    /**
     * Returns the literal's chars; a buffer shorter than two chars first has its first char XORed
     * with 6.
     */
    private static char[] toXorChars(String buffer)
	{
    	char[] tempBuffer = buffer.toCharArray();
    	if(tempBuffer.length < 2)
    	{
    		tempBuffer[0] = (char)(tempBuffer[0] ^ 6);
    	}
		return tempBuffer;
	}
    
	/**
	 * XORs each char in place with 99, 16, 28, 95 or 6, chosen by index mod 5, for example index 8
	 * gives 8 % 5 = 3 and key 95, then interns the result.
	 */
	private static String toXorStringDecoded(char[] buffer)
	{
		for(int i = 0, n = buffer.length; i < n; i++)
		{
			switch(i % 5)
			{
			case 0:
				buffer[i] = (char)(buffer[i] ^ 99);
				break;
			case 1:
				buffer[i] = (char)(buffer[i] ^ 16);
				break;
			case 2:
				buffer[i] = (char)(buffer[i] ^ 28);
				break;
			case 3:
				buffer[i] = (char)(buffer[i] ^ 95);
				break;
			default:
				buffer[i] = (char)(buffer[i] ^ 6);
				break;
			}
		}
		return new String(buffer).intern();
	}    
}
