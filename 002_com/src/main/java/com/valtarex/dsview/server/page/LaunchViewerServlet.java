package com.valtarex.dsview.server.page;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LaunchViewerServlet extends LaunchSessionServlet
{
       private String m_szSessionType;
       private static final Logger m_logger;

    /**
     * @see javax.servlet.Servlet#init(ServletConfig)
     */
    @Override
    public void init(ServletConfig sc) throws ServletException
    {
        super.init(sc);
        m_szSessionType = sc.getInitParameter(sessionTypeParam);
    }


    /**
     * Handles the HTTP GET method. The request is wrapped so that the configured
     * session type is returned for the session type parameter.
     *
     * @param req The HTTP request handler
     * @param res The HTTP response handler
     * @throws ServletException
     */
    @Override
        protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
        {
            req = new LaunchViewerRequestWrapper(this, req);
            super.doGet(req, res);
       }

     static String getSessionType(LaunchViewerServlet servlet)
       {
               return servlet.m_szSessionType;
       }

      /**
       * The logger
       */

      static {
              m_logger = Logger.getLogger(decodeString(stringToChars("")));

      }

       private static final String sessionTypeParam = decodeString(stringToChars(""));
      private static char[] stringToChars(String string) {
      char content[] = string.toCharArray();
      if (content.length < 2)
           content[0] ^= '~';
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
                mask = 107;
                break;
           case 1:
                mask = 117;
                break;
           case 2:
                mask = 56;
                break;
           case 3:
                mask = 73;
                break;
           default:
                mask = 126;
           }
           cs[i] = (char) (c ^ mask);
      }
      return new String(cs).intern();
   }
}
