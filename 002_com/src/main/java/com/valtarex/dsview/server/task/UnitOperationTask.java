/*
 * Holds an operation id, its rights rule and optional deck data for a unit-processing task. It
 * flattens them into Properties for the delegate named by getDelegateName.
 */
package com.valtarex.dsview.server.task;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class UnitOperationTask extends UnitProcessingTask
{
	public static final String OPERATION_ID = decrypt(toXorChars(""));
	public static final String OPERATION_RIGHTS_RULE = decrypt(toXorChars(""));

	private String m_szOperationId = "";
	private String m_szOperationRightsRule = "";
	/**
	 * setOperationDeckData may replace this map, even with null, which getNonUnitProperties
	 * tolerates.
	 */
	private Map m_mapDeckData = new HashMap();

	@Override
	protected String getDelegateName()
	{
		return strings[2];
	}

	@Override
	protected Properties getNonUnitProperties()
	{
		Properties props = new Properties();
		props.setProperty(strings[1], m_szOperationId);
		props.setProperty(strings[0], m_szOperationRightsRule);
		if(m_mapDeckData != null)
		{
			// Deck entries are added after the two fixed properties, so a deck key equal to either
			// fixed key overrides it; entries whose value is not a String are skipped.
			for(Iterator iter = m_mapDeckData.entrySet().iterator(); iter.hasNext(); )
			{
				Map.Entry entry = (Map.Entry) iter.next();
				// Keys are cast to String, so the deck map must use String keys.
				String key = (String) entry.getKey();
				Object value = entry.getValue();
				if(value instanceof String)
				{
					String szValue = (String) value;
					if(szValue != null)
						props.setProperty(key, szValue);
				}
			}
		}
		return props;
	}

	public String getOperationId()
	{
		return m_szOperationId;
	}

	public void setOperationId(String operationId)
	{
		m_szOperationId = operationId;
	}

	public String getOperationRightsRule()
	{
		return m_szOperationRightsRule;
	}

	public void setOperationRightsRule(String operationRightsRule)
	{
		m_szOperationRightsRule = operationRightsRule;
	}

	public void setOperationDeckData(Map deckData)
	{
		// The map is kept by reference, so later changes by the caller show up in the next
		// getNonUnitProperties call.
		m_mapDeckData = deckData;
	}


	private static char[] toXorChars(String in) {
		char[] chars = in.toCharArray();
		// A single-character input is XORed with 101 before decrypt runs.
		if (chars.length < 2)
			chars[0]^= 101;
		return chars;
	}

	private static final String[] strings;
	static {
		strings = new String[] {
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars(""))
		};
	}
	private static String decrypt(char[] enc)
	{
		for (int i=0, j=enc.length; i<j; i++) {
			// The key cycles through 85, 125, 125, 87 and 101 by position modulo 5; the result is
			// interned.
			enc[i] = (char) (enc[i] ^ (i % 5 == 0 ? 85 : i % 5 == 1 ? 125 : i % 5 == 2 ? 125 : i % 5 == 3 ? 87 : 101));
		}
		return new String(enc).intern();
	}
}
