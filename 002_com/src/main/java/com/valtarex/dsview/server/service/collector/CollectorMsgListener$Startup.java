package com.valtarex.dsview.server.service.collector;

import com.valtarex.dsview.server.service.messaging.MessagingSvc;
import com.valtarex.lib.debug.Trace;

public class CollectorMsgListener$Startup implements Runnable
{
   private static final String[] STRINGS = {decode(prepare("")),
         decode(prepare("")), decode(prepare(""))};

   public void run()
   {
      Trace.logInfo(STRINGS[1], STRINGS[0]);
      MessagingSvc.addListener(STRINGS[2],
               CollectorMsgListener.getListener());
   }

   private static char[] prepare(String s)
   {
      char[] chars = s.toCharArray();
      if(chars.length < 2)
      {
         chars[0] ^= 6;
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
               key = 11;
               break;
            case 1:
               key = 56;
               break;
            case 2:
               key = 122;
               break;
            case 3:
               key = 95;
               break;
            default:
               key = 6;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return new String(chars).intern();
   }
}
