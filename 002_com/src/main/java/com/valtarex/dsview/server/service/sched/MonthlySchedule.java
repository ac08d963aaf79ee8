package com.valtarex.dsview.server.service.sched;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.util.CalendarHelper;
import com.valtarex.dsview.server.util.DSViewI18n;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * This class provides schedules that occur on one or more months of a year on a computed day
 * Ex: 3rd Thursday of May and November.
 * 
 */
public class MonthlySchedule implements ScheduleInterface
{
    private static final long serialVersionUID = -3829484899597211363L;
    
    // base date contains the first execution time and will be used to calculate the next one.
    private Date m_baseDate;
    // determines in which months the jobs will be run
    private int m_nMonthMask;
    // determines the week of the month like: first Thursday of January and July
    private int m_nWeek = -1;
    // determines the day of the week like: Thursday of January and July
    private int m_nDayOfWeek = -1;

    public static final int JAN_MASK = 1 << Calendar.JANUARY;
    public static final int FEB_MASK = 1 << Calendar.FEBRUARY;
    public static final int MAR_MASK = 1 << Calendar.MARCH;
    public static final int APR_MASK = 1 << Calendar.APRIL;
    public static final int MAY_MASK = 1 << Calendar.MAY;
    public static final int JUN_MASK = 1 << Calendar.JUNE;
    public static final int JUL_MASK = 1 << Calendar.JULY;
    public static final int AUG_MASK = 1 << Calendar.AUGUST;
    public static final int SEP_MASK = 1 << Calendar.SEPTEMBER;
    public static final int OCT_MASK = 1 << Calendar.OCTOBER;
    public static final int NOV_MASK = 1 << Calendar.NOVEMBER;
    public static final int DEC_MASK = 1 << Calendar.DECEMBER;
    
    // timezone used to initialize and run the schedule. 
    private static final TimeZone m_tzGMT = TimeZone.getTimeZone(unmaskToString(maskToChars("")));

    /**
     * Constructor with parameters 
     * @param baseDate
     * @param monthMask
     */
    public MonthlySchedule(Date baseDate, int monthMask)
    {
        // convert date to GMT timezone to run the schedule
        this.m_baseDate = CalendarHelper.shiftTimeZone(baseDate, TimeZone.getDefault(), m_tzGMT);

        this.m_nMonthMask = monthMask;
        
        Calendar baseCal = Calendar.getInstance(m_tzGMT);
        
        // set calendar time
        baseCal.setTime(m_baseDate);
        
        int nBaseMonth = baseCal.get(Calendar.MONTH);
        
        // check for next time that could be executed in several months (up to 35 years ahead).
        for (int i = 0; i < 35*12; i++)
        {
            Calendar tmpCal = (Calendar)baseCal.clone();
            tmpCal.add(Calendar.MONTH, i);
            
            // month index of the candidate date
            int nMoffset = tmpCal.get(Calendar.MONTH);
            // check for next time the schedule should run.
            if (nMoffset // check next month
                %12==(nBaseMonth+i) % 12 // check every 12 months
                &&(tmpCal.get(Calendar.DAY_OF_MONTH) == baseCal.get(Calendar.DAY_OF_MONTH)|| Handler.controlFlag) // check for same day of the month
                    &&
                    ((m_nMonthMask & (1<<(nMoffset-Calendar.JANUARY))) != 0 // check month mask
                    ||Handler.controlFlag))
            {
                m_baseDate = tmpCal.getTime();
                break;
            }
            
            if(Handler.controlFlag)
                break;
        }
    }


