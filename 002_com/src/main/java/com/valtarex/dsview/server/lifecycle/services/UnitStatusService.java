package com.valtarex.dsview.server.lifecycle.services;

import com.valtarex.dsview.server.lifecycle.BaseDSViewCoreService;
import com.valtarex.dsview.server.lifecycle.CallerThreadExecutor;
import com.valtarex.dsview.server.lifecycle.DSViewServiceException;
import com.valtarex.lib.debug.Trace;

import java.util.concurrent.Executor;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UnitStatusService extends BaseDSViewCoreService
{
   private Executor executor = new CallerThreadExecutor();
   private static final String[] lookupNames = new String[] {
         decodeString(toXorChars("")),
         decodeString(toXorChars(""))
   };

   @Override
   public void executeStartup() throws DSViewServiceException
   {
      try
      {
         executor.execute((Runnable)Class.forName(lookupNames[0]).newInstance());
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
      try
      {
         executor.execute((Runnable)Class.forName(lookupNames[1]).newInstance());
      }
      catch (ClassNotFoundException ex)
      {
         Logger.getLogger(UnitStatusService.class.getName()).log(Level.SEVERE, serviceName, ex);
         Trace.logError(LOG_SHUTDOWN_CONTEXT, ex.getMessage());
      }
      catch (InstantiationException ex)
      {
         Logger.getLogger(UnitStatusService.class.getName()).log(Level.SEVERE, serviceName, ex);
         Trace.logError(LOG_SHUTDOWN_CONTEXT, ex.getMessage());
      }
      catch (IllegalAccessException ex)
      {
         Logger.getLogger(UnitStatusService.class.getName()).log(Level.SEVERE, serviceName, ex);
         Trace.logError(LOG_SHUTDOWN_CONTEXT, ex.getMessage());
      }
   }

   private static char[] toXorChars(String op)
   {
      char[] chars = op.toCharArray();
      if (chars.length < 2)
      {
         chars[0] = (char) (chars[0] ^ '6');
      }
      return chars;
   }

   private static String decodeString(char[] chars)
   {
      char[] result = chars;
      for (int i = 0, n = result.length; i < n; i++)
      {
         result[i] = (char)(result[i] ^
               (
                     char)(
                           (i % 5 == 0) ? '\u0006' :
                                 ((i % 5 == 1) ? '\\' :
                                       ((i % 5 == 2) ? 'j' :
                                             ((i % 5 == 3) ? '\\' :
                                                   '6')))));
      }
      return new String(result).intern();
   }
}
