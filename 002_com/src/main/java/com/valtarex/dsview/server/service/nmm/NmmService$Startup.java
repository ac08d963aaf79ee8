package com.valtarex.dsview.server.service.nmm;

import com.valtarex.lib.debug.Trace;

import java.util.logging.Level;

public class NmmService$Startup implements Runnable {
	private static final String strings[];

	public void run()
    {
        if(NmmService.getCurrentService() == null)
        {
            Trace.logInfo(strings[4], strings[0]);
            NmmService.getLogger().log(Level.INFO, strings[1]);
            NmmService.setCurrentService(new NmmService());
            NmmService.registerService(NmmService.getCurrentService());
            NmmService.getCurrentService().start();
            Trace.logInfo(strings[5], strings[2]);
            NmmService.getLogger().log(Level.INFO, strings[3]);
        }
    }
	
	// static initialization
    static {
    	String string0_="";
    	String string1_="";
    	String string2_="";
    	String string3_="";
    	String string4_="";
    	String string5_="";
    	String [] strings_ = new String [] { xorDecode(toXorChars(string0_)), xorDecode(toXorChars(string1_)), xorDecode(toXorChars(string2_)), xorDecode(toXorChars(string3_)), xorDecode(toXorChars(string4_)), xorDecode(toXorChars(string5_))};
    	strings = strings_;
    }
    
    private static char [] toXorChars(String str) {
    	char [] chars = str.toCharArray();
    	
    	if ( chars.length < 2 ) {
    		chars[0] ^= 28;                
    	}
    	
    	return chars;
    }
    
    private static String xorDecode(char [] chars) {
    	int salt[] = {47,58,19,16,28};
    	for( int i = 0, charslen = chars.length ; i < charslen; i++ ) {
    		chars[i] ^= salt[i % salt.length];
    	}
    	 
    	return (String.valueOf(chars)).intern();
    }
}
