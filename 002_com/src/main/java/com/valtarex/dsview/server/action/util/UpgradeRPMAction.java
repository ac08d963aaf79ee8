/*
 * Lets a user schedule the download and install of an upgrade, and records the request in a
 * properties file under DefaultUpdateListener.installerSavePath. On the initial load, init reads
 * that file and, if a positive scheduled time is stored, fills the form with the saved username,
 * password and time. startAction builds the install time from the form and writes the time,
 * username and encrypted password back to the file. It then hands a DefaultAutoUpdater and that
 * time to the shared update listener.
 */
package com.valtarex.dsview.server.action.util;

import com.valtarex.dsview.common.helper.DBConnHelper;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.rpm.autoupgrader.common.AutoUpdaterFactory;
import com.valtarex.rpm.autoupgrader.common.DefaultAutoUpdater;
import com.valtarex.rpm.autoupgrader.common.DefaultUpdateListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class UpgradeRPMAction extends AbstractDSViewAction
{       
	private static final String decodedStrings[] = {
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),

		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),

		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),

		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),

		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};

	// first step of decoding the obfuscated string constants
	private static char[] decodeChars(String string) {
	    char[] c = string.toCharArray();
	    if (c.length < 2) c[0] ^= 'd';
	    return c;
	}
	
	// XORs each character with a five-character key and interns the result
	private static String decodeString(char[] c) {
	    for (int i = 0, len = c.length; i < len; i++) {
	        c[i] ^= (i % 5 == 0) ? '(' : (i % 5 == 1) ? 'E' : (i % 5 == 2) ? 'r' : (i % 5 == 3) ? '|' : 'd';
	    }
	    return new String(c).intern();
	}

    @Override
    public void init(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request,
            boolean initialLoad)
    {
    	
        DynaActionForm theForm = (DynaActionForm) form;
        // The file is read only on the first load; later loads keep whatever the form already
        // holds.
        if (initialLoad)
        {
			Properties properties = new Properties();
			File installerSettings = new File(DefaultUpdateListener.installerSavePath + decodedStrings[17]);
		
			try 
			{
				FileInputStream inputStream = new FileInputStream(installerSettings);
				properties.load(inputStream);
				inputStream.close();
				
				// The stored time must be present and numeric, because Long.valueOf throws
				// NumberFormatException otherwise, and that exception propagates out of init.
				long scheduledTime = Long.valueOf(properties.getProperty(decodedStrings[15]));
				String username = properties.getProperty(decodedStrings[11]);
				// The password comes back in the form it was stored in; startAction writes it
				// through DBConnHelper.encryptConnPassword.
				String password = properties.getProperty(decodedStrings[10]);
				
				// only update form fields if there is a saved installer date
				if(scheduledTime > 0L)
		        {
					theForm.set(decodedStrings[13], username);
					theForm.set(decodedStrings[16], password);
			        
			        theForm.set(decodedStrings[12], scheduledTime);
			        theForm.set(decodedStrings[14], scheduledTime);
				}
			} 
			catch (FileNotFoundException e) 
			{
				e.printStackTrace();
			} 
			catch (IOException e) 
			{
				// failed to read installer properties
				e.printStackTrace();
			}
        }
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request)
    {
		DynaActionForm theForm = (DynaActionForm)form;

		int schedType = (Integer)theForm.get(decodedStrings[0]);
        Date installerDate;
        Date installerTime;
        long timeWithDaySelected = 0L;
        long timeToUse = 0L;
        
        String username = (String) theForm.get(decodedStrings[8]);
        
        // Only schedule type 1 produces a time; any other type leaves timeWithDaySelected, and so
        // timeToUse, at 0.
        if (schedType == 1)
        {
            // combine the chosen date and time to get one long time for when to install
            installerDate = new Date((Long) theForm.get(decodedStrings[5]));
            System.out.println(installerDate.toString());

            installerTime = new Date((Long) theForm.get(decodedStrings[9]));
            System.out.println(installerTime.toString());

            // get the time and add it to the chosen date
            installerDate.setHours(installerTime.getHours());
            installerDate.setMinutes(installerTime.getMinutes());
            installerDate.setSeconds(installerTime.getSeconds());
            System.out.println(installerDate.toString());

            timeWithDaySelected = installerDate.getTime();
        }
        
        timeToUse = timeWithDaySelected;
        
		String password = (String) theForm.get(decodedStrings[2]);

		Properties properties = new Properties();
		File installerSettings = new File(DefaultUpdateListener.installerSavePath + decodedStrings[4]);
	
		try
		{
			// save the time, username and encrypted password
			FileInputStream inputStream = new FileInputStream(installerSettings);
			// Loading the existing file first keeps any other properties when it is stored back. A
			// missing file raises FileNotFoundException and skips the whole save, but the install
			// below still runs.
			properties.load(inputStream);
			inputStream.close();
	
			properties.setProperty(decodedStrings[7], String.valueOf(timeWithDaySelected));
			properties.setProperty(decodedStrings[3], username);
			// Only the encrypted password is written to the file, while the plain password is what
			// goes to DefaultAutoUpdater.
			properties.setProperty(decodedStrings[6], DBConnHelper.encryptConnPassword(password));
			
			FileOutputStream outputStream = new FileOutputStream(installerSettings);
			properties.store(outputStream, decodedStrings[1]);
			outputStream.close();
		} 
		catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
		}
		catch (IOException e1) 
		{
	    	// unable to store request for scheduled install
			e1.printStackTrace();
		}

		DefaultAutoUpdater autoUpdater = new DefaultAutoUpdater(username, password);
        // Runs whether or not the save succeeded, and passes 0 as the time when schedule type 1
        // was not chosen.
        AutoUpdaterFactory.updateListener.downloadAndInstall(autoUpdater, timeToUse);

        return null;
    }
}
