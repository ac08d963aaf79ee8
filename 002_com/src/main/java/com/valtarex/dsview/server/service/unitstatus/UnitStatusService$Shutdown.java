/*
 * Stops the registered UnitStatusService. If an instance is set, it logs, clears the static
 * pointer and then asks the old object to stop its thread. With no instance set it does nothing,
 * so running it twice is harmless.
 */
package com.valtarex.dsview.server.service.unitstatus;

import com.valtarex.lib.debug.Trace;

public class UnitStatusService$Shutdown implements Runnable
{
   private static final String[] st;

   static {
      String[] strings = new String[2];
      strings[0] = decodeString(toXorChars(""));
      strings[1] = decodeString(toXorChars(""));
      st = strings;
   }

   @Override
   public void run()
   {
      if (UnitStatusService.getInstance() != null)
      {
         Trace.logInfo(st[0], st[1]);

         // Clear the static instance pointer and send a stop
         // message to the controlling thread

         UnitStatusService old_service_object = UnitStatusService.getInstance();

         // The pointer is cleared before stopThread so that getInstance() already returns null and
         // a later Startup run can register a fresh service.
         UnitStatusService.setInstance(null);

         old_service_object.stopThread();
      }
   }

   private static char[] toXorChars(String s)
   {
      char[] chars = s.toCharArray();
      if (chars.length < 2)
      {
         chars[0] ^= 2;
      }
      return chars;
   }

   // reverses the rotating five-value XOR applied to the embedded strings
   private static String decodeString(char[] chars)
   {
      // Each char is XORed with one of five keys chosen by its index mod 5, and the result is
      // interned.
      for (int i = 0; i < chars.length; i++)
      {
         int key;
         switch (i % 5)
         {
            case 0:
               key = 27;
               break;
            case 1:
               key = 81;
               break;
            case 2:
               key = 45;
               break;
            case 3:
               key = 62;
               break;
            default:
               key = 2;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return new String(chars).intern();
   }
}
