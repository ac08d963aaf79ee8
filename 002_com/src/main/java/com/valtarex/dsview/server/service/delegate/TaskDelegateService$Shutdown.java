package com.valtarex.dsview.server.service.delegate;

import com.valtarex.lib.debug.Trace;

public class TaskDelegateService$Shutdown implements Runnable
   {
      private static final String[] STRINGS = {decode(prepare("")),
            decode(prepare(""))};

      public void run()
      {
         Trace.logInfo(STRINGS[0], STRINGS[1]);

         synchronized(TaskDelegateService.class)
         {
            if(TaskDelegateService.getCurrentInstance() != null) {
               TaskDelegateService dsTemp = TaskDelegateService.getCurrentInstance();
               TaskDelegateService.setCurrentInstance(null);
               TaskDelegateService.shutdownInstance(dsTemp);
            }
         }
      }

      private static char[] prepare(String s)
      {
         char[] chars = s.toCharArray();
         if(chars.length < 2)
         {
            chars[0] ^= 9;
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
                  key = 90;
                  break;
               case 1:
                  key = 19;
                  break;
               case 2:
                  key = 83;
                  break;
               case 3:
                  key = 100;
                  break;
               default:
                  key = 9;
                  break;
            }
            chars[i] = (char)(chars[i] ^ key);
         }
         return new String(chars).intern();
      }
   }
