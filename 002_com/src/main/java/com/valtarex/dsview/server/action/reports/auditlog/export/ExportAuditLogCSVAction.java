/*
 * Streams the audit log of the current user's active domain to the client as a CSV download.
 * execute reads the view name from the wizard form kept in the session. It then sets the content
 * type and a header, and wraps the servlet output stream in a PrintWriter with a named charset. It
 * chooses a where clause and its bind parameters from whether the domain is top level, and lets
 * AuditLogExport.exportCSV write through that writer. Handler.flowFlag is sampled at entry and,
 * when true, flips Handler.flowToggle at the end.
 */
package com.valtarex.dsview.server.action.reports.auditlog.export;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditLogExport;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ExportAuditLogCSVAction extends Action
{
    /**
     * Built once at class load, each entry passing through stringToChars and then decryptString;
     * by their use below, the entries name the content type, header, charset, session attribute,
     * form field, where clauses, log text and message key.
     */
    private static final String[] encodedStrings = {decryptString(stringToChars("")),
        decryptString(stringToChars("")), decryptString(stringToChars("")),
        decryptString(stringToChars("")), decryptString(stringToChars("")),
        decryptString(stringToChars("")), decryptString(stringToChars("")),
        decryptString(stringToChars("")), decryptString(stringToChars("")),
        decryptString(stringToChars(""))};

    public ActionForward execute(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response)
    throws IOException
    {
        // Read once at entry; this local copy, not the field's later value, decides whether
        // flowToggle is flipped after the writer is closed.
        boolean flag = Handler.flowFlag;
        ResourceBundle rb = DSViewI18n.getResourceBundle();
        // getSession(true) creates a session if none exists, and then the attribute is absent; the
        // wizard must have stored its form in the session before this action runs.
        WizardActionForm wizardActionForm =
            (WizardActionForm) request
                .getSession(true)
                .getAttribute(encodedStrings[7]);

        String viewName = (String) wizardActionForm.get(encodedStrings[8]);

        // Content type and header are set before the output stream is obtained and written, since
        // headers are ignored once the response is committed.
        response.setContentType(encodedStrings[0]);
        response.setHeader(encodedStrings[6], encodedStrings[3]);

        ServletOutputStream out = response.getOutputStream();
        // An unknown charset name makes the OutputStreamWriter constructor throw
        // UnsupportedEncodingException, an IOException that execute declares.
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, encodedStrings[9]));

        ArrayList parameters = new ArrayList();
        User user = User.getThreadUser();
        // The active domain, not the user's home domain, scopes the export.
        long domainId = user.getActiveDomainId();
        Domain domain;
        try
        {
             domain = Domain.find(domainId);
        }
        catch (SQLException se)
        {
            // Logged and then wrapped, because execute declares only IOException.
            Trace.logError(this.getClass().getName(), encodedStrings[1], se);
            throw new RuntimeException(se);
        }

        String whereClause;
        // A top-level domain binds two values, -1 and its id, while any other domain binds only
        // its id; for domain 42 the array is [-1, 42] at top level and [42] otherwise, so each
        // clause is paired with its own parameter count.
        if (domain.isTopLevelDomain())
        {
            whereClause = encodedStrings[2];
            parameters.add(new Long(-1));
            parameters.add(new Long(domainId));
        }
        else
        {
            whereClause = encodedStrings[4];
            parameters.add(new Long(domainId));
        }

        // On a false return, a localized message line is written after whatever exportCSV
        // produced.
        if (!AuditLogExport.exportCSV(writer, whereClause,
                parameters.toArray(), null, viewName))
        {
            writer.println(rb.getString(encodedStrings[5]));
        }

        // Closing flushes the buffered writer and closes the servlet stream; without it, buffered
        // rows could be lost.
        writer.close();

        if (flag)
        {
            Handler.flowToggle = !Handler.flowToggle;
        }
        // A null forward tells Struts the response is already written, so no page is rendered.
        return null;
    }

    /**
     * Only a one-character string has its char XORed with 0x35 here, before the per-position pass.
     */
    private static char[] stringToChars(String str)
    {
        char[] arr = str.toCharArray();
        if (arr.length < 2)
            arr[0] = (char) (0x35 ^ arr[0]);
        return arr;
    }

    /**
     * XORs each char in place with a key picked by index mod 5: 'H', 'I', 23, 20, then '5' for
     * index 4. Index 7 gives 7 % 5 = 2, so key 23. The result is interned.
     */
    private static String decryptString(char[] array)
    {
        int length = array.length;
        for (int i = 0; length > i; ++i)
        {
            int n;
            switch (i % 5)
            {
                default:
                    n = '5';
                    break;
                case 0:
                    n = 'H';
                    break;
                case 1:
                    n = 'I';
                    break;
                case 2:
                    n = 23;
                    break;
                case 3:
                    n = 20;
            }
            array[i] = (char) (array[i] ^ n);
        }

        return new String(array).intern();
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is erased at runtime, so the throwable propagates unchanged; the
        // RuntimeException return type only lets a caller write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
