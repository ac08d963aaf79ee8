/*
 * Runnable that shows a type 1 message built from two templates in its strings table, each filled
 * with the name of the session it holds.
 */
package com.valtarex.dsview.client.telnet;

class SessionCloseNotifier implements Runnable
{

    SessionCloseNotifier(AbstractSession session)
    {
        this.session = session;
    }

    public void run()
    {
        // Both templates receive the same single argument, the session name from
        // AbstractSession.nameOf.
        ThirdPartyTelnet.showMessage(1, ThirdPartyTelnet.formatMessage(strings[0], new String[] {
            AbstractSession.nameOf(session)
        }), ThirdPartyTelnet.formatMessage(strings[1], new String[] {
            AbstractSession.nameOf(session)
        }));
    }

    private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if(chars.length < 2) chars[0] = (char)(chars[0] ^ '\022');
		return chars;			
		}  

    private static String deff(char[] chars) {                                                           
	    for(int i = 0, len = chars.length; i < len; i++){			 

        	// The position i % 5 picks 19, 109, 56, 41 or 18, so index 6 (6 % 5 = 1) uses 109.
        	int mask = ((i % 5) == 0) ? 19 : ((i % 5) == 1) ? 109 : ((i % 5) == 2) ? 56 :
        		((i % 5) == 3) ? 41 : 18 + 0;		
        	
        	chars[i] = (char)(chars[i] ^ 	mask);
        } 
		return new String(chars).intern() ;   
		} 
	
	final AbstractSession session;
	private static final String[] strings;
	
	static 
    {
              strings = new String[] { deff(prepare("")),
               deff(prepare("")),
        }; 
    }
}
