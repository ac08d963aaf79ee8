package com.valtarex.dsview.server.db.symmetricds;

import com.valtarex.lib.debug.Trace;

/**
     * Starts the DBSyncService instance.
     */
    public class DBSyncService$startService implements Runnable
    {
        private static final String[]  strings = new String[] {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars(""))
        };
        /**
         * Start the service.
         *
         */
        public void run()
        {
            Trace.logInfo(strings[2], strings[0]);
            try
            {
                DBSyncService.startInstance(DBSyncService.getInstance());
            }
            catch(Exception e)
            {
                Trace.logError(strings[3], strings[1], e);
                throw new RuntimeException(e);
            }
        }
        private static char[] xorChars(String sLiteral)
        {
            char[] literal;
            
            literal = sLiteral.toCharArray();
            if(literal.length < 2) literal[0] ^= 98;
            
            return literal;
        }
        
        private static String decodeString(char[] literal)
        {
            for(int i=0, len=literal.length;i<len;i++)
            {           
                int key;
                switch(i % 5)
                {
                    case 0:  key = 56; break;
                    case 1:  key = 10; break;
                    case 2:  key = 38; break;
                    case 3:  key = 34; break;
                    default: key = 98; break;
                }
                literal[i] ^= key;
            }
            
            return (new String(literal)).intern(); 
        }
    }
