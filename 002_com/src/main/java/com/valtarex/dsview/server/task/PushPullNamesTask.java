/*
 * A UnitProcessingTask subclass that carries a direction string and sends it to the base class as
 * a non-unit property. The direction starts as the decoded value at lookupStrings[2]. Static
 * blocks decode the public constants, the lookup table and the worker-cap property name when the
 * class loads, and the constructor applies the cap. For each of four resource ids,
 * resourceOverride picks one of two replacements by comparing the current direction with a decoded
 * string, so its answers change after setDirection.
 */
package com.valtarex.dsview.server.task;

import com.valtarex.lib.debug.Trace;

import java.util.Properties;

public class PushPullNamesTask extends UnitProcessingTask
{
    public static final String TASK_NAME;

    // The max number of workers that this task will manage
    private static final int PUSH_PULL_NAMES_MAX_WORKERS;

	static final long serialVersionUID = 6854206971177599984L;

	/**
	 * Both are set in the first static block: PULL_NAMES from s[2] and PUSH_NAMES from s[3].
	 */
	public static final String PUSH_NAMES;
	public static final String PULL_NAMES;

	/**
	 * This refers to lookupStrings before its declaration, which compiles because it is an
	 * instance initializer. It holds a decoded value because the static blocks finish before any
	 * constructor runs.
	 */
	private String m_szDirection = lookupStrings[2];

	public static final String DIRECTION_INDICATOR;

	private static final String[] lookupStrings;

	static {
	    final String[] s = new String[] {
	            /* 0 */ decodeString(decodeChars("")),
	            /* 1 */ decodeString(decodeChars("")),
	            /* 2 */ decodeString(decodeChars("")),
	            /* 3 */ decodeString(decodeChars("")),
	    };

	    DIRECTION_INDICATOR = s[0];
	    TASK_NAME = s[1];
	    PULL_NAMES = s[2];
	    PUSH_NAMES = s[3];
	}

	static {
	    final String[] s = new String[] {
	            /* 0 */ decodeString(decodeChars("")),
	            /* 1 */ decodeString(decodeChars("")),
	            /* 2 */ decodeString(decodeChars("")),
	            /* 3 */ decodeString(decodeChars("")),
	            /* 4 */ decodeString(decodeChars("")),
	            /* 5 */ decodeString(decodeChars("")),
	            /* 6 */ decodeString(decodeChars("")),
	            /* 7 */ decodeString(decodeChars("")),
	            /* 8 */ decodeString(decodeChars("")),
	            /* 9 */ decodeString(decodeChars("")),
	            /* 10 */ decodeString(decodeChars("")),
	            /* 11 */ decodeString(decodeChars("")),
	            /* 12 */ decodeString(decodeChars("")),
	            /* 13 */ decodeString(decodeChars("")),
	            /* 14 */ decodeString(decodeChars("")),
	            /* 15 */ decodeString(decodeChars("")),
	            /* 16 */ decodeString(decodeChars("")),
	            /* 17 */ decodeString(decodeChars("")),
	            /* 18 */ decodeString(decodeChars("")),
	            /* 19 */ decodeString(decodeChars("")),
	            /* 20 */ decodeString(decodeChars("")),
	            /* 21 */ decodeString(decodeChars("")),
	            /* 22 */ decodeString(decodeChars("")),
	    };

	    lookupStrings = s;
	}

    static
    {
        int iDefaultWorkers = 1;
        final String[] s = new String[] {
                /* 0 */ decodeString(decodeChars("")),
        };

        // iDefaultWorkers gives 1 when the property named by s[0] is unset; non-numeric text stops
        // class initialization with NumberFormatException.
        PUSH_PULL_NAMES_MAX_WORKERS = Integer.parseInt(System.getProperty(s[0], Integer.toString(iDefaultWorkers)));
    }

    public PushPullNamesTask()
    {
        super();
        super.setMaxWorkerLimit(PUSH_PULL_NAMES_MAX_WORKERS);
    }

