/*
 * Gives a unit-processing task its trap settings as name/value properties and sets how many
 * workers it may use. The constructor takes its worker cap from a system property.
 * setTrapConfigList must be given the list before getNonUnitProperties turns each entry into a
 * trap id mapped to its change value. getDelegateName and resourceOverride supply the superclass
 * with a fixed delegate name and four replacement resource keys.
 */
package com.valtarex.dsview.server.task;

import com.valtarex.dsview.server.service.trap.TrapConfig;
import com.valtarex.lib.debug.Trace;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/*
 * This task is used to change the configuration of traps. 
 */
public class ConfigureTrapsTask extends UnitProcessingTask {
    public static final String TASK_NAME;
    private static final String[] strings;
    static {
        String decoded[] = new String[14];
        TASK_NAME = decode(toChars(""));
        decoded[0] = decode(toChars(""));
        decoded[1] = decode(toChars(""));
        decoded[2] = decode(toChars(""));
        decoded[3] = decode(toChars(""));
        decoded[4] = decode(toChars(""));
        decoded[5] = decode(toChars(""));
        decoded[6] = decode(toChars(""));
        decoded[7] = decode(toChars(""));
        decoded[8] = decode(toChars(""));
        decoded[9] = decode(toChars(""));
        decoded[10] = decode(toChars(""));
        decoded[11] = decode(toChars(""));
        decoded[12] = decode(toChars(""));
        decoded[13] = decode(toChars(""));
        strings = decoded;
    }

    static final long serialVersionUID = 4465382300648370511L;

    private List m_trapConfigList = null;
    /**
     * Read once at class load, with a default of 1. A value that is not an integer makes
     * Integer.parseInt throw, so class initialization fails.
     */
    private static final int CONFIG_TRAPS_MAX_WORKERS = Integer
            .parseInt(System.getProperty(decode(toChars("")), Integer
                    .toString(1)));

    public ConfigureTrapsTask() {
        super();
        // Applied in every constructor call, so all instances share the same limit.
        setMaxWorkerLimit(CONFIG_TRAPS_MAX_WORKERS);
    }
    
    public List getTrapConfigList()
    {
    	return m_trapConfigList;
    }
    
    /**
     * Logging the size dereferences the list first, so a null argument throws before the field
     * changes.
     */
    public void setTrapConfigList(List trapConfigList)
    {
    	Trace.logInfo(strings[13], strings[12] + trapConfigList.size());
    	m_trapConfigList = trapConfigList;
    }

    @Override
    protected Properties getNonUnitProperties() {
        Properties properties = new Properties();
        for(Iterator iter = m_trapConfigList.iterator(); iter.hasNext();)
        {
            TrapConfig config = (TrapConfig)iter.next();
            String trapId = config.getId();
            String enable = String.valueOf(config.getChange());
            Trace.logInfo(strings[11], strings[9] + trapId + strings[10] + enable);
            properties.put(trapId, enable);
        }
		return properties;
    }
    
    @Override
    protected String getDelegateName() {
        return strings[8];
    }

    @Override
    public String resourceOverride(String property) {
        if (property.equals(strings[1])) {
            return strings[2];
        } else if (property.equals(strings[5])) {
            return strings[7];
        } else if (property.equals(strings[6])) {
            return strings[0];
        } else if (property.equals(strings[3])) {
            return strings[4];
        }
        return property;
    }

    /**
     * Copies the text into a fresh char array. A one-character input also has its only char XORed
     * with 0x6d here.
     */
    private static char[] toChars(String x) 
    {
    	char[] chars = x.toCharArray();
    	if (chars.length < 2) 
    	{
    		chars[0] ^= (char)0x6d; 
    	}
    	return chars;
    }
    
    /**
     * XORs each char in place with a mask chosen by index modulo 5: 0x11, 0x36, 0x45 and 0x3e for
     * indexes 0 to 3, and the default 0x6d for index 4. For example, index 9 gives 9 % 5 = 4 and
     * mask 0x6d. The result is then interned.
     */
    private static String decode(char[] decoded) 
    {
    	char[] maskar = decoded;
    	int count = maskar.length;
    	char[] usemask = decoded;
    	for(int i = 0; count > i; ++i)
    	{
    		char[] cars = usemask;
			char maskchar = cars[i];
    		int mask = 0x6d;
    		switch(i % 0x5)
    		{
    		case 0:
    			mask = 0x11;
    			break;
    		case 1:
    			mask = 0x36;
    			break;
    		case 2:
    			mask = 0x45;
    			break;
    		case 3:
    			mask = 0x3e;
    			break;
    		}

    		cars[i] = (char) (maskchar ^ mask);
    	}
    	return new String(usemask).intern();
    }

}
