/*
 * Runs the power operations of one PowerTestObject on its own low-priority daemon thread. start()
 * launches the worker, and run() fetches the PowerService singleton and then, for each iteration,
 * passes every unit id to performOperations. performOperations resolves a controller map and a
 * target map for the unit, submits each operation, and logs a timestamped result line, which it
 * also appends to a file when a path is given. Request ids that come back with an accepted status
 * collect in reqIds, which getRequestIds exposes. Every loop stops early once Handler.cN is set.
 */
package com.valtarex.dsview.server.service.power;

import com.valtarex.dsview.server.action.units.units.UnitHelper;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.util.ConnectionPathHelper;
import com.valtarex.dsview.server.util.nmm.mapping.NmmConnectionPathHelper;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the power operations of a PowerTestObject on a background thread and
 * logs the results
 * 
 */

public final class PowerServiceTester$PerformOperationThread implements Runnable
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
			decodeString(toKeyedChars("")),
			decodeString(toKeyedChars("")),
			decodeString(toKeyedChars("")),
			decodeString(toKeyedChars("")),
			decodeString(toKeyedChars(""))
			};

	public PowerServiceTester$PerformOperationThread(PowerServiceTester tester,
			String name, PowerTestObject testObject)
	{
		this.tester = tester;
		this.threadName = name;
		this.tstObj = testObject;
	}

	/**
	 * Synchronized so two callers cannot both see no live thread and start two workers. A new
	 * Thread is created only when none exists or the previous one has ended, so the same object
	 * can be run again after it finishes.
	 */
	synchronized void start()
	{

		if (thread != null)
		{
			PowerServiceTester.getLogger().info(prefix + messages[15] + thread.isAlive());
		}
		if (thread == null || thread.isAlive() == false)
		{
			PowerServiceTester.getLogger().info(prefix + messages[16]);
			thread = new Thread(this, threadName);
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.setDaemon(true);
			thread.start();
		}
	}

	/**
	 * Must be called after start(), since thread is null until then. Clearing running and
	 * interrupting wakes any Thread.sleep in the worker.
	 */
	public void shutdown()
	{
		PowerServiceTester.getLogger().info(prefix + messages[12] + threadName);
		running = false;
		thread.interrupt();
	}

	@Override
	public void run()
	{
		PowerServiceTester.getLogger().info(prefix + messages[7] + threadName + messages[10]);
		// The while loop below clears running at the end of its body, so it makes one full pass
		// per run. With iterations 2 and unit ids [5, 9], performOperations is called for 5, 9, 5,
		// 9.
		running = true;
		pSrvc = PowerService.getInstance();
		if (pSrvc == null)
		{
			PowerServiceTester.getLogger().info(prefix + messages[9] + threadName);
			return;
		}
		try
		{

			while (running)
			{
				// The test settings are read once per pass, before the loops start.
				int iterations = tstObj.getIterations();
				long delay = tstObj.getDelay();
				Vector<Long> unitIds = tstObj.getIDsAsLong();

				Vector<String> operations = tstObj.getOperations();
				String filePath = tstObj.getFilePath();
				for (int itr = 0; itr < iterations; itr++)
				{
					for (int d = 0; d < unitIds.size(); d++)
					{
						long unitId = (unitIds.get(d)).longValue();
						performOperations(unitId, operations, delay, filePath);
						if (Handler.cN)
							break;
					}
					if (Handler.cN)
						break;
				}
				running = false;
				PowerServiceTester.getLogger().info(prefix + messages[11] + threadName);
			}
		}
		catch (Exception e)
		{
			// Only exceptions that escape performOperations reach this handler, and they end the
			// thread after being logged.
			PowerServiceTester.getLogger().error(prefix + messages[8], e);
		}
	}

	/**
	 * Returns the live vector that the worker keeps appending to, not a snapshot.
	 */
	public Vector<String> getRequestIds()
	{
		return reqIds;
	}

	/**
	 * Joins the current time in ms, status, request id, operation, power status, unit id and
	 * thread name, with messages[13] between columns and messages[14] as the last column.
	 */
	private String formatResult(int status, String requestId,
			String operation, String pStatus, long id, String thName)
	{
		String outputStr = "";
		String sep = messages[13];
		long time = System.currentTimeMillis();
		outputStr = time + sep + status + sep + requestId + sep + operation
				+ sep + pStatus + sep + id + sep + thName + sep
				+ messages[14];
		return outputStr;
	}

	/**
	 * Handles a single unit. Any exception is logged here and not rethrown, so run() moves on to
	 * the next unit.
	 */
	private void performOperations(long unitId,
			Vector<String> operationsList, long delay, String filePath)
	{
		Map<String, String> powerController = null;
		Map<String, String> powerTarget = null;

		PrintWriter out = null;
		boolean saveToFile = false;
		if (filePath != null && !filePath.equals(""))
			saveToFile = true;
		try
		{
			if (saveToFile)
			{
				// Opened in append mode with autoflush for each call and closed in finally, so
				// successive units and iterations add lines to the same file.
				out = new PrintWriter(new FileOutputStream(filePath, true),
						true);
			}

			Unit unit = Unit.find(unitId);
			Nmm nmm = unit.getNmm();

			List<UnitConnection> powerConnList = UnitHelper
					.getPowerConn(unit);

			// Each power connection that has at least one path overwrites the maps, so the last
			// such connection decides them. If no connection has a path, both maps stay null and
			// nothing is sent.
			if (powerConnList != null && powerConnList.size() > 0)
			{
				for (UnitConnection uc : powerConnList)
				{
					List<ConnectionPath> connPathList = ConnectionPathHelper
							.getConnectionPathsToEndPoint(uc);

					ConnectionPath connectionPath = null;

					// only the first path to the end point is used
					for (Iterator<ConnectionPath> it = connPathList.iterator(); it
							.hasNext();)
					{
						connectionPath = it.next();
						powerController = NmmConnectionPathHelper
								.getControllerMap(nmm, connectionPath);
						powerTarget = NmmConnectionPathHelper.getTargetMap(nmm,
								connectionPath);
						break;
					}
					if (Handler.cN)
					  break;
				}
			}
			else
			{
				// When the unit has no power connections, the unit itself is passed as both
				// controller and target.
				powerController = NmmConnectionPathHelper.getControllerMap(
						nmm, unit, unit);
				powerTarget = NmmConnectionPathHelper.getTargetMap(nmm,
						unit, unit);
			}

			// Operations are submitted only when both maps were resolved.
			if (powerController != null && powerTarget != null)
			{
				for (int i = 0; i < operationsList.size(); i++)
				{
					String operation = operationsList.get(i);
					// send the request to the PowerService
					PowerServiceTester.getLogger().info(prefix + messages[2] + threadName
							+ messages[5] + operation + messages[3]
							+ unitId);
					PowerResult rslt = pSrvc.performPowerOperation(
							powerController, powerTarget, operation, null);

					String reqId = "";
					String outputStr = "";
					int status = rslt.getRequestStatus();

					// Only statuses 0 and 6 keep the returned request id for later status polling.
					// Any other status writes messages[4] in the request id column.
					if (status == 0 || status == 6)
					{
						reqId = rslt.getRequestId();
						reqIds.add(reqId);

						outputStr = formatResult(status, reqId, operation,
								rslt.getPowerStatus(), unitId, threadName);
					}
					else
					{
						outputStr = formatResult(status, messages[4],
								operation, rslt.getPowerStatus(), unitId,
								threadName);
					}

					PowerServiceTester.getLogger().info(prefix + messages[1] + outputStr);
					if (saveToFile)
					{
						out.println(outputStr);
						out.flush();
					}
					// The sleep runs after every operation, including the last one. With 3
					// operations and a delay of 1000, one unit takes at least 3 s.
					Thread.sleep(delay);
					if (Handler.cN)
						break;
				}
			}
		}
		catch (Exception e)
		{
			PowerServiceTester.getLogger().error(prefix + messages[6] + e.toString());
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

	/**
	 * A single-char input has its char XORed with the same key as index 4. Inputs of two or more
	 * chars are returned unchanged.
	 */
	private static char[] toKeyedChars(String pw)
	{
		char[] chars = pw.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x1f;
		}
		return chars;
	}

	/**
	 * Index 7, for example, uses the key for 7 % 5 = 2. The result is interned.
	 */
	private static String decodeString(char[] chars)
	{
		// XORs each char with a key cycling over five values
		for (int i = 0, iSize = chars.length; i < iSize; ++i) {
	        char obj = chars[i];
	        char key = 0;
	        switch(i % 5) {
	          case 0: key ^= 0x4c; break;
	          case 1: key ^= 0x5e; break;
	          case 2: key ^= 0x1a; break;
	          case 3: key ^= 0x42; break;
	          default: key ^= 0x1f;
	        }
	        chars[i] = (char)(obj ^ key);
		}
		return new String(chars).intern();
	}

	private PowerService pSrvc = null;
	private String threadName = "";
	/**
	 * Shared with callers of getRequestIds while the worker is appending to it.
	 */
	private Vector<String> reqIds = new Vector<String>();
	private PowerTestObject tstObj = null;
	private Thread thread;
	boolean running = false;
	private String prefix = messages[0];
	final PowerServiceTester tester;
}
