/*
 * Holds the terminal type, width and height, defaulting to 80 columns by 24 rows and a type taken
 * from the strings table. Each setter and getter writes a trace log entry with the value involved.
 * The fields are volatile, so a value set by one thread is seen by readers in others, though a
 * setter's update and its log line do not happen as one atomic step.
 */
package com.valtarex.dsview.client.telnet;

import com.valtarex.lib.debug.Trace;

class TerminalSettings
{

    public TerminalSettings()
    {
        width = 80;
        height = 24;
        type = strings[0];
    }

    public void setType(String type)
    {
        this.type = type;
        Trace.logInfo(strings[2], strings[1] + this.type);
    }

    public void setWidth(int width)
    {
        this.width = width;
        Trace.logInfo(strings[8], strings[7] + this.width);
    }

    public void setHeight(int height)
    {
        this.height = height;
        Trace.logInfo(strings[4], strings[3] + this.height);
    }

    public String getType()
    {
        Trace.logInfo(strings[10], strings[9] + type);
        return type;
    }

    public int getWidth()
    {
        Trace.logInfo(strings[5], strings[6] + width);
        return width;
    }

    public int getHeight()
    {
        Trace.logInfo(strings[12], strings[11] + height);
        return height;
    }

    /**
     * Width and height are not range-checked, so zero or negative values are stored and returned
     * as given.
     */
    private volatile int width;
    private volatile int height;
    private volatile String type;

    private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if(chars.length < 2) chars[0] = (char)(chars[0] ^ 'h');
		return chars;			
		}  

    private static String deff(char[] chars) {                                                           
	    for(int i = 0, len = chars.length; i < len; i++){			 

        	// The position i % 5 picks 110, 80, 100, 117 or 'h' (104), so index 9 uses 104.
        	int mask = ((i % 5) == 0) ? 110 : ((i % 5) == 1) ? 80 : ((i % 5) == 2) ? 100 :
        		((i % 5) == 3) ? 117 : 'h' + 0;		
        	
        	chars[i] = (char)(chars[i] ^ 	mask);
        } 
		return new String(chars).intern() ;   
		} 
	
	private static final String[] strings;

	static
	{
		  
		 strings = new String[] { deff(prepare("")), deff(prepare("")), deff(prepare("")), deff(prepare("")), deff(prepare("")),
				 deff(prepare("")), deff(prepare("")), deff(prepare("")), deff(prepare("")), deff(prepare("")),
				 deff(prepare("")), deff(prepare("")), deff(prepare("")) };
	}

}
