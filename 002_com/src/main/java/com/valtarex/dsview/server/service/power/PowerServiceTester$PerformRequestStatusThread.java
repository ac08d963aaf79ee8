/*
 * Polls the PowerService for the status of each request id held in a PowerTestObject, on its own
 * low-priority daemon thread. start() launches the worker, and run() makes one pass that queries
 * every id, once per iteration. queryStatus formats each result into a timestamped line, logs it,
 * and appends it to a file when a path is set. Every loop stops early once Handler.cN is set.
 */
package com.valtarex.dsview.server.service.power;

import com.valtarex.dsview.server.auth.https.Handler;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * Queries the status of the requests of a PowerTestObject on a background
 * thread and logs the results
 * 
 */

public final class PowerServiceTester$PerformRequestStatusThread implements Runnable
{
 	private static final String[] messages = {
			decodeString(toKeyedChars("")),
			decodeString(toKeyedChars("")),
			decodeString(toKeyedChars("")),
			decodeString(toKeyedChars("")),
			decodeString(toKeyedChars("")),
			decodeString(toKeyedChars("")),
			decodeString(toKeyedChars("")),
			decodeString(toKeyedChars("")),
			decodeString(toKeyedChars("")),
			decodeString(toKeyedChars("")),
			decodeString(toKeyedChars("")),
			decodeString(toKeyedChars("")),
			decodeString(toKeyedChars(""))
			};

	public PowerServiceTester$PerformRequestStatusThread(PowerServiceTester tester,
			String name, PowerTestObject testObject)
	{
		this.tester = tester;
		this.threadName = name;
		this.tstObj = testObject;
	}

	/**
	 * Synchronized so concurrent calls cannot start two workers. A new Thread is created only if
	 * none exists or the previous one has finished.
	 */
	synchronized void start()
	{

		if (thread != null)
		{
			PowerServiceTester.getLogger().info(prefix + messages[2] + thread.isAlive());
		}
		if (thread == null || thread.isAlive() == false)
		{
			PowerServiceTester.getLogger().info(prefix + messages[3]);
			thread = new Thread(this, threadName);
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.setDaemon(true);
			thread.start();
		}
	}

	/**
	 * Needs a prior start(), because thread stays null until then.
	 */
	public void shutdown()
	{
		PowerServiceTester.getLogger().info(prefix + messages[0] + threadName);
		running = false;
		thread.interrupt();
	}

	@Override
	public void run()
	{
		PowerServiceTester.getLogger().info(prefix + messages[5] + threadName + messages[7]);
		running = true;
		pSrvc = PowerService.getInstance();
		if (pSrvc == null)
		{
			PowerServiceTester.getLogger().info(prefix + messages[6] + threadName);
			return;
		}
		try
		{

			// running is cleared at the end of the body, so this loop runs once per run.
			while (running)
			{
				int iterations = tstObj.getIterations();
				long delay = tstObj.getDelay();
				Vector<String> reqIds = tstObj.getIDs();

				String filePath = tstObj.getFilePath();
				for (int itr = 0; itr < iterations; itr++)
				{
					for (int d = 0; d < reqIds.size(); d++)
					{
						String reqId = (String) reqIds.get(d);
						queryStatus(reqId, filePath);
						// The sleep follows each query. With iterations 3, two ids and a delay of
						// 500, that gives six queries taking at least 3 s.
						Thread.sleep(delay);
						if (Handler.cN)
							break;
					}
					if (Handler.cN)
						break;
				}
				running = false;
				PowerServiceTester.getLogger().info(prefix + messages[9] + threadName);
			}
		}
		catch (Exception e)
		{
			PowerServiceTester.getLogger().error(prefix + messages[8], e);
		}
	}

	/**
	 * Columns in order: time in ms, request status, request id, messages[12], power status,
	 * operation id, oid, thread name, messages[11], execution timestamp. They are separated by
	 * messages[10].
	 */
	private String formatResult(PowerResult rslt, String requestId,
			String thName)
	{
		String outputStr = "";
		long time = System.currentTimeMillis();
		String sep = messages[10];
		outputStr = time + sep + rslt.getRequestStatus() + sep + requestId
				+ sep + messages[12] + sep + rslt.getPowerStatus() + sep + rslt.getOperationId() + sep
				+ rslt.getOid() + sep + thName + sep + messages[11]
				+ sep + rslt.getExecutionTimestamp();
		return outputStr;
	}

	/**
	 * If a query or write fails, that id gets no log line, and polling continues with the next id.
	 */
	private void queryStatus(String requestId, String filePath)
	{
		PrintWriter out = null;
		boolean saveToFile = false;
		if (filePath != null && !filePath.equals(""))
		{
			saveToFile = true;
		}
		try
		{
			if (saveToFile)
			{
				// Opened in append mode for each query and closed in finally, so every id adds a
				// line to the same file.
				out = new PrintWriter(new FileOutputStream(filePath, true), true);
			}
			PowerResult rslt = pSrvc.getRequestStatus(requestId);
			String outputStr = formatResult(rslt, requestId, threadName);

			PowerServiceTester.getLogger().info(prefix + messages[1] + outputStr);
			if (saveToFile)
			{
				out.println(outputStr);
				out.flush();
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (saveToFile && out != null)
			{
				try
				{
					out.close();
				}
				catch (Exception e)
				{
					// Do nothing
				}
			}
		}
	}

	private static char[] toKeyedChars(String pw)
	{
		char[] chars = pw.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x50;
		}
		return chars;
	}

	/**
	 * Each char is XORed with one of five keys chosen by index % 5. For example, index 6 uses the
	 * key for 6 % 5 = 1.
	 */
	private static String decodeString(char[] chars)
	{
		// XORs each char with a key cycling over five values
		for (int i = 0, iSize = chars.length; i < iSize; ++i) {
	        char obj = chars[i];
	        char key = 0;
	        switch(i % 5) {
	          case 0: key ^= 0x72; break;
	          case 1: key ^= 0x6e; break;
	          case 2: key ^= 0x51; break;
	          case 3: key ^= 0x3e; break;
	          default: key ^= 0x50;
	        }
	        chars[i] = (char)(obj ^ key);
		}
		return new String(chars).intern();
	}

	private PowerService pSrvc = null;
	private String threadName = "";
	private PowerTestObject tstObj = null;
	private Thread thread;
	boolean running = false;
	private String prefix = messages[4];
	final PowerServiceTester tester;
}
