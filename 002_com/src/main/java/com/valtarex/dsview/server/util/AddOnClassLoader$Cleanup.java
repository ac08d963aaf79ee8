package com.valtarex.dsview.server.util;

import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.util.Iterator;
import java.util.List;

class AddOnClassLoader$Cleanup implements Runnable {

    private final List files;

    public AddOnClassLoader$Cleanup(List files) {
        this.files = files;
    }

    public void run() {
        Iterator iterator = files.iterator();
        while (iterator.hasNext()) {
            File file = (File)iterator.next();
            if (file.delete()) {
                Trace.logInfo(strings[1], strings[2] +file.getName());
            } else {
                Trace.logInfo(strings[3], strings[0] +file.getName());
            }
        }
    }

    // decoded strings of this class
    private static final String[] strings = {  decodeString(toCharBuffer("")),  decodeString(toCharBuffer("")),  decodeString(toCharBuffer("")),  decodeString(toCharBuffer(""))};
    
    /**
    * Switch the encoded char buffer to char.
    *
    * @param s - a string
    * @return char[]
    */
    private static char[] toCharBuffer(String s) { 
	char[] b = s.toCharArray();
	if (b.length < 2) {
	    b[0] ^= (char)0x9;
	}

	return b;
    }
    
    /**
    * Decode the encoded string to char array.
    *
    * @param b - a char array
    * @return string
    */    
    private static String decodeString(char[] b) {
	for (int i = 0, l = b.length; i < l; ++i) {
	    b[i] ^= (char)(i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 0x9 : 0x6 : 0x1c : 0x4e : 0x7e);
	}
	return (new String(b)).intern();
    }
    
}
