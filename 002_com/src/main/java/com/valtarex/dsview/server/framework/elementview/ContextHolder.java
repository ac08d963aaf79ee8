/*
 * Thread-local holder: on a thread's first get it builds an ElementViewRequestContext for the
 * given action and stores it for that thread.
 */
package com.valtarex.dsview.server.framework.elementview;

class ContextHolder extends ThreadLocal {
	
	final AbstractElementViewAction action;
    ContextHolder(AbstractElementViewAction action)
    {
        this.action = action;
    }

    protected java.lang.Object initialValue()
    {
        ElementViewRequestContext context = new ElementViewRequestContext(action, null);
        super.set(context);
        return context;
    }
}
