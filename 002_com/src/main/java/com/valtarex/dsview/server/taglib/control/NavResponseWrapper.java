package com.valtarex.dsview.server.taglib.control;

import java.io.PrintWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;
import javax.servlet.jsp.JspWriter;

class NavResponseWrapper extends HttpServletResponseWrapper
{
    private PrintWriter writer;
    private static final String illegalStateMessage = decodeString(toXorChars(""));
    
    public NavResponseWrapper(JspWriter jout, HttpServletResponse response) {
        super(response);
        this.writer = new PrintWriter(new TagOutputWriter(this, jout));
    }
    
    @Override
    public PrintWriter getWriter() {
        return this.writer;
    }
    
    @Override
    public ServletOutputStream getOutputStream() {
        throw new IllegalStateException(NavResponseWrapper.illegalStateMessage);
    }
    
    /**
     * Converts the text to chars, flipping the first char with an XOR when the text is shorter than two chars.
     */
    private static char[] toXorChars(String text)
    {
        char[] charArray = text.toCharArray();
        if (charArray.length < 2)
        {
            charArray[0] = (char)(charArray[0] ^ 0x18);
        }
        return charArray;
    }

    /**
     * Decode the passed a char array.  Use some simple XOR operations to decode.  Different operation for positions based on index 
     */
    private static String decodeString(char[] theChars)
    {
        for (int j = 0, n = theChars.length; j < n; j++)
        {
            theChars[j] = (char)(theChars[j] ^ (char)(j % 5 == 0 ? 0x43
                            : (j % 5 == 1 ? 0x28 : (j % 5 == 2 ? 0x75 : (j % 5 == 3 ? 0x68 : 0x18)))));
        }
        return new String(theChars).intern();
    }
}
