/*
 * Holds the options for a migration run over a list of units: an image list, a secure-mode flag,
 * two name-discovery flags and a username and password. It turns them into string properties for
 * the delegate named by getDelegateName. Callers use the setters first; getNonUnitProperties then
 * writes the shared settings as boolean text, the two credential strings and one numbered entry
 * per image. All key names come from the static table built at class load.
 */
package com.valtarex.dsview.server.task;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class AVWorksMigrationTask extends UnitProcessingTask
{
	public static final String TASK_NAME;

	public static final String PROPERTY_IMAGE_INFO;

	public static final String PROPERTY_SECURE_MODE;

	public static final String PROPERTY_DEFAULT_NAMES;

	public static final String PROPERTY_MERGE_NAMES;

	public static final String PROPERTY_USERNAME;

	public static final String PROPERTY_PASSWORD;

	static final long serialVersionUID = 6665187913783030497L;

	/**
	 * Read once at class load from a system property, defaulting to 10; a non-numeric value makes
	 * Integer.parseInt throw, so class initialisation fails.
	 */
	private static final int AVWORKS_MIGRATION_MAX_WORKERS;

	/**
	 * Each entry is cast to String when properties are built, so the list must be set and hold
	 * only strings by then.
	 */
	private List m_imageList = null;

	private boolean m_bSecureMode = true;

	private boolean m_bDefaultNames = false;

	private boolean m_bMergeNames = true;

	private String m_szUsername = null;

	private String m_szPassword = null;

	private static final String[] strings;

	static {
		// Builds every key name at class load, before any instance can read them; the array is
		// published to strings only after all seven entries are filled.
		String[] strings2;
		strings2 = new String[7];
		PROPERTY_SECURE_MODE = decodeString(xorChars(""));
		PROPERTY_DEFAULT_NAMES = decodeString(xorChars(""));
		PROPERTY_USERNAME = decodeString(xorChars(""));
		PROPERTY_IMAGE_INFO = decodeString(xorChars(""));
		PROPERTY_MERGE_NAMES = decodeString(xorChars(""));
		PROPERTY_PASSWORD = decodeString(xorChars(""));
		TASK_NAME = decodeString(xorChars(""));
		strings2[0] = decodeString(xorChars(""));
		strings2[1] = decodeString(xorChars(""));
		strings2[2] = decodeString(xorChars(""));
		strings2[3] = decodeString(xorChars(""));
		strings2[4] = decodeString(xorChars(""));
		strings2[5] = decodeString(xorChars(""));
		strings2[6] = decodeString(xorChars(""));
		strings = strings2;
		AVWORKS_MIGRATION_MAX_WORKERS = Integer.parseInt(System.getProperty(
				decodeString(xorChars("")), Integer.toString(10)));

	}

	public AVWorksMigrationTask()
	{
		// Only this constructor applies the worker limit; the two-argument constructor sets the
		// units and images instead.
		setMaxWorkerLimit(AVWORKS_MIGRATION_MAX_WORKERS);
	}

	public AVWorksMigrationTask(List unitOids, List imageList)
	{
		setUnitIdList(unitOids);
		m_imageList = imageList;
	}

	public boolean getSecureMode()
	{
		return m_bSecureMode;
	}

	public void setSecureMode(boolean bSecMode)
	{
		m_bSecureMode = bSecMode;
	}

	public boolean getDiscoverDefaultName()
	{
		return m_bDefaultNames;
	}

	public void setDiscoverDefaultName(boolean bDefaultNames)
	{
		m_bDefaultNames = bDefaultNames;
	}

	public boolean getDiscoverMergeSameName()
	{
		return m_bMergeNames;
	}

	public void setDiscoverMergeSameName(boolean bMergeNames)
	{
		m_bMergeNames = bMergeNames;
	}

	public String getUsername()
	{
		return m_szUsername;
	}

	public void setUsername(String szUsername)
	{
		m_szUsername = szUsername;
	}

	public String getPassword()
	{
		return m_szPassword;
	}

	public void setPassword(String szPassword)
	{
		m_szPassword = szPassword;
	}

	public List getImageList()
	{
		return m_imageList;
	}

	public void setImageList(List value)
	{
		m_imageList = value;
	}

	@Override
	protected Properties getNonUnitProperties()
	{
		Properties props = new Properties();
		props.setProperty(strings[2],
				Boolean.valueOf(m_bSecureMode).toString());
		props.setProperty(strings[5],
				Boolean.valueOf(m_bDefaultNames).toString());
		props.setProperty(strings[3],
				Boolean.valueOf(m_bMergeNames).toString());
		// Properties rejects null values, so the username and password must be set before this
		// method runs.
		props.setProperty(strings[4], m_szUsername);
		props.setProperty(strings[0], m_szPassword);

		// Image keys get a 1-based suffix in list order; for example, three images give suffixes
		// 1, 2 and 3 after the shared prefix.
		int count = 1;
		Iterator i = m_imageList.iterator();
		while (i.hasNext()) {
			String image = (String)i.next();
			props.setProperty(strings[1] + String.valueOf(count++), image);
		}

		return props;
	}

	@Override
	protected String getDelegateName()
	{
		return strings[6];
	}

	private static char[] xorChars(String value)
	{
		final char[] chars = value.toCharArray();
		// A one-character input has its only character XORed with a fixed value; longer input is
		// returned unchanged.
		if (chars.length < 2) chars[0] ^= 'i';
		return chars;
	}

	private static String decodeString(char[] ac)
	{
		// Each character is XORed in place with one of five key values chosen by its index mod 5,
		// so index 0 and index 5 use the same key; the result is interned, so equal names share
		// one String instance.
		int i = ac.length;
		int j = 0;
		while (j < i) {
			int i1;
			switch (j % 5) {
			case 0: i1 = 'V';
				break;
			case 1: i1 = '/';
				break;
			case 2: i1 = 15;
				break;
			case 3: i1 = 'O';
				break;
			default: i1 = 'i';
			}
			ac[j] ^= i1;
			j++;
		}
		String out = new String(ac).intern();
		return out;
	}
}
