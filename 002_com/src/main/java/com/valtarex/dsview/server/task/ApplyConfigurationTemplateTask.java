/*
 * Describes a unit task that applies a configuration template of a chosen type. The type starts as
 * a table entry, can be replaced through setTemplateType, and reaches the unit delegate as a
 * single non-unit property. resourceOverride swaps four resource keys for the variant matching the
 * current type. Worker concurrency is capped by a limit read once from a system property.
 */
package com.valtarex.dsview.server.task;

import com.valtarex.lib.debug.Trace;

import java.util.Properties;

public class ApplyConfigurationTemplateTask extends UnitProcessingTask {
	static final long serialVersionUID = 6854206971177599984L;
	/**
	 * Default template type. Reading the static table here works because class initialization
	 * fills it before any instance is built.
	 */
	private String m_szTemplateType = strings[22];

	public static final String TASK_NAME = decodeString(toXorChars(""));
	public static final String TEMPLATE_TYPE_INDICATOR = decodeString(toXorChars(""));
	public static final String CURRENT = decodeString(toXorChars(""));
	public static final String LAST_KNOWN_GOOD = decodeString(toXorChars(""));

	private static final String[] strings = {
	        decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")), 
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars(""))
	};

	/**
	 * Read once at class load, defaulting to 1 when the system property is unset. A non-numeric
	 * value makes parseInt throw, which fails class initialization.
	 */
	private static final int APPLY_CONFIGURATION_TEMPLATE_MAX_WORKERS = Integer
	        .parseInt(System
	                .getProperty(decodeString(toXorChars("")), Integer
	                        .toString(1)));

	public ApplyConfigurationTemplateTask() {
		super();
		setMaxWorkerLimit(APPLY_CONFIGURATION_TEMPLATE_MAX_WORKERS);
	}

	public String getTemplateType() {
		return m_szTemplateType;
	}

	/**
	 * The value is stored without checks, but getNonUnitProperties and resourceOverride both need
	 * it to be non-null.
	 */
	public void setTemplateType(String templateType) {
		Trace.logInfo(strings[16], strings[17]
		        + templateType);
		m_szTemplateType = templateType;
	}

	@Override
	protected String getDelegateName() {
		return strings[18];
	}

	@Override
	protected Properties getNonUnitProperties() {
		Properties props = new Properties();
		// Properties rejects null values, so the template type must hold a non-null string by the
		// time this runs.
		props.setProperty(strings[21], m_szTemplateType);
		Trace.logInfo(strings[19], strings[20]
		        + m_szTemplateType);
		return props;
	}

	/**
	 * XORs each char with one of five keys picked by its index modulo 5, overwriting the passed
	 * array, and interns the resulting string.
	 */
	static private String decodeString(char[] cc) {
		char[] cs = cc;
		for (int i = 0, n = cs.length; i < n; i++) {
			char c = cs[i];
			switch (i % 5) {
			default:
				c = (char) (c ^ '5');
				break;
			case 0:
				c = (char) (c ^ 'x');
				break;
			case 1:
				c = (char) (c ^ '\u0017');
				break;
			case 2:
				c = (char) (c ^ 'v');
				break;
			case 3:
				c = (char) (c ^ 'O');
				break;
			}
			cs[i] = c;
		}
		return new String(cs).intern();
	}

	static private char[] toXorChars(String s) {
		char[] cc = s.toCharArray();

		if (cc.length < 2) {
			cc[0] = (char) (cc[0] ^ '5');
			return cc;
		}

		return cc;
	}

	// Maps a resource key to the one matching the current template type
	@Override
	public String resourceOverride(String resourceKey) {
		// Each branch recognises one resource key and returns one of two replacements, chosen by
		// whether the template type equals a given entry. compareTo returns 0 exactly when the
		// strings are equal.
		if (resourceKey.equals(strings[3])) {
			if (m_szTemplateType.compareTo(strings[9]) == 0) {
				return strings[14];
			} else {
				return strings[8];
			}
		} else if (resourceKey.equals(strings[10])) {
			if (m_szTemplateType.compareTo(strings[0]) == 0) {
				return strings[4];
			} else {
				return strings[1];
			}
		} else if (resourceKey.equals(strings[5])) {
			if (m_szTemplateType.compareTo(strings[6]) == 0) {
				return strings[12];
			} else {
				return strings[7];
			}
		} else if (resourceKey.equals(strings[11])) {
			if (m_szTemplateType.compareTo(strings[13]) == 0) {				
				return strings[2];
			} else {
				return strings[15];
			}
		} else {
			// Keys other than the four handled above pass through unchanged.
			return resourceKey;
		}
	}
}
