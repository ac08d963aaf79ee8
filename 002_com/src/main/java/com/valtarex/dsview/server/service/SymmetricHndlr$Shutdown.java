/*
 * Unregisters the SymmetricHndlr singleton from MessagingSvc after logging one info line; the name
 * passed to removeListener and the log texts come from a static table filled once at class load.
 */
package com.valtarex.dsview.server.service;

import com.valtarex.dsview.server.service.messaging.MessagingSvc;
import com.valtarex.lib.debug.Trace;

/**
 * Removes the SymmetricHndlr listener from the messaging service.
 */
public class SymmetricHndlr$Shutdown implements Runnable 
{
    private static final String strings[];
    
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run()
    {
        Trace.logInfo(strings[2], strings[0]);
        
        // getInstance returns the same object that SymmetricHndlr$Startup passes to addListener.
        MessagingSvc.removeListener(strings[1], SymmetricHndlr.getInstance());
    }

    static 
    {
        strings = new String[3];
        strings[0] = decodeString(toXorChars(""));
        strings[1] = decodeString(toXorChars(""));
        strings[2] = decodeString(toXorChars(""));
    }
   
    /**
     * Copies the text to a char array, XORing the first char with 14 only when the text has fewer
     * than two chars.
     */
    private static char[] toXorChars(String sValue) 
      {

      char aCValue[] = sValue.toCharArray();
      {
        if (aCValue.length < 2) aCValue[0] = (char)(aCValue[0] ^ 14);
      }
      return aCValue;
      
     }
  

     /**
      * XORs each char in place with a key picked by its index modulo 5, so index 6 uses the
      * remainder-1 key 0x70, then returns the interned String.
      */
     private static String decodeString(char[] aCValue)
      {
  
        for (int idx = 0, len = aCValue.length; idx < len; idx++)
          switch (idx % 5)
          {
            case 0: aCValue[idx] = (char) (aCValue[idx] ^ 0x3c); break;
            case 1: aCValue[idx] = (char) (aCValue[idx] ^ 0x70); break;
            case 2: aCValue[idx] = (char) (aCValue[idx] ^ 0x21); break;
            case 3: aCValue[idx] = (char) (aCValue[idx] ^ 0x39); break;
            default: aCValue[idx] = (char) (aCValue[idx] ^ 0x0e);
          }      
  
        return (new String(aCValue)).intern();
      }


}