	public String getDirection()
	{
		return m_szDirection;
	}

	/**
	 * Logs and then stores the value with no check against PUSH_NAMES or PULL_NAMES. It must be
	 * non-null: getNonUnitProperties passes it to Properties.setProperty, which rejects null, and
	 * resourceOverride calls compareTo on it.
	 */
	public void setDirection(String szDirection)
	{
        String szTrace = lookupStrings[1]
                + szDirection;
        Trace.logInfo(lookupStrings[0], szTrace);

		m_szDirection = szDirection;
	}

	@Override
	protected String getDelegateName()
	{
        return lookupStrings[22];
	}

	@Override
	protected Properties getNonUnitProperties()
	{
		// Builds one entry per call, keyed by lookupStrings[21], whose value is the current
		// direction text.
		Properties nonUnitProperties = new Properties();

		nonUnitProperties.setProperty(lookupStrings[21], m_szDirection);

		String szTrace = lookupStrings[20]
		        + m_szDirection;
		Trace.logInfo(lookupStrings[19], szTrace);

		return nonUnitProperties;
	}

	@Override
	public String resourceOverride(String resourceId)
	{
        // Each id branches on the direction: compareTo returning 0 means the strings are equal and
        // selects the first replacement. For example, if resourceId equals lookupStrings[10] and
        // m_szDirection equals lookupStrings[12], the result is lookupStrings[15]; with any other
        // direction it is lookupStrings[3].
        if (resourceId.equals(lookupStrings[10]))
		{
			if (m_szDirection.compareTo(lookupStrings[12]) == 0)
			{
                return lookupStrings[15];
			}
			else
			{
                return lookupStrings[3];

			}
		}
		else if (resourceId.equals(lookupStrings[17]))
		{
			// This compares against lookupStrings[4], not the string used in the branch above, so
			// each id has its own deciding value.
			if (m_szDirection.compareTo(lookupStrings[4]) == 0)
			{
                return lookupStrings[11];
			}
			else
			{
                return lookupStrings[8];
			}
		}
		else if (resourceId.equals(lookupStrings[16]))
		{
			if (m_szDirection.compareTo(lookupStrings[6]) == 0)
			{
                return lookupStrings[14];
			}
			else
			{
                return lookupStrings[13];
			}
		}
		else if (resourceId.equals(lookupStrings[9]))
		{
			if (m_szDirection.compareTo(lookupStrings[7]) == 0)
			{
                return lookupStrings[5];
			}
			else
			{
                return lookupStrings[18];
			}
		}
		else
		{
			// Ids other than the four handled ones pass through unchanged, whatever the direction.
			return resourceId;
		}
	}
	
    /**
     * Each char is XORed with one of five keys chosen by index mod 5, so indices 0 and 5 share a
     * key. The array is overwritten in place and the interned String is returned.
     */
    private static String decodeString(char[] s)
    {
        int i = 0;
        int key = (i % 5);
        switch(key) {
            case 0:
                key = 0x0B;
                break;
            case 1:
                key = 0x50;
                break;
            case 2:
                key = 0x77;
                break;
            case 3:
                key = 0x1A;
                break;
            default:
                key = 0x08;
                break;
        }
        for (char c: s)
        {
            s[i++] = (char) (c ^ key);
            key = (i % 5);
            switch(key) {
                case 0:
                    key = 0x0B;
                    break;
                case 1:
                    key = 0x50;
                    break;
                case 2:
                    key = 0x77;
                    break;
                case 3:
                    key = 0x1A;
                    break;
                default:
                    key = 0x08;
                    break;
            }
        }
        return new String(s).intern();
    }

    /**
     * Only a literal of fewer than two chars is changed here: its first char is XORed with the key
     * also used at index 4.
     */
    private static char[] decodeChars(String s)
    {
        char[] a = s.toCharArray();
        if (a.length < 2)
        {
            a[0] = (char) (a[0] ^ 0x08);
        }
        return a;
    }

}
