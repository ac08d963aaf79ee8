/*
 * Runnable that writes an info log entry and then stops the shared MessagingSvc singleton, which
 * ends its worker thread, closes its links and discards queued deliveries.
 */
package com.valtarex.dsview.server.service.messaging;

import com.valtarex.lib.debug.Trace;

public class MessagingSvc$Shutdown implements Runnable {
   /**
    * Both log texts are built once when the class loads, by passing each literal through toChars
    * and then decode.
    */
   private static final String[] messages = new String[]{decode(toChars("")), decode(toChars(""))};

   /** {@inheritDoc} */
   public void run() {
      Trace.logInfo(messages[0], messages[1]);
      MessagingSvc.getInstance().stop();
   }

   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      // Only a single-character input gets this extra XOR with '4' before decode runs.
      if(chars.length < 2) {
         chars[0] = (char)(chars[0] ^ '4');
      }

      return chars;
   }

   /** Decode an obfuscated string with a rotating XOR key */
   private static String decode(char[] chars) {
      for(int i = 0; i < chars.length; i++) {
         int key;
         // The key repeats every five characters, e.g. index 7 gives 7 % 5 = 2 and key 98; XOR
         // undoes itself, so applying the same key twice gives back the input.
         switch(i % 5) {
         case 0:
            key = 61;
            break;
         case 1:
            key = 83;
            break;
         case 2:
            key = 98;
            break;
         case 3:
            key = 19;
            break;
         default:
            key = 52;
         }

         chars[i] = (char)(chars[i] ^ key);
      }

      return new String(chars).intern();
   }
}
