package com.valtarex.dsview.server.service.sched;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.util.CalendarHelper;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * This class provides schedules that occur among the day with a minute or hour period between them.
 *  
 */
public class PeriodicSchedule implements ScheduleInterface
{
    // base date contains the first execution time and will be used to calculate the next one.
    private Date m_startDate;
    // period between job runs.
    private int m_nPeriod=1;
    // executions in hour if value is TYPE_HOUR, minutes if TYPE_MINUTE
    private int m_nType;
    
    private static final long serialVersionUID = -2353240684151837560L;

    // selects base measure to calculate next run like minutes or hours
    public static final int TYPE_MINUTE = 1; 
    public static final int TYPE_HOUR = 2; 
    
    
    // timezone used to initialize and run the schedule.
    private static final TimeZone m_tzGMT = TimeZone.getTimeZone(unmaskToString(maskToChars("")));
    
    private boolean m_bRunOnStartup = false;
    
    /**
     * Constructor with parameters 
     * @param baseDate
     * @param type
     * @param period
     */
    public PeriodicSchedule(Date baseDate, int type, int period)
    {              
        // convert date to GMT timezone to run the schedule
        TimeZone tzl = TimeZone.getDefault();
        this.m_startDate  = CalendarHelper.shiftTimeZone(baseDate, tzl, m_tzGMT);
        
        this.m_nType = type;  
        this.m_nPeriod = period;
    }
    
    /**
     * Constructor with parameters 
     * @param baseDate
     * @param type
     * @param period
     * @param bRunOnStartup
     */
    public PeriodicSchedule(Date baseDate, int type, int period, boolean bRunOnStartup)
    {              
        // convert date to GMT timezone to run the schedule
        TimeZone tzl = TimeZone.getDefault();
        this.m_startDate  = CalendarHelper.shiftTimeZone(baseDate, tzl, m_tzGMT);
        
        this.m_nType = type;  
        this.m_nPeriod = period;
        
        this.m_bRunOnStartup = bRunOnStartup;
    }

    /**
     * Get next run time based on last run time
     */
    public Date getNextExecutionTime( Date lastRunTime )
    {
        int type = m_nType== TYPE_HOUR?Calendar.HOUR_OF_DAY:Calendar.MINUTE; 
        DateFormat df = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, 
            DateFormat.MEDIUM, Locale.getDefault());
        df.setTimeZone(TimeZone.getDefault());
        Calendar tmpCLasttime = CalendarHelper.getCalendar(lastRunTime);
        String str2 = df.format(tmpCLasttime.getTime());
        Trace.logInfo(strings[3], strings[0] + str2);
        // convert date to default timezone to calculate the next execution time.
        Calendar tmpCal    = CalendarHelper.getCalendar(CalendarHelper.shiftTimeZone(m_startDate, m_tzGMT, TimeZone.getDefault()));
        // remove seconds and milliseconds
        tmpCal.set(Calendar.SECOND, 0);
        tmpCal.set(Calendar.MILLISECOND, 0);
        str2 = strings[6] + df.format(tmpCal.getTime())
            ;
        Trace.logInfo(strings[4], str2);
        if(lastRunTime.before(tmpCal.getTime()))
        { 
            Trace.logInfo(strings[7], strings[1]);
            return tmpCal.getTime();
        }
        
        // calculate next execution time cycles in case jobs takes longer than period   
        tmpCal.add(type, (CalendarHelper.diffCal(tmpCLasttime, tmpCal, type)/m_nPeriod)*m_nPeriod+m_nPeriod);

