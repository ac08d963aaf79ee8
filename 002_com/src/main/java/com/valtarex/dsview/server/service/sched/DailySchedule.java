/*
 * Computes run times for a schedule that starts at a fixed date and time and then runs once, on
 * weekdays, every day or every n days, according to m_nPeriod. The constructor stores the start
 * after shiftTimeZone from the default zone to m_tzGMT, and each use shifts it back from m_tzGMT
 * to the default zone. getNextExecutionTime clamps the query time to the start, gives the
 * candidate the start's time of day and moves forward by whole days. getDescription and
 * getScheduleInfo map the same period values to message keys and to numeric type codes.
 */
package com.valtarex.dsview.server.service.sched;

import com.valtarex.dsview.server.util.CalendarHelper;
import com.valtarex.dsview.server.util.DSViewI18n;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * This class represents single or periodically occurring schedule.
 * 
 */
public class DailySchedule implements ScheduleInterface {

    private static final long serialVersionUID = 3769631011632309868L;

    // To indicate that the task is to be run once
    // when the specified start time is reached.
    public static final int RUN_ONCE = 0;

    // To indicate that the task is to be run
    // on weekdays only, at the specified
    // start time.
    public static final int RUN_WEEKDAYS = -1;

    /**
     * Values 0, -1 and 1 are the named cases, and any other value takes the every-n-days branches.
     */
    public static final int RUN_EVERYDAY = 1;

    private Date m_startDate;

    private int m_nPeriod;

    // All dates we deal with internally use GMT, so there is no GMT offset.
    // Then when displaying or getting input from the user, we use their timezone.
    private static final TimeZone m_tzGMT = TimeZone.getTimeZone(xorDecodeDaily(toXorCharsDaily("")));

    public DailySchedule(Date startDate, int nPeriod) {
        m_nPeriod = nPeriod;
        m_startDate = CalendarHelper.shiftTimeZone(startDate, TimeZone.getDefault(), m_tzGMT);
    }

    @Override
    public Date getNextExecutionTime(Date after) {
        Date newStart = CalendarHelper.shiftTimeZone(m_startDate, m_tzGMT, TimeZone.getDefault());

        // A query before the start is treated as a query at the start, so no result is earlier
        // than the start.
        if (after.before(newStart))
            after = newStart;

        // A one-time schedule returns its start only while the query is at or before it. With a
        // start of 09:00, a query at 08:00 returns 09:00 and a query at 09:05 returns null.
        if (m_nPeriod == RUN_ONCE)
            return after.equals(newStart) ? after : null;

        Calendar calStart = CalendarHelper.getCalendar(newStart);
        // Seconds and milliseconds are cleared on calStart before it is copied from and compared.
        calStart.set(Calendar.SECOND, 0);
        calStart.set(Calendar.MILLISECOND, 0);

        // make a copy so we can modify it without screwing up the original
        Calendar calNext = CalendarHelper.getCalendar(after);
        // Adjust the day to be on or after the day of after
        CalendarHelper.copyTime(calStart, calNext);
        // If the candidate still lies before after, it moves one day later.
        if (calNext.getTime().before(after))
            calNext.add(Calendar.DAY_OF_MONTH, 1);

        if (m_nPeriod == RUN_WEEKDAYS) {
            // iterate until date is a weekday
            while (calNext.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
                   || calNext.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
                calNext.add(Calendar.DAY_OF_MONTH, 1);
            // Weekday schedules return here, before the modulo below.
            return calNext.getTime();
        }

        // Find next appropriate date
        int nDaysOffset = CalendarHelper.diffCal(calNext, calStart, Calendar.DATE) % m_nPeriod;
        // Periods 0 and -1 have already returned, so the modulo never divides by zero. If diffCal
        // reports 7 days and the period is 3, the offset is 1, and the candidate moves 2 days
        // later to day 9 after the start.
        if (nDaysOffset > 0)
            calNext.add(Calendar.DATE, m_nPeriod - nDaysOffset);

        return calNext.getTime();
    }

    @Override
    public boolean getRunOnStartup() {
        return false;
    }

    @Override
    public boolean isOneTime() {
        // Only a period of RUN_ONCE counts as one-time.
        return m_nPeriod == RUN_ONCE;
    }

    // all messages need translation
    private static final String[] periodKeys = { xorDecodeDaily(toXorCharsDaily("")),

                                                xorDecodeDaily(toXorCharsDaily("")),

                                                xorDecodeDaily(toXorCharsDaily("")),

                                                xorDecodeDaily(toXorCharsDaily("")) };

    @Override
    public String getDescription() {
        ResourceBundle res = DSViewI18n.getResourceBundle();
        // Date and time are formatted separately in the user's locale and the DSViewI18n time
        // zone. They are passed as time then date, or as time, period, date for every n days.
        Date showDate = CalendarHelper.shiftTimeZone(m_startDate, m_tzGMT, TimeZone.getDefault());

        DateFormat df = SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT, DSViewI18n.getLocale());
        df.setTimeZone(DSViewI18n.getTimeZone());
        String szDate = df.format(showDate);

        df = SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT, DSViewI18n.getLocale());
        df.setTimeZone(DSViewI18n.getTimeZone());
        String szTime = df.format(showDate);

