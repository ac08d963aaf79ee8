package com.valtarex.dsview.server.service.sched;

import com.valtarex.dsview.server.util.CalendarHelper;
import com.valtarex.dsview.server.util.DSViewI18n;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimeZone;

public class WeeklySchedule implements ScheduleInterface
{
    private static final long serialVersionUID = 2710554161825897880L;
    public static final int SUNDAY_MASK = 1 << 0;
    public static final int MONDAY_MASK = 1 << 1;
    public static final int TUESDAY_MASK = 1 << 2;
    public static final int WEDNESDAY_MASK = 1 << 3;
    public static final int THURSDAY_MASK = 1 << 4;
    public static final int FRIDAY_MASK = 1 << 5;
    public static final int SATURDAY_MASK = 1 << 6;
    
    private static final TimeZone m_tzGMT = TimeZone.getTimeZone(decodeString(toObfuscatedChars("")));
    
    private int m_nDoWMask;
    private int m_nWeeks;
    private Date m_baseDate;
    
    /**
     * Create a weekly schedule
     * 
     * @param baseDate - base date and time, in the default time zone
     * @param weeks - interval in weeks
     * @param dowMask - mask composed of days of week masks
     */
    public WeeklySchedule(Date baseDate, int weeks, int dowMask)
    {
        TimeZone tzDefault = TimeZone.getDefault(); 
        
        // store the base date in GMT
        m_baseDate = CalendarHelper.shiftTimeZone(baseDate, tzDefault, m_tzGMT);

        // bit n of the mask selects the Calendar day of week n + 1 (Sunday is bit 0)
        m_nDoWMask = dowMask;
        
        m_nWeeks = 1;

        //
        // Move the base date to the first selected day on or after it, computed with
        // a one-week interval; the real interval is applied afterwards.
        //
        m_baseDate = CalendarHelper.shiftTimeZone(getNextExecutionTime(baseDate), tzDefault, m_tzGMT);

        m_nWeeks = weeks;
    }
        
