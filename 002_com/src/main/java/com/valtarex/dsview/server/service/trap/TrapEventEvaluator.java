/*
 * Evaluator that reports a fixed data id and accepts only TrapEventFilter instances as valid
 * filters.
 */
package com.valtarex.dsview.server.service.trap;

import com.valtarex.dsview.server.service.notification.Evaluator;
import com.valtarex.dsview.server.service.notification.Filter;

public class TrapEventEvaluator implements Evaluator{
    private static final String dataId;
    static {
    	dataId = xorDecode(xorChars(""));
    }

    public String getDataId(){
        return dataId;
    }
    
    public boolean isValidFilter(Filter filter){
        return filter instanceof TrapEventFilter;
    }
    
    private static char[] xorChars(String s) {
		char[] ac = s.toCharArray();
		if (ac.length < 2) {
			ac[0] ^= 101;
		}
		return ac;
	}

	/**
	 * Runs once from the static initializer to set dataId: XORs each character in place with a
	 * five-value key picked by position modulo 5, then interns the result.
	 */
	private static String xorDecode(char[] ac) {
		for (int i = 0; i < ac.length; i++) {
			ac[i] ^= new int[] { 107, 79, 59, 77, 101 }[i % 5];
		}
		return new String(ac).intern();
	}
}
