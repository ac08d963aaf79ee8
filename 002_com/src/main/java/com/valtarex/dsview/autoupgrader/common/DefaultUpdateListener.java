/*
 * Receives callbacks from an AutoUpdater. It stores the program info of an available update in a
 * static field that getProgramInfo returns, and clears it when no update is available. When told
 * to download and install, it asks the updater to schedule installation. The constructor also
 * works out installerSavePath from the location of this class's own code source. Both fields are
 * static, so all instances share them and the last constructor or callback to run sets their
 * value.
 */
package com.valtarex.dsview.autoupgrader.common;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.rpm.autoupgrader.common.AutoUpdater;
import com.valtarex.rpm.autoupgrader.common.UpdateListener;
import com.valtarex.rpm.autoupgrader.info.ProgramInfo;

import java.util.Date;

public class DefaultUpdateListener implements UpdateListener
{
	/**
	 * Shared by every listener; null until updatesAvailable runs, and null again after
	 * updatesNotAvailable.
	 */
	private static ProgramInfo currentProgramInfo;
    /**
     * Set again by each constructor call; it is public and static so other code can read it once a
     * listener has been built.
     */
    public static String installerSavePath;
    private static final String installerMarker = xorDecode(stringToChars(""));
    
    public DefaultUpdateListener() 
    {
    	int level = Handler.level;
    	String packaheLocation = DefaultUpdateListener.class.getProtectionDomain().getCodeSource().getLocation().getPath();
    	// keep the code source path up to a fixed offset past the last marker
    	int patchLastIndex = packaheLocation.lastIndexOf(installerMarker) + 7;
    	// Begins at index 1, which drops the first character of the path; substring throws if the
    	// end index falls below 1 or past the path length.
    	installerSavePath = packaheLocation.substring(1, patchLastIndex);
    	if (level != 0)
    	{
    		Handler.state = !Handler.state;
    	}
    }
    
    public void updatesAvailable(ProgramInfo programInfo)
    {
        currentProgramInfo = programInfo;
    }

    public void updatesNotAvailable()
    {
    	currentProgramInfo = null;
    }
    
    @Override
    public void downloadAndInstall(AutoUpdater autoUpdater, long delayUntilInstall) 
    {
    	try 
    	{
    		// A delay of zero maps to the epoch, Date(0); any other value is taken as an absolute
    		// millisecond timestamp rather than an offset from now, so 1000 means one second after
    		// the epoch.
    		Date dateToInstall = new Date(0);
    		if (delayUntilInstall != 0) 
    		{
    			dateToInstall = new Date(delayUntilInstall);
    		}
    		autoUpdater.scheduleInstallation(dateToInstall);
        } catch (Exception e) 
        {
            // A failure to schedule is only printed, and the caller returns normally.
            e.printStackTrace();
        }
    }
    
    public void installCompleted(AutoUpdater autoUpdater) 
    {
        // do nothing
    }
    
    public static ProgramInfo getProgramInfo()
    {
    	return currentProgramInfo;
    }
    
    /**
     * XORs each char in place with a key that repeats every five positions (100, 59, 70, 28, 24),
     * then interns the result; index 7 uses 70 because 7 % 5 is 2.
     */
    private static String xorDecode(char[] data) {
		for (int i = 0, n = data.length; i < n; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 100; break;
				case 1: key = 59; break;
				case 2: key = 70; break;
				case 3: key = 28; break;
				default: key = 24; break;
			}
			data[i] ^= (char) key;
		}
		return new String(data).intern();
	}
	
	private static char[] stringToChars(String data) {
		char[] chars = data.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 24;
		return chars;
	}
}
