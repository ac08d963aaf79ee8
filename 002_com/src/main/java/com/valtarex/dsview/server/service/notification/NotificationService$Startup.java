/*
 * Runnable that starts the notification framework when no Notification is stored yet. It stores
 * the factory's singleton Notification, creates and stores a new NotificationService, then calls
 * setup to register evaluators. It logs before and after. The null check makes repeated runs
 * harmless until Shutdown clears the field.
 */
package com.valtarex.dsview.server.service.notification;

import com.valtarex.lib.debug.Trace;

/**
 * This class is used for starting up the notification framework.
 */
public class NotificationService$Startup implements Runnable {
  /**
   * Four decoded log strings; run() uses indexes 0 and 1 first, then 3 and 2.
   */
  private static final String encodedStrings[] = {
    decodeChars( stringToChars("") ),
    decodeChars( stringToChars("") ),
    decodeChars( stringToChars("") ),
    decodeChars( stringToChars("") )
  };
  public void run() {
    if ( NotificationService.getNotification() == null ) {
      Trace.logInfo(encodedStrings[0], encodedStrings[1]);
      // Stores the same object that setup later obtains from NotificationFactory, so both refer to
      // one Notification.
      NotificationService.setNotification( NotificationFactory.getNotification() );
      // The instance must be stored before setup so Shutdown can later reach it through
      // getInstance.
      NotificationService.setInstance(new NotificationService());
      NotificationService.getInstance().setup();
      Trace.logInfo(encodedStrings[3], encodedStrings[2]);
    } // end if
  }

  static private char[] stringToChars(String string) {
      char[] strArray = string.toCharArray();
      if (strArray.length < 2) {
          strArray[0]^=0xd;
      } // end if
      return strArray;
  }

  /**
   * XORs each char with a constant chosen by index % 5 and returns the interned result.
   */
  static private String decodeChars(char[] strArray) {
      int length = strArray.length;
      for (int i=0; i<length; i++) {
          switch(i%5) {
              case 0: strArray[i] ^= 0x4f;
              break;
              case 1: strArray[i] ^= 0x34;
              break;
              case 2: strArray[i] ^= 0x54;
              break;
              case 3: strArray[i] ^= 0x7b;
              break;
              case 4: 
              default: strArray[i] ^= (char)13;
          } // end switch
      } // end for()
      return new String(strArray).intern();
  }
}
