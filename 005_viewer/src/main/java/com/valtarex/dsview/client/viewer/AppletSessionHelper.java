/*
 * Static helpers that the viewer applets use to build temp-file paths, write property or text
 * files, read a TCP port number from a file, and send and receive messages over a socket. Text
 * constants are computed at class load: each literal goes through stringToChars and then
 * charsToString, which XOR every char with a key picked by its index modulo five. getTempFileId
 * creates and deletes a real temp file only to learn its directory. Most methods print errors and
 * return null, -1 or false instead of throwing.
 */
package com.valtarex.dsview.client.viewer;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public class AppletSessionHelper
{	
	/**
	 * Each constant is decoded once during class initialization, and charsToString interns the
	 * result, so equal decoded texts share one String instance.
	 */
	public final static String UDP_PROTOCOL = charsToString(stringToChars(""));
	public final static String TCP_PROTOCOL = charsToString(stringToChars(""));
	public final static String SESSION_RUNNING_LAUNCH_SESSION = 
		charsToString(stringToChars(""));
	public final static String SESSION_RUNNING_SESSION_LAUNCHING = 
		charsToString(stringToChars(""));
	public final static String SESSION_CLOSE_OPEN_SESSIONS = 
		charsToString(stringToChars(""));
	public final static String TRACE_CONTEXT = 
		charsToString(stringToChars(""));
	
	/**
	 * The methods below pick entries from this table by position, so reordering it changes which
	 * text each call uses.
	 */
	private final static String[] strings = {
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars(""))};
	
	public static final int UDP_RESPONSE_TIMEOUT = 250;
	public static final int TCP_RESPONSE_TIMEOUT = 3000;
	public static final int UDP_SESSION_RUNNING_PORT_NUMBER = 63501;
	
	public static boolean enabled;
	/**
	 * Return the temp file name
	 */
	public static String getTempFileId(String prefix)
	{
		return getTempFileId(prefix, strings[1]);
	}
	
	/**
	 * Return the cert file name
	 */
	public static String getCertFileId(String prefix)
	{
		// Uses the same path rule as the temp-file variant and differs only in the name prefix,
		// which comes from strings[14].
		return getTempFileId(prefix, strings[14]);
	}

	/**
	 * Return the temp file name in temp dir with certain prefix
	 */
	public static String getTempFileId(String prefix, String namePrefix)
	{
		String tempFileName = null;
		
		try {
			// A missing property leaves tmpDirName null, and the NullPointerException from
			// contains escapes, because only IOException is caught here.
			String tmpDirName = System.getProperty(strings[4]);
		
			if (tmpDirName.contains("")
					|| tmpDirName.contains("")) {
				// When either check matches, the directory becomes a fixed one directly under the
				// filesystem root.
				tmpDirName = File.separator + strings[6];
			}
			
			File tmpDir = new File(tmpDirName);

			// The file is created and then deleted at once, so that getParent yields the directory
			// it was placed in; the path returned later does not exist yet.
			File file = File.createTempFile(strings[7],
					strings[5], tmpDir);
			file.delete();

			// For example, with parent /tmp, namePrefix A and prefix b on a Unix system, the
			// result is /tmp/Ab followed by strings[3].
			tempFileName = file.getParent()
					+ File.separatorChar
					+ namePrefix
					+ prefix
					+ strings[3];
		} catch (IOException e) {
			// On failure the method returns null, so callers must check for it before opening the
			// path.
			System.out.println(strings[2]);
		}

		return tempFileName;
	}

	public static void writeToFile(HashMap prop, String fileName)
	{
		// The flag is read once; when it is true, only the first entry the iterator yields is
		// copied.
		boolean loopBreak = VideoSessionManagerApplet.loopBreak;
		try {
			// store params into property object
			Properties properties = new Properties();
			Iterator keySet = prop.keySet().iterator();
			while (keySet.hasNext()) {
				// Keys and values must be Strings: a ClassCastException, or a null value rejected
				// by setProperty, is caught below, and then no file is written.
				String key = (String) keySet.next();
				String value = (String)prop.get(key);
				properties.setProperty(key, value);
				if (loopBreak) 
					break;
			}

			// open a new file to write: a file or link already at the name is removed, not written through
			Files.deleteIfExists(Paths.get(fileName));
			// CREATE_NEW fails if something appears at the path between the delete and this open;
			// that error is caught below.
			Writer fileWriter = new OutputStreamWriter(Files.newOutputStream(Paths.get(fileName), StandardOpenOption.CREATE_NEW));
			BufferedWriter out = new BufferedWriter(fileWriter);

			// store writes strings[11] and a timestamp as comment lines, then each escaped
			// key=value pair.
			properties.store(out, strings[11]);

			out.close();
			System.out.println(strings[10] + fileName);
			
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Writes value as the whole file content in the platform default charset, and returns false
	 * after printing the reason if any step fails.
	 */
	public static boolean writeToFile(String fileName, String value) {
		try {
			// a file or link already at the name is removed, not written through
			Files.deleteIfExists(Paths.get(fileName));
			Writer fileWriter = new OutputStreamWriter(Files.newOutputStream(Paths.get(fileName), StandardOpenOption.CREATE_NEW));
			BufferedWriter out = new BufferedWriter(fileWriter);

			out.write(value);
			out.close();

			return true;
		} catch (Exception e) {
			System.err.println(strings[12]
					+ fileName + strings[13] + e.getMessage());
		}
		return false;
	}

	public static int getTcpSocketPort(String filename) {
		int result = -1;
		FileInputStream portFile = null;
		try {
			portFile = new FileInputStream(filename);
			DataInputStream portStream = new DataInputStream(portFile);
			// Reads the first four bytes as a big-endian int, which is the format
			// DataOutputStream.writeInt produces; bytes 00 00 F8 0D give 63501. A missing or
			// shorter file leaves -1.
			result = portStream.readInt();

			// Close the stream.
			portStream.close();

		} catch (Exception e) {
			System.out.println(strings[0]);
			e.printStackTrace();
		}finally {
			try {
				// portFile is closed even when readInt fails; closing it a second time after
				// portStream.close does no harm.
				if (portFile != null)
					portFile.close();
			} catch (Exception e) {
			}
		}

		return result;
	}

	public static boolean sendMsgOnSocket(Socket socket, byte[] msg) {
		DataOutputStream outStream = null;

        boolean result = false;
        try {
            // The stream is flushed but not closed, because closing a socket's output stream
            // closes the socket itself.
            outStream = new DataOutputStream(socket.getOutputStream());
            outStream.write(msg);

            outStream.flush();

            result = true;
        } catch (Exception e) {
   			System.out.println(strings[8]);
   			e.printStackTrace();
        }
        return result;
	}

	public static String getResponseOnSocket(Socket socket) {
		String result = null;
		InputStream in = null;
		try {
			in = socket.getInputStream();
			DataInputStream dataLinkIn = new DataInputStream(in);
			// readLine blocks until a newline, a carriage return or the end of the stream, and
			// maps each byte to a char without charset decoding; it returns null at end of stream.
			result = dataLinkIn.readLine();
			
		} catch (Exception e) {
			System.out.println(strings[9]);
			e.printStackTrace();
			result = null;
		}
		
		return result;
	}
	
	/**
	 * Decoding of the encoded string constants
	 */
	private static char[] stringToChars(String str) {
		char[] charArr = str.toCharArray();
		int len = charArr.length;
		// Input shorter than two chars has its first char XORed with 105, the key that
		// charsToString uses at index 4; longer input passes through unchanged.
		if (len < 2)
			charArr[0] = (char)(105 ^ charArr[0]);
		return charArr;	
	}
	
	private static String charsToString(char[] charArr) {
		int len = charArr.length;
		for (int i = 0; i < len; i++) {
			// The keys repeat every five chars: 33, 108, 75, 19, 105. Index 7 gives 7 % 5 = 2, so
			// that char is XORed with 75. XOR undoes itself, so applying the same key twice
			// restores a char.
			switch (i % 5) {
			case 0:
				charArr[i] = (char)(33 ^ charArr[i]);
				break;
			case 1:
				charArr[i] = (char)(108 ^ charArr[i]);
				break;
			case 2:
				charArr[i] = (char)(75 ^ charArr[i]);
				break;
			case 3:
				charArr[i] = (char)(19 ^ charArr[i]);
				break;
			default:
				charArr[i] = (char)(105 ^ charArr[i]);
				break;
			}
		}
		return new String(charArr).intern();		
	}
}
