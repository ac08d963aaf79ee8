package com.valtarex.dsview.server.page;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet that handles session creation requests.
 */
public class CreateSessionServlet extends HttpServlet
{
   /**
    * Handles the HTTP GET method. 
    * 
    * @param req The HTTP request handler
    * @param res The HTTP response handler
    * @throws ServletException 
    */
   protected void doGet(HttpServletRequest req, HttpServletResponse res)
      throws ServletException, IOException
   {
      try
      {
         m_logger.log(Level.FINE, lookupStrings[0]);
 
         if(PageHelper.isRequestValid(req, res))
         {
            m_logger.log(Level.FINE, lookupStrings[1]);
            
            // Send back status 0 with HTTP 200
            PageHelper.sendMessage(0, HttpServletResponse.SC_OK, req, res);
         }
      }
      catch (ServletException ex)
      {
         throw ex;
      }
   }
   
   /**
   * The logger.
   */
   
   static
   {
      m_logger = Logger.getLogger(decodeString(stringToChars("")));
   }

   
   private static final String lookupStrings[] = {
      decodeString(stringToChars("")), decodeString(stringToChars(""))
   };
      private static char[] stringToChars(String string) {
      char content[] = string.toCharArray();
      if (content.length < 2)
           content[0] ^= '0';
      return content;
   }
      // Decodes an obfuscated string with a repeating five-value XOR key.
      private static String decodeString(char cs[]) {
      int length = cs.length;
      for (int i = 0; i < length; i++) {
           char c = cs[i];
           int mask;
           switch (i % 5) {
           case 0:
                mask = 104;
                break;
           case 1:
                mask = 63;
                break;
           case 2:
                mask = 8;
                break;
           case 3:
                mask = 104;
                break;
           default:
                mask = 48;
           }
           cs[i] = (char) (c ^ mask);
      }
      return new String(cs).intern();
   }
   private static final Logger m_logger;
}
