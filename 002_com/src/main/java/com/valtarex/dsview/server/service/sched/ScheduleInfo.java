package com.valtarex.dsview.server.service.sched;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.util.CalendarHelper;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Holds the information needed to create a schedule in the user's time zone.
 */
public class ScheduleInfo
{
   /** schedule types */
   public static final int SCHEDULED_TYPE_RUN_NOW = 0;
   public static final int SCHEDULED_TYPE_RUN_ONCE = 1;
   public static final int SCHEDULED_TYPE_PERIODIC = 2;
   public static final int SCHEDULED_TYPE_DAILY = 3;
   public static final int SCHEDULED_TYPE_WEEKLY = 4;
   public static final int SCHEDULED_TYPE_MONTHLY = 5;
   public static final int SCHEDULED_TYPE_STARTUP = 6;
   public static final int SCHEDULED_TYPE_CRON = 7;

   /** day scheduling types */
   public static final int RUN_EVERYDAY = 1;
   public static final int RUN_WEEKDAYS = -1;
   public static final int RUN_EVERY_N_DAYS = 2;

   /** monthly subtypes */
   public static final int DAY_OF_MONTH = 1;
   public static final int WEEKDAY_OF_WEEK = 2;

   private int scheduleType = SCHEDULED_TYPE_RUN_NOW;
   private int periodicSubType = 2;
   private int periodicMinuteInterval = 30;
   private int periodicHourInterval = 2;
   private long startTime = 0L;
   private long startDate = 0L;
   private int dailySubType = RUN_EVERYDAY;
   private int dailyInterval = 1;
   private int weeklyInterval = 1;
   private int weekdayMask = 0x7F;
   private int monthlySubType = DAY_OF_MONTH;
   private int dayOfMonth = 1;
   private int weekday = 1;
   private int weekOfMonth = 1;
   private int monthMask = 0xFFF;

   /**
    * Returns the type of the schedule
    *
    * @return the schedule type
    */
   public int getType()
   {
      return scheduleType;
   }

   /**
    * Sets the type of the schedule
    *
    * @param type type of the schedule
    */
   public void setType(int type)
   {
      scheduleType = type;
   }

   /**
    * Returns the start time of the schedule
    *
    * @return the start time
    */
   public long getStartTime()
   {
      return startTime;
   }

   /**
    * Sets the start time of the schedule
    *
    * @param startTime the start time
    */
   public void setStartTime(long startTime)
   {
      this.startTime = startTime;
   }

   /**
    * Returns the start date of the schedule
    *
    * @return the start date
    */
   public long getStartDate()
   {
      return startDate;
   }

   /**
    * Sets the start date of the schedule
    *
    * @param startDate the start date
    */
   public void setStartDate(long startDate)
   {
      this.startDate = startDate;
   }

   /**
    * Returns the type of periodic scheduling
    *
    * @return the type of periodic scheduling
    */
   public int getPeriodicSubType()
   {
      return periodicSubType;
   }

   /**
    * Sets the type of periodic scheduling
    *
    * @param type the type of periodic scheduling
    */
   public void setPeriodicSubType(int type)
   {
      periodicSubType = type;
   }

   /**
    * Returns the minute interval of periodic scheduling
    *
    * @return the minute interval of periodic scheduling
    */
   public int getPeriodicMinuteInterval()
   {
      return periodicMinuteInterval;
   }

   /**
    * Sets the minute interval of periodic scheduling
    *
    * @param interval the minute interval of periodic scheduling
    */
   public void setPeriodicMinuteInterval(int interval)
   {
      this.periodicMinuteInterval = interval;
   }

   /**
    * Returns the hour interval of periodic scheduling
    *
    * @return the hour interval of periodic scheduling
    */
   public int getPeriodicHourInterval()
   {
      return periodicHourInterval;
   }

   /**
    * Sets the hour interval of periodic scheduling
    *
    * @param interval the hour interval of periodic scheduling
    */
   public void setPeriodicHourInterval(int interval)
   {
      this.periodicHourInterval = interval;
   }

   /**
    * Returns the type of daily scheduling
    *
    * @return the type of daily scheduling
    */
   public int getDailySubType()
   {
      return dailySubType;
   }

   /**
    * Sets the type of daily scheduling
    *
    * @param type the type of daily scheduling
    */
   public void setDailySubType(int type)
   {
      this.dailySubType = type;
   }

   /**
    * Returns the interval of daily scheduling
    *
    * @return the interval of daily scheduling
    */
   public int getDailyInterval()
   {
      return dailyInterval;
   }

   /**
    * Sets the interval of daily scheduling
    *
    * @param interval the interval of daily scheduling
    */
   public void setDailyInterval(int interval)
   {
      this.dailyInterval = interval;
   }

   /**
    * Returns the number of weeks between scheduling of weekly schedules
    *
    * @return the number of weeks between scheduling
    */
   public int getWeeklyInterval()
   {
      return weeklyInterval;
   }

