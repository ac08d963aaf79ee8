/*
 * Static helpers for the viewer's local file and socket exchanges: naming files in the temp
 * directory, writing parameter maps or text to a file, reading a port number stored as a four-byte
 * int, sending raw bytes on a socket and reading one reply line. No method throws a checked
 * exception to its caller; failures are printed and reported as null, false or -1, so callers must
 * check those values. The public constants name protocols, a port and timeouts for callers.
 */
package com.valtarex.dsview.client.viewer;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.Properties;
import java.util.Set;

public class AppletSessionHelper {
    
    public final static String SESSION_CLOSE_OPEN_SESSIONS = decodeXor(toXorChars(""));
    public final static String TRACE_CONTEXT                               = decodeXor(toXorChars(""));
    public final static String SESSION_RUNNING_SESSION_LAUNCHING   = decodeXor(toXorChars("")); 
    public final static String TCP_PROTOCOL                                          = decodeXor(toXorChars(""));
    public final static String SESSION_RUNNING_LAUNCH_SESSION          = decodeXor(toXorChars(""));
    public final static String UDP_PROTOCOL                                             = decodeXor(toXorChars(""));

    
    private final static String[] strings = {
        decodeXor(toXorChars("")),                  decodeXor(toXorChars("")),           decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),                  decodeXor(toXorChars("")),           decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),                  decodeXor(toXorChars("")),           decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),                  decodeXor(toXorChars("")),           decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),                  decodeXor(toXorChars("")),           decodeXor(toXorChars(""))
    };


    public static String getTempFileId(String ext) {
    	return getTempFileId(ext, strings[4]);
    }

    public static String getCertFileId(String ext) {
    	return getTempFileId(ext, strings[14]);
    }

    /**
     * Returns the temp directory path plus prefix, ext and a fixed suffix, or null if the probe
     * file can't be created; because no unique part is added, two calls with the same arguments
     * return the same path.
     */
    public static String getTempFileId(String ext, String prefix) {
    	String path = null;
        try {
            String tempDir = System.getProperty(strings[12]);
            
            if (tempDir.contains("") || tempDir.contains("")) {
                tempDir = File.separator + strings[8];
            }
            File dirs = new File(tempDir);
            // The temp file is made only to find a usable directory and is deleted at once; only
            // its parent is kept.
            File file = File.createTempFile(strings[10], strings[11], dirs);
            file.delete();
            // For a parent of /tmp, prefix P and ext E, the result is /tmp/PE followed by the
            // suffix in strings[9].
            path = file.getParent() + File.separatorChar + prefix + ext + strings[9];
        } catch (IOException e) {
            System.out.println(strings[7]);
        }

        return path;
    }
    


        /**
         * Copies every map entry into a Properties object and stores it with a header comment; a
         * null value makes setProperty throw before the file is opened, so nothing is written and
         * only a stack trace is printed.
         */
        public static void writeToFile (HashMap<String, String> parameters, String location) {
        try
        {
            Properties properties = new Properties();
            Set<String> set = parameters.keySet();
            for (String s : set) {
                properties.setProperty(s, parameters.get(s));
            }
            FileWriter fileWriter = new FileWriter(location);
            BufferedWriter buffWriter = new BufferedWriter(fileWriter);
            properties.store(buffWriter, strings[2]);
            buffWriter.close();
            System.out.println(strings[1] + location);
        }
        catch (Exception e)
        {
            e.printStackTrace ();
        }
    }
        
    /**
     * Replaces any existing content at location and returns true only after the write and the
     * close both succeed; any exception prints the location and message to standard error and
     * yields false.
     */
    public static boolean writeToFile(String location, String fileContent) {
    	try
        {
    		  FileWriter fileWriter = new FileWriter(location);
              BufferedWriter buffWriter = new BufferedWriter(fileWriter);
             
              buffWriter.write(fileContent);
              buffWriter.close();
              return true;
        }
        catch (Exception e)
        {
        	System.err.println(strings[6] + location + strings[5] + e.getMessage());
        }
        return false;
    }
    
    public static final int UDP_SESSION_RUNNING_PORT_NUMBER = 63501;
    public static final int UDP_RESPONSE_TIMEOUT                         = 250;
    public static final int TCP_RESPONSE_TIMEOUT                        = 3000;

    /**
     * Returns -1 when the file is missing or holds fewer than four bytes; the finally block closes
     * the file stream even when readInt throws before the wrapper is closed.
     */
    public static int getTcpSocketPort (String location) {
        int port = -1;
        FileInputStream fis = null;
        try
        {
             fis = new FileInputStream(location);
             DataInputStream portFileInput = new DataInputStream(fis);
             // Reads four bytes big-endian, so a file written by DataOutputStream.writeInt(50000)
             // yields 50000; any bytes after the first four are ignored.
             port = portFileInput.readInt();
             portFileInput.close();
        }
        catch (Exception e) {
            System.out.println(strings[0]);
            e.printStackTrace ();
        } finally {
            try
            {
                if (fis != null)
                    fis.close ();
            }
            catch (Exception exc)
            {
            }
        }
        
        return port;
    }
    
    /**
     * The stream wrapper is flushed but never closed, since closing a socket's output stream
     * closes the socket itself; returns false if writing fails.
     */
    public static boolean sendMsgOnSocket (Socket socket, byte[] data) {
        DataOutputStream os = null;
        
        try
        {
            os = new DataOutputStream(socket.getOutputStream());
            os.write(data);
            os.flush();
            return true;
        }
        catch (Exception e)
        {
            System.out.println(strings[3]);
            e.printStackTrace ();
        }
        
        return false;
    }
    
    public static String getResponseOnSocket (Socket socket) {
        DataInputStream is   = null;
        
        try
        {
            InputStream sis = socket.getInputStream();
            is = new DataInputStream(sis);
            // Reads bytes up to a line terminator, treating each byte as one char, and returns
            // null if the stream ends first; the socket stays open for later calls.
            return is.readLine();
        }
        catch (Exception e)
        {
            System.out.println(strings[13]);
            e.printStackTrace ();
        }
        
        return null;
    }
    

    /**
     * Prepares a literal for <code>decodeXor</code>; the first char of a literal
     * shorter than two chars is flipped here.
     */
     private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x09;
        }
        return chars;
     }

    
    /*
     * Deobfuscate a sequence of chars previously created by toXorChars().
     */
    private static String decodeXor(char[] chars) {
        char[] mask = new char[] {'[', '0', '\u0011', 'r', '\t'};
        for (int i = 0; chars.length > i; i++) {
            // The mask repeats every five chars, so index 7 is combined with mask[2].
            chars[i] ^= mask[i % mask.length];
        }
        return (new String(chars)).intern();
    }
}
