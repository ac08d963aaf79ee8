/*
 * Wraps a response so that whichever of the output stream or writer the servlet asks for writes
 * into one GzipResponseStream over the real output stream, created on first use. Only one of the
 * two may be used, as the servlet API requires. The writer encodes characters with the response's
 * character encoding.
 */
package com.valtarex.dsview.server.servlet;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Response whose body goes through a <code>GzipResponseStream</code> (GZipServletFilter); the filter
 * sets the content encoding and calls <code>close()</code> once the chain is done.
 */
class GzipResponseWrapper extends HttpServletResponseWrapper
{
    private GzipResponseStream stream;
    private PrintWriter writer;

    GzipResponseWrapper(HttpServletResponse response)
    {
        super(response);
    }

    public ServletOutputStream getOutputStream() throws IOException
    {
        // Asking for the stream after the writer fails; repeated calls return the same stream.
        if (writer != null)
            throw new IllegalStateException("getWriter() was called already");
        return openStream();
    }

    public PrintWriter getWriter() throws IOException
    {
        if (writer == null)
        {
            if (stream != null)
                throw new IllegalStateException("getOutputStream() was called already");
            // The writer sits on the same compressed stream, so closing the writer also finishes
            // that stream.
            writer = new PrintWriter(new OutputStreamWriter(openStream(), getCharacterEncoding()));
        }
        return writer;
    }

    /** The length of the compressed body isn't known before it is written. */
    public void setContentLength(int length)
    {
    }

    /**
     * Ignored for the same reason as setContentLength.
     */
    public void setContentLengthLong(long length)
    {
    }

    public void flushBuffer() throws IOException
    {
        // Flushing the writer pushes its buffered characters into the compressed stream; the
        // wrapped response itself is not flushed here.
        if (writer != null)
            writer.flush();
        else if (stream != null)
            stream.flush();
    }

    /** Finishes the compressed body. */
    void close() throws IOException
    {
        // Does nothing when the body was never opened.
        if (writer != null)
            writer.close();
        else if (stream != null)
            stream.close();
    }

    private GzipResponseStream openStream() throws IOException
    {
        if (stream == null)
            stream = new GzipResponseStream(super.getOutputStream());
        return stream;
    }
}
