/*
 * A Runnable that evaluates one fixed script in the browser window hosting a
 * CloseOpenSessionsApplet. The script is built once, at class initialization, by the same two-step
 * XOR scheme as the session helper but with its own keys.
 */
package com.valtarex.dsview.client.viewer;

import netscape.javascript.JSObject;

class CloseOpenSessionsTask implements Runnable
{
   final CloseOpenSessionsApplet _cosa;
   
   CloseOpenSessionsTask(CloseOpenSessionsApplet cosa)
   {
      this._cosa = cosa;
   }
   
   public void run()
   {
      // There is no JSException handling here, so a failed window lookup or a script error
      // propagates out of run to whichever thread executes the task.
      JSObject.getWindow(this._cosa).eval(script);
   }

   private static final String script;

   static 
   {
      script = fromXorChars(toXorChars("")); 
   }

   private static char[] toXorChars(String s)
   {
      char[] chars = s.toCharArray();
      if (chars.length < 2)
      {
         chars[0] ^= 51;
      }
      return chars;        
   }
  
   /**
    * Keys cycle by index modulo 5 through 15, 110, 41, 15 and 51, so index 6 uses key 110.
    */
   private static String fromXorChars(char[] chars)
   {
      for (int i = 0, size = chars.length; i < size; i++)
      {
         switch (i % 5)
         {
            case 0:
               chars[i] ^= 15;
               break;

            case 1:
               chars[i] ^= 110;
               break;

            case 2:
               chars[i] ^= 41;
               break;

            case 3:
               chars[i] ^= 15;
               break;

            default:
               chars[i] ^= 51;
               break;
         }
      }
      return new String(chars).intern();
   }
}
