/*
 * A ServletOutputStream that gzip-compresses everything written to it. Each write, flush and close
 * is passed to a GZIPOutputStream wrapped around the given stream, so only compressed bytes reach
 * it. The non-blocking API (setWriteListener, isReady) is not supported and throws.
 */
package com.valtarex.dsview.server.servlet;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;

/**
 * <code>ServletOutputStream</code> that gzip-compresses the data written to it.
 *
 */
class GzipResponseStream extends ServletOutputStream {

    private GZIPOutputStream gzip = null;

    public GzipResponseStream(OutputStream out) throws IOException {
        // GZIPOutputStream writes the gzip header to out as soon as it is built, so the underlying
        // stream has received bytes before the first write call.
        gzip = new GZIPOutputStream(out);
    }

    /**
     * Closing the GZIPOutputStream finishes the deflate data, appends the gzip trailer and closes
     * out, so nothing more can be written to either stream afterwards.
     */
    public void close() throws IOException {
        gzip.close();
    }

    /**
     * Built without syncFlush, GZIPOutputStream does not force out data still held in the deflater
     * on flush; it only flushes what has already been compressed.
     */
    public void flush() throws IOException {
        gzip.flush();
    }

    public void write(byte[] b) throws IOException {
        gzip.write(b);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        gzip.write(b, off, len);
    }

    public void write(int b) throws IOException {
        gzip.write(b);
    }

    /**
     * Throwing here means this stream can only be used for blocking writes.
     */
    @Override
    public void setWriteListener(WriteListener arg0) {
        throw new UnsupportedOperationException(strings[0]);
    }

    @Override
    public boolean isReady() {
        throw new UnsupportedOperationException(strings[1]);
    }
    
    private final static char[] xorChars(String args)
    {
               char[] chars = args.toCharArray();
               if (chars.length < 2)
               {
                       chars[0] ^= 39;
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
                               case 0: key = 100;break;
                               case 1: key = 1;break;
                               case 2: key = 80;break;
                               case 3: key = 35;break;
                               default: key = 39;
                       }
                       chars[i] ^= key;
               }
               return (new String(chars)).intern();
    }

    private final static String[] strings = {
decodeStrings(xorChars("")),

decodeStrings(xorChars(""))
};
}
