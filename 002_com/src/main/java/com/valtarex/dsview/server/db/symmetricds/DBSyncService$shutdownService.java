package com.valtarex.dsview.server.db.symmetricds;

import com.valtarex.lib.debug.Trace;

/**
     * Shuts down the DBSyncService instance.
     */
    public class DBSyncService$shutdownService implements Runnable
    {
        private static final String[]  strings = new String[] {
            decodeString(xorChars("")),
            decodeString(xorChars(""))
        };
        /**
         * Report the shutdown and shut the service down.
         *
         */
        public void run()
        {
            Trace.logInfo(strings[1], strings[0]);
            DBSyncService.shutdownInstance(DBSyncService.getInstance());
        }
        
        private static char[] xorChars(String sLiteral)
        {
            char[] literal;
            
            literal = sLiteral.toCharArray();
            if(literal.length < 2) literal[0] ^= 53;
            
            return literal;
        }
        
        private static String decodeString(char[] literal)
        {
            for(int i=0, len=literal.length;i<len;i++)
            {           
                int key;
                switch(i % 5)
                {
                    case 0:  key = 70; break;
                    case 1:  key = 19; break;
                    case 2:  key = 126; break;
                    case 3:  key = 47; break;
                    default: key = 53; break;
                }
                literal[i] ^= key;
            }
            
            return (new String(literal)).intern(); 
        }
    }
