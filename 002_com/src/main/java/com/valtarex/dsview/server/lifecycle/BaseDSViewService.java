/*
 * Base lifecycle for a named service. startup logs, runs the subclass's executeStartup, wraps any
 * RuntimeException in a DSViewServiceException, then logs again; shutdown logs around
 * executeShutdown in the same way. It also holds per-service settings: a timeout that makes
 * isInitializationComplete report false once passed, and a map of resource keys to
 * context-relative paths resolved through the servlet context. The service name alone defines
 * equality and hash code. The initializationComplete flag is not set here; BaseDSViewCoreService
 * sets it at the end of its startup.
 */
package com.valtarex.dsview.server.lifecycle;

import com.valtarex.lib.debug.Trace;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;

/**
 * The base implementation class of IDSViewService which provides the
 * fundamental functionality.
 */
public abstract class BaseDSViewService implements IDSViewService {
	protected String LOG_STARTUP_CONTEXT;
	protected String LOG_SHUTDOWN_CONTEXT;

	public BaseDSViewService() {
		// getClass returns the runtime subclass, so each service logs under its own simple name.
		// The static lookupStrings are already built when this runs.
		LOG_STARTUP_CONTEXT = this.getClass().getSimpleName() + lookupStrings[9];
		LOG_SHUTDOWN_CONTEXT = this.getClass().getSimpleName() + lookupStrings[8];
	}

	protected String serviceName;
	/**
	 * Stays false in this class; a subclass must set it for isInitializationComplete to report
	 * true.
	 */
	protected volatile AtomicBoolean initializationComplete = new AtomicBoolean(
			false);

	/**
	 * Zero disables expiry in isTimeExpired.
	 */
	protected long timeout = 0;
	/**
	 * Added to timeout to form the deadline. No code in this class assigns it, so unless a
	 * subclass does, the deadline is timeout alone.
	 */
	protected long timeSet = 0;
	/**
	 * Maps a resource key to a path relative to the web application, which getResourcePath
	 * resolves.
	 */
	protected ConcurrentHashMap<String, String> resources = new ConcurrentHashMap<String, String>();

	protected ServletContext servletContext;

	/**
	 * Executes the core service initialization code.
	 */
	public abstract void executeStartup() throws DSViewServiceException;

	/**
	 * Executes the core service termination code.
	 */
	public abstract void executeShutdown();

	/**
	 * The startup workflow for the service. The core initialization is executed
	 * in executeStartup after a log message is sent.
	 */
	@Override
	public void startup() throws DSViewServiceException {
		Trace.logInfo(LOG_STARTUP_CONTEXT, lookupStrings[2] + serviceName);
		Logger.getLogger(this.getClass().getName()).log(Level.INFO, lookupStrings[0] + serviceName);

		try {
			executeStartup();
		} catch (RuntimeException e) {
			// Only unchecked exceptions are wrapped; a DSViewServiceException from executeStartup
			// passes through unchanged. In both cases the completion log lines are skipped.
			throw (new DSViewServiceException(this.getServiceName(), e));
		}

		Trace.logInfo(LOG_STARTUP_CONTEXT, lookupStrings[3] + serviceName);
		Logger.getLogger(this.getClass().getName()).log(Level.INFO, lookupStrings[1] + serviceName);
	}

	/**
	 * The shutdown workflow for the service. The core termination is executed
	 * in executeShutdown after a log message is sent.
	 */
	@Override
	public void shutdown() {
		Trace.logInfo(LOG_SHUTDOWN_CONTEXT, lookupStrings[6] + serviceName);
		Logger.getLogger(this.getClass().getName()).log(Level.INFO, lookupStrings[5] + serviceName);

		// Nothing is caught here, so if executeShutdown throws, the closing log lines are not
		// written.
		executeShutdown();

		Trace.logInfo(LOG_SHUTDOWN_CONTEXT, lookupStrings[4] + serviceName);
		Logger.getLogger(this.getClass().getName()).log(Level.INFO, lookupStrings[7] + serviceName);
	}

	@Override
	public String getServiceName() {
		return serviceName;
	}

	@Override
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	@Override
	public boolean isInitializationComplete() {
		// An expired timeout overrides the flag, so a completed service still reports false after
		// the deadline.
		return ((isTimeExpired()) ? false : initializationComplete.get());
	}

	@Override
	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	@Override
	public long getTimeout() {
		return timeout;
	}

	@Override
	public boolean isTimeExpired() {
		boolean expired = false;

		if (timeout != 0) {
			long now = System.currentTimeMillis();
			// Example: timeout 5000 and timeSet 1000 give a deadline of 6000, so only a clock
			// reading above 6000 ms counts as expired.
			if (now > (timeout + timeSet)) {
				expired = true;
			}
		}

		return expired;
	}

	@Override
	public void register() {
		InitializationHelper.setIDSViewService(this);
	}

	@Override
	public void addResource(String key, String path) {
		resources.put(key, path);
	}

	/**
	 * Gets the specified service resource path.
	 */
	public String getResourcePath(String key) {
		// setServletContext must have been called first; the path stored for the key is passed to
		// getRealPath.
		return servletContext.getRealPath(resources.get(key));
	}

	@Override
	public void setServletContext(ServletContext servletContext) {
		this.servletContext = servletContext;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
		if (!(o instanceof BaseDSViewService)) {
			return false;
		}

		BaseDSViewService that = (BaseDSViewService) o;
		// Services are equal when their names match, whatever their class, and serviceName must be
		// non-null here.
		return (this.serviceName.equals(that.serviceName));
	}

	@Override
	public int hashCode() {
		int hash = 7;
		// Uses only serviceName, matching equals; for example, a name hashing to 1 gives 23 * 7 +
		// 1 = 162.
		hash = 23 * hash + serviceName.hashCode();
		return hash;
	}

	/**
	 * Log text constants built at class load and picked by index.
	 */
	private static final String[] lookupStrings = {
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars(""))};
	
	   /**
	    * A one-char input has its first char XORed with 122; longer inputs are returned unchanged.
	    */
	   private static char[] toXorChars(String input) {
	        final char[] cArray = input.toCharArray();
			if (cArray.length < 2){
				cArray[0] = (char) (cArray[0] ^ 122);
			} 
	        return cArray;
	    }

	    private static String decodeString(char[] encoded) {
	        final int n = encoded.length;
	        char[] input = encoded;
	        for (int i = 0; i < n; i ++) {
	            char ch = input[i];
	            // Each char is XORed with a key chosen by its position mod 5: position 3 uses 72
	            // and position 4 uses 122.
	            input[i] =  (char) (ch ^ (i % 5 == 0 ? 103 :
	                                (i % 5 == 1 ? 98 :
	                                (i % 5 == 2 ? 122 :
	                                (i % 5 == 3 ? 72 : 122)))));
	        }
	        return new String(input).intern();
	    }

}
