/*
 * Loads and saves the settings of a backup task while it is edited. taskInit fills a default
 * location, sample zip names and password flags from the stored BackupSystemTask, and with
 * needTaskInfo puts that task in the form. taskStart copies the user's edits from the task held in
 * the form into the stored task. Before saving, it checks that the chosen location is writable by
 * creating and deleting a test file, and adds an ActionError if that fails. Key names and the
 * default directory come from the strings table filled at class load through toChars and decode.
 */
package com.valtarex.dsview.server.action.system.tasks.change;

import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.task.BackupSystemTask;
import com.valtarex.dsview.server.util.FileHelper;
import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.io.IOException;
import com.valtarex.dsview.server.util.FileObject;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.DynaActionForm;

public class BackupSystemAction extends PropertyChangeAction
{
    private static final String[] strings = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};
    
    public BackupSystemAction()
    {
        super();
    }

    @Override
    public void taskInit(ScheduledTask info, DynaActionForm form, ActionErrors errors, HttpServletRequest request, boolean needTaskInfo) 
    {
    	// The default directory is a fixed path from strings[0]; if that path is relative, File
    	// resolves it against the working directory.
    	File backupDir = new File(strings[0]);
    	BackupSystemTask task = (BackupSystemTask) info.getTask();

    	// if no location is set yet, default it to the backup directory
    	try
    	{
    		// Only an empty location is replaced. getCanonicalPath can throw IOException, and in
    		// that case the catch falls back to getAbsolutePath, which does not throw.
    		if (task.getLocation().length() == 0)
    			task.setLocation(backupDir.getCanonicalPath());
    	}
    	catch (IOException e) 
    	{
    		Trace.logError(strings[6], strings[2], e);
    		task.setLocation(backupDir.getAbsolutePath());
    	}

    	// set the default filenames to show the user 
    	request.setAttribute(strings[1], task.getZipFilename(0));
    	request.setAttribute(strings[9], task.getZipFilename(System.currentTimeMillis()));

    	// Blank means empty after trim. A blank password sets true under one key and a set
    	// password sets false under another, so only one of the two attributes is present per
    	// request.
    	if (task.getPassword().trim().equals(""))
    		request.setAttribute(strings[7], new Boolean(true));
    	else	
    		request.setAttribute(strings[4], new Boolean(false));

    	if (task.getEncryptionPassword().trim().equals(""))
    		request.setAttribute(strings[3], new Boolean(true));
    	else	
    		request.setAttribute(strings[5], new Boolean(false));

    	// The task object itself goes into the form, and taskStart later reads its form task back
    	// as a BackupSystemTask.
    	if (needTaskInfo)
    	{
    		// store the task in the form
    		form.set(strings[8], task);
    	}
    }


    @Override
    public void taskStart(ScheduledTask info, DynaActionForm form, ActionErrors errors, HttpServletRequest request) 
    {
    	BackupSystemTask task = (BackupSystemTask) info.getTask();
    	// Values are read from the form's task, while changes go into info's task, which is stored
    	// back at the end.
    	BackupSystemTask form_task = (BackupSystemTask) form.get(strings[19]);

    	String temp;
        // task needs to be updated with:
        // 1) the credentials - if the password wasn't blank
        // 2) the encryption settings

        // update the credentials used for accessing the location
        if (form_task.isLoginRequired())
        {
            // Only update the password if it's been specified.
            if ((temp = (String)form.get(strings[11])).length() > 0)
            {
                // An empty password field keeps the stored password, so the user does not have to
                // retype it on every edit.
                task.setPassword(temp);
                request.setAttribute(strings[12], new Boolean(false));
            }

            task.setLoginRequired(true);
            task.setUsername(form_task.getUsername());
        }
        else
        {
            // Turning login off clears both the username and the password, and flags the page with
            // true.
            task.setLoginRequired(false);
            task.setUsername("");
            task.setPassword("");
            request.setAttribute(strings[15], new Boolean(true));
        }

        // update the encryption settings
        if (form_task.isEncrypted())
        {
            // With encryption on, an empty field keeps the old encryption password; turning
            // encryption off clears it.
            temp = (String)form.get(strings[14]);
            task.setEncrypted(true);
            if (temp.length() > 0)
            {
                task.setEncryptionPassword(temp);
                request.setAttribute(strings[13], new Boolean(false));
            }
        }
        else
        {
            task.setEncrypted(false);
            task.setEncryptionPassword("");
            request.setAttribute(strings[18], new Boolean(true));
        }

        // Attempt to open a test file
        String testFile = form_task.getLocation() + File.separator + strings[10];
        try
        {
            FileObject out = FileHelper.getOutputStream(testFile, task.getUsername(), task.getPassword());
            out.close();
            (new File(testFile)).delete();
        }
        catch (IOException e)
        {
            // The failure is logged and recorded, but there is no early return: the naming flag
            // and location below are still copied into the task.
            Trace.logError(strings[20], strings[21] + testFile, e);
            errors.add(strings[16], new ActionError(strings[17]));
        }

        // The location is copied after the test, which used the form's location, so the task ends
        // up with the path that was just tested.
        task.setDateTimeUsedForNaming(form_task.isDateTimeUsedForNaming());

        // update the location
        task.setLocation(form_task.getLocation());

        // update the task
        info.setTask(task);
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
    		c[0] = (char)(c[0] ^ ']');
    	}
    	return c;
    }

    /**
     * XORs each char in place with one of five key values chosen by index mod 5. The switch has no
     * default because i % 5 is always 0 to 4 for a non-negative i. The result is interned.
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
    				xorByte = (char)0x25;
    				break;
    			case 1:
    				xorByte = (char)0x50;
    				break;
    			case 2:
    				xorByte = (char)0x6a;
    				break;
    			case 3:
    				xorByte = (char)0x64;
    				break;
    			case 4:
    				xorByte = (char)0x5d;
    				break;
    		}
    		c[i] = (char)(c[i] ^ xorByte); 
    	}
    	result = new String(c);
    	result = result.intern();
    	return result;
    }
}
