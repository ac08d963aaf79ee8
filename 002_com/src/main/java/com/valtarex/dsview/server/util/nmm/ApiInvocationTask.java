/*
 * Runs one reflective method call for an NMM add-on interface and hands the outcome back through
 * shared state. run() sets the given class loader as the thread's context loader and sets the
 * factory's context state from the target. It then invokes the method on the handler's target and
 * stores either the return value or the thrown exception in the shared results map, under the
 * handler's result or exception key. Finally it sets the first done flag and notifies waiters on
 * that array, so a caller waiting on the same array can then read the map.
 */
package com.valtarex.dsview.server.util.nmm;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.lib.debug.Trace;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.logging.Level;

class ApiInvocationTask implements Runnable
{
	final ClassLoader loader;

	final Object target;

	final Method method;

	final Object[] args;

	final Map<String, Object> results;

	/**
	 * Shared with the caller: element 0 turns true when run ends, and the array itself is the lock
	 * for waiting and notifying.
	 */
	final boolean[] doneFlags;
	
	final NmmApiInvocationHandler handler;

	private static final String []strings = new String[]
	{//0-13
			decodeChars(toMaskedChars("")),
			decodeChars(toMaskedChars("")),
			decodeChars(toMaskedChars("")),
			decodeChars(toMaskedChars("")),
			decodeChars(toMaskedChars("")),
			decodeChars(toMaskedChars("")),
			decodeChars(toMaskedChars("")),
			decodeChars(toMaskedChars("")),
			decodeChars(toMaskedChars("")),
			decodeChars(toMaskedChars("")),
			decodeChars(toMaskedChars("")),
			decodeChars(toMaskedChars("")),
			decodeChars(toMaskedChars("")),
			decodeChars(toMaskedChars("")),
	};

	ApiInvocationTask(
		NmmApiInvocationHandler handler,
		ClassLoader loader,
		Object target,
		Method method,
		Object[] args,
		Map<String, Object> results,
		boolean[] doneFlags)
	{
		this.handler = handler;
		this.loader = loader;
		this.target = target;
		this.method = method;
		this.args = args;
		this.results = results;
		this.doneFlags = doneFlags;
	}

	@Override
	public void run()
	{
		// Sampled before the call, so any later flip is based on the value at the start.
		boolean dm = Handler.dm;
		ClassLoader menuContextClassLoader = Thread.currentThread().getContextClassLoader();
		try
		{
			Thread.currentThread().setContextClassLoader(this.loader);
			
			DSViewNmmAddonContextFactory.getInstance().setContextState(this.target);

			Object result = null;
			try
			{
				NmmApiInvocationHandler.getLogger().log(Level.INFO, NmmApiInvocationHandler.getAddOn(this.handler) + strings[8] + strings[9] + strings[4] + NmmApiInvocationHandler.getInterfaceName(this.handler) + "" + method.getName() + strings[7]);
				result = method.invoke(NmmApiInvocationHandler.getTarget(this.handler), args);
			}
			catch (InvocationTargetException e)
			{
				NmmApiInvocationHandler.getLogger().log(Level.SEVERE,
						NmmApiInvocationHandler.getAddOn(this.handler) + strings[1] + strings[12] + strings[2]
								+ NmmApiInvocationHandler.getInterfaceName(this.handler) 
								+ "" + method.getName() + strings[5],
						e.getTargetException().getMessage());
				// Rethrowing the unwrapped cause makes the stored exception the method's own
				// rather than the reflection wrapper.
				throw e.getTargetException();
			}

			this.results.put(NmmApiInvocationHandler.getResultKey(), result);
		}
		catch (Throwable t)
		{
			Trace.logInfo(strings[10], strings[13]);
			NmmApiInvocationHandler.getLogger().log(Level.SEVERE,
							NmmApiInvocationHandler.getAddOn(this.handler) + strings[0] + strings[11] + strings[6]
									+ NmmApiInvocationHandler.getInterfaceName(this.handler) 
									+ "" + method.getName() + strings[3],
							t.getMessage());
			this.results.put(NmmApiInvocationHandler.getExceptionKey(), t);
		}
		finally
		{
			// Restoring the previous loader here keeps it from leaking into later work on this
			// thread, even after a failure.
			Thread.currentThread().setContextClassLoader(menuContextClassLoader);

			// Setting the flag in finally wakes the waiter on success and on failure alike; the
			// result or exception is already in the map by then.
			synchronized(this.doneFlags)
			{
				this.doneFlags[0] = true;
				this.doneFlags.notifyAll();
			}
		}

		if (Handler.invertDm)
			Handler.dm = !dm;
	}

	private static char[] toMaskedChars(String str){ final char[] chars = str.toCharArray(); if(chars.length < 2){ chars [0] ^= 0x4A; } return chars; }
	
	private static String decodeChars(char[] chars){  for(int i =0,length = chars.length; i < length;i++){ chars [i] ^= new int[]{0x34,0x10,0x25,0x79,0x4A}[i%5]; } return new String(chars).intern();}
}
