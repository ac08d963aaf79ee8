package com.valtarex.dsview.server.task;

import java.util.Properties;

/**
 * A task that rediscovers a unit and updates the local databtase knowledge base
 * with the new discovery results.
 *
 */
public class UpdateTopologyTask extends UnitProcessingTask
{
    public static final String TASK_NAME = unscramble(toScrambleChars(""));

	/** serial version identifier */
	static final long serialVersionUID = 4465382300648370511L;

	/** maximum number of workers, read from a system property (default 1) */
	private static final int UPDATE_TOPOLOGY_MAX_WORKERS = Integer.parseInt(
			System.getProperty(
					unscramble(toScrambleChars("")), 
					Integer.toString(1)));

	/**
	 * Constructor
	 */
	public UpdateTopologyTask() {
		super();
	
		// limit the number of concurrent workers
		setMaxWorkerLimit(UPDATE_TOPOLOGY_MAX_WORKERS);
	}
	
	/** an optional list of name=value properties (these are options) */
	private Properties m_propOptions = new Properties();

	/**
	 * @return the task options
	 */
	public Properties getOptions() {
		return m_propOptions;
	}

	/**
	 * @param propOptions the propOptions to set
	 */
	public void setOptions(Properties propOptions) {
		m_propOptions = propOptions;
	}
	
	@Override
	protected Properties getNonUnitProperties() {
		return m_propOptions;
	}

    /**
     * delegate task for this task
     */
    @Override
    protected String getDelegateName() {
        return strings[8];
    }
    
    private static final String[] strings = {
        /*0*/ unscramble(toScrambleChars("")),
        /*1*/ unscramble(toScrambleChars("")),
        /*2*/ unscramble(toScrambleChars("")),
        /*3*/ unscramble(toScrambleChars("")),
        /*4*/ unscramble(toScrambleChars("")),
        /*5*/ unscramble(toScrambleChars("")),
        /*6*/ unscramble(toScrambleChars("")),
        /*7*/ unscramble(toScrambleChars("")),
        /*8*/ unscramble(toScrambleChars("")),
    };
    
    /**
     * Maps some resource names to replacement names; others are returned unchanged.
     */
    @Override
    public String resourceOverride(String resourceName)
    {
        if (resourceName.equals(strings[4]))
        {
            return strings[0];
        }
        if (resourceName.equals(strings[6]))
        {
            return strings[5];
        }
        if (resourceName.equals(strings[2]))
        {
            return strings[7];
        }
        if (resourceName.equals(strings[3]))
        {
            return strings[1];
        }
        return resourceName;
    }

    private static char[] toScrambleChars(String string)
    {
        char[] is = string.toCharArray();
        if (is.length < 2)
            is[0] = (char)(is[0] ^ '_');
        return is;
    }
    
    private static String unscramble(char[] is)
    {
        for (int i = 0; i < is.length; i++)
        {
            char c = is[i];
            switch (i % 5)
            {
            case 0:
                is[i] = (char)(c ^ '[');
                break;
            case 1:
                is[i] = (char)(c ^ '!');
                break;
            case 2:
                is[i] = (char)(c ^ 'l');
                break;
            case 3:
                is[i] = (char)(c ^ 'N');
                break;
            case 4:
                is[i] = (char)(c ^ '_');
                break;
            }
        }
        return new String(is).intern();
    }
}
