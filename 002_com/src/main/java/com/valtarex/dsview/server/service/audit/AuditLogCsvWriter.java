/*
 * Acts as a query filter that, as a side effect, writes each entry it accepts to a PrintWriter as
 * one row of quoted CSV cells. The field list is split once in the constructor. Each row then
 * looks up every field's getter by reflection, so an unknown field gives an empty cell rather than
 * an error.
 */
package com.valtarex.dsview.server.service.audit;

import com.valtarex.dsview.server.model.AbstractAuditLogEntry;
import com.valtarex.dsview.server.model.AuditLogEntry;
import com.valtarex.lib.debug.Trace;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Writes each audit log entry the query finds (and the given filter keeps) as
 * one CSV line of the listed fields, each read through its getter; it keeps no
 * row, and stops the query when the output fails. The output is flushed every
 * AuditLogExport.getMaxRows() lines.
 */
class AuditLogCsvWriter implements AbstractAuditLogEntry.Filter
{
    private final PrintWriter out;

    private final AbstractAuditLogEntry.Filter filter;

    private final List<String> fields = new ArrayList<String>();

    private int rows;

    AuditLogCsvWriter(PrintWriter out, AbstractAuditLogEntry.Filter filter, String fieldList, Object tag)
    {
        this.out = out;
        this.filter = filter;
        // Commas and spaces both separate names, so "userName, eventDate" gives two fields; empty
        // tokens are skipped.
        for (StringTokenizer st = new StringTokenizer(fieldList, ", "); st.hasMoreTokens();)
        {
            fields.add(st.nextToken());
        }
    }

    @Override
    public int filter(AuditLogEntry entry) throws SQLException
    {
        // An entry that the wrapped filter marks with bit 2 is not written, and 2 is returned.
        if (filter != null && (filter.filter(entry) & 2) != 0)
        {
            return 2;
        }
        for (int i = 0; i < fields.size(); i++)
        {
            if (i > 0)
            {
                out.print(',');
            }
            out.print('"');
            // Embedded quotes are doubled as CSV requires: say "hi" is written as "say ""hi""".
            out.print(String.valueOf(value(entry, fields.get(i))).replace("\"", "\"\""));
            out.print('"');
        }
        out.println();
        if (++rows % AuditLogExport.getMaxRows() == 0)
        {
            out.flush();
        }
        // checkError flushes first and reports any earlier write failure on this writer.
        return out.checkError() ? 3 : 2;
    }

    private static Object value(AuditLogEntry entry, String field)
    {
        try
        {
            Method getter = entry.getClass().getMethod(
                    "get" + Character.toUpperCase(field.charAt(0)) + field.substring(1));
            Object value = getter.invoke(entry);
            return value == null ? "" : value;
        }
        catch (Exception e)
        {
            Trace.logFine(AuditLogCsvWriter.class.getName(), field);
            // A missing getter, or a failed access or invocation, gives an empty cell.
            return "";
        }
    }
}
