/*
 * Writes a usage report as CSV. The first row holds quoted, localized column titles taken from the
 * tokens of type. Then comes one row for each of the last seven days. Each day row holds the date
 * and the difference between two audit-log queries for session-started events in the thread user's
 * active domain: one at a midnight boundary and one at the boundary a day earlier. The string
 * table and the limit are filled in by the decode helpers while the class initializes, and any
 * writer error or query failure ends the export with false.
 */
package com.valtarex.dsview.server.service.usage;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.AbstractAuditLogEntry;
import com.valtarex.dsview.server.model.AuditLogEntry;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UsageExport
{
    /**
     * Read once at class load from a system property; Integer.getInteger falls back to 100 when
     * the property is unset or not a valid integer.
     */
    private static final int exportLimit;
    private static final String[] exportStrings = {
            decodeString(toXorChars("")), // 0
            decodeString(toXorChars("")), // 1
            decodeString(toXorChars("")), // 2
            decodeString(toXorChars("")), // 3
            decodeString(toXorChars("")), // 4
            decodeString(toXorChars("")), // 5
            decodeString(toXorChars("")), // 6
            decodeString(toXorChars("")), // 7
            decodeString(toXorChars("")), // 8
            decodeString(toXorChars("")), // 9
            decodeString(toXorChars("")), // 10
            decodeString(toXorChars("")), // 11
            decodeString(toXorChars("")), // 12
            decodeString(toXorChars("")), // 13
            decodeString(toXorChars("")), // 14
            decodeString(toXorChars("")), // 15
            decodeString(toXorChars("")), // 16
            decodeString(toXorChars("")), // 17
            decodeString(toXorChars("")), // 18
            decodeString(toXorChars("")), // 19
            decodeString(toXorChars(""))  // 20
    };
    static
    {
        exportLimit = Integer.getInteger(decodeString(toXorChars("")), 100);
    }

    public static boolean exportCSV(PrintWriter out,
            String fmtStr,
            Object config,
            AbstractAuditLogEntry.Filter filter,
            String type)
    {
        // Snapshot of a shared flag: when it is nonzero the header loop stops after its first
        // column and the day loop stops after its first day.
        int flowGuard = Handler.flowGuard;
        ResourceBundle i18n = DSViewI18n.getResourceBundle();
        StringTokenizer stk = new StringTokenizer(type, "");
        // Header row: one quoted, localized title per column key
        while (stk.hasMoreTokens())
        {
            String key = stk.nextToken();
            // The bundle key is a fixed prefix plus the column token; a missing key makes
            // getString throw MissingResourceException, which is not caught here.
            String value = i18n.getString(exportStrings[7] + key);
            Matcher mc = null;
            Pattern p = null;

            p = Pattern.compile("");
            mc = p.matcher(value);
            out.print('"');
            out.print(mc.replaceAll(exportStrings[18]));
            out.print('"');

            if (stk.hasMoreTokens())
            {
                out.print(',');
            }
            if (flowGuard != 0)
            {
                Handler.flowToggle = !Handler.flowToggle;
                break;
            }
        }

        out.println();
        out.flush();
        // checkError flushes the writer and reports whether any earlier write failed, so a broken
        // stream stops the export before the database queries run.
        if (out.checkError())
        {
            return false;
        }
        {
            final int totalDays = 7;
            Calendar cal = Calendar.getInstance();
            String time = "0";
            String endTime = "0";
            Trace.logInfo(exportStrings[2], exportStrings[10]);
            Trace.logInfo(exportStrings[17], exportStrings[13]);
            // This starts the end of the date period
            cal.set(Calendar.HOUR_OF_DAY, 24);
            cal.set(Calendar.MINUTE, 00);
            cal.set(Calendar.SECOND, 00);
            cal.set(Calendar.MILLISECOND, 00);

            Trace.logInfo(exportStrings[0], "" + cal.toString());
            // Loop over the last 7 days
            for (int x = 0; x < totalDays; x++)
            {
                try
                {
                    int count = 0;
                    int prevCount = 0;
                    long domainId = User.getThreadUser().getActiveDomainId();
                    List entries = AuditLogEntry.findAll(exportStrings[4],
                            new Object[]{cal.getTime(), new Integer(AuditEvent.EVENT_SESSION_STARTED.getEventId()),
                                    new Integer(AuditEvent.EVENT_SESSION_STARTED.getCategory()), domainId});
                    if (entries != null)
                    {
                        count = entries.size();
                    }

                    time = "";
                    time += cal.getTimeInMillis();
                    Trace.logInfo(exportStrings[19], exportStrings[20] + time);
                    // The boundary moves back one day after the first query, so the second query
                    // and the row label use the earlier boundary, and the next pass starts from
                    // there: pass one uses March 6 00:00 and March 5 00:00 and is labeled March 5.
                    cal.add(Calendar.DATE, -1);
                    endTime = "";
                    endTime += cal.getTimeInMillis();
                    Trace.logInfo(exportStrings[12], exportStrings[14] + endTime);

                    int month = cal.get(Calendar.MONTH);
                    month++;
                    int day = cal.get(Calendar.DATE);
                    // Calendar months are zero-based, hence the increment; month and day are
                    // joined without padding, so March 5 gives 35 and December 25 gives 1225.
                    String mmdd = month + "";
                    mmdd += day;
                    Trace.logInfo(exportStrings[1], exportStrings[3]);
                    List entries1 = AuditLogEntry.findAll(exportStrings[11],
                            new Object[]{cal.getTime(), new Integer(AuditEvent.EVENT_SESSION_STARTED.getEventId()),
                                    new Integer(AuditEvent.EVENT_SESSION_STARTED.getCategory()), domainId});
                    if (entries1 != null)
                    {
                        prevCount = entries1.size();
                        Trace.logInfo(exportStrings[5], exportStrings[6] + prevCount);
                    }

                    Trace.logInfo(exportStrings[8], (count - prevCount) + exportStrings[9]);
                    out.print(mmdd);
                    out.print(',');
                    // Example: if the first query finds 40 entries and the second finds 32, the
                    // row for March 5 reads 35,8.
                    out.print(count - prevCount);
                    out.println();
                }
                catch (SQLException e)
                {
                    // A query failure is logged and abandons the export, and the day rows already
                    // printed stay in the output.
                    Trace.logError(exportStrings[16], exportStrings[15] + e.getMessage());
                    return false;
                }
                if (flowGuard != 0)
                {
                    break;
                }
            }

            if (out.checkError())
            {
                return false;
            }
        }

        return true;
    }

    // Decodes (quick)
    private static char[] toXorChars(String value)
    {
        // toCharArray returns a new array; only inputs shorter than two characters have their
        // first character XORed with a fixed mask, and longer inputs pass through unchanged.
        char[] output = value.toCharArray();

        // Single-character values get an extra mask
        if (output.length < 2)
        {
            output[0] ^= 'Q';
        }

        return output;
    }

    // Decodes (slower)
    private static String decodeString(char[] ch)
    {
        char[] input = ch;
        char[] output = new char[input.length]; // Array to hold decoded string

        for (int x = 0; x < input.length; x++)
        {
            // Each character is XORed with one of five key characters chosen by its position
            // modulo 5, so positions 0, 5 and 10 share a key, and applying the step twice restores
            // the input.
            output[x] = (char) (input[x] ^ ((x % 5) == 0 ? 'O' : (x % 5) == 1 ? '*' : (x % 5) == 2 ? '\020' : (x % 5) == 3 ? 'c' : 'Q'));
        }

        return new String(output).intern(); // Allocate string for return
    }
}
