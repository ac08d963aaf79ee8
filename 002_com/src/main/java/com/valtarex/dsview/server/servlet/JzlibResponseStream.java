package com.valtarex.dsview.server.servlet;

import com.jcraft.jzlib.ZOutputStream;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;

/**
 * custom <code>ServletOutputStream</code> enabling transparent data
 * compression to be performed on the fly.
 * 
 */
class JzlibResponseStream extends ServletOutputStream
{
    /** The array of bytes forming the initialization for the output stream */
    private static final byte[] EMPTY = new byte[]
    {

    };

    /** The <code>ZOutputStream</code> compressing the written data. */
    private ZOutputStream zStream;

    /** The output stream performing the actual work. */
    private OutputStream out;

    /** The checksum calculation engine. */
    private CRC32 crc = new CRC32();

    /** Flag denoting if the stream is finished or not. */
    private boolean finished = false;

    /**
     * Creates a <code>JzlibResponseStream</code>.
     * 
     * @param servletStream the underlying output stream
     * @exception IOException if an output stream error occurs
     */
    public JzlibResponseStream(ServletOutputStream servletStream)
            throws IOException
    {
        super();

        this.out = servletStream;
        this.out.write(EMPTY);
        crc.reset();

        // level 1 (fastest), no zlib wrapper; sync flush mode (2)
        zStream = new ZOutputStream(out, 1, true);
        zStream.setFlushMode(2);
    }

    /**
     * Finishes the compressed data and closes the underlying stream.
     */
    public void close() throws IOException
    {
        finish();
        out.close();
    }

    /**
     * Writes final byte sequences to the output stream, ensuring there's
     * nothing pending.
     * 
     * @exception IOException if an output stream error occurs
     */
    public void finish() throws IOException
    {
        if (finished) return;

        finished = true;

        zStream.finish();

        writeLittleEndian((int)crc.getValue());
        writeLittleEndian((int)zStream.getTotalIn());

        out.flush();
    }

    /**
     * Writes the specified input to the output stream in little endian
     * format.
     * 
     * @param i Integer to write to output
     * @exception IOException if an output stream error occurs
     */
    private void writeLittleEndian(int i) throws IOException
    {
        out.write(i & 0xFF);
        i >>= 8;
        out.write(i & 0xFF);
        i >>= 8;
        out.write(i & 0xFF);
        i >>= 8;
        out.write(i & 0xFF);
    }

    /**
     * Flushes any pending buffers, ensuring the transparently compressed
     * stream is sent.
     * 
     * @exception IOException if an output stream error occurs
     */
    public void flush() throws IOException
    {
        zStream.flush();
        out.flush();
    }

    /**
     * Writes the specified properly-converted byte array to the output
     * stream.
     * 
     * @param b Byte array to be written
     * @exception IOException if an output stream error occurs
     */
    public void write(byte b[]) throws IOException
    {
        zStream.write(b);
        crc.update(b);
    }

    /**
     * Writes the specified properly-converted byte segment to the output
     * stream.
     * 
     * @param b Byte array to be written
     * @param off Offset into the byte array
     * @param len Length of data to write, in bytes
     * @exception IOException if an output stream error occurs
     */
    public void write(byte b[], int off, int len) throws IOException
    {
        zStream.write(b, off, len);
        crc.update(b, off, len);
    }

    /**
     * Writes the specified properly-converted integer to the output stream.
     * 
     * @param b Byte to be written
     * @exception IOException if an output stream error occurs
     */
    public void write(int b) throws IOException
    {
        zStream.write(b);
        crc.update(new byte[]
        {(byte)b});
    }

    public boolean isReady()
    {
        throw new UnsupportedOperationException(strings[1]);
    }

    @Override
    public void setWriteListener(WriteListener arg0)
    {
        throw new UnsupportedOperationException(strings[0]);
    }

    public ZOutputStream getZStream()
    {
        return zStream;
    }
    
    private final static char[] xorChars(String args)
    {
              char[] chars = args.toCharArray();
              if (chars.length < 2)
              {
                      chars[0] ^= 127;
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
                               case 0: key = 99;break;
                               case 1: key = 108;break;
                               case 2: key = 41;break;
                               case 3: key = 30;break;
                               default: key = 127;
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
