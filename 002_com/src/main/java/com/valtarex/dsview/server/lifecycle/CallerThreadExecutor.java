/*
 * Executor that runs each command synchronously on the calling thread.
 */
package com.valtarex.dsview.server.lifecycle;

import java.util.concurrent.Executor;

public class CallerThreadExecutor implements Executor {

	@Override
	public void execute(Runnable command) {
		command.run();
	}
}