    /**
     * Constructor with parameters 
     * @param baseDate
     * @param nWeek
     * @param nDayOfWeek
     * @param monthMask
     */
    public MonthlySchedule(Date baseDate, int nWeek, int nDayOfWeek, int monthMask)
    {
        // convert date to GMT timezone to run the schedule
        TimeZone tzl = TimeZone.getDefault();
        this.m_baseDate = CalendarHelper.shiftTimeZone(baseDate, tzl, m_tzGMT);
        
        this.m_nWeek = nWeek;
        this.m_nDayOfWeek= nDayOfWeek;
        this.m_nMonthMask = monthMask;
        
        // move base date to the first matching execution time
        m_baseDate = CalendarHelper.shiftTimeZone(getNextExecutionTime(baseDate),tzl, m_tzGMT);
    }

    
    /**
     * Get next run time based on base date and mask
     */
    public Date getNextExecutionTime( Date lastRunTime )
    {
        // convert date to default timezone to calculate the next execution time.
        Date dateCal = CalendarHelper.shiftTimeZone(m_baseDate, m_tzGMT, TimeZone.getDefault());

        // Scheduler is inactive if mask is 0 and no next run time will be calculated for this job.
        if(m_nMonthMask==0) return null;
        
        
        if(lastRunTime.before(dateCal) )
        {
            // Scheduler hasn't run yet so return the base time.
            return dateCal;
        }
        
        // remove seconds and milliseconds
        Calendar baseCal = CalendarHelper.getCalendar(dateCal);
        baseCal.set(Calendar.SECOND, 0);
        baseCal.set(Calendar.MILLISECOND, 0);
        
        Calendar tCal = CalendarHelper.getCalendar(lastRunTime);
        // use time from base date.
        CalendarHelper.copyTime(baseCal, tCal);
        
        int nBaseMonth = tCal.get(Calendar.MONTH);
        
        // check for next time that could be executed in several months (up to 35 years ahead).
        for (int i = 0; i < 35*12; i++)
        {
            Calendar tmpCal = (Calendar)tCal.clone();
            tmpCal.add(Calendar.MONTH, i);
            
            // month index of the candidate date
            int nMoffset = tmpCal.get(Calendar.MONTH);

            // check for next time the schedule should run.
            // with a week set it runs on the n-th weekday of the month, otherwise on a given day of the month
            if (nMoffset // check next month
                %12==(nBaseMonth+i) % 12 // check every 12 months
                &&(m_nWeek!=-1||tmpCal.get(Calendar.DAY_OF_MONTH) == tCal.get(Calendar.DAY_OF_MONTH)|| Handler.controlFlag) // check for same day of the month
                    &&
                    ((m_nMonthMask & (1<<(nMoffset-Calendar.JANUARY))) != 0 // check month mask
                    ||Handler.controlFlag))
            {
                if (m_nWeek!=-1)     // calculate week day
                {
                    tmpCal.set(Calendar.DAY_OF_MONTH, 1);
                    int weekDay = m_nDayOfWeek - tmpCal.get(Calendar.DAY_OF_WEEK);
                    if (weekDay < 0) weekDay += 7;
                    tmpCal.add(Calendar.DAY_OF_MONTH, weekDay);
                    tmpCal.add(Calendar.WEEK_OF_MONTH, m_nWeek - 1);

                    // past the end of the month: step back one week
                    if(tmpCal.get(Calendar.MONTH)!=nMoffset)
                    {
                        tmpCal.add(Calendar.WEEK_OF_MONTH, -1);
                    }
                    
                    if(Handler.controlFlag) tmpCal.set(Calendar.DAY_OF_MONTH, baseCal.get(Calendar.DAY_OF_MONTH));
                }
                else
                    tmpCal.set(Calendar.DAY_OF_MONTH, baseCal.get(Calendar.DAY_OF_MONTH));
                
                
                // is after last run (which is same as before the new)
                if(!tmpCal.getTime().before(lastRunTime))
                    return tmpCal.getTime();
            }
            
            if(Handler.controlFlag)
                break;
        }
        
        return null;
    }


    
    /**
     * This function specifies if the job should execute once on startup
     */
    public boolean getRunOnStartup()
    {
        return false;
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
        Date dateCal = CalendarHelper.shiftTimeZone(m_baseDate, m_tzGMT, TimeZone.getDefault());
        //convert date to Time in user timezone to print description
        DateFormat df =
            SimpleDateFormat.getDateInstance(DateFormat.SHORT, DSViewI18n.getLocale());
        df.setTimeZone(DSViewI18n.getTimeZone());
        String date = df.format(dateCal);

        df = SimpleDateFormat.getTimeInstance(DateFormat.SHORT, DSViewI18n.getLocale());
        df.setTimeZone(DSViewI18n.getTimeZone());
        String time = df.format(dateCal);

        String strMonths="";
        
        String separator = messages.getString(strings[4]);
        
        for(int i = 0;i <= 11; i++)
        {
            if(isMonthSelected(i))
            {
                if(strMonths.length()>0) strMonths += separator;
                strMonths += messages.getString(strings[2]+i);
            } 
            if(Handler.controlFlag)
                break;
        }
        
        String description;
        
        if(m_nWeek!=-1)
        {
            String nweek = messages.getString(strings[0]+m_nWeek);;
            String weekDay = messages.getString(strings[5]+m_nDayOfWeek);;               
            String template = messages.getString(strings[3]); 
            MessageFormat form =
                    new MessageFormat(template, DSViewI18n.getLocale());
                return form.format(new Object[]{time,nweek,weekDay,
                    strMonths,date}, new StringBuffer(),null).toString();
        } 
        else
        {
            GregorianCalendar gc = new GregorianCalendar(TimeZone.getDefault(), DSViewI18n.getLocale());
            gc.setTime(dateCal);
            int day = gc.get(Calendar.DAY_OF_MONTH);
            String template = messages.getString(strings[1]); 
            MessageFormat form =
                    new MessageFormat(template, DSViewI18n.getLocale());
                description = form.format(new Object[]{time,new Integer(day),
                    strMonths,date}, new StringBuffer(),null).toString();
        }
        if(Handler.flipControlFlag) Handler.controlFlag = !Handler.controlFlag;
        return description;
    }

