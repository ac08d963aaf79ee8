/*
 * Prints level-filtered log lines to the console. Each instance has a name and a threshold, which
 * is DEBUG unless setLevel changes it. A message prints only when its level is at or above the
 * threshold, prefixed by a level label, the name and a separator from the texts table. The
 * convenience methods all funnel into the three println overloads.
 */
package com.valtarex.dsview.server.spaccess.utils;

public class Logger {
    /**
     * Levels are ordered TRACE < DEBUG < INFO < ERROR < OFF; with the default DEBUG threshold (3),
     * trace (1) is dropped and info (5) is printed.
     */
    public static final int TRACE = 1;

    public static final int DEBUG = 3;

    public static final int INFO = 5;

    public static final int ERROR = 9;

    public static final int OFF = 10;
    
    private String name;

    private int level = Logger.DEBUG;

    public void setLevel(int level) {
        this.level = level;
    }

    public Logger(String name) {
        this.name = name;
    }

    /**
     * Names the logger after the class's simple name; each call builds a new instance, so levels
     * are not shared.
     */
    public static Logger getLogger(Class<?> clazz) {
        return new Logger(clazz.getSimpleName());
    }

    public static Logger getLogger(String test) {
        return new Logger(test);
    }

    private String formatPrefix(int level) {
        return levelLabel(level) +  name + texts[0];
    }

    /**
     * Index map into texts: 1 for TRACE, 4 for DEBUG, 5 for INFO, 2 for ERROR, 6 for OFF; any
     * other level number falls back to 3.
     */
    private String levelLabel(int level) {
        String label = "";

        switch (level) {
        case DEBUG:
            label = texts[4];
            break;

        case TRACE:
            label = texts[1];
            break;

        case INFO:
            label = texts[5];
            break;

        case ERROR:
            label = texts[2];
            break;
            
        case OFF:
            label = texts[6];
            break;
        
        default:
            label = texts[3];
        }

        return label;
    }

    public void println(int msgLevel, String message) {
        if (isEnabled(msgLevel)) {
            System.out.println(formatPrefix(msgLevel) + message);
        }
    }

    /**
     * The prefix goes to System.out while printStackTrace writes to System.err, so the two parts
     * land on separate streams.
     */
    public void println(int msgLevel, Throwable t) {
        if (isEnabled(msgLevel)) {
            System.out.print(formatPrefix(msgLevel));
            t.printStackTrace();
        }
    }

    public void println(int msgLevel, String message, Throwable t) {
        if (isEnabled(msgLevel)) {
            System.out.print(formatPrefix(msgLevel) + message);
            t.printStackTrace();
        }
    }

    /**
     * Setting OFF (10) silences every convenience method, since none logs above ERROR (9).
     */
    private boolean isEnabled(int msgLevel) {
        return msgLevel >= level;
    }

    public void trace(String message) {
        println(TRACE, message);
    }

    public void info(String message) {
        println(INFO, message);
    }

    public void debug(String message) {
        println(DEBUG, message);
    }

    public void error(String message) {
        println(ERROR, message);
    }

    public void error(Throwable t) {
        println(ERROR, t);
    }

    public void trace(Throwable t) {
        println(TRACE, t);
    }

    public void info(Throwable t) {
        println(INFO, t);
    }

    public void debug(Throwable t) {
        println(DEBUG, t);
    }

    public void debug(String message, Throwable t) {
        println(ERROR, t);
    }

    public void info(String message, Throwable t) {
        println(ERROR, t);
    }

    public void error(String message, Throwable t) {
        println(ERROR, t);
    }

    private static final String[] texts =decodeStrings(prepareStrings(
        		"", //0
        		"", //1
        		"", //2
        		"", //3
        		"", //4
        		"", //5
        		"" //6
    			 )); 
    	; 
    

    private static char[] prepareChars(String s){
		char[] result = s.toCharArray();
		if(result.length < 2){
			result[0] = (char)(result[0] ^ 79);
		}
		return result;
	}
    
	private static String[] prepareStrings(String... strs){
		return strs;
	}
	
	
	/**
	 * Runs each string through prepareChars and then decodeString, producing a same-length array
	 * in the same order.
	 */
	private static String[] decodeStrings(String[] strs){
		String[] result = new String[strs.length];
		for(int i=0; i < strs.length; i++){
			result[i] = decodeString(prepareChars(strs[i]));
		}
		return result;
	}
	
	 /**
	  * XORs each char in place with a key picked by its index mod 5 (index 6, for example, uses
	  * 37) and returns the interned string.
	  */
	 private static String decodeString(char[] chars) {
			for (int k = 0, len = chars.length; k < len; k++) {
				int res = 0;
				switch (k % 5)  {
				case 0 : res = 31; break;
				case 1 : res = 37; break;
				case 2 : res = 48; break;
				case 3 : res = 97; break;
				default : res = 79;
				};
				chars[k] = (char) (chars[k] ^ res);
			}
			return new String(chars).intern();
		}
}
