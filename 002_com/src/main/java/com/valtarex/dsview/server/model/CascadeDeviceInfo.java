/*
 * Builds read-only descriptions of cascade devices from the DSView resource bundle, keyed by
 * device id. getAllByType reads one bundle entry for a type, splits it and constructs one
 * CascadeDeviceInfo per trimmed integer id. The constructor then looks up the type, the two port
 * counts, assignability and the channel list under keys formed by fixed fragments placed around
 * the id. A missing required entry surfaces as IllegalArgumentException carrying the bundle's
 * message. A missing channel entry falls back to generated indices.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.nmm.TypeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Class CascadeDeviceInfo for acquiring cascade device information from the resource bundle.
 */
public class CascadeDeviceInfo
{
	/**
	 * The device id
	 */
	private final int deviceId;

	/**
	 * The cascade type
	 */
	private final String type;

	/**
	 * Number of user from server channels.
	 */
	private final int userSidePortCount;

	/**
	 * Number of users to server channels.
	 */
	private final int targetSidePortCount;

	/**
	 * Denotes whether the cascade device can be assigned to users or NOT
	 */
	private final boolean userAssignable;

	/**
	 * List of channels. Defaults to the indices of the target side ports.
	 */
	private final List channels;

	/**
	 * Fragments used to assemble bundle keys, filled at class initialization. The constructor
	 * places pairs of them before and after the device id, and getAllByType places entries 11 and
	 * 12 around the type.
	 */
	private static final String[] obfuscatedStrings =
	{ xorDecode(toXorChars("")), //0
		xorDecode(toXorChars("")), //1
		xorDecode(toXorChars("")), //2
		xorDecode(toXorChars("")), //3
		xorDecode(toXorChars("")), //4
		xorDecode(toXorChars("")), //5
		xorDecode(toXorChars("")), //6
		xorDecode(toXorChars("")), //7
		xorDecode(toXorChars("")), //8
		xorDecode(toXorChars("")), //9
		xorDecode(toXorChars("")), //10
		xorDecode(toXorChars("")), //11
		xorDecode(toXorChars("")) }; //12

	/**
	 * We'll take a shortcut as follows to get the entire list of cascades by type.
	 *
	 * @param type the cascade type.
	 * @return List<CascadeDeviceInfo>
	 */
	public static List getAllByType(String type)
	{
		int loopFlag = Handler.loopFlag ? 1 : 0;
		final List cascadeDevices = new ArrayList();

		final ResourceBundle messages = DSViewI18n.getResourceBundle();
		try
		{
			// Each split piece must parse as an int after trimming, or NumberFormatException
			// propagates unchanged, since only MissingResourceException is translated below.
			String[] devices = messages.getString(obfuscatedStrings[11] + type + obfuscatedStrings[12]).split("");
			int i = 0;
			while (i < devices.length)
			{
				// Each id runs a full constructor lookup, so an id listed for the type but lacking
				// its own entries makes the whole call fail with IllegalArgumentException.
				cascadeDevices.add(new CascadeDeviceInfo(Integer.parseInt(devices[i].trim())));
				i++;
				if (loopFlag != 0) break;
			}
		}
		catch (MissingResourceException ex)
		{
			// Callers see an unknown type as this unchecked exception rather than
			// MissingResourceException.
			throw new IllegalArgumentException(ex.getMessage());
		}

		return cascadeDevices;
	}

	public CascadeDeviceInfo(int deviceId)
		throws IllegalArgumentException
	{
		int loopFlag = Handler.loopFlag ? 1 : 0;
		this.deviceId = deviceId;
		List tempChannels = null;
		final ResourceBundle messages = DSViewI18n.getResourceBundle();

		try
		{
			// All four lookups are required, and any missing key aborts construction. The final
			// fields must be assigned inside this try, which is why the catch has to throw rather
			// than continue.
			type = messages.getString(obfuscatedStrings[2] + deviceId + obfuscatedStrings[8]);
			userSidePortCount = Integer.parseInt(messages.getString(obfuscatedStrings[0] + deviceId + obfuscatedStrings[7]));
			targetSidePortCount = Integer.parseInt(messages.getString(obfuscatedStrings[4] + deviceId + obfuscatedStrings[3]));
			// The device counts as assignable only when the stored value equals fragment 5,
			// ignoring case; any other value yields false.
			userAssignable = messages.getString(obfuscatedStrings[9] + deviceId + obfuscatedStrings[6]).equalsIgnoreCase(obfuscatedStrings[5]);
		}
		catch (MissingResourceException ex)
		{
			throw new IllegalArgumentException(ex.getMessage());
		}

		try
		{
			// Arrays.asList gives a fixed-size list backed by the split array.
			tempChannels = Arrays.asList(messages.getString(obfuscatedStrings[10] + deviceId + obfuscatedStrings[1]).split(""));
		}
		catch (MissingResourceException e)
		{
			// Fallback channels are the strings "0" to "n-1". For example, a targetSidePortCount
			// of 4 gives ["0","1","2","3"], and zero or a negative count gives an empty list.
			tempChannels = new ArrayList();
			int i = 0;
			while (i < this.targetSidePortCount)
			{
				tempChannels.add(i + "");
				i++;
				if (loopFlag != 0) break;
			}
		}
		// Wrapping the list lets getChannels return it directly without callers being able to
		// change this instance's channels.
		this.channels = Collections.unmodifiableList(tempChannels);
	}

	public int getDeviceId()
	{
		return deviceId;
	}

	public String getDisplayName()
	{
		// The name is derived through TypeUtil on every call rather than stored.
		return TypeUtil.getUnitDisplayType(new Integer(deviceId).toString(),
								 false);
	}

	public String getType()
	{
		return type;
	}

	public int getUserSidePortCount()
	{
		return userSidePortCount;
	}

	public int getTargetSidePortCount()
	{
		return targetSidePortCount;
	}

	public boolean isUserAssignable()
	{
		return userAssignable;
	}

	public List getChannels()
	{
		return channels;
	}
	
	private static char[] toXorChars(String s) {char[] c = s.toCharArray(); if(c.length < 2) {c[0] ^= '\b';} return c;}

	/**
	 * XORs each char in place with a key that cycles through five values by position (i % 5). It
	 * then interns the result, so equal fragments share one String instance.
	 */
	private static String xorDecode(char[] chars) 
    {
        for (int i = 0, n = chars.length; i < n; i++) 
        {
        	int key;
        	switch(i % 5) 
        	{
        		case 0: key = 'y'; break;
        		case 1: key = 'v'; break;
        		case 2: key = 'J'; break;
        		case 3: key = 'i'; break;
        		default: key = '\b'; break;
        	}
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

}
