/*
 * Creates and starts the UnitStatusService singleton, but only when none is registered, so a
 * second run while a service is live does nothing. The instance is stored before start() is
 * called.
 */
package com.valtarex.dsview.server.service.unitstatus;

import com.valtarex.lib.debug.Trace;

public class UnitStatusService$Startup implements Runnable
{
   @Override
   public void run()
   {
      if (UnitStatusService.getInstance() == null)
      {
         Trace.logInfo(st[1], st[0]);

         // Create the instance variable, start the thread

         UnitStatusService.setInstance(new UnitStatusService());

         // Because start() comes after setInstance, static callers such as addHint can already
         // find the instance once the thread runs.
         UnitStatusService.getInstance().start();
      }
   }
   private static final String[] st;

   static {
      String[] strings = new String[2];
      strings[0] = decodeString(toXorChars(""));
      strings[1] = decodeString(toXorChars(""));
      st = strings;
   }

   private static char[] toXorChars(String s)
   {
      char[] chars = s.toCharArray();
      if (chars.length < 2)
      {
         chars[0] ^= 0x18;
      }
      return chars;
   }

   // reverses the rotating five-value XOR applied to the embedded strings
   private static String decodeString(char[] chars)
   {
      // Uses the same scheme as the shutdown runnable with its own five keys: each char is XORed
      // with the key for its index mod 5.
      for (int i = 0; i < chars.length; i++)
      {
         int key;
         switch (i % 5)
         {
            case 0:
               key = 78;
               break;
            case 1:
               key = 73;
               break;
            case 2:
               key = 31;
               break;
            case 3:
               key = 39;
               break;
            default:
               key = 24;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return new String(chars).intern();
   }
}
