/*
 * A schedule that never fires at a clock time and instead marks its task to run when the server
 * starts. getNextExecutionTime always returns null and getRunOnStartup always returns true. The
 * run-once flag given to the constructor drives both isOneTime and which resource key
 * getDescription looks up. getScheduleInfo builds a ScheduleInfo with only its type set to
 * startup, so every other field keeps that class's defaults.
 */
package com.valtarex.dsview.server.service.sched;

import com.valtarex.dsview.server.util.DSViewI18n;

import java.util.Date;

public class StartupSchedule implements ScheduleInterface
{
   /** generated serial version */
   private static final long serialVersionUID = 7265098810674308161L;

   /** flag if the schedule should be run only once */
   private boolean m_bRunOnce = false;

   /**
    * Creates a StartupSchedule
    * 
    * @param bRunOnce flag if the schedule should be run only once
    */
   public StartupSchedule(boolean bRunOnce)
   {
      m_bRunOnce = bRunOnce;
   }

   /**
    * @see com.valtarex.dsview.server.service.sched.ScheduleInterface#getNextExecutionTime(java.util.Date)
    */
   @Override
   public Date getNextExecutionTime(Date dAfter)
   {
      // Does not execute at a scheduled time
      return null;
   }

   /**
    * @see com.valtarex.dsview.server.service.sched.ScheduleInterface#getRunOnStartup()
    */
   @Override
   public boolean getRunOnStartup()
   {
      return true;
   }

   /**
    * @see com.valtarex.dsview.server.service.sched.ScheduleInterface#isOneTime()
    */
   @Override
   public boolean isOneTime()
   {
      return m_bRunOnce;
   }

   /**
    * @see com.valtarex.dsview.server.service.sched.ScheduleInterface#getDescription()
    */
   @Override
   public String getDescription()
   {
      // The resource key is a shared prefix joined to one of two suffixes chosen by the run-once
      // flag. ResourceBundle.getString throws MissingResourceException if that key is absent.
      return DSViewI18n.getResourceBundle().getString(encodedStrings[2]
            + ((m_bRunOnce) ? encodedStrings[0] : encodedStrings[1]));
   }

   /**
    * @see com.valtarex.dsview.server.service.sched.ScheduleInterface#getScheduleInfo()
    */
   @Override
   public ScheduleInfo getScheduleInfo()
   {
      ScheduleInfo si = new ScheduleInfo();
      // Only the type is set, because a startup schedule has no start time or interval to carry
      // over.
      si.setType(ScheduleInfo.SCHEDULED_TYPE_STARTUP);
      return si;
   }


private final static String[] encodedStrings =
{
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars(""))};

private static char[] prepareChars(String s) {
	 char[] s2 = s.toCharArray();
	 if (s2.length < 2) s2[0]^=17;
	 return s2;
}

/**
 * Each character is XORed in place with a key chosen by its position modulo 5, and the result is
 * interned.
 */
private static String decodeString(char[] s) {
	 char[] s2 = s;
	 final int len = s2.length;
	 for (int a=0; len>a; a++)
	 switch (a%5) {
	 case 0: s2[a]^=57;
        	 break;
	 case 1: s2[a]^=13;
        	 break;
	 case 2: s2[a]^=13;
        	 break;
	 case 3: s2[a]^=106;
        	 break;
	 default: s2[a]^=17;
	 }
	 return new String(s2).intern();
}
}
