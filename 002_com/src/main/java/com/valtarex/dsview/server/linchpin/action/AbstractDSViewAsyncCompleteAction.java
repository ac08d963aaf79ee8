package com.valtarex.dsview.server.linchpin.action;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.taglib.control.ProgressControlTag;
import com.valtarex.lib.debug.Trace;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public abstract class AbstractDSViewAsyncCompleteAction extends AbstractDSViewAction
{
   /**
    * 
    * Handler
    * 
    * This interface defines the contract for user defined code which can be called
    * in an asynchronous fashion.
    * 
    */
   public interface Handler
   {
      /**
       * User defined code which can be executed or invoked.
       * 
       * @return Any boolean value.
       * 
       * @throws Exception Any exception the user wishes to throw from the invoked function.
       */
      public boolean invoke() throws Exception;
      
      /**
       * Return the name of the current handler.  This value is used for tracing and 
       * for naming the worker thread.
       * 
       * @return the handler name
       */
      public String getName();
   }

   private static final String[] messages = new String[] {
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars(""))
   };

   protected boolean asyncComplete(
         ActionMapping mapping,
         ActionForm form,
         ActionErrors errors,
         HttpServletRequest request,
         Handler handler) throws Exception
   {
      Trace.logInfo(messages[4], messages[1] + handler.getName());
      ExecutorService executor = Executors.newFixedThreadPool(1, new HandlerThreadFactory(this, handler));
      CompletionState state = new CompletionState(this);
      executor.submit(new InvokeTask(this, state, handler));
      try
      {
         // Poll for completion, refreshing the progress message each time.
         do
         {
            Thread.sleep(120000L);
            ProgressControlTag.setMessage(request, messages[0]);
         } while(!CompletionState.isFinished(state));

         state.rethrowExceptionIfNecessary();
      }
      finally
      {
         executor.shutdownNow();
      }
      Trace.logInfo(messages[3], messages[2] + handler.getName());
      return CompletionState.getResult(state);
   }

   private static char[] toXorChars(String op)
   {
      char[] chars = op.toCharArray();
      if (chars.length < 2)
      {
         chars[0] = (char) (chars[0] ^ '\017');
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
                           (i % 5 == 0) ? '(' :
                                 ((i % 5 == 1) ? 'x' :
                                       ((i % 5 == 2) ? '1' :
                                             ((i % 5 == 3) ? '\34' :
                                                   '\017')))));
      }
      return new String(result).intern();
   }
}
