/*
 * Collects the settings for adjusting target device names on units and turns them into properties
 * for its delegate. The settings are an operation id, a rights rule and a map of per-port
 * operation data. Callers set these before getNonUnitProperties runs. That method writes the two
 * fixed entries and then one entry per port.
 */
package com.valtarex.dsview.server.task;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class AdjustTargetDeviceNamesTask extends UnitProcessingTask
{
	public static final String OPERATION_RIGHTS_RULE;

	public static final String OPERATION_ID;

	private String m_szOperationId = "";

	private String m_szOperationRightsRule = "";

	/**
	 * Keys must be Long ports and values String data, since the casts in getNonUnitProperties fail
	 * otherwise; setOperationData may set it to null, which skips the port entries.
	 */
	private Map m_mapOperationData = new HashMap();

	private static final String[] strings;

	static {
		String[] strings2;
		strings2 = new String[3];
		OPERATION_RIGHTS_RULE = decodeString(xorChars(""));
		OPERATION_ID = decodeString(xorChars(""));
		strings2[0] = decodeString(xorChars(""));
		strings2[1] = decodeString(xorChars(""));
		strings2[2] = decodeString(xorChars(""));
		strings = strings2;
	}

	@Override
	protected String getDelegateName()
	{
		return strings[2];
	}

	@Override
    protected Properties getNonUnitProperties()
	{
		Properties props = new Properties();
		// Properties rejects null values, so the operation id and rights rule must not be set to
		// null.
		props.setProperty(strings[1], m_szOperationId);
		props.setProperty(strings[0], m_szOperationRightsRule);

		if (m_mapOperationData != null) {
			final Iterator iter = m_mapOperationData.entrySet().iterator();
			do {
				if (!iter.hasNext()) {
					break;
				}
				Map.Entry entry = (Map.Entry) iter.next();
				Long port = (Long) entry.getKey();
				String operationData = (String) entry.getValue();
				// Each port becomes its own key as decimal text; for example, port 12 gives key
				// "12" mapped to that port's data.
				props.setProperty("" + port, operationData);
			} while (0 == 0);
		}
		return props;
	}

	public String getOperationId()
	{
		return m_szOperationId;
	}

	public void setOperationId(String value)
	{
		m_szOperationId = value;
	}

	public String getOperationRightsRule()
	{
		return m_szOperationRightsRule;
	}

	public void setOperationRightsRule(String operationRightsRule)
	{
		m_szOperationRightsRule = operationRightsRule;
	}

	public void setOperationData(Map targetPortsParams)
	{
		m_mapOperationData = targetPortsParams;
	}

	private static char[] xorChars(String value)
	{
		final char[] chars = value.toCharArray();
		// A one-character input has its only character XORed with a fixed value; longer input is
		// returned unchanged.
		if (chars.length < 2) chars[0] ^= '\004';
		return chars;
	}

	private static String decodeString(char[] ac)
	{
		// XORs each character in place with one of five key values picked by index mod 5, then
		// interns the result so equal names share one instance.
		int i = ac.length;
		int j = 0;
		while (j < i) {
			int i1;
			switch (j % 5) {
			case 0: i1 = 84;
				break;
			case 1: i1 = 'H';
				break;
			case 2: i1 = '\n';
				break;
			case 3: i1 = '[';
				break;
			default: i1 = 4;
			}
			ac[j] ^= i1;
			j++;
		}
		String out = new String(ac).intern();
		return out;
	}
}
