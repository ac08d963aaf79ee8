/*
 * Prints the name of the server this code runs on, obtained from DSViewServer.getThisServer(),
 * after a fixed prefix to the TestServlet's output. The prefix is built once, when the class is
 * initialised.
 */
package com.valtarex.dsview.server.servlet.tests;

import com.valtarex.dsview.server.model.DSViewServer;

public class DisplayTest
{
    TestServlet servlet;

    /**
     * Everything happens in the constructor, so creating the object is what runs the test.
     */
    DisplayTest(TestServlet servlet) throws java.sql.SQLException
    {
        this.servlet = servlet;

        String serverName = DSViewServer.getThisServer().getName();

        this.servlet.println(strings + serverName);
    }
    private final static String strings = decodeStrings(xorChars(""));
    
    private final static char[] xorChars(String args)
    {
    	char[] chars = args.toCharArray();
    	if (chars.length < 2)
    	{
    		chars[0] ^= 63;
    	}
    	return chars;
    }

    private final static String decodeStrings(char[] chars)
    {
		for(int i = 0, l = chars.length; i < l; i++)
		{
			int key;
			switch(i % 5)
			{
				case 0: key = 27;break;
				case 1: key = 9;break;
				case 2: key = 56;break;
				case 3: key = 66;break;
				default: key = 63;
			}
			chars[i] ^= key;
		}
    	return (new String(chars)).intern();
    }

}
