/*
 * Runs a handler once away from the request thread and records its result or exception in the
 * shared CompletionState.
 */
package com.valtarex.dsview.server.linchpin.action;

/**
 * 
 * InvokeTask
 * 
 * This class represents the runnable code which will be executed asychronous to the 
 * original request/response thread.
 * 
 */
class InvokeTask implements Runnable
{
   final CompletionState state;
   final AbstractDSViewAsyncCompleteAction.Handler handler;
   final AbstractDSViewAsyncCompleteAction owner;
   
   InvokeTask(AbstractDSViewAsyncCompleteAction owner, CompletionState state, AbstractDSViewAsyncCompleteAction.Handler handler)
   {
       this.owner = owner;
       this.state = state;
       this.handler = handler;
   }
   
   @Override
   public void run()
   {
       try
       {
           CompletionState.setResult(state, handler.invoke());
       }
       catch (Exception ex)
       {
           // The result keeps its initial false when invoke throws.
           CompletionState.setException(state, ex);
      }
       finally
       {
           // Set in finally so the poller stops waiting even if an Error escapes invoke.
           CompletionState.setFinished(this.state, true);
      }
   }
}
