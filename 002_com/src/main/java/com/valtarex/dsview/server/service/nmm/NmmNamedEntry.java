/*
 * Registers the given name as an id under a single class-wide key when an Nmm entry is
 * constructed.
 */
package com.valtarex.dsview.server.service.nmm;

class NmmNamedEntry extends Nmm
{
    private static final String key;
    
    public NmmNamedEntry(String name)
    {
        addId(key, name);
    }

    static { 
    	String name="";
    	// The key is computed once at class load, before any constructor runs.
    	key = xorDecode(toXorChars(name));
    }
    
    private static char [] toXorChars(String str) {
    	char [] chars = str.toCharArray();
    	
    	if ( chars.length < 2 ) {
    		chars[0] ^= 33;                
    	}
    	
    	return chars;
    }
    
    private static String xorDecode(char [] chars) {
    	// Each character is XORed with this five-value table, repeated by index, and the result is
    	// interned.
    	int salt[] = {3,89,8,87,33};
    	for( int i = 0, charslen = chars.length ; i < charslen; i++ ) {
    		chars[i] ^= salt[i % salt.length];
    	}
    	 
    	return (String.valueOf(chars)).intern();
    }    
}