    /**
     * determine next execution time
     */
    @Override
    public Date getNextExecutionTime(Date lastExecuted)
    {
        if ((m_nDoWMask != 0) && (m_baseDate != null)) 
        {              
            // get the base date time, in the default time zone
            Date baseDateTimeKumo = CalendarHelper.shiftTimeZone(m_baseDate, m_tzGMT, TimeZone.getDefault());

            // scheduled date/time is in the future
            if (lastExecuted.before(baseDateTimeKumo))
            {
                return baseDateTimeKumo;
            }

            Calendar calBaseWeek = CalendarHelper.getCalendar(baseDateTimeKumo);
            
            // set the day of week to the first day of the week
            calBaseWeek.set(Calendar.DAY_OF_WEEK, calBaseWeek.getFirstDayOfWeek());
            
            // set the precision to minutes; ignore seconds and milliseconds
            calBaseWeek.set(Calendar.SECOND, 0);
            calBaseWeek.set(Calendar.MILLISECOND, 0);
            
            // setup calendar with the last executed date
            Calendar calLastExecutedKumo = CalendarHelper.getCalendar(lastExecuted);
            
            // use the scheduled time of day on the last executed date
            CalendarHelper.copyTime(calBaseWeek, calLastExecutedKumo);
            
            // the scheduled time on that date has already passed
            if (calLastExecutedKumo.getTime().before(lastExecuted))
            {
                // get tomorrow's time
                calLastExecutedKumo.add(Calendar.DATE, 1);
            }
            
            // weeks since the base week, modulo the interval
            int nLastExecWeekNumber = CalendarHelper.diffCal(calLastExecutedKumo, calBaseWeek, Calendar.WEEK_OF_YEAR) % m_nWeeks;
            
            // if run is scheduled this week
            if (nLastExecWeekNumber == 0)
            {
                // look for a selected day from the candidate date to the end of the week
                do
                {
                    int dayOfWeekMask;
                    switch (calLastExecutedKumo.get(Calendar.DAY_OF_WEEK))
                    {
                        case Calendar.MONDAY:
                            dayOfWeekMask = MONDAY_MASK;
                            break;
                        case Calendar.TUESDAY:
                            dayOfWeekMask = TUESDAY_MASK;
                            break;
                        case Calendar.WEDNESDAY:
                            dayOfWeekMask = WEDNESDAY_MASK;
                            break;
                        case Calendar.THURSDAY:
                            dayOfWeekMask = THURSDAY_MASK;
                            break;
                        case Calendar.FRIDAY:
                            dayOfWeekMask = FRIDAY_MASK;
                            break;
                        case Calendar.SATURDAY:
                            dayOfWeekMask = SATURDAY_MASK;
                            break;
                        default:
                            dayOfWeekMask = SUNDAY_MASK;
                            break;
                    }
                    
                    if ((m_nDoWMask & dayOfWeekMask) != 0)
                    {
                        return calLastExecutedKumo.getTime();
                    }
                    
                    calLastExecutedKumo.add(Calendar.DAY_OF_WEEK, 1);
                }
                while (calLastExecutedKumo.get(Calendar.DAY_OF_WEEK) != calLastExecutedKumo.getFirstDayOfWeek());
                
                // now at the start of the next week; go to the next scheduled week
                calLastExecutedKumo.add(Calendar.WEEK_OF_YEAR, m_nWeeks - 1);
            }
            // if run is not scheduled this week
            else
            {   
                // weeks left until the next scheduled week
                int nNumWeeksToAdd = m_nWeeks - nLastExecWeekNumber;
                
                // go to first day of week
                calLastExecutedKumo.set(Calendar.DAY_OF_WEEK, calLastExecutedKumo.getFirstDayOfWeek());
                
                // go to the next scheduled week
                calLastExecutedKumo.add(Calendar.WEEK_OF_YEAR, nNumWeeksToAdd);
            }
            
            // start searching at the first day of the week
            int nStartDayOfWeek = calLastExecutedKumo.getFirstDayOfWeek() - 1;
                            
            // search all days of the week for the first selected one
            for (int i = 0; i < 7; i++)
            {
                // mask bit for the day
                int dayOfWeekMask = (1 << nStartDayOfWeek);
                
                // if day of week is selected, adjust schedule time
                // and end loop
                if ((m_nDoWMask & dayOfWeekMask) != 0)
                {
                    calLastExecutedKumo.set(Calendar.DAY_OF_WEEK, nStartDayOfWeek + 1);
                    
                    break;
                }

                // go to next day; adjust for end of week
                nStartDayOfWeek = (nStartDayOfWeek + 1) % 7;
            }

            // return date/time
            return calLastExecutedKumo.getTime();
        }
        
        return null;
    }

    /**
     * get whether schedule is run on startup
     */
    @Override
    public boolean getRunOnStartup()
    {
        // never
        return false;
    }

    /**
     * determines whether the scheduled action is a one-time action or not.
     * 
     * @return true if it is a one-time schedule
     */
    @Override
    public boolean isOneTime()
    {
        return false;
    }

