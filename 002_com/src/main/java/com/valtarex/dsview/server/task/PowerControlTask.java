/*
 * A UnitProcessingTask subclass that carries one integer power-control code and passes it to the
 * base class as a non-unit property. Static blocks XOR-decode every string the class uses when it
 * loads, then read the worker cap from a system property, and the constructor applies that cap.
 * The code set through setPowerControl is logged and later turned into text by
 * getNonUnitProperties. resourceOverride swaps four fixed resource ids for replacements and passes
 * every other id through.
 */
package com.valtarex.dsview.server.task;

import com.valtarex.lib.debug.Trace;

import java.util.Properties;

public class PowerControlTask extends UnitProcessingTask
{
    public static final String TASK_NAME;

    // The max number of workers that this task will manage
    private static final int POWER_CONTROL_MAX_WORKERS;


	/**
	 * These are the codes meant for setPowerControl, but nothing in this class checks that a value
	 * is one of them.
	 */
	public static final int TURN_POWER_ON = 1;
	public static final int TURN_POWER_OFF = 2;
	public static final int TURN_POWER_CYCLE = 3;

	static final long serialVersionUID = 6854206971177599984L;

	/**
	 * Holds TURN_POWER_ON (1) until setPowerControl replaces it.
	 */
	private int m_nPowerControl = TURN_POWER_ON;

	public static final String POWER_INDICATOR;
	
	/**
	 * Decoded once in the static block below and read by position in every method here, so
	 * reordering its entries changes which key or text each method uses.
	 */
	private static final String[] lookupStrings;

	static {
	    final String[] s = new String[] {
	            /* 0 */ decodeString(decodeChars("")),
	    };

	    POWER_INDICATOR = s[0];
	}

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
	            /* 9 */ decodeString(decodeChars("")),
	            /* 10 */ decodeString(decodeChars("")),
	            /* 11 */ decodeString(decodeChars("")),
	            /* 12 */ decodeString(decodeChars("")),
	            /* 13 */ decodeString(decodeChars("")),
	    };

	    lookupStrings = s;
	}

    static 
    {
        final String[] s = new String[] {
                /* 0 */ decodeString(decodeChars("")),
        };

        // The property name is the decoded s[0], and when the property is unset the default "1"
        // gives one worker. A non-numeric value makes parseInt throw during class initialization,
        // so the class fails to load.
        POWER_CONTROL_MAX_WORKERS = Integer.parseInt(System.getProperty(s[0], Integer.toString(1)));
    }

    public PowerControlTask()
    {
        super();
        // Applies the cap read at class load to this instance, so every instance gets the same
        // limit.
        super.setMaxWorkerLimit(POWER_CONTROL_MAX_WORKERS);
    }

	public int getPowerControl()
	{
		return m_nPowerControl;
	}

	/**
	 * Logs the new code before storing it; any int is accepted, so a value outside 1 to 3 is
	 * passed on unchanged.
	 */
	public void setPowerControl(int nPowerControl)
	{
        String szTrace = lookupStrings[11]
                + nPowerControl;
        Trace.logInfo(lookupStrings[12], szTrace);

        m_nPowerControl = nPowerControl;
	}

	@Override
	protected String getDelegateName()
	{
        return lookupStrings[13];
	}

	@Override
	protected Properties getNonUnitProperties()
	{
		// A new Properties is built on each call with one entry whose value is the code as decimal
		// text, e.g. TURN_POWER_CYCLE gives "3".
		Properties nonUnitProperties = new Properties();

		nonUnitProperties.setProperty(lookupStrings[1], String.valueOf(m_nPowerControl));

		String szTrace = lookupStrings[2] + m_nPowerControl;

		Trace.logInfo(lookupStrings[0], szTrace);

		return nonUnitProperties;
	}

	@Override
	public String resourceOverride(String resourceId)
	{
		// resourceId must be non-null, since equals is called on it. The four ids are checked in
		// order and the first match decides the replacement.
		if (resourceId.equals(lookupStrings[3]))
		{
			return lookupStrings[7];
		}
		else if (resourceId.equals(lookupStrings[5]))
		{
			return lookupStrings[8];
		}
		else if (resourceId.equals(lookupStrings[6]))
		{
			return lookupStrings[9];
		}
		else if (resourceId.equals(lookupStrings[10]))
		{
            return lookupStrings[4];
		}
		else
		{
			return resourceId;
		}
	}

	
	/**
	 * XORs each char in place with a key chosen by its index mod 5 from five constants, so indices
	 * 0 and 5 use the same key. The result is interned, so equal decoded strings share one
	 * instance.
	 */
	private static String decodeString(char[] s)
    {
        int i = 0;
        int key = (i % 5);
        switch(key) {
            case 0:
                key = 0x37;
                break;
            case 1:
                key = 0x64;
                break;
            case 2:
                key = 0x40;
                break;
            case 3:
                key = 0x54;
                break;
            default:
                key = 0x51;
                break;
        }
        for (char c: s)
        {
            // i is advanced before the next key is picked, so the key always matches the position
            // of the next char written.
            s[i++] = (char) (c ^ key);
            key = (i % 5);
            switch(key) {
                case 0:
                    key = 0x37;
                    break;
                case 1:
                    key = 0x64;
                    break;
                case 2:
                    key = 0x40;
                    break;
                case 3:
                    key = 0x54;
                    break;
                default:
                    key = 0x51;
                    break;
            }
        }
        return new String(s).intern();
    }

    /**
     * Copies the literal into an array; when it has fewer than two chars, the first is XORed with
     * the same value as the index-4 key before decodeString runs.
     */
    private static char[] decodeChars(String s)
    {
        char[] a = s.toCharArray();
        if (a.length < 2)
        {
            a[0] = (char) (a[0] ^ 0x51);
        }
        return a;
    }

}