        str2 = strings[5] + df.format(tmpCal.getTime())
            ;
        Trace.logInfo(strings[2], str2);
        return tmpCal.getTime();
    }
    
    /**
     * Returns if the job should run on startup 
     * @return
     */
    public boolean getRunOnStartup()
    {
      return this.m_bRunOnStartup;
    }
    
    /**
     * Set if job is to be run on startup
     * @param bRunOnStartup
     */
    public void setRunOnStartup(boolean bRunOnStartup)
    { 
      this.m_bRunOnStartup = bRunOnStartup;
    }
    
    /**
     * This function specifies if the job should execute one time and then marked as completed.
     */
    public boolean isOneTime()
    {
        return false;
    }
    
    /**
     * Returns a localized description of the schedule.
     */
    public String getDescription()
    {
        ResourceBundle messages = DSViewI18n.getResourceBundle();
        
        // convert date to default timezone to print description
        Date dateCal = CalendarHelper.shiftTimeZone(m_startDate, m_tzGMT, TimeZone.getDefault());
        //convert date to Time in user timezone to print description
		DateFormat df =
		    SimpleDateFormat.getDateInstance(DateFormat.SHORT, DSViewI18n.getLocale());
		df.setTimeZone(DSViewI18n.getTimeZone());
		String date = df.format(dateCal);

		df = SimpleDateFormat.getTimeInstance(DateFormat.SHORT, DSViewI18n.getLocale());
		df.setTimeZone(DSViewI18n.getTimeZone());
		String time = df.format(dateCal);        
        
        String template = messages.getString(strings[8]+m_nType);
        MessageFormat form = new MessageFormat(template, DSViewI18n.getLocale());
        return form.format(new Object[]{""+m_nPeriod,
            date,time}, new StringBuffer(),null).toString();
        
    }
    
    /**
     * Get schedule info
     */
    public ScheduleInfo getScheduleInfo()
    {
        ScheduleInfo scheduleInfo = new ScheduleInfo();
        Date dateCal = CalendarHelper.shiftTimeZone(m_startDate, m_tzGMT, TimeZone.getDefault());
        // periodic schedule type
        scheduleInfo.setType(2);
        scheduleInfo.setPeriodicSubType(m_nType);
        scheduleInfo.setStartDate(dateCal.getTime());
        scheduleInfo.setStartTime(dateCal.getTime());
                    
        switch(m_nType)
        {
            case PeriodicSchedule.TYPE_HOUR:
                scheduleInfo.setPeriodicHourInterval(m_nPeriod);
                return scheduleInfo;
            default:
                scheduleInfo.setPeriodicMinuteInterval(m_nPeriod);
                if(Handler.controlFlag)
                    scheduleInfo.setPeriodicHourInterval(m_nPeriod);
                return scheduleInfo;
        }
    }

    /**
     * Convert string into a char[], applying a XOR with 56 to a single-char string
     * @param target
     * @return
     */
    private static char[] maskToChars(String target)
    { 
        char[] chars = target.toCharArray();
        if(chars.length<2) // single char: XOR the first char
            chars[0] = (char) (chars[0] ^ 56);
        return chars;

    }
    
    
    /**
     * Convert a char set into a string applying XOR with 20,8,1,21,56
     * @param target
     * @return
     */
    private static String unmaskToString( char[] target)
    {
        int max = target.length;
        for(int i = 0; i < max; i++)
        {
            int key;
            switch(i%5)
            {   
            default:
            case 0:
            key = 20;
            break;
            case 1:
            key = 8;
            break;
            case 2:
            key = 1;
            break;
            case 3:
            key = 21;
            break;
            case 4:
            key = 56;
            }
            
            target[i] = (char) (target[i] ^ key);			
        }
        
        return new String(target).intern();
    }
    
    private static final String[] strings = new String[]{
        unmaskToString(maskToChars("")),
        unmaskToString(maskToChars("")),
        unmaskToString(maskToChars("")),
        unmaskToString(maskToChars("")),
        unmaskToString(maskToChars("")),
        unmaskToString(maskToChars("")),
        unmaskToString(maskToChars("")),
        unmaskToString(maskToChars("")),
        unmaskToString(maskToChars(""))
    };
    
}
