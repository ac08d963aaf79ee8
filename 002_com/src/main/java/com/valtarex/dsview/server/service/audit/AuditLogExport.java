/*
 * Writes audit log entries to a PrintWriter as CSV. It first writes a header row of localized,
 * double-quoted column labels for fieldList. AuditLogEntry.findAll then streams the rows into an
 * AuditLogCsvWriter. The result is false if the writer reports an error after the header or at the
 * end, or if the query throws an SQLException or RuntimeException; both exceptions are logged
 * through Trace. Resource key prefixes, query text and log messages come from the strings table
 * decoded at class load.
 */
package com.valtarex.dsview.server.service.audit;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.AbstractAuditLogEntry;
import com.valtarex.dsview.server.model.AuditLogEntry;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class AuditLogExport {

    /** Read from a system property, 100 by default. */
    private static final int maxRows;

    public static boolean exportCSV(
            PrintWriter out,
            String baseQuery,
            Object baseQueryParameters,
            AbstractAuditLogEntry.Filter filter,
            String fieldList) {
        // When Handler.cp is set, the header loop breaks after writing its first label.
        boolean cp = Handler.cp;
        ResourceBundle resourceBundle = DSViewI18n.getResourceBundle();

        StringTokenizer fTokenizer = new StringTokenizer(fieldList, "");
        while (fTokenizer.hasMoreTokens()) {
            String fieldName = fTokenizer.nextToken();
            // The label is looked up by appending the field name to the key prefix in strings[2].
            String fieldNLS = resourceBundle.getString(strings[2].concat(String
                    .valueOf(String.valueOf(fieldName))));
            out.print('\"');
                out.print(Pattern.compile("").
                    matcher(fieldNLS).replaceAll(strings[4]));
            out.print('\"');

            // Commas go only between labels, so the row has no trailing separator.
            if (fTokenizer.hasMoreTokens()) {
                out.print(',');
            }
            if (cp) {
                break;
            }
        }
        out.println();
        out.flush();

        // Stops before running the query if writing the header already failed.
        if (out.checkError()) {
            return false;
        }

        AuditLogCsvWriter consumer = new AuditLogCsvWriter(out, filter, fieldList, null);

        try {
            // A null or whitespace-only base query falls back to the default in strings[6].
            if(baseQuery == null || baseQuery.trim().length() == 0) {
                baseQuery = strings[6];
            }
            // strings[7] is appended to every query, whether caller-supplied or default.
            String query = baseQuery + strings[7];
            AuditLogEntry.findAll(query, baseQueryParameters, consumer);
        } catch (SQLException e) {
            Trace.logError(strings[3], strings[0], e);
            return false;
        } catch (RuntimeException re) {
            Trace.logError(strings[1], strings[5], re);
            return false;
        }

        // This second check catches write failures raised while the consumer printed rows.
        return !out.checkError();
    }

    /**
     * Returns the limit fixed at class load; later changes to the system property have no effect.
     */
    static int getMaxRows() {
        return maxRows;
    }
    static {
        {
            // Integer.getInteger yields 100 when the property is absent or is not a parseable int.
            maxRows = Integer.getInteger(decode(prepareChars("")), 100).intValue();
        }
    }

    private static char[] prepareChars(String in) {
        char[] charArray = in.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 70);
        }
        return charArray;
    }

    /**
     * XORs each character in place with a five-position repeating key and interns the result.
     */
    private static String decode(char[] sourceChars) {
        int index = 0;
        // load the end index
        int endIndex = sourceChars.length;
        // XOR each character with a key that repeats every five positions
        for (int loadCounter = index; loadCounter < endIndex; loadCounter++) {
            sourceChars[loadCounter] ^= (loadCounter % 5 == 0 ? (char) 0x10 : loadCounter % 5 == 1 ? (char) 0x23 : loadCounter % 5 == 2 ? (char) 0x6c : loadCounter % 5 == 3 ? (char) 0x0b : (char) 70);
        }
        return new String(sourceChars).intern();
    }

    private static final String[] strings =
        {
            decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars("")),
        };
}
