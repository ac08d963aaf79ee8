package com.valtarex.dsview.server.servlet;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * custom <code>ResponseWrapper</code> that substitutes
 * <code>JzlibResponseStream</code> as the byte stream when the content type
 * calls for compression.
 * 
 */
class CompressedResponseWrapper extends HttpServletResponseWrapper
{
    /* ================================ fields == */

    /** The character writer handed out by <code>getWriter()</code>. */
    private PrintWriter writer;

    /** The byte stream the response is written to. */
    private ServletOutputStream stream;

    /** Flag signifying output streams are to be compressed. */
    private boolean compress = false;

    /** for diagnostic logging purposes */    
    private String name;    

    /**
     * Creates a <code>CompressedResponseWrapper</code>.
     * 
     * @param name the name used in diagnostic logging
     * @param response the current <code>HttpServletResponse</code>
     */
    public CompressedResponseWrapper(String name,
                                     HttpServletResponse response)
    {
        super(response);

        this.name = name;
    }
  

    /**
     * Sets the content type and decides from it whether the output is to be
     * compressed.
     * 
     * @param contentType the value being set for content type
     */
    public void setContentType(String contentType)
    {
        super.setContentType(contentType);

        compress = contentType.toLowerCase().indexOf(strings[10]) != -1;
    }


    /* ============================ static methods == */

    /**
     * Finishes writing a compressed HTTP response produced via this
     * wrapper.
     * 
     * @param r the <code>CompressedResponseWrapper</code>
     * @throws IOException ...
     */
    static void finishResponse(CompressedResponseWrapper r)
            throws IOException
    {
        r.finishCompression();
    }


    /* ======================= implementation methods == */

    public ServletOutputStream getOutputStream() throws IOException
    {
        if (writer != null)
                throw new IOException(strings[0]);

        return openCompressedStream();
    }


    public PrintWriter getWriter() throws IOException
    {
        if (writer != null) return writer;

        if (stream != null) throw new IOException(strings[9]);

        writer = new PrintWriter(new OutputStreamWriter(openCompressedStream(),
                                                        strings[8]));

        return writer;
    }


    /**
     * Opens (and returns) a <code>ServletOutputStream</code>, compressing
     * the data written to it when the content type asks for it. Creates the
     * stream only if it is not already extant.
     * 
     * @return ...
     * @throws IOException ...
     */
    private ServletOutputStream openCompressedStream() throws IOException
    {
        if (stream != null) return stream;

        if (compress)
        {
            super.setHeader(strings[5],
                                  strings[6]);

            Trace.logInfo(strings[4], 
                                    strings[7] + name);

            stream = new JzlibResponseStream(super.getOutputStream());
        }
        else
        {
            stream = super.getOutputStream();
        }

        return stream;
    }


    /** Describes the compressed stream's byte counts for logging. */
    private String describeStats()
    {
        return ((JzlibResponseStream)stream).getZStream().getTotalIn()
               + strings[11]
               + (((JzlibResponseStream)stream).getZStream().getTotalOut()
               + 18L);
    }


    private void finishCompression() throws IOException
    {
        if (stream == null) return;

        if (stream instanceof JzlibResponseStream)
        {
            if (writer != null)
            {
                writer.flush();
            }

            ((JzlibResponseStream)stream).finish();

            Trace.logInfo(strings[1], 
                                    strings[2]
                                                + name + strings[3]
                                                + describeStats());
        }
    }
    
    private final static char[] xorChars(String args)
    {
    	char[] chars = args.toCharArray();
    	if (chars.length < 2)
    	{
    		chars[0] ^= 43;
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
				case 0: key = 121;break;
				case 1: key = 88;break;
				case 2: key = 67;break;
				case 3: key = 33;break;
				default: key = 43;
			}
			chars[i] ^= key;
		}
    	return (new String(chars)).intern();
    }
    
    private final static String[] strings =
    {
	decodeStrings(xorChars("")),

	decodeStrings(xorChars("")),

	decodeStrings(xorChars("")),

	decodeStrings(xorChars("")),

	decodeStrings(xorChars("")),

	decodeStrings(xorChars("")),

	decodeStrings(xorChars("")),

	decodeStrings(xorChars("")),

        decodeStrings(xorChars("")),

        decodeStrings(xorChars("")),

        decodeStrings(xorChars("")),

        decodeStrings(xorChars(""))

    };

}