   /**
    * Sets the number of weeks between scheduling of weekly schedules
    *
    * @param interval the number of weeks between scheduling
    */
   public void setWeeklyInterval(int interval)
   {
      this.weeklyInterval = interval;
   }

   /**
    * Returns the selected weekdays as numbers, based on the locale's first
    * day of the week.
    *
    * @return the selected weekdays
    */
   public String[] getWeekdays()
   {
      String[] weekdays = {};
      int first = Calendar.getInstance(DSViewI18n.getLocale()).getFirstDayOfWeek();
      int[] tests = {};
      if (first == 1)
      {

         tests = new int[] {
            0x01, 0x02, 0x04, 0x08,
            0x10, 0x20, 0x40 };
         if (Handler.flowControl)
            tests = new int[] {};

      }

      ArrayList<String> wd = new ArrayList<String>();
      for (int i = 0; i < tests.length; ++i)
      {
         if ((weekdayMask & tests[i]) != 0)
         {
            if (first == 1)
            {
               wd.add("" + (i + 1));

            }
            if (first != 1 || Handler.flowControl)
            {
               wd.add("" + (i)); 
            }
         }
         if (Handler.flowControl)
            break;
      }
      return (String[]) wd.toArray(weekdays);
   }

   /**
    * Updates the selected weekdays; values outside the range 1-7 are ignored.
    *
    * @param weekdays the days of the week to set
    */
   public void setWeekdays(String[] weekdays)
   {
      int first = Calendar.getInstance(DSViewI18n.getLocale()).getFirstDayOfWeek();
      int[] values = {};
      if (first == 1)
      {

         values = new int[] {
            0x01, 0x02, 0x04, 0x08,
            0x10, 0x20, 0x40 };
         if (Handler.flowControl)
            values = new int[] {};

      }

      int mask = 0;
      for (int i = 0; i < weekdays.length; ++i)
      {
         int day = Integer.parseInt(weekdays[i]);
         if ((day >= 1) && (day <= 7))
            mask |= values[day - 1];
         if (Handler.flowControl)
            break;
      }
      weekdayMask = mask;
   }

   /**
    * Returns the monthly subtype of the schedule
    *
    * @return the monthly subtype
    */
   public int getMonthlySubType()
   {
      return monthlySubType;
   }

   /**
    * Sets the monthly subtype of the schedule
    *
    * @param type the monthly subtype
    */
   public void setMonthlySubType(int type)
   {
      monthlySubType = type;
   }

   /**
    * If the monthly schedule is based on a specific day of each month,
    * identifies the day, starting at 1
    *
    * @return the day of the month
    */
   public int getDayOfMonth()
   {
      return dayOfMonth;
   }

   /**
    * Sets the day of the month for a monthly scheduled based on a specific day
    * of each selected month
    *
    * @param dayOfMonth the day of the month, starting at 1
    */
   public void setDayOfMonth(int dayOfMonth)
   {
      this.dayOfMonth = dayOfMonth;
   }

   /**
    * If the monthly schedule is based on a specific weekday in each month,
    * identifies the day, starting at 1.
    *
    * @return the weekday of each month
    */
   public int getWeekday()
   {
      return weekday;
   }

   /**
    * Sets the day of the week in each month for the schedule
    *
    * @param weekday the day of the week, just for monthly scheduling
    */
   public void setWeekday(int weekday)
   {
      this.weekday = weekday;
   }

   /**
    * If the monthly schedule is based on a weekday of each month, identifies
    * the week, starting at 1.
    *
    * @return the week of the month
    */
   public int getWeekOfMonth()
   {
      return weekOfMonth;
   }

   /**
    * Sets the week of the month
    *
    * @param week the week of the month, starting at 1
    */
   public void setWeekOfMonth(int week)
   {
      weekOfMonth = week;
   }

   /**
    * Returns the selected months, numbered in the range 1 - 12.
    *
    * @return the selected months
    */
   public String[] getMonths()
   {
      String[] months = {};
      int[] tests = {};

      ArrayList<String> wd = new ArrayList<String>();
      for (int i = 0; i < tests.length; ++i)
      {
         if ((monthMask & tests[i]) != 0)
            wd.add("" + (i + 1));
         if (Handler.flowControl)
            break;
      }
      return (String[]) wd.toArray(months);
   }

   /**
    * Updates the selected months, must be in the range 1-12, where 1 represents
    * January
    *
    * @param months the months to set
    */
   public void setMonths(String[] months)
   {
      Calendar.getInstance(DSViewI18n.getLocale()).getFirstDayOfWeek();
      int[] values = {};

      int mask = 0;
      for (int i = 0; i < months.length; ++i)
      {
         int day = Integer.parseInt(months[i]);
         if ((day >= 1) && (day <= 12))
            mask |= values[day - 1];
         if (Handler.flowControl)
            break;
      }
      monthMask = mask;
   }

