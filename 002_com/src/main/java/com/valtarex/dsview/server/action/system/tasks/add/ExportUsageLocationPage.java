/*
 * Location page of the usage log export wizard. init gives the export task a default folder when
 * it has none, sets the active domain id and publishes two sample file names on the request. When
 * the user moves forward, validate writes and deletes a probe file in the chosen folder, with the
 * task's credentials only if it requires a login. It records a page error when the write fails.
 */
package com.valtarex.dsview.server.action.system.tasks.add;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.task.ExportUsageLogTask;
import com.valtarex.dsview.server.util.FileHelper;
import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * This page is responsible for the export location of a usage log and checks that the
 * location can be written, with login credentials if the user asks to login.
 */
public class ExportUsageLocationPage extends WizardPage {
	/**
	 * Constants decoded once at class load and used only by index as field and form keys, the
	 * default path, the probe name, attributes, trace text and error keys.
	 */
	private final static String[] strings = {
	    	/*0*/decodeString(toXorChars("")),
	    	/*1*/decodeString(toXorChars("")),
	    	/*2*/decodeString(toXorChars("")),
	    	/*3*/decodeString(toXorChars("")),
	    	/*4*/decodeString(toXorChars("")),
	    	/*5*/decodeString(toXorChars("")),
	    	/*6*/decodeString(toXorChars("")),
	    	/*7*/decodeString(toXorChars("")),
	    	/*8*/decodeString(toXorChars("")),
	    	/*9*/decodeString(toXorChars("")),
	    	/*10*/decodeString(toXorChars("")),
	    	/*11*/decodeString(toXorChars("")),
	    	/*12*/decodeString(toXorChars(""))};
	
	/*
	 * (non-Javadoc)
	 * @see com.valtarex.dsview.server.action.WizardPage#getRawFields()
	 */
	@Override
	public Set getRawFields() {
		// Builds a fresh one-element set of form field keys on every call.
		final Set fields = new HashSet();
		
		fields.add(strings[12]);
		
		return (fields);
	}

    /*
     * (non-Javadoc)
     * @see com.valtarex.dsview.server.action.WizardPage#init(javax.servlet.http.HttpServletRequest,
     * com.valtarex.dsview.server.action.WizardActionForm, org.apache.struts.action.ActionErrors)
     */
    @Override
    public void init(HttpServletRequest request, WizardActionForm form, ActionErrors errors) {
		// The default folder applied when the task's location is still empty.
		File defDir = new File(strings[8]);
		ExportUsageLogTask task = (ExportUsageLogTask) form.get(strings[10]);
		
		try {
			// only set location if it was not initialized before
			if (task.getLocation().length() == 0) {
				// Canonical resolution may throw IOException, so the catch below supplies a
				// fallback.
				task.setLocation(defDir.getCanonicalPath());
			}
		}
		catch (Exception e) {
			Trace.logError(strings[11], strings[9], e);
			// The fallback absolute path is computed without a file system lookup.
			task.setLocation(defDir.getAbsolutePath());
		}
		
		// set domain and sample filenames
		task.setDomainId(User.getThreadUser().getActiveDomainId());
		// The sample names use time 0 and the current time, built after the domain id is set on
		// the task.
		request.setAttribute(strings[7], task.getLogFilename(0L));
		request.setAttribute(strings[6], task.getLogFilename(System.currentTimeMillis()));
    }

    /*
     * (non-Javadoc)
     * @see com.valtarex.dsview.server.action.WizardPage#validate(java.lang.String,
     * javax.servlet.http.HttpServletRequest, com.valtarex.dsview.server.action.WizardActionForm,
     * org.apache.struts.action.ActionErrors)
     */
    @Override
    public void validate(String direction, HttpServletRequest request, WizardActionForm form,
            ActionErrors errors) {
		if (direction.equals(NAV_NEXT)) {
			// check that a test file can be written to the location with the login details
			ExportUsageLogTask task = (ExportUsageLogTask) form.get(strings[3]);
			String filename = task.getLocation() + File.separator + strings[2];
			String username = "";
			// Blank credentials are sent unless the task requires a login.
			String password = "";
			
			if (task.isLoginRequired()) {
				username = task.getUsername();
				password = task.getPassword();
			}
			
			try {
				// Creating and closing the stream proves write access; the probe is then deleted.
				FileHelper.getOutputStream(filename, username, password).close();
				new File(filename).delete();
			}
			catch (IOException e) {
				// An IOException is traced with the probe path and becomes a page error; nothing
				// is thrown.
				Trace.logError(strings[0], strings[4] + filename, e);
				errors.add(strings[1], new ActionError(strings[5]));
				return;
			}
		}
    }
    
    /**
     * Converts the text to chars; input shorter than two chars gets its first char XORed with
     * 0x79, the key decodeString uses at indexes with remainder 4.
     */
    private static char[] toXorChars(String encoded) {
		char[] chars = encoded.toCharArray();
		
		if (chars.length < 2) {
			chars[0] ^= 0x79;
		}
		
		return chars;
	}
    
    /**
     * Each char is XORed with a key chosen by index mod 5, e.g. index 8 gives 8 % 5 = 3 and key
     * 116; the interned result fills strings.
     */
    private static String decodeString(char[] charAry) {
		int length = charAry.length;
		
		for (int i = 0; i < length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 109;
					break;
				case 1:
					key = 78;
					break;
				case 2:
					key = 3;
					break;
				case 3:
					key = 116;
					break;
				default:
					key = 121;
					break;
			}
			charAry[i] = (char) (charAry[i] ^ key);
		}
		
		return new String(charAry).intern();
	}
}
