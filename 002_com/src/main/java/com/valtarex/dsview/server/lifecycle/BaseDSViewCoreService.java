package com.valtarex.dsview.server.lifecycle;

import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.lib.debug.Trace;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The base implementation class of IDSViewCoreService which provides the
 * fundamental functionality.
 */
public abstract class BaseDSViewCoreService extends BaseDSViewService implements
		IDSViewCoreService {
	protected Map<String, Runnable> dependentServices = new HashMap<String, Runnable>();
	protected ExecutorService threadPool;
	protected ExecutionPlan plan;
	protected final CountDownLatch startLatch = new CountDownLatch(1);
	protected volatile AtomicBoolean allowedToFail = new AtomicBoolean(false);
	private Map<String, Future> dependentFutures = new HashMap<String, Future>();

	public BaseDSViewCoreService() {
		threadPool = Executors.newCachedThreadPool();
	}

	@Override
	public void startup() throws DSViewServiceException {
		if (plan == ExecutionPlan.async) {
			// Submit the dependent services before the service initializes
			// itself
			dependentFutures = asyncSubmitDependents();
		}

		try {
			super.startup();
		} catch (DSViewServiceException e) {
			// If the startup failure for a top-independent service is allowed
			// exit gracefully
			if (allowedToFail.get()) {
				AuditLogService.log(AuditEvent.EVENT_SERVICE_STARTED_ERROR, null,
						new String[] { this.getServiceName() });
				Trace.logError(LOG_STARTUP_CONTEXT, this.getServiceName()
						+ lookupStrings[3], e.getCause());
				Logger.getLogger(this.getClass().getName()).log(
						Level.SEVERE,
						this.getServiceName() + lookupStrings[5],
						e.getCause());
			} else {
				if (plan == ExecutionPlan.async) {
					// Top-independent/independent service failed so we need to
					// cleanup launched dependent threads and rethrow e
					for (Future future : dependentFutures.values()) {
						future.cancel(true);
					}
				}
				throw (e);
			}
		}

		if (plan == ExecutionPlan.sync) {
			// Submit the dependent services once the service initializes
			// successfully
			syncSubmitDependents();
		}

		if (plan == ExecutionPlan.async) {
			// Notify all watchers that this service is ready
			startLatch.countDown();

			// Check all the dependent services.
			// Fail the parent if any of the dependent services fail.
			for (Map.Entry<String, Future> entry : dependentFutures.entrySet()) {
				try {
					Future future = entry.getValue();
					future.get();
					Trace.logInfo(LOG_STARTUP_CONTEXT, lookupStrings[4] + entry.getKey());
					Logger.getLogger(this.getClass().getName()).log(Level.INFO, lookupStrings[2] + entry.getKey());
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				} catch (ExecutionException e) {
					throw (new DSViewServiceException(entry.getKey(), e.getCause()));
				}
			}
		}

		initializationComplete.set(true);
	}

	@Override
	public void shutdown() {
		if (!initializationComplete.get()) {
			return;
		}
		super.shutdown();
	}

	@Override
	public void addDependentService(String componentName, Runnable service) {
		dependentServices.put(componentName, service);
	}

	@Override
	public void setExecutionPlan(ExecutionPlan plan) {
		this.plan = plan;
	}

	@Override
	public void setAllowedToFail(Boolean allowedToFail) {
		this.allowedToFail.set(allowedToFail);
	}

	/**
	 * Takes the dependent services and queue them to the dependent service
	 * threadpool and returns a map of futures pointing to the queued
	 * dependent services for later reference.
	 */
	protected Map<String, Future> asyncSubmitDependents() {
		if (dependentServices.isEmpty()) {
			return new HashMap<String, Future>();
		}

		Map<String, Future> dependentFutures = new HashMap<String, Future>();
		for (Map.Entry<String, Runnable> dependentServices : this.dependentServices
				.entrySet()) {
			Trace.logInfo(LOG_STARTUP_CONTEXT, lookupStrings[1] + dependentServices.getKey());
			Logger.getLogger(this.getClass().getName()).log(Level.INFO, lookupStrings[0] + dependentServices.getKey());

			// Dependent service is given the start latch so it can wait for
			// this service to initialize first
			DependentServiceThread runner = new DependentServiceThread(
					dependentServices.getValue(), dependentServices.getKey(),
					startLatch);

			// Thread is queued up for execution
			dependentFutures.put(dependentServices.getKey(),
					threadPool.submit(runner));
		}

		return dependentFutures;
	}

	/**
	 * Executes the queue of dependent services sequentially on thread of the
	 * current service.
	 */
	protected void syncSubmitDependents() throws DSViewServiceException {
		if (dependentServices.isEmpty()) {
			return;
		}

		Executor executor = new CallerThreadExecutor();
		for (Map.Entry<String, Runnable> dependentServices : this.dependentServices
				.entrySet()) {
			Trace.logInfo(LOG_STARTUP_CONTEXT, lookupStrings[6] + dependentServices.getKey());
			Logger.getLogger(this.getClass().getName()).log(Level.INFO, lookupStrings[7] + dependentServices.getKey());

			try {
				executor.execute(dependentServices.getValue());
			} catch (RuntimeException e) {
				throw (new DSViewServiceException(dependentServices.getKey(), e));
			}
		}
	}

	private static final String[] lookupStrings = {
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars(""))};

    private static char[] toXorChars(String input) {
        final char[] cArray = input.toCharArray();
  		if (cArray.length < 2){
  			cArray[0] = (char) (cArray[0] ^ 6);
  		} 
        return cArray;
    }

    private static String decodeString(char[] encoded) {
        final int n = encoded.length;
        char[] input = encoded;
        for (int i = 0; i < n; i ++) {
            char ch = input[i];
            input[i] =  (char) (ch ^ (i % 5 == 0 ? 101 :
                                (i % 5 == 1 ? 104 :
                                (i % 5 == 2 ? 38 :
                                (i % 5 == 3 ? 47 : 6)))));
        }
        return new String(input).intern();
    }
}
