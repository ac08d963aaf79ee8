package com.valtarex.dsview.server.page;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

class LaunchViewerRequestWrapper extends HttpServletRequestWrapper
{

        final LaunchViewerServlet servlet;

        /**
         * Constructs a request-wrapper
         */
        LaunchViewerRequestWrapper(LaunchViewerServlet servlet, HttpServletRequest req)
        {
            super(req);
            this.servlet = servlet;
        }

        /**
         * Returns the value of a request parameter as a String, or null if the parameter
         * does not exist. The session type parameter is answered with the servlet's
         * configured session type.
         *
         * @param name - a String specifying the name of the parameter
         * @return a String representing the single value of the parameter
         * @see javax.servlet.ServletRequest#getParameter(String)
         */
        @Override
        public String getParameter(String name)
        {
            if (name.equals(paramName) )
            {
                return LaunchViewerServlet.getSessionType(servlet);
            }
            return super.getParameter(name);
        }

        static final String paramName = decodeString(stringToChars(""));
      private static char[] stringToChars(String string) {
      char content[] = string.toCharArray();
      if (content.length < 2)
           content[0] ^= 'D';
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
                mask = 74;
                break;
           case 1:
                mask = 18;
                break;
           case 2:
                mask = 97;
                break;
           case 3:
                mask = 31;
                break;
           default:
                mask = 68;
           }
           cs[i] = (char) (c ^ mask);
      }
      return new String(cs).intern();
   }
}