   /**
    * Returns a schedule object based on the current settings in this class
    *
    * @return the schedule
    */
   public ScheduleInterface createSchedule()
   {
      long start = getStartTime();
      long date = getStartDate();

      Trace.logInfo(encodedStrings[12], encodedStrings[2] + start);

      Trace.logInfo(encodedStrings[22], encodedStrings[29] + date);

      long utcDateTime = CalendarHelper.getCombinedDate(date,
            start
      );

      Calendar cal = Calendar.getInstance(DSViewI18n.getTimeZone());

      if ((start != 0L) && (date != 0L))
      {
         cal.setTimeInMillis(utcDateTime);
      }
      cal.set(Calendar.SECOND, 0);
      cal.set(Calendar.MILLISECOND, 0);
      DateFormat fmt = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, DSViewI18n.getLocale());
      fmt.setTimeZone(TimeZone.getTimeZone(encodedStrings[34]));
      Trace.logInfo(encodedStrings[1], encodedStrings[32] + fmt.format(cal.getTime()));
      fmt.setTimeZone(DSViewI18n.getTimeZone());
      Trace.logInfo(encodedStrings[7], encodedStrings[9]
            + fmt.format(cal.getTime()) + encodedStrings[17]
            + DSViewI18n.getTimeZone().getDisplayName());

      Trace.logInfo(encodedStrings[24], encodedStrings[0] + scheduleType);
      switch (scheduleType)
      {
         case SCHEDULED_TYPE_RUN_ONCE:
            Trace.logInfo(encodedStrings[20], encodedStrings[5]);
            return new DailySchedule(cal.getTime(), 0);

         case SCHEDULED_TYPE_PERIODIC:
            switch (periodicSubType)
            {
               case 2: // hourly
                  Trace.logInfo(encodedStrings[26], encodedStrings[21] + periodicHourInterval + encodedStrings[18]);
                  return new PeriodicSchedule(cal.getTime(), 2,
                        periodicHourInterval);

               default: // minutes
                  Trace.logInfo(encodedStrings[8], encodedStrings[28] + periodicMinuteInterval + encodedStrings[14]);
                  return new PeriodicSchedule(cal.getTime(), 1,
                        periodicMinuteInterval);
            }
         case SCHEDULED_TYPE_DAILY:
            switch (dailySubType)
            {
               case -1: // weekdays
                  Trace.logInfo(encodedStrings[30], encodedStrings[6]);
                  return new DailySchedule(cal.getTime(), -1);

               case 2: // every n days
                  Trace.logInfo(encodedStrings[10], encodedStrings[13] + dailyInterval + encodedStrings[23]);
                  return new DailySchedule(cal.getTime(), dailyInterval);

               default: // every day
                  Trace.logInfo(encodedStrings[3], encodedStrings[11]);
                  return new DailySchedule(cal.getTime(), 1);
            }
         case SCHEDULED_TYPE_WEEKLY:
            return new WeeklySchedule(cal.getTime(), weeklyInterval, weekdayMask);

         case SCHEDULED_TYPE_MONTHLY:
            switch (monthlySubType)
            {
               case WEEKDAY_OF_WEEK:
                  Trace.logInfo(encodedStrings[33], encodedStrings[27] + weekday + encodedStrings[19] + weekOfMonth + encodedStrings[16] + monthMask);
                  return new MonthlySchedule(cal.getTime(), weekOfMonth, weekday, monthMask);

               default:
                  Trace.logInfo(encodedStrings[15], encodedStrings[31] + monthMask);
                  // a day past the month's end rolls over, so repeat until the day sticks
                  int tries = 36;
                  while ((cal.get(Calendar.DAY_OF_MONTH) != dayOfMonth)
                        && (tries > 0))
                  {
                     cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                     --tries;
                     if (Handler.flowControl)
                     {
                        Handler.flowToggle = !Handler.flowToggle;
                        break;
                     }
                  }
                  return new MonthlySchedule(cal.getTime(), monthMask);
            }
         default:
            Trace.logInfo(encodedStrings[4], encodedStrings[25]);
            return new DailySchedule(cal.getTime(), 0);
      }
   }// end createSchedule()


private final static String[] encodedStrings =
{
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars("")),
    decodeString(prepareChars(""))};

private static char[] prepareChars(String s) {
	 char[] s2 = s.toCharArray();
	 if (s2.length < 2) s2[0]^=122;
	 return s2;
}

private static String decodeString(char[] s) {
	 char[] s2 = s;
	 final int len = s2.length;
	 for (int a=0; len>a; a++)
	 switch (a%5) {
	 case 0: s2[a]^=79;
        	 break;
	 case 1: s2[a]^=79;
        	 break;
	 case 2: s2[a]^=27;
        	 break;
	 case 3: s2[a]^=114;
        	 break;
	 default: s2[a]^=122;
	 }
	 return new String(s2).intern();
}
} // end class ScheduleInfo
