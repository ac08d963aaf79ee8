/*
 * Builds threads for an executor, giving each one the exception handler from SyncHelper and a name
 * formed from a fixed prefix plus a running number. The counter is per factory instance, so two
 * factories can hand out the same names.
 */
package com.valtarex.dsview.server.util.nmm;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class NamedThreadFactory implements ThreadFactory {
	/**
	 * Starts at 1, so the first thread gets prefix + "1" and the second gets prefix + "2";
	 * getAndIncrement keeps the numbers distinct across concurrent callers.
	 */
	private final AtomicInteger threadCounter;

	final SyncHelper helper;

	NamedThreadFactory(SyncHelper parentLock) {
		this.helper = parentLock;
		threadCounter = new AtomicInteger(1);
	}

	@Override
	public Thread newThread(Runnable r) {
		// The thread is returned unstarted, as ThreadFactory expects; starting it is the caller's
		// job.
		Thread t = new Thread(r);
		t.setUncaughtExceptionHandler(SyncHelper.getExceptionHandler());
		t.setName(threadNamePrefix + threadCounter.getAndIncrement());
		return t;
	}

	private static final String threadNamePrefix = unmaskToString(toMaskedChars(""));

	private static char[] toMaskedChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x42;
		}
		return chars;
	}

	// Reverses the XOR mask applied to the string constants
	private static String unmaskToString(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 48;
				break;
			case 1:
				key = 81;
				break;
			case 2:
				key = 109;
				break;
			case 3:
				key = 104;
				break;
			default:
				key = 66;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
