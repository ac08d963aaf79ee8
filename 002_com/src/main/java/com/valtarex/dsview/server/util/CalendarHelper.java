package com.valtarex.dsview.server.util;

import com.valtarex.lib.debug.Trace;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provides external representation of calendar values
 * and support for doing conversions from calendar values 
 * to and from their external representation in the user
 * interface.
 */
public class CalendarHelper {
	
	/**
	 * Designates a style for a Formatted Duration value
	 * that represents the value using short format.
	 */
	public static final int STYLE_SHORT_DURATION = 1;
	
	static private final String[] strings;
    static {
           String[] objs = {
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
           };
           strings = objs;
    }

	private CalendarHelper() { ; }

	/**
	 * Computes the difference between two Calendar objects
	 * in a specific field. This method is useful for situations
	 * where we need to determine the absolute difference in a
	 * specific field between two calendar values, spanning
	 * time zone boundaries or other non-linear time constrains.
	 * 
	 * The field is stepped back from calStart as long as the
	 * result does not fall before calEnd, so calStart is expected
	 * to be the later of the two values.
	 * 
	 * @param calStart The calendar value to count back from.
	 * @param calEnd The calendar value to count back to.
	 * @param field The field to evaluate the difference in,
	 * 				for example Calendar.DATE of Calendar.MINUTE
	 * 
	 * @return Amount of field differential between the two calendars.
	 */
	public static int diffCal(Calendar calStart, Calendar calEnd, int field)
	{
		Calendar cal = (Calendar) calStart.clone();
		Date d2 = calEnd.getTime();

		int delta = 0;

		// Step back by the current granularity until it overshoots,
		// then halve the granularity
		int gran = 0x100;
		while (gran != 0)
		{
			cal.add(field,-gran);

			if (cal.getTime().before(d2))
			{
				cal.add(field,gran);
				gran /= 2;
			}
			else
			{
				delta += gran;
			}
		}

		return delta;
	}

	/**
	 * Shifts a Date to perform conversion between time zones.
	 * 
	 * The year, day of year, hour, minute, second and millisecond
	 * that the date shows in the original time zone are set in
	 * the shifted time zone, so the wall clock time is kept while
	 * the instant changes by the offset between the two zones.
	 * 
	 * @param date The Date of interest. If null, the current
	 * 			date is used.
	 * @param tzOriginal The time zone where the input
	 * 			is coming from.
	 * @param tzShifted The time zone of interest for shify
	 * 			from the original time zone.
	 * 
	 * @return The new Date value shifted to the new time zone
	 */
	public static Date shiftTimeZone(Date date, TimeZone tzOriginal, TimeZone tzShifted)
	{
		if (date == null)
		{
			date = new Date();
		}

		GregorianCalendar calOriginal = new GregorianCalendar(tzOriginal);
		GregorianCalendar calShifted = new GregorianCalendar(tzShifted);

		calOriginal.setTime(date);
		calShifted.set(Calendar.YEAR, calOriginal.get(Calendar.YEAR));
		calShifted.set(Calendar.DAY_OF_YEAR, calOriginal.get(Calendar.DAY_OF_YEAR));
		calShifted.set(Calendar.HOUR_OF_DAY, calOriginal.get(Calendar.HOUR_OF_DAY));
		calShifted.set(Calendar.MINUTE, calOriginal.get(Calendar.MINUTE));
		calShifted.set(Calendar.SECOND, calOriginal.get(Calendar.SECOND));
		calShifted.set(Calendar.MILLISECOND, calOriginal.get(Calendar.MILLISECOND));

		return calShifted.getTime();
	}
	
