/*
 * Streams a CSV report of session-start counts from the audit log as the response to a Struts
 * request. execute picks a mode from a request parameter: a number of days back from the end of
 * today, handled by exportByDays, or a pair of millisecond timestamps, handled by
 * exportByDateRange. Both write a localized two-column header through writeCsvHeader and then one
 * row per day, newest first. Each row's count is the count of session-started entries found at a
 * day's later boundary minus the count found at its earlier boundary. When an export method
 * returns false, execute appends a localized message to the same output.
 */
package com.valtarex.dsview.server.action.reports.usage;

import com.valtarex.dsview.server.model.AuditLogEntry;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ExportUsageCSVAction extends Action
{

	/**
	 * Built once when the class loads, by passing each entry through toCharBuffer and then
	 * decodeString. Every literal the class uses is looked up here by index, so inserting or
	 * reordering entries silently changes which value each call site receives. These include the
	 * content type, header, charset, request parameter names, finder arguments, log tags, log text
	 * and resource keys. The table holds 72 entries, and indices 0 through 71 are in use.
	 */
	private static final String[] STRINGS = new String[] {
		decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))
	};

	/**
	 * Writes the whole CSV directly to the response body and returns null, so Struts performs no
	 * forward after this action. Both the days mode and the range mode print their message to the
	 * same writer after any rows already written.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		ResourceBundle rb = DSViewI18n.getResourceBundle();
		
		// The content type and header must be set before getOutputStream is called and anything is
		// written, or the container may have already committed the response headers.
		response.setContentType(STRINGS[25]);
		response.setHeader(STRINGS[22], STRINGS[26]);
		
		ServletOutputStream output = response.getOutputStream();
		// The charset named by STRINGS[28] encodes every character the export methods print,
		// including the localized header and messages.
		PrintWriter writer = new PrintWriter(new OutputStreamWriter(output, STRINGS[28]));
		
		String actionDateRange = request.getParameter(STRINGS[27]);
		if (actionDateRange.equals(STRINGS[33]))
		{
			int days = 7;
			try 
			{
				// Integer.valueOf throws NumberFormatException for a missing or non-numeric
				// parameter; the catch logs it, and days keeps its default of 7.
				days = Integer.valueOf(request.getParameter(STRINGS[37]));
			}
			catch (Exception e)
			{
				Trace.logError(STRINGS[23], STRINGS[36] + e.toString());
			}
			// A false result means the header write failed or a finder threw SQLException. The
			// message line then follows whatever rows were already written.
			if (!exportByDays(writer, days))
			{
				writer.println(rb.getString(STRINGS[35]));
			}
		}
		else if (actionDateRange.equals(STRINGS[32]))
		{
			String fromDate = "";
			String toDate = "";
			try 
			{
				// The parameters stay as raw strings here. Any missing or non-numeric value is
				// rejected later, when exportByDateRange parses them with Float.valueOf and
				// returns false.
				fromDate = request.getParameter(STRINGS[38]);
				toDate = request.getParameter(STRINGS[31]);
			}
			catch (Exception e)
			{
				Trace.logError(STRINGS[34], STRINGS[30] + e.toString());
			}
			if (!exportByDateRange(writer, fromDate, toDate))
			{
				writer.println(rb.getString(STRINGS[29]));
			}
		}
		else
		{
			// Any other mode value produces only this localized line and no CSV header.
			writer.println(rb.getString(STRINGS[24]));
		}
		
		// Closing the writer flushes buffered rows and closes the servlet output stream.
		writer.close();
		return null;
	}

	/**
	 * Prints two localized column titles, each wrapped in double quotes and joined by a comma, for
	 * example "Date","Sessions". It flushes at once so that checkError reports any stream failure
	 * before rows are added. It returns false and prints a localized error line if the writer
	 * recorded an error.
	 */
	private static boolean writeCsvHeader(PrintWriter writer)
	{
		ResourceBundle rb = DSViewI18n.getResourceBundle();
		String[] headerFields = {
				rb.getString(STRINGS[70]),
				rb.getString(STRINGS[69])};
		for (int i = 0; i < headerFields.length; i++)
		{
			writer.print('\"');
			writer.print(headerFields[i]);
			writer.print('\"');
			// The comma goes only between fields, so the header line does not end with a trailing
			// comma.
			if (i < headerFields.length  - 1) writer.print(',');
		}
		writer.println();
		writer.flush();
		if (writer.checkError())
		{
			writer.println(rb.getString(STRINGS[71]));
			return false;
		}
		return true;
	}
	
	/**
	 * Treats fromDate and toDate as epoch milliseconds. It walks back from toDate one whole day at
	 * a time, then emits one extra row for any fractional day left before fromDate. It returns
	 * false if a value fails to parse or a finder throws SQLException; other exceptions are not
	 * caught here.
	 */
	public static boolean exportByDateRange(PrintWriter writer, String fromDate, String toDate)
	{
		long DaysToMilliseconds = 1L*24*60*60*1000;
		Trace.logInfo(STRINGS[56], STRINGS[67]);
		Calendar cal = Calendar.getInstance();
		
		try
		{
			if (!writeCsvHeader(writer)) return false;
			
			float fromTimeMs = 0; float toTimeMs = 0;
			try
			{
				fromTimeMs = Float.valueOf(fromDate);
				toTimeMs = Float.valueOf(toDate);
			}
			catch (Exception e) { Trace.logError(STRINGS[62], STRINGS[65]); return false;}
			
			// Splits the span into whole days and a fractional remainder. For example, a span of
			// 2.5 days gives dateRangeResInt 2 and dateRangeRem 0.5, which yields two full-day
			// rows and one remainder row. When toDate is before fromDate, the cast truncates
			// toward zero and the remainder is negative, so only the header is written.
			float dateRangeRes = (toTimeMs - fromTimeMs)/DaysToMilliseconds;
			int dateRangeResInt = (int)dateRangeRes;
			float dateRangeRem = dateRangeRes - dateRangeResInt;
			cal.setTimeInMillis((long)toTimeMs);
	
			int allCount = 0;
			SimpleDateFormat dateFormat = new SimpleDateFormat(STRINGS[58]);
			for (int dateIdx=0; dateIdx<dateRangeResInt; dateIdx++)
			{
				// Counts session-started entries at the current later boundary, then steps cal
				// back one day and counts again at the earlier boundary. The difference between
				// the two counts is that day's row.
				List allLogs = AuditLogEntry.findAll(STRINGS[66],
						new Object[] { cal.getTime(), new Integer(AuditEvent.EVENT_SESSION_STARTED.getEventId()),
								new Integer(AuditEvent.EVENT_SESSION_STARTED.getCategory()) });
				allCount = 0;
				if (allLogs != null)
				{
					allCount = allLogs.size();
				}
				String fromTime = "" + cal.getTimeInMillis();
				Trace.logInfo(STRINGS[40], STRINGS[44] + fromTime);
				cal.add(Calendar.DAY_OF_MONTH, -1);
				String toTime = "" + cal.getTimeInMillis();
				Trace.logInfo(STRINGS[55], STRINGS[43] + toTime);
				int month = cal.get(Calendar.MONTH);
				month++; //Calendar is 0 indexed.
				int day = cal.get(Calendar.DAY_OF_MONTH);
				int hour = cal.get(Calendar.HOUR);
				int minute = cal.get(Calendar.MINUTE);
				int second = cal.get(Calendar.SECOND);
				//Range datetime stamp
				String thisRangeDatetime = dateFormat.format(cal.getTime());
				
				Trace.logInfo(STRINGS[64], STRINGS[46]);
				List logs = AuditLogEntry.findAll(STRINGS[50],  
						new Object[] { cal.getTime(), new Integer(AuditEvent.EVENT_SESSION_STARTED.getEventId()),
								new Integer(AuditEvent.EVENT_SESSION_STARTED.getCategory()) });
				int olderCount = 0;
				if (logs != null)
				{
					olderCount = logs.size();
					Trace.logInfo(STRINGS[59], STRINGS[47] + olderCount);
				}
				int dateSessions = allCount - olderCount;
				Trace.logInfo(STRINGS[41], dateSessions + STRINGS[61]);
				writer.print(thisRangeDatetime);
				writer.print(',');
				writer.print(dateSessions);
				writer.println();
				// the next older day (or the remainder) ends where this day starts
				allCount = olderCount;
			}
			//Remaining partial day of the range.
			if (dateRangeRem > 0)
			{
				String thisRangeDatetime = "";
				// With no whole days, nothing has counted at toDate yet, so allCount is taken here
				// at toDate. The label is then built as a from-to pair instead of a single date.
				if (dateRangeResInt == 0)
				{
					cal.setTimeInMillis((long)toTimeMs);
					int hour = cal.get(Calendar.HOUR);
					int minute = cal.get(Calendar.MINUTE);
					int second = cal.get(Calendar.SECOND);
					thisRangeDatetime = dateFormat.format(cal.getTime());
					
					Trace.logInfo(STRINGS[54], STRINGS[51]);
					List logs = AuditLogEntry.findAll(STRINGS[45],
							new Object[] { cal.getTime(), new Integer(AuditEvent.EVENT_SESSION_STARTED.getEventId()),
									new Integer(AuditEvent.EVENT_SESSION_STARTED.getCategory()) });
					allCount = 0;
					if (logs != null)
					{
						allCount = logs.size();
					}
				}
				// The remainder window always ends its subtraction at fromDate, so full rows and
				// the remainder together cover the span from toDate back to fromDate with no gap.
				cal.setTimeInMillis((long)fromTimeMs);
				Trace.logInfo(STRINGS[52], STRINGS[63]);
				List logs = AuditLogEntry.findAll(STRINGS[48], 
						new Object[] { cal.getTime(), new Integer(AuditEvent.EVENT_SESSION_STARTED.getEventId()),
								new Integer(AuditEvent.EVENT_SESSION_STARTED.getCategory()) });
				int olderCount = 0;
				if (logs != null)
				{
					olderCount = logs.size();
					Trace.logInfo(STRINGS[57], STRINGS[68] + olderCount);
				}
				int dateSessions = allCount - olderCount;
				Trace.logInfo(STRINGS[53], dateSessions + STRINGS[49]);
				int month = cal.get(Calendar.MONTH);
				month++; //Calendar is 0 indexed.
				int day = cal.get(Calendar.DAY_OF_MONTH);
				int hour = cal.get(Calendar.HOUR);
				int minute = cal.get(Calendar.MINUTE);
				int second = cal.get(Calendar.SECOND);
				String tempDatetime = dateFormat.format(cal.getTime());
				// For example, with a half-day span the label becomes the formatted fromDate, then
				// STRINGS[60], then the formatted toDate. With one or more whole days it is the
				// formatted fromDate alone.
				if (dateRangeResInt == 0) tempDatetime += STRINGS[60] + thisRangeDatetime;
				thisRangeDatetime = tempDatetime;
				writer.print(thisRangeDatetime);
				writer.print(',');
				writer.print(dateSessions);
				writer.println();
			}
		}
		catch (SQLException e)
		{
			// Rows printed before the failure stay in the output. The caller then adds its
			// localized error line after them.
			Trace.logError(STRINGS[42], STRINGS[39] + e.getMessage());
			return false;
		}
		return true;
	}
	
	/**
	 * Emits one row per day for the given number of days, ending with the current day. A days
	 * value of zero or less leaves only the header. The method returns false if the header write
	 * fails or a finder throws SQLException.
	 */
	public static boolean exportByDays(PrintWriter writer, int days)
	{
		Trace.logInfo(STRINGS[8], STRINGS[6]);
		if (!writeCsvHeader(writer)) return false;
		
		try
		{
			Trace.logInfo(STRINGS[19], STRINGS[3]);
			Trace.logInfo(STRINGS[16], STRINGS[0]);

			Calendar cal = Calendar.getInstance();
			// Setting HOUR_OF_DAY to 24 on a lenient Calendar rolls over to midnight at the start
			// of tomorrow. The first window therefore covers all of today.
			cal.set(Calendar.HOUR_OF_DAY, 24);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			Trace.logInfo(STRINGS[14], "" + cal.toString());
			Trace.logInfo(STRINGS[11], STRINGS[21] + days + STRINGS[2]);
			
			for (int dateIdx=0; dateIdx<days; dateIdx++)
			{
				// Each pass reuses the previous pass's earlier boundary as its later one, so the
				// day windows are contiguous and do not overlap.
				List logs = AuditLogEntry.findAll(STRINGS[15],
						new Object[] { cal.getTime(), new Integer(AuditEvent.EVENT_SESSION_STARTED.getEventId()),
								new Integer(AuditEvent.EVENT_SESSION_STARTED.getCategory()) });
				int allCount = 0;
				if (logs != null)
				{	
					allCount = logs.size();
				}
				
				// Stepping back uses Calendar.DATE, a calendar day, rather than a fixed 24 hours.
				// The month and day read below belong to the day this row covers.
				cal.add(Calendar.DATE, -1);
				
				int month = cal.get(Calendar.MONTH);
				month++; //Calendar is 0 indexed.
				int day = cal.get(Calendar.DAY_OF_MONTH);
				// The month and day are concatenated without a separator. For example, March 5
				// gives "35" and December 15 gives "1215".
				String dateStr = month + "" + day;
				Trace.logInfo(STRINGS[4], STRINGS[5]);
				
				List logs1 = AuditLogEntry.findAll(STRINGS[12],
						new Object[] { cal.getTime(), new Integer(AuditEvent.EVENT_SESSION_STARTED.getEventId()),
								new Integer(AuditEvent.EVENT_SESSION_STARTED.getCategory()) });
				int allCount1 = 0;
				if (logs1 != null)
				{	
					allCount1 = logs1.size();
					Trace.logInfo(STRINGS[10], STRINGS[13] + allCount1);
				}
				
				// A negative value is printed as is; nothing here clamps it to zero.
				int dateSessions = allCount - allCount1;
				Trace.logInfo(STRINGS[17], dateSessions + STRINGS[1]);
				writer.print(dateStr);
				writer.print(',');
				writer.print(dateSessions);
				writer.println();	
			}
				
			Trace.logInfo(STRINGS[20], STRINGS[9]);
		}
		catch (SQLException e)
		{
			Trace.logError(STRINGS[18], STRINGS[7] + e.getMessage());
			return false;
		}
		return true;
	}
	
	// Decoding helpers for the obfuscated string table.
	private static char[] toCharBuffer(String in)
	{
		// Copies the input into a fresh char array for decodeString to change in place. A
		// single-char input gets an extra XOR on its first char before the cycle is applied.
		char[] s = in.toCharArray();
		if (s.length < 2) s[0] ^= 68;
		return s;
	}

	/**
	 * XORs each char with one value from a fixed five-value cycle chosen by position modulo 5,
	 * changing the array in place. Because XOR undoes itself, applying the same cycle again
	 * restores the input.
	 */
	private static String decodeString(char[] ca)
	{
		for (int i = 0, len = ca.length; i < len; i++)
		{
			ca[i] = (char) (ca[i] ^ ((i % 5 == 0) ? 25 : ((i % 5 == 1) ? 66 : ((i % 5 == 2) ? 114 : ((i % 5 == 3) ? 102 : 68)))));
		}
		// Interning returns the pooled instance, so equal table entries share one String object.
		return new String(ca).intern();
	}
}
