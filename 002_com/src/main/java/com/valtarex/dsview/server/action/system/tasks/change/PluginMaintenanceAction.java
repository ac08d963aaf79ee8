/*
 * Sets up and applies the settings form for a plugin maintenance task, working on a single folder.
 * taskInit exposes the task's folder and a flag for whether a password is stored, and puts the
 * task into the form when init is true. taskStart checks the form username against a list of
 * characters and keeps the stored password when the field is blank. It clears the credentials when
 * login is off, tests write access to the folder with a probe file, and copies the folder onto the
 * stored task, which it writes back.
 */
package com.valtarex.dsview.server.action.system.tasks.change;

import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.task.PluginMaintenanceTask;
import com.valtarex.dsview.server.util.FileHelper;
import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.io.IOException;
import com.valtarex.dsview.server.util.FileObject;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.DynaActionForm;

public class PluginMaintenanceAction extends PropertyChangeAction
{

	public PluginMaintenanceAction()
	{
	}

	@Override
	public void taskInit(ScheduledTask scheduledTask, DynaActionForm taskForm,
			ActionErrors errors, HttpServletRequest request, boolean init)
	{
		final String defaultBackupSubFolder = strings[14];
		File f = new File(defaultBackupSubFolder);
		PluginMaintenanceTask task = (PluginMaintenanceTask) scheduledTask.getTask();



		// The current folder is published as a request attribute for the page.
		request.setAttribute(strings[11], task.getFolder());

		// A password that is empty after trimming sets the attribute at index 15 to true;
		// otherwise the attribute at index 12 is set to false instead.
		if ((task.getPassword()).trim().equals(""))
			request.setAttribute(strings[15], new Boolean(true));
		else
			request.setAttribute(strings[12], new Boolean(false));

		if (init)
		{
			taskForm.set(strings[13], task);
		}

	}

	@Override
	public void taskStart(ScheduledTask scheduledTask, DynaActionForm taskForm,
			ActionErrors errors, HttpServletRequest request)
	{
		// t is the stored task that receives the changes; taskF is the task object held by the
		// form.
		PluginMaintenanceTask t = (PluginMaintenanceTask) scheduledTask.getTask();
		PluginMaintenanceTask taskF = (PluginMaintenanceTask) taskForm.get(strings[3]);
		if (taskF.isLoginRequired())
		{
	        String account = taskF.getUsername();
			// A username that contains any listed character only adds an error; the method carries
			// on and still copies that username below.
			if(ActionUtils.hasParticularChar(account, new String[]{"", "", "", ""}))
			{
				errors.add(strings[4], new ActionError(strings[9]));
			}//end of if
	        
			String wrpPw = (String) taskForm.get(strings[5]);
            // An empty password field leaves the stored password unchanged.
            if (wrpPw.length() > 0)
            {
                t.setPassword(wrpPw);
                request.setAttribute(strings[6], new Boolean(false));
            }
            	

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
			request.setAttribute(strings[1], new Boolean(true));
		}

		// test access
		File tmpFile;
		// No separator is inserted, so the probe name is appended directly to the folder string.
		String tmp = taskF.getFolder() + strings[7];
		try
		{
			// Opening and closing an output stream with the current credentials shows that the
			// folder is writable; the probe file is then deleted.
			FileObject os = FileHelper.getOutputStream(tmp, t
					.getUsername(), t.getPassword());
			os.close();

			tmpFile = new File(tmp);
			tmpFile.delete();
		}
		catch (IOException e)
		{
			// A failed test is logged and added to errors, but the folder is still copied to the
			// task below.
			Trace.logError(strings[10], strings[0] + tmp, e);
			errors.add(strings[2], new ActionError(strings[8]));
		}


		t.setFolder(taskF.getFolder());

		scheduledTask.setTask(t);

	}

	/**
	 * Returns the string's chars, first XORing the first char with 0x52 when the array has fewer
	 * than two chars.
	 */
	private static char[] toXorChars(String str)
	{
		char[] chars = str.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 0x0052;
		}
		return chars;
	}

	/**
	 * XORs each char in place with a key chosen by its index modulo 5; for example, index 8 gives
	 * 8 % 5 = 3 and key 0x2b. The result is interned.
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
					xorKey = 0x0001;
					break;
				case 1 :
					xorKey = 0x005d;
					break;
				case 2 :
					xorKey = 0x001d;
					break;
				case 3 :
					xorKey = 0x002b;
					break;
				default :
					xorKey = 0x0052;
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
				decryptString(toXorChars("")) };
	}
	
}
