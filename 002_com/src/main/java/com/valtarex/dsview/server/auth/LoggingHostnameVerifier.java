/*
 * Logs each host name it is asked about through Trace and rejects it by returning false.
 */
package com.valtarex.dsview.server.auth;

import com.valtarex.lib.debug.Trace;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

final class LoggingHostnameVerifier
  implements HostnameVerifier
{
  /**
   * Log text: index 0 is the first argument to Trace.logInfo, and index 1 is the prefix placed
   * before the host name.
   */
  private static final String[] STRINGS = new String[] { decrypt(toCharBuffer("")), decrypt(toCharBuffer("")) };

  @Override
  public boolean verify(String hostname, SSLSession session)
  {
    Trace.logInfo(STRINGS[0], STRINGS[1] + hostname);
    // asked only where the platform's own name check failed: that failure stands
    return false;
  }
  
  private static char[] toCharBuffer(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) chars[0] = ((char)(chars[0] ^ '<'));
    return chars;
  }
  
  /**
   * XORs each char with a key chosen by its position modulo 5, then interns the result.
   */
  private static String decrypt(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      switch (i % 5) {
      case 0:  chars[i] = ((char)(chars[i] ^ 'z')); break;
      case 1:  chars[i] = ((char)(chars[i] ^ '.')); break;
      case 2:  chars[i] = ((char)(chars[i] ^ 'g')); break;
      case 3:  chars[i] = ((char)(chars[i] ^ 'o')); break;
      default:  chars[i] = ((char)(chars[i] ^ '<'));
      }
    }
    return new String(chars).intern();
  }
}