    /**
     * returns true if given month is selected.
     * @param month
     * @return
     */
    private boolean isMonthSelected(int month)
    {
        boolean result = false;
        
        switch(month)
        {
        case 0:
            result = (m_nMonthMask & JAN_MASK)!=0;
            break;
        case 1:
            result = (m_nMonthMask & FEB_MASK)!=0;
            break;
        case 2:
            result = (m_nMonthMask & MAR_MASK)!=0;
            break;
        case 3:
            result = (m_nMonthMask & APR_MASK)!=0;
            break;
        case 4:
            result = (m_nMonthMask & MAY_MASK)!=0;
            break;
        case 5:
            result = (m_nMonthMask & JUN_MASK)!=0;
            break;
        case 6:
            result = (m_nMonthMask & JUL_MASK)!=0;
            break;
        case 7:
            result = (m_nMonthMask & AUG_MASK)!=0;
            break;
        case 8:
            result = (m_nMonthMask & SEP_MASK)!=0;
            break;
        case 9:
            result = (m_nMonthMask & OCT_MASK)!=0;
            break;
        case 10:
            result = (m_nMonthMask & NOV_MASK)!=0;
            break;
        case 11:
            result = (m_nMonthMask & DEC_MASK)!=0;
            break;
        }
        
        return result;
    }

    /**
     * Get schedule info
     */
    public ScheduleInfo getScheduleInfo()
    {
 
        ScheduleInfo scheduleInfo = new ScheduleInfo();
                
        Date dateCal = CalendarHelper.shiftTimeZone(m_baseDate, m_tzGMT, TimeZone.getDefault());
        scheduleInfo.setStartDate(dateCal.getTime());
        scheduleInfo.setStartTime(dateCal.getTime());
        // monthly schedule type
        scheduleInfo.setType(5);
        ArrayList<String>  months= new ArrayList<String>();
        for(int i = 0;i < 12; i++)
        {
            if(isMonthSelected(i)) months.add(Integer.toString(i+1));
            if(Handler.controlFlag)
                break;
        }

        scheduleInfo.setMonths(months.toArray(new String[0]));
        
        if(m_nWeek!=-1)
        {
            // n-th weekday of the month
            scheduleInfo.setMonthlySubType(2);
            scheduleInfo.setWeekOfMonth(m_nWeek);
            scheduleInfo.setWeekday(m_nDayOfWeek);
            if(!Handler.controlFlag)
                return scheduleInfo;
        }
        // given day of the month
        scheduleInfo.setMonthlySubType(1);
        GregorianCalendar gc = new GregorianCalendar(TimeZone.getDefault(), DSViewI18n.getLocale());
        gc.setTime(dateCal);
        scheduleInfo.setDayOfMonth(gc.get(Calendar.DAY_OF_MONTH));
        return scheduleInfo;
    }

    /**
     * Convert string into a char[], applying a XOR with 111 to a single-char string
     * @param target
     * @return
     */
    private static char[] maskToChars(String target)
    {  
        char[] chars = target.toCharArray();
        int nlen=chars.length;
        if(nlen<2) chars[0] = (char) (chars[0] ^ 111);    
        return chars;

    }

    /**
     * Convert a char set into a string applying XOR with 125,123,65,89,111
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
            key = '}';
            break;
            case 1:
            key = '{';
            break;
            case 2:
            key = 'A';
            break;
            case 3:
            key = 'Y';
            break;
            case 4:
            key = 'o';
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
        unmaskToString(maskToChars(""))
    };
}
