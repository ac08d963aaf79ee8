/*
 * Carries a delegate context as the source of a result event and renders a one-line summary of it
 * for logging. getContext casts the source back to InterfaceDelegateContext, which the typed
 * constructor parameter keeps valid. toString reads the target GUID, status, task OID and delegate
 * name from the context, then appends the result entries when any are present.
 */
package com.valtarex.dsview.server.service.delegate;

import com.valtarex.dsview.server.auth.https.Handler;

import java.util.EventObject;
import java.util.Iterator;
import java.util.Properties;

public class ResultEvent extends EventObject 
{
   private static final String[] STRINGS = {decode(prepare("")), decode(prepare("")), 
         decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))};

   public ResultEvent(InterfaceDelegateContext source) 
   {
      super(source);
   }

   public InterfaceDelegateContext getContext() 
   {
      return (InterfaceDelegateContext)getSource();
   }
   
   public String toString() 
   {
      int counter = Handler.counter;
      StringBuffer sbResults = new StringBuffer();
     
      sbResults.append(STRINGS[0] + getContext().getTargetGuid());
      sbResults.append(STRINGS[1] + getContext().getStatus());
      sbResults.append(STRINGS[3] + getContext().getTaskOid());
      sbResults.append(STRINGS[4] + getContext().getDelegateName());
      
      // Results are read when toString runs, not when the event was created, so the text shows
      // what the context holds at print time; null leaves the results section out.
      Properties pResults = getContext().getResults(); 

      if(pResults != null)
      {
         sbResults.append(STRINGS[2]);
         for(Iterator kiResults = pResults.keySet().iterator(); kiResults.hasNext();)
         {
            String szKey = (String)kiResults.next();
            String szValue = (String)pResults.get(szKey);
            // Each entry is written as key, value and a trailing space; keys and values are cast
            // to String, so any other type throws ClassCastException.
            sbResults.append(szKey + "" + szValue + " ");
            if(counter != 0)
            {
               break;
            }
         }
         sbResults.append(STRINGS[5]);
      }
      
      return sbResults.toString();
   }

   private static char[] prepare(String s)
   {
      char[] chars = s.toCharArray();
      if(chars.length < 2)
      {
         chars[0] ^= 0x29;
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
               key = 95;
               break;
            case 1:
               key = 8;
               break;
            case 2:
               key = 64;
               break;
            case 3:
               key = 32;
               break;
            default:
               key = 41;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return new String(chars).intern();
   }
}
