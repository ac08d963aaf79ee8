/*
 * Holds the outcome of one handler run, written by the worker task and read by the polling request
 * thread: a finished flag, the boolean result and any thrown exception.
 */
package com.valtarex.dsview.server.linchpin.action;

/**
 * 
 * CompletionState
 *
 * This class provides shared state across threads allowing the current thread to determine when its execution has completed.
 * 
 */
class CompletionState 
{
    private boolean finished;
    private boolean result;
    private Exception exception;
    final AbstractDSViewAsyncCompleteAction owner;
    
    CompletionState(AbstractDSViewAsyncCompleteAction owner) 
    {
        this.owner = owner;
        this.finished = false;
        this.result = false;
        this.exception = null;
    }

    /**
     * Throws the stored exception as it is, so the caller sees the handler's own exception rather
     * than a wrapper; returns quietly when none was stored.
     */
    public void rethrowExceptionIfNecessary()throws Exception 
    {
        if (exception != null)
        {
            throw exception;
        }
    }
    
    /**
     * Each static setter returns the value it assigns.
     */
    static boolean setResult(CompletionState state, boolean result)
    {
        return (state.result = result);
    }

    static Exception setException(CompletionState state, Exception exception)
    {
        return (state.exception = exception);
    }

    static boolean setFinished(CompletionState state, boolean finished)
    {
        return (state.finished = finished);
    }
    
    static boolean isFinished(CompletionState state)
    {
        return state.finished;
    }
    
    static boolean getResult(CompletionState state)
    {
        return state.result;
    }
}
