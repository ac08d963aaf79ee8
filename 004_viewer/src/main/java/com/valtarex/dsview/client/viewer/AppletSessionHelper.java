/*
 * Static helpers for an applet's local session exchange. They build per-id file paths in a temp
 * directory, save key/value maps as properties files or plain text, read a port number stored in a
 * file, and send bytes or read one line over a socket the caller has already opened. Every I/O
 * method catches its own failures and signals them by returning null, false or -1 and printing to
 * the console, so callers must check the result rather than catch exceptions. The constants and
 * the private message table are built in the static initializer, which class initialization runs
 * before any helper.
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

public class AppletSessionHelper
{
   public static final String UDP_PROTOCOL;
   public static final String TCP_PROTOCOL;

   public static final String TRACE_CONTEXT;

   public static final int    UDP_SESSION_RUNNING_PORT_NUMBER = 63501;
   public static final int    UDP_RESPONSE_TIMEOUT            = 250;
   public static final int    TCP_RESPONSE_TIMEOUT            = 3000;

   public static final String SESSION_RUNNING_LAUNCH_SESSION;
   public static final String SESSION_RUNNING_SESSION_LAUNCHING;
   public static final String SESSION_CLOSE_OPEN_SESSIONS;

   public static boolean enabled = false;
   
   public static String getTempFileId(String id)
   {
      // Uses the second table entry as the file-name prefix. getCertFileId differs only in using
      // the first entry, so both kinds of id end up in the same directory.
      return getTempFileId(id, strings[1]);      
   }

   public static String getCertFileId(String id)
   {
      return getTempFileId(id, strings[0]);      
   }

   /**
    * The result is directory + separator + prefix + id + fixed suffix, so id "42" with prefix "p"
    * gives <dir>/p42<suffix>. It is null if the probe file cannot be created.
    */
   public static String getTempFileId(String id, String prefix)
   {
      String fileId = null;
      try
      {
         String tempDir = System.getProperty(strings[9]);
         // When the property value matches either check, a fixed directory directly under the
         // file-system root is used instead.
         if (tempDir.contains("") || tempDir.contains(""))
         {
            tempDir = File.separator + strings[13];
         }

         File dirFile = new File(tempDir);
         
         // Creating and then deleting a probe file confirms that the directory accepts new files,
         // and gives its path as the file's parent. An IOException here skips building the path
         // and leaves fileId null.
         File tmp = File.createTempFile(strings[10], strings[11], dirFile);
         tmp.delete();
         // Note: tmp.getParent() gives you the same value kept in the variable dirFile
         fileId = tmp.getParent() + File.separatorChar + prefix + id + strings[14];
      }
      catch (IOException e)
      {
         System.out.println(strings[12]);
      }
      return fileId;      
   }

   @SuppressWarnings("unchecked")
   public static void writeToFile(HashMap map, String fileId) 
   {
      // The flag is read once, before the loop. When it is true, only the first map entry is
      // copied.
      boolean breakLoops = VideoSessionManagerApplet.breakLoops;
      try
      {
         Properties props = new Properties();
         for (String key : (Set<String>) map.keySet()) 
         {
            // Keys and values are cast to String. A non-String entry throws ClassCastException,
            // which the catch below prints, and no file is written.
            props.setProperty(key, (String) map.get(key));
            
            if (breakLoops)
               break;
         }
   
         FileWriter fstream = new FileWriter(fileId);
         BufferedWriter out = new BufferedWriter(fstream);
         // Properties.store writes the header comment, a timestamp line and the escaped key=value
         // pairs. Closing the writer flushes them to disk.
         props.store(out, strings[5]);
         out.close();
   
         System.out.println(strings[6] + fileId);
      }
      catch (Exception e) 
      {
         e.printStackTrace();
      }
   }

   /**
    * Overwrites any existing file at path. Returns false, and prints the path and the exception
    * message to stderr, when opening or writing fails.
    */
   public static boolean writeToFile(String path, String html) 
   {
      
      boolean success = true;
      
      try {
         FileWriter fileStream = new FileWriter(path);
         BufferedWriter bufferedWriter = new BufferedWriter(fileStream);

         bufferedWriter.write(html);
         bufferedWriter.close();
      } catch (Exception e) {
         System.err.println(strings[8]
                  + path + strings[7]
                  + e.getMessage());
         success = false;
      }
      
      return success;
   }

   
   /**
    * Reads the first four bytes as a big-endian int, so bytes 00 00 F8 0D yield 63501. A missing
    * or too-short file gives -1.
    */
   public static int getTcpSocketPort(String fileId)
   {
      FileInputStream fstream = null;
      int portNumber = -1;
      try
      {
         fstream = new FileInputStream(fileId);
         DataInputStream in = new DataInputStream(fstream);
         portNumber = in.readInt();
         in.close();
      }
      catch (Exception e) 
      {
         System.out.println(strings[3]);
         e.printStackTrace();
      }
      finally
      {
         // The finally block closes the underlying stream even when readInt fails. Errors from
         // close are ignored because the port value is already settled.
         try
         {
            if (fstream != null)
            {
               fstream.close();
            }
         }
         catch (Exception e)
         {
         }
      }
      return portNumber;
   }
   
   /**
    * Writes and flushes the whole array but does not close the stream, so the socket stays open
    * for getResponseOnSocket. Returns true only if both steps succeed.
    */
   public static boolean sendMsgOnSocket(Socket socket, byte[] message)
   {
      DataOutputStream openedSocket = null;
      boolean success = false;
      try
      {         
         openedSocket = new DataOutputStream(socket.getOutputStream());
         openedSocket.write(message);
         openedSocket.flush();
         success = true;
      }
      catch (Exception e) 
      {
         System.out.println(strings[4]);
         e.printStackTrace();
      }
      return success;      
   }

   public static String getResponseOnSocket(Socket socket)
   {
      String response = null;
      InputStream inputStream = null;
      try
      {         
         inputStream = socket.getInputStream();
         DataInputStream openedSocket = new DataInputStream(inputStream);
         // readLine stops at \n, \r or \r\n and maps each byte to one char with no charset. It
         // returns null if the peer closes before sending anything. A read timeout set on the
         // socket surfaces as an exception, which also yields null.
         response = openedSocket.readLine();
      }
      catch (Exception e) 
      {
         System.out.println(strings[2]);
         e.printStackTrace();
      }
      return response;
   }

   private static final String[] strings;

   static 
   {
      // Each constant is a literal passed through toXorChars and then fromXorChars. The order of
      // the table fixes which index each helper reads.
      SESSION_CLOSE_OPEN_SESSIONS = fromXorChars(toXorChars(""));
      TCP_PROTOCOL = fromXorChars(toXorChars(""));
      SESSION_RUNNING_SESSION_LAUNCHING = fromXorChars(toXorChars(""));
      UDP_PROTOCOL = fromXorChars(toXorChars(""));
      TRACE_CONTEXT = fromXorChars(toXorChars(""));
      SESSION_RUNNING_LAUNCH_SESSION = fromXorChars(toXorChars(""));
      strings = new String[] 
                           {
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                              };
   }

   /**
    * Changes the string only when it has fewer than two characters, by XORing its first character
    * with 36. Longer strings pass through unchanged.
    */
   private static char[] toXorChars(String s)
   {
      char[] chars = s.toCharArray();
      if (chars.length < 2)
      {
         chars[0] ^= 36;
      }
      return chars;        
   }
  
   /**
    * XORs each character in place with a key chosen by its index modulo 5. For example, index 7
    * gives 7 % 5 = 2 and so uses key 122. intern returns the pooled canonical instance.
    */
   private static String fromXorChars(char[] chars)
   {
      for (int i = 0, size = chars.length; i < size; i++)
      {
         switch (i % 5)
         {
            case 0:
               chars[i] ^= 87;
               break;

            case 1:
               chars[i] ^= 5;
               break;

            case 2:
               chars[i] ^= 122;
               break;

            case 3:
               chars[i] ^= 21;
               break;

            default:
               chars[i] ^= 36;
               break;
         }
      }
      return new String(chars).intern();
   }
}
