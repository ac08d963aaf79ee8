package com.valtarex.dsview.server.service.power;

import com.valtarex.dsview.server.auth.https.Handler;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Class used for testing the PowerService. Allows to run power operations and
 * test the results
 * 
 */

public class PowerServiceTester
{

	private final String label = messages[2];
	private static final String[] messages = {
			decodeString(toKeyedChars("")),
			decodeString(toKeyedChars("")),
			decodeString(toKeyedChars("")),
			decodeString(toKeyedChars(""))
	};
	private static final Logger logger = Logger
			.getLogger(decodeString(toKeyedChars("")));

	/**
	 * 
	 * Submits a power operation for the given unit
	 * 
	 * @param unitId
	 * @param operation
	 * @return powerReq, or null when no PowerService is available
	 */
	public PowerRequest sendPerformOperationRequest(long unitId,
			String operation)
	{
		PowerRequest powerReq = null;
		PowerService powerService = PowerService.getInstance();

		if (powerService != null)
		{
			powerReq = powerService.performPowerOperation(unitId, operation,
					null);
		}
		return powerReq;
	}

	/**
	 * 
	 * Parses the unit id and submits a power operation for that unit
	 * 
	 * @param listOfUnitIds
	 * @param operation
	 * @return powerReq, or null when the id cannot be parsed
	 */
	public PowerRequest sendPerformOperationRequest(String listOfUnitIds,
			String operation)
	{
		PowerRequest powerReq = null;

		try
		{
			Long unitId = new Long(listOfUnitIds);
			long i = unitId.longValue();

			powerReq = sendPerformOperationRequest(i, operation);
		}
		catch (Exception e)
		{
			powerReq = null;
		}
		return powerReq;
	}

	/**
	 * 
	 * @param listOfUnits
	 *            a vector of PowerTestObject instances
	 */
	public void sendPerformOperationRequest(Vector<PowerTestObject> listOfUnits)
	{
		for (int i = 0; i < listOfUnits.size(); i++)
		{
			PowerTestObject test = listOfUnits.get(i);
			String threadName = test.getThreadName();
			if (threadName == null || threadName.equals(""))
			{
				threadName = messages[1] + i + "" + test.getIterations() + ""
						+ test.getDelay();
			}

			new PowerServiceTester$PerformOperationThread(this, threadName, test).start();
			if (Handler.cN)
				break;
		}
	}

	/**
	 * 
	 * Starts one request status thread per test object
	 * 
	 * @param listOfRequests
	 *            a vector of PowerTestObject instances
	 */
	public void sendPowerRequestStatus(Vector<PowerTestObject> listOfRequests)
	{
		for (int i = 0; i < listOfRequests.size(); i++)
		{
			PowerTestObject test = listOfRequests.get(i);
			String threadName = test.getThreadName();
			if (threadName == null || threadName.equals(""))
			{
				threadName = messages[0] + i + "" + test.getIterations() + ""
						+ test.getDelay();
			}

			new PowerServiceTester$PerformRequestStatusThread(this, threadName, test).start();
			if (Handler.cN)
				break;
		}
	}

	/**
	 * 
	 * This method will perform a single request status operation
	 * 
	 * @param requestId
	 * 
	 */
	public PowerResult sendPowerRequestStatus(String requestId)
	{
		logger.info(messages[3]);
		PowerResult powerResult = null;
		PowerService powerService = PowerService.getInstance();

		if (powerService != null)
		{
			powerResult = powerService.getRequestStatus(requestId);
		}
		return powerResult;
	}

	static Logger getLogger()
	{
		return logger;
	}

	private static char[] toKeyedChars(String pw)
	{
		char[] chars = pw.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x6e;
		}
		return chars;
	}

	private static String decodeString(char[] chars)
	{
		// XORs each char with a key cycling over five values
		for (int i = 0, iSize = chars.length; i < iSize; ++i) {
	        char obj = chars[i];
	        char key = 0;
	        switch(i % 5) {
	          case 0: key ^= 0x38; break;
	          case 1: key ^= 0x59; break;
	          case 2: key ^= 0x47; break;
	          case 3: key ^= 0x04; break;
	          default: key ^= 0x6e;
	        }
	        chars[i] = (char)(obj ^ key);
		}
		return new String(chars).intern();
	}
}
