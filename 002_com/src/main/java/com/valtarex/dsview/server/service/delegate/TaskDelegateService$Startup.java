package com.valtarex.dsview.server.service.delegate;

import com.valtarex.lib.debug.Trace;

public class TaskDelegateService$Startup implements Runnable
   {
      private static final String[] STRINGS = {decode(prepare("")),
            decode(prepare(""))};

      public void run()
      {
         Trace.logInfo(STRINGS[1], STRINGS[0]);
        
         // Make sure we create the singleton on Startup.
         TaskDelegateService.getInstance();
      }

      private static char[] prepare(String s)
      {
         char[] chars = s.toCharArray();
         if(chars.length < 2)
         {
            chars[0] ^= 0x5e;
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
                  key = 21;
                  break;
               case 1:
                  key = 105;
                  break;
               case 2:
                  key = 48;
                  break;
               case 3:
                  key = 79;
                  break;
               default:
                  key = 94;
                  break;
            }
            chars[i] = (char)(chars[i] ^ key);
         }
         return new String(chars).intern();
      }
   }
