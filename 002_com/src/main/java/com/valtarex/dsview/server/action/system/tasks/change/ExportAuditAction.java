/*
 * Edits an audit-log export task. taskInit prepares the page's column map, sample log names and
 * credential flags, and with needTaskInfo puts the task in the form. taskStart copies the user's
 * choices from the form's task into the stored task after testing the export location by writing
 * and deleting a test file. The column map starts from a custom view's available columns, and
 * gains two extra entries whose labels come from the i18n resource bundle. The view name, label
 * key parts and other keys come from the strings table filled at class load through toChars and
 * decode.
 */
package com.valtarex.dsview.server.action.system.tasks.change;

import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.task.ExportAuditLogTask;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.FileHelper;
import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.io.IOException;
import com.valtarex.dsview.server.util.FileObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.DynaActionForm;

public class ExportAuditAction extends PropertyChangeAction
{
    private static final String[] strings = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};
    
    public ExportAuditAction()
    {
        super();
    }

    @Override
    public void taskInit(ScheduledTask info, DynaActionForm form, ActionErrors errors, HttpServletRequest request, boolean needTaskInfo)
    {
        ResourceBundle resource = DSViewI18n.getResourceBundle();
        ExportAuditLogTask task = (ExportAuditLogTask)info.getTask();
        String viewName = strings[14];
        // The two put calls below change this HashMap in place before it goes into request scope.
        HashMap headers = ActionUtils.getCustomView(viewName).getAvailColumns();
        
        // when the request flag is set, expose the task's exported columns
        if (request.getAttribute(strings[17]) == Boolean.TRUE)
        {
            request.setAttribute(strings[19], convertColumns(task.getExportedColumns()));
        }

        // Add two extra columns to the headers
        String name = strings[9];
        // Each label key is the view name, plus a suffix from the strings table, plus the column
        // name; ResourceBundle.getString throws MissingResourceException if the key is absent.
        headers.put(name, resource.getString(viewName + strings[21] + name));
        name = strings[12];
        headers.put(name, resource.getString(viewName + strings[20] + name));

        // add the columns to the request scope
        request.setAttribute(strings[18], headers);

        // set the default filenames to show the user
        request.setAttribute(strings[10], task.getLogFilename(0));
        // getLogFilename is called with 0 and with the current time in milliseconds, giving one
        // sample name for each.
        request.setAttribute(strings[13], task.getLogFilename(System.currentTimeMillis()));

        // set the credentials used for accessing the location
        if (task.getPassword().trim().equals(""))
            request.setAttribute(strings[16], new Boolean(true));
        else
            request.setAttribute(strings[15], new Boolean(false));

        // Set the export task form
        if (needTaskInfo)
            form.set(strings[11], task);
    }
    
    @Override
    public void taskStart(ScheduledTask info, DynaActionForm form, ActionErrors errors, HttpServletRequest request)
    {
        String password;
        ExportAuditLogTask form_task, task;

        // The form's task carries the user's edits, while info's task is the one changed and
        // stored back.
        form_task = (ExportAuditLogTask) form.get(strings[2]);
        task = (ExportAuditLogTask) info.getTask();

        // task needs to be updated with:
        // 1) the credentials - if the password wasn't blank

        // update the credentials used for accessing the location
        if (form_task.isLoginRequired())
        {
            // Only update the password if it's been specified.
            if ((password = (String) form.get(strings[3])).length() > 0)
            {
                // An empty password field keeps the stored password; a new one replaces it and
                // sets a false flag for the page.
                task.setPassword(password);
                request.setAttribute(strings[0], new Boolean(false));
            }

            task.setLoginRequired(true);
            task.setUsername(form_task.getUsername());
        }
        else
        {
            // Turning login off clears the username and password before the test file is written.
            task.setLoginRequired(false);
            task.setUsername("");
            task.setPassword("");
            request.setAttribute(strings[6], new Boolean(true));
        }

        // Attempt to open a test file
        String testFile = form_task.getLocation() + File.separator + strings[1];
        try
        {
            // The test file is opened with the credentials as set just above.
            FileObject out = FileHelper.getOutputStream(testFile, task.getUsername(), task.getPassword());
            out.close();
            (new File(testFile)).delete();
        }
        catch (IOException e)
        {
            // The failure is logged and added to errors, but the method keeps going and still
            // copies the form's settings into the task below.
            Trace.logError(strings[7], strings[4] + testFile, e);
            errors.add(strings[5], new ActionError(strings[8]));
        }

        task.setLocation(form_task.getLocation());
        // The exported columns are copied as the form holds them; taskInit later splits them with
        // convertColumns.
        task.setExportedColumns(form_task.getExportedColumns());
        task.setLoginRequired(form_task.isLoginRequired());

        // update the username and the date/time naming flag
        task.setUsername(form_task.getUsername());
        // The username is copied from the form task after the branch above, whatever
        // isLoginRequired returned.
        task.setDateTimeUsedForNaming(form_task.isDateTimeUsedForNaming());

        info.setTask(task);
    }
    
    /** The task's exported columns as the list the page checks, read as the audit log export reads them. */
    private static List convertColumns(String columns)
    {
        List list = new ArrayList();
        // The delimiters are comma and space, and empty tokens are skipped; for example, "a, b,,c"
        // gives [a, b, c], and an empty or delimiter-only string gives an empty list.
        StringTokenizer tokens = new StringTokenizer(columns, ", ");
        while (tokens.hasMoreTokens())
            list.add(tokens.nextToken());
        return list;
    }

  /**
   * Returns the chars of original unchanged, except that input shorter than two chars has its
   * first char XORed with a fixed char.
   */
  private static char[] toChars(String original)
  {
    char c[] = original.toCharArray();
    if(c.length < 2)
    {
      c[0] = (char)(c[0] ^ '+');
    }
    return c;
  }

  /**
   * XORs each char in place with one of five key values chosen by index mod 5, then interns the
   * String so equal results share one instance.
   */
  private static String decode(char[] c)
  {
    String result = null;
    char xorByte = 0x00;
    for (int i=0, len=c.length; i< len; i++)
    {
      // just some variety 
      switch (i % 5) 
      {
        case 0:
          xorByte = (char)0x03;
          break;
        case 1:
          xorByte = (char)0x0d;
          break;
        case 2:
          xorByte = (char)0x43;
          break;
        case 3:
          xorByte = (char)0x7d;
          break;
        case 4:
          xorByte = (char)0x2b;
          break;
      }
      c[i] = (char)(c[i] ^ xorByte); 
    }
    result = new String(c);
    result = result.intern();
    return result;
  }

}
