/*
 * Runnable that writes two informational log entries through Trace, using messages from a static
 * table that is built once, at class load. Each table entry is made by passing a literal through
 * xorChars and then decodeString.
 */
package com.valtarex.dsview.server.db.symmetricds;

import com.valtarex.lib.debug.Trace;

public class DatabaseUpgradeService$Shutdown implements Runnable
	{
        private static final String[] strings = new String[]{
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars(""))
        };
        
        public void run()
        {	Trace.logInfo(strings[3], strings[2]);
        	Trace.logInfo(strings[1], strings[0]);
        }
        
        private static char[] xorChars(String sLiteral)
        {
            char[] literal;
            
            literal = sLiteral.toCharArray();
            // A one-char literal gets an extra XOR with 114 here, on top of the per-index key
            // applied later.
            if(literal.length < 2) literal[0] ^= 114;
            
            return literal;
        }
        
        private static String decodeString(char[] literal)
        {
            int len,i;
                    
            for(i=0, len=literal.length;i<len;i++)
            {           
                int key;
                // The keys repeat every five chars. For example, index 7 gives 7 % 5 = 2, which
                // selects key 115.
                switch(i % 5)
                {
                    case 0:  key = 2; break;
                    case 1:  key = 100; break;
                    case 2:  key = 115; break;
                    case 3:  key = 121; break;
                    default: key = 114; break;
                }
                literal[i] ^= key;
            }
            
            return (new String(literal)).intern(); 
        }
	}