	/**
	 * Returns a Calendar of the default time zone and locale
	 * set to the given date.
	 */
	public static Calendar getCalendar(Date date)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal;
	}

	/**
	 * Replace HH:mm:ss.SSS of cal2 with that of cal1.
	 */
	public static void copyTime(Calendar cal1, Calendar cal2) {
		cal2.set(Calendar.HOUR_OF_DAY, cal1.get(Calendar.HOUR_OF_DAY));
		cal2.set(Calendar.MINUTE, cal1.get(Calendar.MINUTE));
		cal2.set(Calendar.SECOND, cal1.get(Calendar.SECOND));
		cal2.set(Calendar.MILLISECOND, cal1.get(Calendar.MILLISECOND));
	}
	/**
	 * Gets the strings representing AM/PM designations for a locale.
	 * 
	 * For example, it may return as the value: [ "AM", "PM" ]
	 * 
	 * @param locale The given Locale.
	 * 
	 * @return An array of strings representing the AM/PM designators.
	 * 
	 * @see DateFormatSymbols#getAmPmStrings()
	 */
	public static String[] getAmPmMarkerValues(Locale locale)
	{
		return new DateFormatSymbols(locale).getAmPmStrings();
	}
	
	/**
	 * Returns true if the AM/PM marker is visible for a Locale, given
	 * the short time format in use.
	 *
	 * @param locale The given Locale.
	 *
	 * @return True if when formatting a time for the given
	 *         locale, the AM/PM marker is visible, or false
	 *         otherwise.
	 */
	public static boolean isAmPmMarkerVisible(Locale locale) {
		String pattern = getTimePattern(DateFormat.SHORT, locale);
		String markStripped = "";
		if (pattern.indexOf(markStripped) != -1) {
			return true;
		}

		return false;
	}
	
	/**
	 * Returns true if the AM/PM marker appears before the hour value
	 * when formatting a time according to a specific locale.
	 * 
	 * @param locale The given Locale.
	 * 
	 * @return True, if when formatting a time according to the
	 *         given locale, the AM/PM marker appears before the
	 *         hour value, or false otherwise.
	 * 
	 * @see DateFormat#format
	 */
	
	public static boolean isAmPmMarkerFirst(Locale locale) {
		String pattern = getTimePattern(DateFormat.SHORT, locale);
		String markStripped = "";
		if (pattern.indexOf(markStripped) == 0) {
			return true;
		}

		return false;
	}
	
	/**
	 * Formats the AM/PM marker of a time value.
	 * 
	 * @param value The time in milliseconds
	 * @param locale The desired Locale
	 * @param tz The desired TimeZone to format the result in
	 * 
	 * @return The AM/PM marker of the value
	 */
	public static String getAmPmMarker(long value, Locale locale, TimeZone tz)
	{
		SimpleDateFormat sdf = new SimpleDateFormat(strings[14], locale);
		sdf.setTimeZone(tz);
		return sdf.format(new Date(value));
	}
	
	/**
	 * Formats every possible hour value of a day in a locale
	 * accurate way, using the hour pattern of the locale. When the
	 * AM/PM marker is visible the 12 hour field is used, otherwise
	 * the 24 hour field.
	 * 
	 * @param locale The desired Locale
	 *  
	 * @return The formatted hour values without the AM/PM marker
	 * 
	 * @see #isAmPmMarkerVisible(Locale locale)
	 */
	public static String[] getHourValues(Locale locale) 
	{
		SimpleDateFormat sdf;
		String pattern = getHourPattern(locale);
		
		sdf = new SimpleDateFormat(pattern, locale);
		
		int hour = (isAmPmMarkerVisible(locale) ? Calendar.HOUR : Calendar.HOUR_OF_DAY);
		boolean hrStart1 = false;
		if (pattern.indexOf("") != -1
				|| pattern.indexOf("") != -1)
		{
			/**
			 * The hours of this pattern start at 1 instead of 0
			 */
			hrStart1 = true;
		}
		
		Calendar c = Calendar.getInstance(DSViewI18n.getLocale());
		int iStart = c.getMinimum(hour);
		int iEnd = c.getMaximum(hour);
		String[] strArrayTime = new String[(iEnd - iStart) + 1];

		for (int iIdx = iStart; iIdx <= iEnd; iIdx++)
		{
			if (hrStart1)
			{
				/**
				 * If the time reflects a range starting at 1, then set the hour
				 * equal to iIdx+1;
				 */
				c.set(hour, iIdx + 1);
			}
			else
			{
				/**
				 * If the time reflects a range starting at 0, the set the hour
				 * equal to iIdx;
				 */
				c.set(hour, iIdx);
			}

			strArrayTime[iIdx - iStart] = sdf.format(c.getTime());
		}

		return strArrayTime;	
	}
	
	
	
	/**
	 * The hour value without the AM/PM marker, formatted with
	 * the hour pattern of the locale.
	 * 
	 * @param value The time in milliseconds (hour marker stripped)
	 * @param locale The desired Locale
	 * @param tz The desired TimeZone to format the result in
	 *  
	 * @return The hour value without the AM/PM marker
	 * 
	 * @see #isAmPmMarkerFirst(Locale locale)
	 */
	public static String getHour(long value, Locale locale, TimeZone tz) 
	{
		SimpleDateFormat sdf;
		String pattern = getHourPattern(locale);
		sdf = new SimpleDateFormat(pattern, locale);
		sdf.setTimeZone(tz);
		return sdf.format(new Date(value));
	}
	
	/**
	 * Formats every minute value of an hour.
	 * 
	 * @param locale The desired Locale
	 *  
	 * @return An array of minute values
	 */
	public static String[] getMinuteValues(Locale locale) 
	{
		SimpleDateFormat sdf;
		String pattern = strings[0];
		sdf = new SimpleDateFormat(pattern,locale);		
		Calendar cal = Calendar.getInstance();
		
		String[] strArrayMinutes = new String[60];
		
		for (int i = 0 ; i < 60 ; i++)
		{
			cal.set(Calendar.MINUTE, i); 
			strArrayMinutes[i] = sdf.format(cal.getTime());
		}
		
		return strArrayMinutes;
	}

	/**
	 * Formats the minute value of a time.
	 * 
	 * @param value The time in milliseconds (hour marker stripped)
	 * @param locale The desired Locale
	 * @param tz The desired TimeZone to format the result in
	 *  
	 * @return A minute value
	 */
	public static String getMinute(long value, Locale locale, TimeZone tz) 
	{
		SimpleDateFormat sdf;
		String pattern = strings[18];
		sdf = new SimpleDateFormat(pattern,locale);
		sdf.setTimeZone(tz);
		return sdf.format(new Date(value));
	}
	
	/**
	 * Obtains the time separator, i.e. [:] in: [12:00:30 PM]
	 * 
	 * @param locale The given Locale.
	 * 
	 * @return The time separator. If one cannot be computed, an
	 * empty string is returned.
	 */
	public static String getTimeSeparator(Locale locale)
	{
		/**
		 * The separator is the first group matched in the short
		 * time pattern of the locale.
		 */
		String pattern = getTimePattern(DateFormat.SHORT, locale);
		Pattern p = Pattern.compile(strings[15]);
		Matcher m = p.matcher(pattern);

		String separator = "";
		
		if (m.matches())
		{
			separator = m.group(1);
		}
		
		return separator;
	}

	/**
	 * Representation of a date formatted in the short date
	 * style of the locale.
	 * 
	 * @param value The date in milliseconds.
	 * @param locale The desired Locale
	 * @param tz The timezone to format the date in.
	 * 
	 * @return The short date representation of value.
	 */
	public static String getDate(long value, Locale locale, TimeZone tz) 
	{
		DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, locale);
		df.setTimeZone(tz);
		return df.format(new Date(value));
	}

	/**
	 * The single value (as in millis) representing the combination
	 * of the Time passed in as time2 with the Date passed in as
	 * time1. 
	 * 
	 * @return The combined time value.
	 */
	public static long getCombinedDate(long time1, long time2)
	{
		Calendar calDate = Calendar.getInstance(DSViewI18n.getTimeZone());
		calDate.setTimeInMillis(time1);
		
		Calendar calTime = Calendar.getInstance(DSViewI18n.getTimeZone());
		calTime.setTimeInMillis(time2);
		
		copyTime(calTime,calDate);
		
		return calDate.getTimeInMillis();
	}
	
	/**
	 * Hour designation for locale (format character/prefix for
	 * hour value).
	 * 
	 * @return Hour format pattern found in the short time format
	 *         of the locale, or a default one if none is found.
	 */
	private static String getHourPattern(Locale locale)
	{
		String[] strPattern = new String[] {
			strings[13],
			strings[9],
			strings[10],
			strings[8],
			"",
			"",
			"",
			"",
		};
		
		String pattern = getTimePattern(DateFormat.SHORT, locale);

		for (int i=0 ; i<strPattern.length ; i++)
		{
			if (pattern.indexOf(strPattern[i]) != -1)
			{
				return strPattern[i];
			}		
		}
		
		Trace.logInfo(strings[11], strings[7]);
		return strings[12];
	}
	
	/**
	 * Returns the locale specific Time format.
	 * @param style A DateFormat style
	 * @param locale A specific locale 
	 * @return A String representation of time format, or an empty
	 *         string if it cannot be computed
	 */
	private static String getTimePattern(int style, Locale locale)
	{
            String pattern1 = ""; 
            String tmpPattern ="";

            DateFormat df = DateFormat.getTimeInstance(style, locale);

            if (df instanceof SimpleDateFormat) 
            {
                SimpleDateFormat sdf = (SimpleDateFormat) df;
                tmpPattern = sdf.toPattern();
                pattern1 = tmpPattern;
            }
            else
            {
                // can't handle the pattern
                Trace.logError(strings[19], strings[20] + locale.toString());
            }

            return pattern1;
	}
	
	/**
	 * Return ResourceBundle locale specific weekdays
	 * @param style Style is DateFormat.SHORT or DateFormat.LONG
	 */
	public static String[] getWeekdays(Locale locale, int style) {
		DateFormat df;

		if (style == DateFormat.SHORT) {
			df = new SimpleDateFormat(strings[6], locale);
		} else {
			df = new SimpleDateFormat(strings[5], locale);
		}

		Calendar cal = Calendar.getInstance(locale);
		int[] weekdaysFrom1 = { 1, 2, 3, 4, 5, 6, 7 };
		int[] weekdaysFrom2;
		
		/**
		 * The week of a locale does not always start on Sunday
		 */
		if(cal.getFirstDayOfWeek() == Calendar.SUNDAY) {
			weekdaysFrom2 = weekdaysFrom1;
		} else {
			weekdaysFrom2 = new int[] { 2, 3, 4, 5, 6, 7, 1 };//switch the Sunday to end of array;
		}

		String[] weekdays = new String[weekdaysFrom2.length];
		for (int i = 0; i < weekdays.length; i++) {
			cal.set(Calendar.DAY_OF_WEEK, weekdaysFrom2[i]);
			weekdays[i] = df.format(cal.getTime());
		}

		return weekdays;
	}
	
	/**
	 * Equivalent to getWeekdays for Month Value
	 */
	public static String[] getMonthsOfYear(Locale locale, int style) {
		DateFormat df;
		
		if (style == DateFormat.SHORT) {
			df = new SimpleDateFormat(strings[16], locale);
		} else {
			df = new SimpleDateFormat(strings[17], locale);
		}

		int[] iCalPos = { Calendar.JANUARY, Calendar.FEBRUARY,
				Calendar.MARCH, Calendar.APRIL, Calendar.MAY,
				Calendar.JUNE, Calendar.JULY, Calendar.AUGUST,
				Calendar.SEPTEMBER, Calendar.OCTOBER,
				Calendar.NOVEMBER, Calendar.DECEMBER };

		Calendar cal = Calendar.getInstance(locale);
	
		String[] strMonths = new String[iCalPos.length];

		for (int i = 0; i < strMonths.length; i++) {
			cal.set(Calendar.MONTH, iCalPos[i]);
			cal.set(Calendar.DAY_OF_MONTH, 1);
			strMonths[i] = df.format(cal.getTime());
		}

		return strMonths;
	}
	
	/**
	 * Formats a 'readable' long value of durations for presentation to 
	 * users. The formatted Duration will be formatted in the locale of
	 * the user.
	 * 
	 * @param style The duration style.
	 * @param duration A value of time offset (duration) in milliseconds.
	 * 
	 * @return The duration as days, hours, minutes and seconds, or as
	 *         hours, minutes and seconds if it is shorter than a day,
	 *         formatted with a locale specific pattern
	 */
    public static String getFormattedDuration(int style, long duration)
    {
    	ResourceBundle bundle = DSViewI18n.getResourceBundle();
    	boolean pastValue = duration < 0;
    	
    	if (pastValue)
    	{
    		duration = -duration;
    	}

    	String durationStr = "";
    	
    	final int DAY = 86400; // in sec
    	final int HOUR = 3600;
    	final int MINUTE = 60;
    	
    	/**
         * Format as human representation of Duration
         */
        Object[] formatterArgs = null;
        String pattern = null;

		Long dur = new Long(duration / 1000); // in sec, from ms
		
		/**
		 * Note that integral (Long) division can be used in place of mod
		 */
		Integer iDays = dur.intValue()/DAY;
		Integer iHours = (dur.intValue()-iDays*DAY)/HOUR;
		Integer iMin = (dur.intValue()-iDays*DAY-iHours*HOUR)/MINUTE;
		Integer iSec = (dur.intValue()-iDays*DAY-iHours*HOUR-iMin*MINUTE);
	
        if (iDays != 0)
        {
            /**
             * For the more than a day case supply: days, hours,
             * minutes, and seconds to the pattern
             */
            formatterArgs = new Object[] { new Integer(iDays),
                    new Integer(iHours), new Integer(iMin),
                    new Integer(iSec)
            };
        	
            if(!pastValue) {
        		pattern = bundle.getString(strings[4]);
        	} else {
        		pattern = bundle.getString(strings[1]);
        	}
        } else {
        	formatterArgs = new Object[] { new Integer(iHours),
                    new Integer(iMin), new Integer(iSec)
            };
        	
            if(!pastValue) {
        		pattern = bundle.getString(strings[2]);
        	} else {
        		pattern = bundle.getString(strings[3]);
        	}
        }

        durationStr = MessageFormat.format(pattern, formatterArgs);
        
    	return durationStr;
    }
    
    private static char[] toXorChars(String original) {
		char[] chars = original.toCharArray();
		if (chars.length < 2) {
			 chars[0] = (char) (chars[0] ^ 117);
		}
		return chars;
	}
    
    private static String xorToString(char[] data) {
		for (int i = 0, n; i < (n = data.length); i++) {
			switch(i % 5) {
			case 0: data[i] = (char) (data[i] ^ 23); break;
			case 1: data[i] = (char) (data[i] ^ 34); break;
			case 2: data[i] = (char) (data[i] ^ 64); break;
			case 3: data[i] = (char) (data[i] ^ 33); break;
			default: data[i] = (char) (data[i] ^ 117); break;
			}
		}
		return new String(data).intern();
	}

}
