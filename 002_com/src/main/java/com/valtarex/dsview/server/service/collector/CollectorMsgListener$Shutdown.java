package com.valtarex.dsview.server.service.collector;

import com.valtarex.dsview.server.service.messaging.MessagingSvc;
import com.valtarex.lib.debug.Trace;

public class CollectorMsgListener$Shutdown implements Runnable
{
   private static final String[] STRINGS = {decode(prepare("")), decode(prepare("")),
         decode(prepare(""))};

   public void run()
   {
      Trace.logInfo(STRINGS[1], STRINGS[2]);
      MessagingSvc.removeListener(STRINGS[0], CollectorMsgListener.getListener());
   }

   private static char[] prepare(String s)
   {
      char[] chars = s.toCharArray();
      if(chars.length < 2)
      {
         chars[0] ^= 0x3d;
      }
      return chars;
   }

   // Decodes the masked string constants.
   private static String decode(char[] chars)
   {
      for(int i = 0; i < chars.length; i++)
      {
         int key;
         switch(i % 5)
         {
            case 0:
               key = 57;
               break;
            case 1:
               key = 47;
               break;
            case 2:
               key = 33;
               break;
            case 3:
               key = 66;
               break;
            default:
               key = 61;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return new String(chars).intern();
   }
}
