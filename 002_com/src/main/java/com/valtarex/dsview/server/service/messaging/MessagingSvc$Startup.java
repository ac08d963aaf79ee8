/*
 * Runnable that writes an info log entry and then starts the shared MessagingSvc singleton, which
 * creates its worker thread only if none is already running.
 */
package com.valtarex.dsview.server.service.messaging;

import com.valtarex.lib.debug.Trace;

public class MessagingSvc$Startup implements Runnable {
   /**
    * Both log texts are built once when the class loads, by passing each literal through toChars
    * and then decode.
    */
   private static final String[] messages = new String[]{decode(toChars("")), decode(toChars(""))};

   /** {@inheritDoc} */
   public void run() {
      Trace.logInfo(messages[0], messages[1]);
      MessagingSvc.getInstance().start();
   }

   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      // Only a single-character input gets this extra XOR with 'r' before decode runs.
      if(chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 'r');
      }

      return chars;
   }

   /** Decode an obfuscated string with a rotating XOR key */
   private static String decode(char[] chars) {
      for(int i = 0; i < chars.length; i++) {
         int key;
         // The key repeats every five characters, e.g. index 8 gives 8 % 5 = 3 and key 17; XOR
         // undoes itself, so applying the same key twice gives back the input.
         switch(i % 5) {
         case 0:
            key = '5';
            break;
         case 1:
            key = 't';
            break;
         case 2:
            key = 'd';
            break;
         case 3:
            key = 17;
            break;
         default:
            key = 114;
         }

         chars[i] = (char)(chars[i] ^ key);
      }

      return new String(chars).intern();
   }
}
