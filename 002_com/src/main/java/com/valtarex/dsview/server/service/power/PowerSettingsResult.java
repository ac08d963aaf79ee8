/*
 * Holds the result of a power settings query: the power-on and power-off delay times, a lock
 * state, an id and an error id. A default-built object has both delays at 0, an empty lock state
 * and id, and error id 100. The int constructor sets only the error id, and the three-value
 * constructor sets only the delays and the lock state. toString joins the delays, lock state and
 * error id with fixed labels and leaves out id.
 */
package com.valtarex.dsview.server.service.power;

/**
 * Small class to represent power settings results
 * 
 */

public class PowerSettingsResult
{
	private Long powerOnDelayTime = new Long (0);
	private Long powerOffDelayTime = new Long (0);
	private String powerLockState = "";
	private String id = "";
	
	/**
	 * Stays 100 unless the int constructor or setErrorId replaces it. This includes objects built
	 * with the three-value constructor.
	 */
	private int errorId = 100;

	public PowerSettingsResult()
	{

	}

 	/**
 	 * This static array is filled at class load, before any constructor runs, so toString can rely
 	 * on it.
 	 */
 	private static final String[] messages = {
			decodeString(toKeyedChars("")),
			decodeString(toKeyedChars("")),
			decodeString(toKeyedChars("")),
			decodeString(toKeyedChars(""))
	};
	public PowerSettingsResult(int errorNum)
	{
		setErrorId(errorNum);
	}

	/**
	 * The values are stored as given, so null delays or a null lock state are kept.
	 */
	public PowerSettingsResult(Long powerOnDel, Long powerOffDel, String powLockState)
	{
		setPowerOnDelayTime(powerOnDel);
		setPowerOffDelayTime(powerOffDel);
		setPowerLockState(powLockState);
	}

	public Long getPowerOnDelayTime()
	{
		return powerOnDelayTime;
	}

	public Long getPowerOffDelayTime()
	{
		return powerOffDelayTime;
	}


	public String getPowerLockState()
	{
		return powerLockState;
	}

	public void setPowerOnDelayTime(Long powerOn)
	{
		powerOnDelayTime = powerOn;
	}

	public void setPowerOffDelayTime(Long powerOff)
	{
		powerOffDelayTime = powerOff;
	}

	public void setPowerLockState(String powerLock)
	{
		powerLockState = powerLock;
	}

	public void setId(String eId)
	{
		id = eId;
	}

	public String getId()
	{
		return id;
	}
	public int getErrorId()
	{
		return errorId;
	}

	public void setErrorId(int errorN)
	{
		errorId = errorN;
	}

	@Override
	public String toString()
	{
		String pwrSettings = messages[0];

		// The labels follow the values in this order: messages[1] after the on-delay, messages[3]
		// after the off-delay, and messages[2] after the lock state.
		pwrSettings += powerOnDelayTime + messages[1];
		pwrSettings += powerOffDelayTime + messages[3];
		pwrSettings += powerLockState + messages[2];
		pwrSettings += errorId;
		return pwrSettings;
	}

	/**
	 * A single-char input has its char XORed with the key for index 4. Longer inputs are returned
	 * unchanged.
	 */
	private static char[] toKeyedChars(String pw)
	{
		char[] chars = pw.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x56;
		}
		return chars;
	}

	/**
	 * Each char is XORed with one of five keys chosen by index % 5, and the resulting string is
	 * interned.
	 */
	private static String decodeString(char[] chars)
	{
		// XORs each char with a key cycling over five values
		for (int i = 0, iSize = chars.length; i < iSize; ++i) {
	        char obj = chars[i];
	        char key = 0;
	        switch(i % 5) {
	          case 0: key ^= 0x44; break;
	          case 1: key ^= 0x35; break;
	          case 2: key ^= 0x5d; break;
	          case 3: key ^= 0x4e; break;
	          default: key ^= 0x56;
	        }
	        chars[i] = (char)(obj ^ key);
		}
		return new String(chars).intern();
	}
}
