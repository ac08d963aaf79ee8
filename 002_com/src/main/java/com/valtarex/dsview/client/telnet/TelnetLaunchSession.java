/*
 * Session that, while it is being constructed, prepares a connection and launches an external
 * telnet application against the address and port it gets back. A status code of 0 means success,
 * and only then are the host address and port put into a map for launchApplication. Any other
 * result, including a null status, is logged and shown as an error with the status text, and any
 * Throwable is shown as a generic error. destroy runs in finally, so the session is torn down
 * whichever path the constructor takes.
 */
package com.valtarex.dsview.client.telnet;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.interfaces.SessionStatus;

import java.util.HashMap;
import java.util.Map;

class TelnetLaunchSession extends AbstractSession {

    private static final String[] strings;

    public TelnetLaunchSession(String name, Map parameters)
    {
        super(name, parameters);        
        SessionStatus status = null;
        try {
            Trace.logInfo(strings[6],strings[8]);
            status = prepareSession();
            if(status != null && status.getSessionStatusCode() == 0) {
                Trace.logInfo(strings[7],strings[9]);
                Map sessions = new HashMap();
                // getHostAddress gives the textual IP form, and the port is turned into its
                // decimal string, so the map holds only strings.
                sessions.put(strings[10], status.getIpAddress().getHostAddress());
                sessions.put(strings[0], status.getPort() + "");
                
                launchApplication(sessions);
                if(!Handler.flowBreak) return;
            }
            Trace.logInfo(strings[1], strings[3]);
            ThirdPartyTelnet.showMessage(0, ThirdPartyTelnet.formatMessage(strings[2], new String[] {
            getName()
            }), getSessionStatusMessage(status));
        } 
        catch(Throwable e1) 
        { 
        	// Catching Throwable means even an Error from preparation or launch ends in a message
        	// box instead of escaping the constructor; the status message here is built from null.
        	Trace.logError(strings[4],strings[11],e1);
            ThirdPartyTelnet.showMessage(0, ThirdPartyTelnet.formatMessage(strings[5], new String[] {
            getName()
            }), getSessionStatusMessage(null));
        }
        finally
        {
            destroy();
        }
    }

    private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if(chars.length < 2) chars[0] = (char)(chars[0] ^ '\b');
		return chars;			
		}  

    private static String deff(char[] chars) {                                                           
	    for(int i = 0, len = chars.length; i < len; i++){			 

        	// The position i % 5 picks 78, 48, 110, 105 or 8, so index 3 uses 105.
        	int mask = ((i % 5) == 0) ? 78 : ((i % 5) == 1) ? 48 : ((i % 5) == 2) ? 110 :
        		((i % 5) == 3) ? 105 : 8 + 0;		
        	
        	chars[i] = (char)(chars[i] ^ 	mask);
        } 
		return new String(chars).intern() ;   
		} 

	static {
		strings = new String[] { deff(prepare("")), deff(prepare("")), deff(prepare("")), deff(prepare("")),
	        deff(prepare("")), deff(prepare("")), deff(prepare("")), deff(prepare("")),
	        deff(prepare("")), deff(prepare("")), deff(prepare("")) ,deff(prepare("")),
	        }; 
		} 
}
