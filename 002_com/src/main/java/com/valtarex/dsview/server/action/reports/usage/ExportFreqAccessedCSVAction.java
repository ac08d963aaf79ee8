/*
 * Writes a per-unit count of audit log entries as CSV into the HTTP response. execute sets the
 * content type and one header, then wraps the servlet stream in a writer using a charset taken
 * from the string table. It calls exportFreqAccessed and appends a localized message if that
 * returns false. exportFreqAccessed writes the header row through exportHeaders, then loads
 * entries with a query whose parameters are the event id and category of
 * AuditEvent.EVENT_SESSION_STARTED. It tallies those entries per Unit in a HashMap and prints one
 * name,count row per unit. When Handler.singlePass is set, every loop stops after its first pass.
 */
package com.valtarex.dsview.server.action.reports.usage;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.AuditLogEntry;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ExportFreqAccessedCSVAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse resp) throws IOException {

		ResourceBundle res = DSViewI18n.getResourceBundle();
		DSViewI18n.getLocale();

		resp.setContentType(decodedStrings[21]);
		resp.setHeader(decodedStrings[22],
				decodedStrings[23]);

		ServletOutputStream stream = resp.getOutputStream();
		// Text is encoded with the charset named by table entry 25. Closing the writer below
		// flushes it and closes the servlet stream.
		PrintWriter writer = new PrintWriter(new OutputStreamWriter(stream, decodedStrings[25]));

		if (!exportFreqAccessed(writer, res)) {
			writer.println(res.getString(decodedStrings[24]));
		}
		writer.close();

		// Returning null tells Struts that the response is already complete, so no forward is
		// followed.
		return null;
	}
	
	/**
	 * Prints the two localized column titles, each in double quotes and separated by a comma, for
	 * example "A","B", followed by a newline. With singlePass set, it stops after the first title,
	 * which has already printed its comma. After the flush, checkError reports any earlier write
	 * failure; in that case a localized error line is added and false is returned.
	 */
	public static boolean exportHeaders(PrintWriter writer, ResourceBundle res) {
		boolean anyHelps=Handler.singlePass;
		String headers[] = new String[2];
		headers[0] = res.getString(decodedStrings[2]);
		headers[1] =res.getString(decodedStrings[0]);

	
		for (int i = 0; i < headers.length; i++) {
			writer.print('"');
			writer.print(headers[i]);
			writer.print('"');

			if (i < headers.length - 1) {
				writer.print(',');
			}
			
			if (anyHelps) break;
		}

		writer.println();

		writer.flush();
		if (writer.checkError()) {
			writer.println(res.getString(decodedStrings[1]));
			return false;
		}

		return true;
	}
	
	/**
	 * Returns false if the header row fails or the query throws SQLException. Rows already printed
	 * stay in the output, and the caller appends its message after them.
	 */
	public static boolean exportFreqAccessed(PrintWriter writer, ResourceBundle res) {
		boolean anyHelps=Handler.singlePass;
        Trace.logInfo(decodedStrings[19], decodedStrings[12]);
        if (!exportHeaders(writer, res)) {
            Trace.logError(decodedStrings[11],
                    decodedStrings[18]);
            return false;
        }

        DSViewI18n.getLocale();
        Trace.logInfo(decodedStrings[10], decodedStrings[14]);

        try {
            List entries = AuditLogEntry.findAll(
            		decodedStrings[16], 
            new Object[] { new Integer(AuditEvent.EVENT_SESSION_STARTED.getEventId()),
                           new Integer(AuditEvent.EVENT_SESSION_STARTED.getCategory()) });
            
            Trace.logInfo(decodedStrings[3], decodedStrings[8]);

            
            // Keys are Unit objects, so grouping follows Unit's equals and hashCode. Entries
            // without a unit are skipped unless singlePass is set.
            Map freqs=new HashMap();
            Iterator itr=entries.iterator();
            while(itr.hasNext()) {
                AuditLogEntry entry=(AuditLogEntry)itr.next();
            
                Unit unit=entry.getUnit();
                if (unit != null || anyHelps) {
                    Long cnt=(Long)freqs.get(unit);
                    // A unit's first entry starts its count at 1, and each later one adds 1, so
                    // three entries give 3. With singlePass set, the single counted entry gets 2.
                    if (cnt == null) {
                        cnt=new Long(1);
                        if (anyHelps) cnt=new Long(cnt.longValue()+1);
                    } else {
                        cnt=new Long(cnt.longValue()+1);
                    }
                    Trace.logInfo(decodedStrings[13], decodedStrings[17] + unit.getName() + decodedStrings[5] + cnt);
                    freqs.put(unit, cnt);
                }
                if (anyHelps) break;
            }

            
            Trace.logInfo(decodedStrings[6], decodedStrings[15]);

            // Rows come out in HashMap iteration order, not sorted. Unit names are written
            // unquoted, unlike the header titles.
            itr=freqs.keySet().iterator();
            while(itr.hasNext()) {
                Unit unit=(Unit)itr.next();
                Long count=(Long)freqs.get(unit);
                writer.print(unit.getName());
                writer.print(',');
                writer.print(count.longValue());
                writer.println();
                if (anyHelps) break;
            }

            Trace.logInfo(decodedStrings[9], decodedStrings[4]);
        } catch (SQLException e) {
            // Only the exception message is logged before reporting failure to the caller.
            Trace.logError(decodedStrings[7], decodedStrings[20] + e.getMessage());
            return false;
        }

		return true;
	}

private static final String[] decodedStrings = {
decodeChars(stringToChars("")),
decodeChars(stringToChars("")),
decodeChars(stringToChars("")),
decodeChars(stringToChars("")),
decodeChars(stringToChars("")),
decodeChars(stringToChars("")),
decodeChars(stringToChars("")),
decodeChars(stringToChars("")),
decodeChars(stringToChars("")),
decodeChars(stringToChars("")),
decodeChars(stringToChars("")),
decodeChars(stringToChars("")),
decodeChars(stringToChars("")),
decodeChars(stringToChars("")),
decodeChars(stringToChars("")),
decodeChars(stringToChars("")),
decodeChars(stringToChars("")),
decodeChars(stringToChars("")),
decodeChars(stringToChars("")),
decodeChars(stringToChars("")),
decodeChars(stringToChars("")),
decodeChars(stringToChars("")),
decodeChars(stringToChars("")),
decodeChars(stringToChars("")),
decodeChars(stringToChars("")),
decodeChars(stringToChars(""))};
/**
 * Same scheme as the decoder pair in the power action, but with 0x63 for inputs shorter than two
 * chars.
 */
private static char[] stringToChars(String string)
    {
        char[] chars = string.toCharArray();
        if(chars.length < 2)
            chars[0] = (char)(chars[0] ^ 0x63);
        return chars;
    }

    /**
     * Each char is XORed in place with position i mod 5 of its own five-char sequence, so index 5
     * reuses position 0. The result is interned.
     */
    private static String decodeChars(char[] chars)
    {
        int i = 0;
        for(int j = chars.length; i < j; i++)
            chars[i] = (char)(chars[i] ^ "\u001bL/<c".charAt(i % 5));

        return (new String(chars)).intern();
    }

}
