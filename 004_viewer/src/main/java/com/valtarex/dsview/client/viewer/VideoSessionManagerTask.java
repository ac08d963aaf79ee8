/*
 * A Runnable that evaluates one fixed script in the browser window hosting a
 * VideoSessionManagerApplet. The script is built once, at class initialization, with this class's
 * own XOR keys. Unlike the close-sessions task, it skips a null window and silently drops any
 * JSException, so browser-side failures never leave run.
 */
package com.valtarex.dsview.client.viewer;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

class VideoSessionManagerTask implements Runnable
{
   final VideoSessionManagerApplet _vsma;

   VideoSessionManagerTask(VideoSessionManagerApplet vsma)
   {
      this._vsma = vsma;
   }

   public void run()
   {
      try 
      {
         JSObject window = JSObject.getWindow(this._vsma);
         
         // A null window means no script is evaluated for this run.
         if (window != null)
         {
            window.eval(script);
         }
      }
      catch (JSException e) 
      {
      }
   }

   private static final String script;

   static 
   {
      script = fromXorChars(toXorChars("")); 
   }

   /**
    * Only a single-character input is altered, by XORing its first character with 114.
    */
   private static char[] toXorChars(String s)
   {
      char[] chars = s.toCharArray();
      if (chars.length < 2)
      {
         chars[0] ^= 114;
      }
      return chars;        
   }
  
   /**
    * Keys cycle by index modulo 5 through 10, 66, 92, 116 and 114, so index 9 uses key 114.
    */
   private static String fromXorChars(char[] chars)
   {
      for (int i = 0, size = chars.length; i < size; i++)
      {
         switch (i % 5)
         {
            case 0:
               chars[i] ^= 10;
               break;

            case 1:
               chars[i] ^= 66;
               break;

            case 2:
               chars[i] ^= 92;
               break;

            case 3:
               chars[i] ^= 116;
               break;

            default:
               chars[i] ^= 114;
               break;
         }
      }
      return new String(chars).intern();
   }

}
