/*
 * Runs handed-off tasks on a reusable daemon thread that waits under its own monitor until
 * dispatch stores a task. It clears the slot, runs the task and logs any Throwable. It then puts
 * itself back into the shared pool from NmmApiInvocationHandler. When that pool already holds
 * getDefaultPoolSize() threads, run returns instead and the thread ends.
 */
package com.valtarex.dsview.server.util.nmm;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.lib.debug.Trace;

class PooledWorkerThread extends Thread {

	private Runnable pendingTask = null;

	/**
	 * The thread starts inside its own constructor and is a daemon, so an idle worker never keeps
	 * the JVM alive.
	 */
	private PooledWorkerThread() {
		super(parts[2]);
		setDaemon(true);
		start();
	}

	PooledWorkerThread(WorkerThreadAccess access) {
		this();
	}

	/**
	 * A task stored before the worker has taken the previous one overwrites it, so only an idle,
	 * parked worker should receive a task.
	 */
	private void setTask(Runnable runnable) {
		synchronized (this) {
			pendingTask = runnable;
			notifyAll();
		}
	}

	@Override
	public void run() {
		Runnable r;
		// Read once per thread: when false the worker loops forever and ignores interrupts while
		// waiting; when true it runs at most one task.
		final boolean b = Handler.exitLoops;

		do {
			synchronized (this) {
				// The wait runs in a loop so that a spurious wakeup with no task stored goes back
				// to waiting.
				while (pendingTask == null) {
					try {
						wait();
						continue;
					} catch (InterruptedException ie) {
						if (!b) {
							continue;
						}
					}
					break;
				}

				r = pendingTask;
				// Clearing the slot under the lock makes the next iteration wait for a fresh task
				// instead of running this one again.
				pendingTask = null;
			}

			try {
				r.run();
			} catch (Throwable t) {
				Trace.logError(parts[0], parts[1], t);
			}

			// Put this pooled thread back in the pool
			synchronized (NmmApiInvocationHandler.getPool()) {
				if (NmmApiInvocationHandler.getPool().size() < NmmApiInvocationHandler.getDefaultPoolSize()) {
					NmmApiInvocationHandler.getPool().add(this);
				} else {
					return;
				}
			}

		} while (!b);
	}

	static void dispatch(PooledWorkerThread pooledThr, Runnable task) {
		pooledThr.setTask(task);
	}

	private static final String parts[] = { unmaskToString(toMaskedChars("")),
			unmaskToString(toMaskedChars("")),
			unmaskToString(toMaskedChars("")) };

	private static char[] toMaskedChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x5c;
		}
		return chars;
	}

	// Reverses the XOR mask applied to the string constants
	private static String unmaskToString(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 13;
				break;
			case 1:
				key = 87;
				break;
			case 2:
				key = 7;
				break;
			case 3:
				key = 15;
				break;
			default:
				key = 92;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
