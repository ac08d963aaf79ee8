/*
 * Usage CSV export that passes the writer and day count to ExportUsageCSVAction.exportByDays and
 * returns its success flag unchanged.
 */
package com.valtarex.dsview.server.service.usage;

import com.valtarex.dsview.server.action.reports.usage.ExportUsageCSVAction;
import com.valtarex.dsview.server.model.AbstractAuditLogEntry;

import java.io.PrintWriter;

public class UsageLogExport
{
    public static boolean exportCSV(PrintWriter out, String fmtStr, Object config, AbstractAuditLogEntry.Filter filter,
            int maxDaysToLog)
    {
        return ExportUsageCSVAction.exportByDays(out, maxDaysToLog);
    }
}
