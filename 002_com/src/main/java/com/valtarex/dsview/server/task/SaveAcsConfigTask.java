/*
 * A UnitProcessingTask subclass with no parameters. It returns an empty non-unit property set, a
 * fixed delegate name and replacements for four resource ids. Static blocks decode all of its
 * strings with a position-keyed XOR at class load and read the worker cap from a system property;
 * the constructor passes that cap to setMaxWorkerLimit.
 */
package com.valtarex.dsview.server.task;

import java.util.Properties;

public class SaveAcsConfigTask extends UnitProcessingTask
{
    public static final String TASK_NAME;

    // The max number of workers that this task will manage
    private static final int SAVE_ACS_CONFIG_MAX_WORKERS;
    
	static final long serialVersionUID = 4465382300648370511L;

	/**
	 * Decoded once at class load: index 0 is returned by getDelegateName, and the rest are
	 * compared or returned by resourceOverride.
	 */
	private static final String[] lookupStrings;

	static {
	    final String[] s = new String[] {
	            /* 0 */ decodeString(decodeChars("")),
	    };

	    TASK_NAME = s[0];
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
	    };

	    lookupStrings = s;
	}

	static {
	    final String[] s = new String[] {
	            /* 0 */ decodeString(decodeChars("")),
	    };

	    // An absent property gives the default of one worker; a value parseInt cannot read throws,
	    // and class initialization fails.
	    SAVE_ACS_CONFIG_MAX_WORKERS = Integer.parseInt(System.getProperty(s[0], Integer.toString(1)));
	}

    public SaveAcsConfigTask()
    {
        super();
        // Every instance gets the same cap, since it is read only once, when the class loads.
        super.setMaxWorkerLimit(SAVE_ACS_CONFIG_MAX_WORKERS);
    }

	@Override
	protected Properties getNonUnitProperties()
	{
		// Each call returns its own empty Properties.
		return new Properties();
	}

	@Override
	protected String getDelegateName()
	{
	    return lookupStrings[0];
	}

	@Override
	public String resourceOverride(String resourceId)
	{
        // Calls equals on resourceId, so null is not accepted. For example, an id equal to
        // lookupStrings[7] yields lookupStrings[4], and an unmatched id comes back unchanged.
        if (resourceId.equals(lookupStrings[2]))
		{
			return lookupStrings[3];
		}
		else if (resourceId.equals(lookupStrings[1]))
		{
            return lookupStrings[6];
		}
		else if (resourceId.equals(lookupStrings[5]))
		{
            return lookupStrings[8];
		}
        else if (resourceId.equals(lookupStrings[7]))
        {
            return lookupStrings[4];
        }
		else
		{
			return resourceId;
		}
	}
	
    /**
     * XORs char i with the key for i mod 5 from this class's five constants, writing into the same
     * array, then interns the result.
     */
    private static String decodeString(char[] s)
    {
        int i = 0;
        int key = (i % 5);
        switch(key) {
            case 0:
                key = 0x58;
                break;
            case 1:
                key = 0x44;
                break;
            case 2:
                key = 0x2A;
                break;
            case 3:
                key = 0x6C;
                break;
            default:
                key = 0x1E;
                break;
        }
        for (char c: s)
        {
            s[i++] = (char) (c ^ key);
            key = (i % 5);
            switch(key) {
                case 0:
                    key = 0x58;
                    break;
                case 1:
                    key = 0x44;
                    break;
                case 2:
                    key = 0x2A;
                    break;
                case 3:
                    key = 0x6C;
                    break;
                default:
                    key = 0x1E;
                    break;
            }
        }
        return new String(s).intern();
    }

    /**
     * A literal of fewer than two chars has its first char XORed with the index-4 key before
     * decoding.
     */
    private static char[] decodeChars(String s)
    {
        char[] a = s.toCharArray();
        if (a.length < 2)
        {
            a[0] = (char) (a[0] ^ 0x1E);
        }
        return a;
    }

}