        switch (m_nPeriod) {

            case RUN_WEEKDAYS: {
                String szMsg = res.getString(periodKeys[3]);
                MessageFormat messageForm = new MessageFormat(szMsg, DSViewI18n.getLocale());
                String szOutput = messageForm.format(new Object[] { szTime, szDate }, new StringBuffer(), null).toString();

                return szOutput;
            }
            case RUN_EVERYDAY: {
                String szMsg = res.getString(periodKeys[2]);
                MessageFormat messageForm = new MessageFormat(szMsg, DSViewI18n.getLocale());
                String szOutput = messageForm.format(new Object[] { szTime, szDate }, new StringBuffer(), null).toString();

                return szOutput;
            }
            case RUN_ONCE: {
                String szMsg = res.getString(periodKeys[1]);
                MessageFormat messageForm = new MessageFormat(szMsg, DSViewI18n.getLocale());
                String szOutput = messageForm.format(new Object[] { szTime, szDate }, new StringBuffer(), null).toString();

                return szOutput;
            }

            default: {
                String szMsg = res.getString(periodKeys[0]);
                MessageFormat messageForm = new MessageFormat(szMsg, DSViewI18n.getLocale());
                String szOutput = messageForm.format(new Object[] { szTime, new Integer(m_nPeriod), szDate },
                                                     new StringBuffer(),
                                                     null).toString();

                return szOutput;
            }
        }
    }

    @Override
    public ScheduleInfo getScheduleInfo() {
        ScheduleInfo retValue = new ScheduleInfo();

        Date showDate = CalendarHelper.shiftTimeZone(m_startDate, m_tzGMT, TimeZone.getDefault());

        // The start date and the start time both receive the same millisecond value.
        retValue.setStartDate(showDate.getTime());
        retValue.setStartTime(showDate.getTime());

        switch (m_nPeriod) {

            case RUN_WEEKDAYS:

                retValue.setType(3);            // daily
                retValue.setDailySubType(-1);   // weekdays
                break;

            case RUN_EVERYDAY:
                retValue.setType(3);            // daily
                retValue.setDailySubType(1);    // every day
                break;

            case RUN_ONCE:
                retValue.setType(1);            // once
                break;

            default:
                retValue.setType(3);            // daily
                retValue.setDailySubType(2);    // every n days
                retValue.setDailyInterval(m_nPeriod);

                break;
        }

        return retValue;
    }

    private static char[] toXorCharsDaily(String msg) {
        char[] chars = msg.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(chars[0] ^ '\u001d');

        return chars;
    }

    private static String xorDecodeDaily(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            // Each character is XOR-ed with one of five fixed characters chosen by its index
            // modulo 5, and the result is interned.
            chars[i] = (char)(chars[i] ^ ((i % 5) == 0 ? 'U' : (i % 5) == 1 ? 'W' : (i % 5) == 2 ? 'J' : (i % 5) == 3 ? '\r' : '\u001d'));
        }

        return new String(chars).intern();
    }
}
