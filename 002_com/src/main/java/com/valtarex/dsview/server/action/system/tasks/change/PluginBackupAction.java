/*
 * Sets up and applies the settings form for a plugin backup task. taskInit gives the task a
 * default location when it has none, using a fixed folder name resolved to a canonical path or, if
 * that fails, an absolute path. It also publishes two folder names built from the task and a flag
 * telling whether a password is stored. taskStart copies the login choice, username and password
 * from the form's task onto the stored task. It then tests write access by creating and deleting a
 * probe file with those credentials, adds a form error if that fails, and finally copies the
 * naming option and location.
 */
package com.valtarex.dsview.server.action.system.tasks.change;

import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.task.PluginBackupTask;
import com.valtarex.dsview.server.util.FileHelper;
import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.io.IOException;
import com.valtarex.dsview.server.util.FileObject;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.DynaActionForm;

public class PluginBackupAction extends PropertyChangeAction
{

    public PluginBackupAction()
    {
    }

    @Override
    public void taskInit(ScheduledTask scheduledTask, DynaActionForm taskForm,
            ActionErrors errors, HttpServletRequest request, boolean init)
    {

        // Builds the default location, which is used only when the task has no location yet.
        File f = new File(strings[10]);
        PluginBackupTask task = (PluginBackupTask) scheduledTask.getTask();

        try
        {
            
            // An empty location counts as unset and is replaced; a non-empty one is kept
            // unchanged.
            String name = task.getLocation();
            if (name.length() == 0)
            {
                // getCanonicalPath resolves through the file system and may throw IOException; the
                // catch then falls back to getAbsolutePath, which does not touch the disk.
                task.setLocation(f.getCanonicalPath());
            }
        }
        catch (IOException e)
        {
            Trace.logError(strings[14], strings[9], e);
            task.setLocation(f.getAbsolutePath());

        }

        // Two folder names are computed from the task, one for timestamp 0 and one for the current
        // time in milliseconds, and both are exposed to the page.
        request.setAttribute(strings[11], task
                .getFolderName(0L));
        request.setAttribute(strings[13], task
                .getFolderName(System.currentTimeMillis()));

        // set different name depends on what password chars.
        if (task.getPassword().trim().equals(""))
            request.setAttribute(strings[16], new Boolean(true));
        else
            request.setAttribute(strings[12], new Boolean(false));

        // The task object goes into the form only when init is true; otherwise the form keeps
        // whatever task it already holds.
        if (init)
        {
            taskForm.set(strings[15], task);
        }

    }

    @Override
    public void taskStart(ScheduledTask scheduledTask, DynaActionForm taskForm,
            ActionErrors errors, HttpServletRequest request)
    {
        // t is the stored task that receives the changes; taskF is the task object held by the
        // form and edited by the user.
        PluginBackupTask t = (PluginBackupTask) scheduledTask.getTask();
        PluginBackupTask taskF = (PluginBackupTask) taskForm.get(strings[0]);

        // now trying to save the password, don't validate the password during
        // save.
        if (taskF.isLoginRequired())
        {
            //save password
            String wrpPw = (String) taskForm.get(strings[1]);
        	// An empty password field leaves the stored password unchanged, so other settings can
        	// be saved without retyping it.
        	if (wrpPw.length() > 0)
        	{
        		t.setPassword(wrpPw);
        		request.setAttribute(strings[5], new Boolean(false));
        	}
            	

            // The username comes from the form's task, while the password comes from a separate
            // form property read above.
            t.setLoginRequired(true);
            t.setUsername(taskF.getUsername());

        }
        else
        {
            // With login turned off, the username and password are cleared, so the access test
            // below runs with empty credentials.
            t.setLoginRequired(false);
            t.setUsername("");
            t.setPassword("");
            request.setAttribute(strings[6], new Boolean(true));
        }

        // test access
        File tmp;
        // The probe path is the form location plus the platform separator plus a fixed file name;
        // for example, a location of /data on Unix gives /data/ followed by that name.
        String fileName = taskF.getLocation() + File.separator + strings[7];
        try
        {
            // Opening and closing an output stream with the current credentials shows that the
            // location is writable; the probe file is then deleted.
            FileObject os = FileHelper.getOutputStream(fileName, t
                    .getUsername(), t.getPassword());
            os.close();

            tmp = new File(fileName);
            tmp.delete();
        }
        catch (IOException e)
        {
            // A failed test does not stop the method: it is logged and added to errors, and the
            // naming option and location below are still copied to the task.
            Trace.logError(strings[2], strings[3] + fileName, e);
            errors.add(strings[8], new ActionError(strings[4]));
        }

        t.setDateTimeUsedForNaming(taskF.isDateTimeUsedForNaming());
        t.setLocation(taskF.getLocation());

        // Writing t back to the scheduled task makes the updated credentials, location and naming
        // option part of what gets saved.
        scheduledTask.setTask(t);

    }

    /**
     * Returns the string's chars, first XORing the first char with 0x0001 when the array has fewer
     * than two chars.
     */
    private static char[] toXorChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x0001;
        }
        return chars;
    }

    /**
     * XORs each char in place with a key chosen by its index modulo 5; for example, index 6 gives
     * 6 % 5 = 1 and key 0x52. The result is interned, so equal strings share one instance.
     */
    private static String decryptString(char[] chars)
    {
        for (int i = 0, len = chars.length; i < len; i++)
        {
            char c = chars[i];
            int j = i % 5;
            int xorKey;
            switch (j)
            {
                case 0 :
                    xorKey = 0x0020;
                    break;
                case 1 :
                    xorKey = 0x0052;
                    break;
                case 2 :
                    xorKey = 0x0011;
                    break;
                case 3 :
                    xorKey = 0x0008;
                    break;
                default :
                    xorKey = 0x0001;
            }
            c = (char) (c ^ xorKey);
            chars[i] = c;
        }
        return new String(chars).intern();
    }

    /**
     * Lookup table indexed by position, holding form property names, request attribute names,
     * error keys and log text for both task methods.
     */
    private static final String[] strings;
    static
    {
        // Every entry is decoded during class initialisation, before either task method can run.
        strings = new String[] { decryptString(toXorChars("")),
                decryptString(toXorChars("")),
                decryptString(toXorChars("")),
                decryptString(toXorChars("")),
                decryptString(toXorChars("")),
                decryptString(toXorChars("")),
                decryptString(toXorChars("")),
                decryptString(toXorChars("")),
                decryptString(toXorChars("")),
                decryptString(toXorChars("")),
                decryptString(toXorChars("")),
                decryptString(toXorChars("")),
                decryptString(toXorChars("")),
                decryptString(toXorChars("")),
                decryptString(toXorChars("")),
                decryptString(toXorChars("")),
                decryptString(toXorChars("")) };
    }
}
