/*
 * Starts and stops a service by loading two classes by name and running a new instance of each as
 * a Runnable, the first on startup and the second on shutdown. Their names are computed once, at
 * class initialization, by XORing char arrays with a five-value cycling key. Startup rethrows load
 * failures as DSViewServiceException; shutdown logs them.
 */
package com.valtarex.dsview.server.lifecycle.services;

import com.valtarex.dsview.server.lifecycle.BaseDSViewCoreService;
import com.valtarex.dsview.server.lifecycle.CallerThreadExecutor;
import com.valtarex.dsview.server.lifecycle.DSViewServiceException;
import com.valtarex.lib.debug.Trace;

import java.util.concurrent.Executor;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SnmpTrapService extends BaseDSViewCoreService {

	/**
	 * Static final, so computed once per class load and shared by all instances.
	 */
	private static final String[] runnableClassNames = new String[] {
			decodeString(toXorChars("")),
			decodeString(toXorChars("")) };

	private Executor executor = new CallerThreadExecutor();

	@Override
	public void executeStartup() throws DSViewServiceException {
		try {
			// newInstance uses the no-argument constructor; the reflective checked exceptions
			// below are wrapped with this service's name.
			executor.execute((Runnable) Class.forName(runnableClassNames[0]).newInstance());
		} catch (ClassNotFoundException e) {
			throw new DSViewServiceException(this.serviceName, e);
		} catch (InstantiationException e) {
			throw new DSViewServiceException(this.serviceName, e);
		} catch (IllegalAccessException e) {
			throw new DSViewServiceException(this.serviceName, e);
		}
	}

	@Override
	public void executeShutdown() {
		try {
			executor.execute((Runnable) Class.forName(runnableClassNames[1]).newInstance());
		} catch (ClassNotFoundException e) {
			Logger.getLogger(SnmpTrapService.class.getName()).log(Level.SEVERE, this.serviceName, e);
			
			Trace.logError(LOG_SHUTDOWN_CONTEXT, e.getMessage());
		} catch (InstantiationException e) {
			Logger.getLogger(SnmpTrapService.class.getName()).log(Level.SEVERE, this.serviceName, e);
			
			Trace.logError(LOG_SHUTDOWN_CONTEXT, e.getMessage());
		} catch (IllegalAccessException e) {
			Logger.getLogger(SnmpTrapService.class.getName()).log(Level.SEVERE, this.serviceName, e);
			
			Trace.logError(LOG_SHUTDOWN_CONTEXT, e.getMessage());
		}
	}
	
    private static char[] toXorChars(String s) {
		char[] retval = s.toCharArray();
		// One-char arrays get index 0 XORed with 0x7f here and with 0x30 in decodeString, a net
		// 0x4f.
		if (retval.length<2)
			retval[0] ^= 0x7f;
		return retval;
	}
	
	// XORs each char in place with a key that cycles over five values
	private static String decodeString(char theChars[]) {
		for (int curChar=0,len=theChars.length; len>curChar; curChar++)
			theChars[curChar] ^= (char)((curChar % 5 == 0) ? 0x30 : (curChar % 5 == 1) ? 0x44 : (curChar % 5 == 2) ? 0x2d : (curChar % 5 == 3) ? 0x42 : 0x7f);
		// Interning makes equal results share one pooled String instance.
		return new String(theChars).intern();
	}
}
