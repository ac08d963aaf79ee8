/*
 * Runnable that stops the notification framework. It does work only while NotificationService
 * holds a Notification. It then logs, tears down the running service instance and clears the
 * stored Notification, and logs again. Because the field is cleared, a second run does nothing,
 * and a later Startup run can set everything up again.
 */
package com.valtarex.dsview.server.service.notification;

import com.valtarex.lib.debug.Trace;

/**
 * This class is used for shutting down the notification framework.
 */
public class NotificationService$Shutdown implements Runnable {
  /**
   * Four decoded log strings, used in pairs by run().
   */
  private static final String encodedStrings[] = {
    decodeChars( stringToChars("") ),
    decodeChars( stringToChars("") ),
    decodeChars( stringToChars("") ),
    decodeChars( stringToChars("") )
  };
  public void run() {
    if ( NotificationService.getNotification() != null ) {
      Trace.logInfo(encodedStrings[2], encodedStrings[3]);
      // Relies on Startup having set the instance; teardown itself needs setup to have run.
      NotificationService.getInstance().teardown();
      // Clears only the service's field; NotificationFactory keeps its own singleton.
      NotificationService.setNotification(null);
      Trace.logInfo(encodedStrings[0], encodedStrings[1]);
    } // end if
  }

  /**
   * Converts the text to a char array; a one-character array also has that char XORed with 0x1a.
   */
  static private char[] stringToChars(String string) {
      char[] strArray = string.toCharArray();
      if (strArray.length < 2) {
          strArray[0]^=0x1a;
      } // end if
      return strArray;
  }

  /**
   * Each char is XORed with a constant picked by index % 5, and the result is interned.
   */
  static private String decodeChars(char[] strArray) {
      int length = strArray.length;
      for (int i=0; i<length; i++) {
          switch(i%5) {
              case 0: strArray[i] ^= 0x21;
              break;
              case 1: strArray[i] ^= 0x4;
              break;
              case 2: strArray[i] ^= 0x3;
              break;
              case 3: strArray[i] ^= 0xd;
              break;
              case 4: 
              default: strArray[i] ^= (char)26;
          } // end switch
      } // end for()
      return new String(strArray).intern();
  }
}
