/*
 * Matches times against five cron-style fields: minute, hour, day of month, month and day of week.
 * The constructor parses each field once into a boolean table with one slot per allowed value.
 * getNextExecutionTime walks forward from the next whole minute, skipping whole months, days or
 * hours whose slot is false, until all fields match or about 35 years have passed. getDescription
 * puts the joined raw field text into a localized message.
 */
package com.valtarex.dsview.server.service.sched;

import com.valtarex.dsview.server.util.DSViewI18n;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * This class represents single or periodically occurring schedule.
 * 
 */
public class CronSchedule implements ScheduleInterface
{
	private static final long	serialVersionUID	= 278365698092710142L;
	
	private boolean m_abMin[];
	private boolean m_abHr[];
	/**
	 * Indexed by day modulo 31, so day 31 uses slot 0 and days 1 to 30 use their own number.
	 */
	private boolean m_abDoM[];
	/**
	 * Slot 0 is January, since lookups use Calendar.MONTH minus Calendar.JANUARY.
	 */
	private boolean m_abMon[];
	/**
	 * Slot 0 is Sunday.
	 */
	private boolean m_abDoW[];

	private String m_szCronDescription;
	
	/**
	 * The product stays within int until the final 1000L and gives 1,106,784,000,000 ms.
	 */
	private static long MAX_MILLIS = 35 * 366 * 24 * 60 * 60 * 1000L;	// about 35 years

	public CronSchedule(String szMin, String szHr, String szDoM, String szMon, String szDoW)
	{
		// array contains every valid field
		m_abMin = new boolean[60];
		m_abHr = new boolean[24];
		m_abDoM = new boolean[31];
		m_abMon = new boolean[12];
		m_abDoW = new boolean[7];
		
		m_szCronDescription = szMin + " " + szHr + " " + szDoM + " " + szMon + " " + szDoW;
		
		parseField(m_abMin, szMin);	
		parseField(m_abHr, szHr);
		parseField(m_abDoM, szDoM);
		parseField(m_abMon, szMon);
		parseField(m_abDoW, szDoW);
	}
	
		
	/**
	 * Determine the next execution time after the given date, or null if none
	 * is found within MAX_MILLIS.
	 */
	@Override
	public Date getNextExecutionTime(Date after)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(after);
		// advance to the next whole minute
		calendar.add(Calendar.MINUTE, 1);
		// Zeroing the seconds after adding a minute makes the result strictly later than after.
		// For example, both 10:15:30 and 10:15:00 start the search at 10:16:00.
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		while(calendar.getTimeInMillis() - after.getTime() < MAX_MILLIS)
		{
			if(!m_abMon[calendar.get(Calendar.MONTH) - Calendar.JANUARY])
			{
				// Day 1 is set before the month is added so that a date such as 31 January is not
				// clamped to the end of February. The next check then starts at midnight on the
				// 1st.
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.add(Calendar.MONTH, 1);
				continue;
			}
			// A day passes only if both its day-of-month slot and its day-of-week slot are true.
			if(!m_abDoM[calendar.get(Calendar.DAY_OF_MONTH) % 31] || !m_abDoW[calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY])
			{
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.add(Calendar.DATE, 1);
				continue;
			}
			if(!m_abHr[calendar.get(Calendar.HOUR_OF_DAY)])
			{
				calendar.set(Calendar.MINUTE, 0);
				calendar.add(Calendar.HOUR_OF_DAY, 1);
				continue;
			}
			if(!m_abMin[calendar.get(Calendar.MINUTE)])
			{
				calendar.add(Calendar.MINUTE, 1);
				continue;
			}
			return calendar.getTime();
		}
		return null;
	}
	
	@Override
	public boolean getRunOnStartup()
	{
		return false;
	}

	@Override
	public boolean isOneTime()
	{
		return false;
	}

	private void parseField(boolean abDest[], String szField)
	{
		int nMin, nMax;
		szField = szField.trim();
		if(szField.length() == 0)
		{
			// an empty field matches every value
			Arrays.fill(abDest, true);
			return;
		}
		Arrays.fill(abDest, false);
		for(StringTokenizer tok = new StringTokenizer(szField, ""); tok.hasMoreTokens();)
		{
			String szToken = tok.nextToken().trim();
			// get the step
			int nStep = 1;
			int nLoc = szToken.indexOf('/');
			if(nLoc != -1)
			{
				// The step tests the value itself, not its distance from the start of the range.
				// "10-20/5" sets 10, 15 and 20, and "/15" on minutes sets 0, 15, 30 and 45.
				nStep = Integer.parseInt(szToken.substring(nLoc + 1).trim());
				szToken = szToken.substring(0, nLoc).trim();
			}
			// get the range
			nMin = 0;
			// A token with no number left keeps the full range of the table.
			nMax = abDest.length - 1;
			nLoc = szToken.indexOf('-');
			if(nLoc != -1)
			{
				nMin = Integer.parseInt(szToken.substring(0, nLoc).trim());
				nMax = Integer.parseInt(szToken.substring(nLoc + 1).trim());
			}
			else if(!szToken.equals(""))
			{
				nMin = Integer.parseInt(szToken);
				nMax = nMin;
			}
			// Values are stored modulo the table length, so 31 in the day-of-month field lands in
			// slot 0, which is the slot that day 31 looks up.
			for(int i = nMin; i <= nMax; i++)
				if(i % nStep == 0)
					abDest[i % abDest.length] = true;
		}
	}
	
	private static final String descriptionKey = xorDecodeCron(toXorCharsCron(""));
	
	@Override
	public String getDescription()
	{
		ResourceBundle res = DSViewI18n.getResourceBundle();
		String szMsg = res.getString(descriptionKey);
		MessageFormat messageForm = new MessageFormat(szMsg, DSViewI18n.getLocale());
		// The only argument is the five fields joined by single spaces.
		String szOutput = messageForm.format(new Object[] {m_szCronDescription}, new StringBuffer(), null).toString();
				
		return szOutput;
	}
	
	@Override
	public ScheduleInfo getScheduleInfo()
	{
		ScheduleInfo retValue = new ScheduleInfo();
		
		retValue.setType(7);	// cron schedule
		
		return retValue;
	}

    private static char[] toXorCharsCron(String msg)
    {
        char[] chars = msg.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(chars[0] ^ 'G');

        return chars;
    }

    private static String xorDecodeCron(char[] chars)
    {
        int len = chars.length;
        for (int i = 0; i < len; i++)
        {
             chars[i] = (char)(chars[i] ^ ((i % 5) == 0 ? '#' : 
                                  (i % 5) == 1 ? 'S' :
                                  (i % 5) == 2 ? '}' : 
                                  (i % 5) == 3 ? '\'' : 
                                                 'G'));
        }

        return new String(chars).intern();
   }
}
