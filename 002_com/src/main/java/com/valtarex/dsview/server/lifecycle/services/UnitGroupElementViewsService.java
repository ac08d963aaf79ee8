/*
 * Starts a service by reflectively creating a class whose name is XOR-decoded once when the class
 * loads, then handing that instance to an Executor as a Runnable. Class lookup, instantiation and
 * access failures are rethrown as DSViewServiceException carrying serviceName, and shutdown is a
 * no-op.
 */
package com.valtarex.dsview.server.lifecycle.services;

import com.valtarex.dsview.server.lifecycle.BaseDSViewCoreService;
import com.valtarex.dsview.server.lifecycle.CallerThreadExecutor;
import com.valtarex.dsview.server.lifecycle.DSViewServiceException;

import java.util.concurrent.Executor;

public class UnitGroupElementViewsService extends BaseDSViewCoreService
{
   private Executor executor = new CallerThreadExecutor();
   private static final String lookupName = decodeString(toXorChars(""));

   @Override
   public void executeStartup() throws DSViewServiceException
   {
      try
      {
         executor.execute((Runnable)Class.forName(lookupName).newInstance());
      }
      catch (ClassNotFoundException cnfe)
      {
         throw new DSViewServiceException(serviceName, cnfe);
      }
      catch (InstantiationException ie)
      {
         throw new DSViewServiceException(serviceName, ie);
      }
      catch (IllegalAccessException iae)
      {
         throw new DSViewServiceException(serviceName, iae);
      }
   }

   @Override
   public void executeShutdown()
   {
   }

   /**
    * Only a one-char input is changed here, XORed with the space char, which is also the fifth key
    * char in decodeString; longer inputs pass through unchanged.
    */
   private static char[] toXorChars(String op)
   {
      char[] chars = op.toCharArray();
      if (chars.length < 2)
      {
         chars[0] = (char) (chars[0] ^ ' ');
      }
      return chars;
   }

   private static String decodeString(char[] chars)
   {
      char[] result = chars;
      for (int i = 0, n = result.length; i < n; i++)
      {
         // The key cycles through 'x', '~', 'i', '[' and ' ' by i % 5, so index 9 uses '['.
         result[i] = (char)(result[i] ^
               (
                     char)(
                           (i % 5 == 0) ? 'x' :
                                 ((i % 5 == 1) ? '~' :
                                       ((i % 5 == 2) ? 'i' :
                                             ((i % 5 == 3) ? '[' :
                                                   ' ')))));
      }
      return new String(result).intern();
   }
}
