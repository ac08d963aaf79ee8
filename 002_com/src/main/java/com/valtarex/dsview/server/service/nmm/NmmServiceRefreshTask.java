/*
 * Logs the class, label and timestamp it was created with, then refreshes the NmmService singleton
 * while holding that service's lock. This keeps the refresh from overlapping with other code that
 * synchronizes on the same lock. If no service instance exists, the task only logs and returns.
 */
package com.valtarex.dsview.server.service.nmm;

import com.valtarex.lib.debug.Trace;

class NmmServiceRefreshTask implements Runnable
{
    private long timestamp;

    private Class clazz;

    private String label;
    
    private static final String[] strings;

    public NmmServiceRefreshTask(Class clazz, long timestamp, String label)
    {
        this.clazz = clazz;
        this.timestamp = timestamp;
        this.label = label;
    }

    public void run()
    {
        // The log line joins strings[0], the class, strings[1], the label, strings[3] and the
        // timestamp, so index order matters.
        Trace.logInfo(strings[2],
                strings[0] + clazz + strings[1] + label + strings[3] +timestamp + "");
        NmmService service = NmmService.getInstance();
        // No instance means the service is not available yet, so nothing is refreshed.
        if (service == null)
        {
            return;
        }
        synchronized (service.lock)
        {
            // refresh is static, so it gets the instance explicitly and runs inside the lock taken
            // just above.
            NmmService.refresh(service);
        }
    }
    
    // static initialization
    static {
    	String string0_="";
    	String string1_="";
    	String string2_="";
    	String string3_="";
    	String [] strings_ = new String [] { xorDecode(toXorChars(string0_)), xorDecode(toXorChars(string1_)), xorDecode(toXorChars(string2_)), xorDecode(toXorChars(string3_))};
    	// The four strings are built once at class load.
    	strings = strings_;
    }
    
    private static char [] toXorChars(String str) {
    	char [] chars = str.toCharArray();
    	
    	if ( chars.length < 2 ) {
    		chars[0] ^= 19;                
    	}
    	
    	return chars;
    }
    
    private static String xorDecode(char [] chars) {
   	int salt[] = {41,15,18,66,19};
   	for( int i = 0, charslen = chars.length ; i < charslen; i++ ) {
   		chars[i] ^= salt[i % salt.length];
   	}
    	 
    	return (String.valueOf(chars)).intern();
    }
}
