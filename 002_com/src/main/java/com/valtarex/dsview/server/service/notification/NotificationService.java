/*
 * Owns the lifecycle of the core notification evaluators. Startup and Shutdown runnables drive it
 * through static accessors for one Notification and one service instance. setup registers the
 * server-properties evaluator on the factory's Notification and starts a ModelEventMonitor.
 * teardown stops that monitor and unregisters evaluators by data id. setup must run before
 * teardown, since the monitor and the evaluator are assigned only in setup.
 */
package com.valtarex.dsview.server.service.notification;

import com.valtarex.dsview.server.service.notification.emailconfig.EmailConfigEvaluator;
import com.valtarex.dsview.server.service.notification.powermanagement.PowerManagementEvaluator;
import com.valtarex.dsview.server.service.notification.properties.ServerPropertiesEvaluator;
import com.valtarex.dsview.server.service.notification.unitConnectionNotification.UnitConnectionPropertiesEvaluator;
import com.valtarex.dsview.server.service.notification.unitNotification.UnitPropertiesEvaluator;
import com.valtarex.lib.debug.Trace;

/**
 * This class handles the startup and shutdown of the Notification service.
 * This service hosts the Notification framework for all core implemented evaluators.
 */
public class NotificationService
{
    /**
     * Set and cleared by the Startup and Shutdown runnables; null means the framework is not
     * running.
     */
    private static Notification notification = null;
    private static NotificationService instance = null;
    
    // Evaluators
    private ServerPropertiesEvaluator m_propertiesEvaluator;
    /**
     * Created in setup and stopped in teardown.
     */
    private ModelEventMonitor monitor;

  protected void setup()
  {
      Notification notif = NotificationFactory.getNotification();
      
      m_propertiesEvaluator = new ServerPropertiesEvaluator();
      try
      {
          // A NotificationException here, such as an evaluator already registered for this data
          // id, is only logged. Setup goes on and still creates the monitor.
          notif.registerEvaluator(m_propertiesEvaluator);
      }
      catch (NotificationException ex)
      {
          Trace.logError(encodedStrings[0], encodedStrings[1], ex);
      }

      monitor = new ModelEventMonitor();
  }
        
  /**
   * Throws a NullPointerException if setup never ran, because the monitor would be null.
   */
  protected void teardown()
  {
      // Stop monitor
      monitor.stopMonitor();
      
      // Stop evaluators
      Notification notif = NotificationFactory.getNotification();
      
      notif.unregisterEvaluator(m_propertiesEvaluator);

      // Unregistering looks up only the evaluator's data id, so a fresh instance removes whatever
      // evaluator of that type is registered. Ids with nothing registered are skipped.
      notif.unregisterEvaluator(new EmailConfigEvaluator());
      notif.unregisterEvaluator(new UnitPropertiesEvaluator());
      notif.unregisterEvaluator(new UnitConnectionPropertiesEvaluator());
      notif.unregisterEvaluator(new PowerManagementEvaluator());

  }
  
  static Notification getNotification()
  {
      return notification;
  }
  
  /**
   * Returns the value just assigned.
   */
  static Notification setNotification(Notification notification)
  {
      return NotificationService.notification = notification;
  }
  
  static NotificationService setInstance(NotificationService instance)
  {
      return NotificationService.instance = instance;
  }
  
  static NotificationService getInstance()
  {
      return instance;
  }   

  /**
   * Two decoded strings passed to the error log in setup.
   */
  private static final String encodedStrings[] = {
      decodeChars( stringToChars("") ),
      decodeChars( stringToChars("") )
  };
  static private char[] stringToChars(String string) {
      char[] strArray = string.toCharArray();
      if (strArray.length < 2) {
          strArray[0]^=0x16;
      } // end if
      return strArray;
  }

  /**
   * XORs each char with one of five constants chosen by index % 5, then interns the string.
   */
  static private String decodeChars(char[] strArray) {
      int length = strArray.length;
      for (int i=0; i<length; i++) {
          switch(i%5) {
              case 0: strArray[i] ^= 0x6f;
              break;
              case 1: strArray[i] ^= 0x39;
              break;
              case 2: strArray[i] ^= 0x2f;
              break;
              case 3: strArray[i] ^= 0x4e;
              break;
              case 4: 
              default: strArray[i] ^= (char)22;
          } // end switch
      } // end for()
      return new String(strArray).intern();
  }
  
}
