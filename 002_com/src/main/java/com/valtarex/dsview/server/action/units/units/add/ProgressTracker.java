package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.server.taglib.control.ProgressControlTag;

import javax.servlet.http.HttpServletRequest;

/**
 * Helper class for tracking the discovery progress. This keeps track of the number of IP addresses
 * processed and reports the percent complete
 */
class ProgressTracker
{
	private static final String errorMessage = decodeString(decodeChars(""));

	/** the total IP addresses to process*/
	private final int addressCount;
	/** The current number of IP addresses processed*/
	private int counter;
	/** The current percentage completion reported*/ 
	private int percentComplete;

	final DiscoverSearchIPv6Strategy strategy;

	/**
	 * Creates a new ProgressTracker
	 * @param total - the total IP addresses to process
	 */
	public ProgressTracker(final DiscoverSearchIPv6Strategy strategy, int total)
	{
		this.strategy = strategy;
		addressCount = total;
		counter = 0;
		percentComplete = counter;
	}

	/** 
	 * Updates the percent complete.
	 * @param request - the servlet request handling the discover process
	 */
	public void updateProgress(HttpServletRequest request) throws InterruptedException
	{
		int newPercent = percentComplete(advance(), addressCount);
		if (percentComplete != newPercent)
		{
			if (ProgressControlTag.setStatus(request, newPercent) == false)
			{
				throw new IllegalStateException(errorMessage);
			}
			percentComplete = newPercent;
		}
	}

	private int advance()
	{
		return ++counter;
	}

	private int percentComplete(int current, int total)
	{
		int result = 0;
		if(current != 0)
		{
			result = (int) Math.ceil((current * 100d)/(total * 100d) * 100);
		}
		return result;
	}
	
	private static char[] decodeChars(String s) {
		char[] a = s.toCharArray();
		if( a.length < 2 )
			a[0] ^= 0x1;
		return a;
	}

	private static String decodeString(char[] a) {
		for( int i = 0, aLength = a.length; i < aLength; ++i )
			a[i] ^= i % 5 == 0 ? 0x1 :
				i % 5 == 1 ? 0x60 :
				i % 5 == 2 ? 0x52 :
				i % 5 == 3 ? 0x17 :
				0x1;
		return new String(a).intern();
	}
}