    /**
     * get human-readable description of weekly schedule
     */
    @Override
    public String getDescription()
    {
        ResourceBundle resourceBundle = DSViewI18n.getResourceBundle();
        
        // get base date time in local time zone to get day of week correct
        Date dateBaseKumo = CalendarHelper.shiftTimeZone(m_baseDate, m_tzGMT, TimeZone.getDefault());
        
        DateFormat dateFormat = SimpleDateFormat.getDateInstance(DateFormat.SHORT, DSViewI18n.getLocale());
        dateFormat.setTimeZone(DSViewI18n.getTimeZone());
        String strStartDate = dateFormat.format(dateBaseKumo);

        DateFormat timeFormat = SimpleDateFormat.getTimeInstance(DateFormat.SHORT, DSViewI18n.getLocale());
        timeFormat.setTimeZone(DSViewI18n.getTimeZone());
        String strStartTime = timeFormat.format(dateBaseKumo);
        
        String strJoiner = resourceBundle.getString(encodedStrings[0]);
    
        String strDoW = "";
        
        for (int nDayId = 1; nDayId <= Calendar.SATURDAY; nDayId++)
        {
            if (isDaySelected(nDayId))
            {
                if (strDoW.length() > 0)
                {
                    strDoW += strJoiner;
                }
                
                strDoW += resourceBundle.getString(encodedStrings[2] + nDayId);
            }
        }

        String strPattern = resourceBundle.getString(encodedStrings[1]);

        // generate message
        return (new MessageFormat(strPattern, DSViewI18n.getLocale())).format(
            new Object[]{strStartTime, strDoW, new Integer(m_nWeeks), strStartDate},
            new StringBuffer(), null).toString();
    }
    
    /**
     * whether the given Calendar day of the week is selected
     */
    private boolean isDaySelected(int dayValue)
    {
        boolean isSelected = false;
        
        switch (dayValue)
        {
            case Calendar.SUNDAY:
                isSelected = ((m_nDoWMask & SUNDAY_MASK) != 0);
                break;
                
            case Calendar.MONDAY:
                isSelected = ((m_nDoWMask & MONDAY_MASK) != 0);
                break;
                
            case Calendar.TUESDAY:
                isSelected = ((m_nDoWMask & TUESDAY_MASK) != 0);
                break;
                
            case Calendar.WEDNESDAY:
                isSelected = ((m_nDoWMask & WEDNESDAY_MASK) != 0);
                break;
                 
            case Calendar.THURSDAY:
                isSelected = ((m_nDoWMask & THURSDAY_MASK) != 0);
                break;
              
            case Calendar.FRIDAY:
                isSelected = ((m_nDoWMask & FRIDAY_MASK) != 0);
                break;
            
            case Calendar.SATURDAY:
                isSelected = ((m_nDoWMask & SATURDAY_MASK) != 0);
                break;
        }
        
        return isSelected;
    }

    /**
     * get schedule as a ScheduleInfo
     */
    @Override
    public ScheduleInfo getScheduleInfo()
    {
        ScheduleInfo scheduleInfo = new ScheduleInfo();

        // get base date time in local time zone to get day of week correct
        Date dateBaseKumo = CalendarHelper.shiftTimeZone(m_baseDate, m_tzGMT, TimeZone.getDefault());
        
        // set base date, time (same as start)
        scheduleInfo.setStartDate(dateBaseKumo.getTime());
        scheduleInfo.setStartTime(dateBaseKumo.getTime());

        // set type 
        scheduleInfo.setType(4);
                
        scheduleInfo.setWeeklyInterval(m_nWeeks);
        
        ArrayList<String> daysOfWeek = new ArrayList<String>();
        for (int nDay = 0; nDay < 7; nDay++)
        {
            if (isDaySelected(nDay))
            {
                daysOfWeek.add(Integer.toString(nDay));
            }
        }
        
        scheduleInfo.setWeekdays(daysOfWeek.toArray(new String[0]));
        
        return scheduleInfo;
    }

    private final static String[] encodedStrings = {
        decodeString(toObfuscatedChars("")),
        decodeString(toObfuscatedChars("")),
        decodeString(toObfuscatedChars(""))
    };

    /* decode an obfuscated string */
    private static String decodeString(char[] chars)
    {
        for (int i = 0, len = chars.length; i < len; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 119;
                    break;
            }
            chars[i] ^= key;
        }
        
        return new String(chars).intern();
    }  
    
    /* convert string to chars; a single character is masked as well */
    private static char[] toObfuscatedChars(String str)
    {
        char[] chars = str.toCharArray();
        
        if (chars.length < 2)
        {
            chars[0] ^= 0x77;
        }
        
        return chars;
    }
}
