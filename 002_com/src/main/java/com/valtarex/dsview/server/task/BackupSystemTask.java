/*
 * Writes a system backup to a configured directory as a scheduled task and records its progress in
 * the task's stored results. run loads its ScheduledTask record by oid, saves a start time and
 * status, and builds a file name with getZipFilename. It then pushes the location, the optional
 * credentials and the optional encryption password into the static BackupManager before calling
 * backup. The outcome picks the final status, with the static error_type choosing among the
 * failure statuses, and the record is saved again; after a failure, the file at the target path is
 * deleted. The strings table holds every log and status text and is built once at class load.
 */
package com.valtarex.dsview.server.task;

import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.service.sched.AbsTask;
import com.valtarex.dsview.server.service.sched.TaskResults;
import com.valtarex.dsview.server.util.BackupManager;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BackupSystemTask extends AbsTask {
    public static final String TASK_NAME;
    /**
     * Message table indexed by position; run, stop and getZipFilename depend on fixed slot
     * numbers.
     */
    private static final String[] strings;
    static {
        String decoded[] = new String[18];
        TASK_NAME = decode(toChars(""));
        decoded[0] = decode(toChars(""));
        decoded[1] = decode(toChars(""));
        decoded[2] = decode(toChars(""));
        decoded[3] = decode(toChars(""));
        decoded[4] = decode(toChars(""));
        decoded[5] = decode(toChars(""));
        decoded[6] = decode(toChars(""));
        decoded[7] = decode(toChars(""));
        decoded[8] = decode(toChars(""));
        decoded[9] = decode(toChars(""));
        decoded[10] = decode(toChars(""));
        decoded[11] = decode(toChars(""));
        decoded[12] = decode(toChars(""));
        decoded[13] = decode(toChars(""));
        decoded[14] = decode(toChars(""));
        decoded[15] = decode(toChars(""));
        decoded[16] = decode(toChars(""));
        decoded[17] = decode(toChars(""));
        strings = decoded;
    }

    static final long serialVersionUID = 6721015791083329522L;
    
    /**
     * Settings that run reads through the getters. With the defaults, the path is a bare separator
     * plus the file name, no credentials or encryption password are handed to BackupManager, and
     * the name carries no date.
     */
    private String m_szLocation = "";
    private boolean m_bLoginRequired = false;
    private String m_szUsername = "";
    private String m_szPassword = "";
    private boolean m_bEncrypted = false;
    private String m_szEncryptPassword = "";
    private boolean m_bDateTimeUsedForNaming = false;

    private boolean bStop = false;

    /**
     * Static and public, so one value is shared by every instance. run reads it only after a
     * failed backup: 2 and 3 each pick their own status, and any other value, including the
     * default 1, picks the generic failure status.
     */
    public static int error_type = 1; 

    // CHECKSTYLE:OFF
    @Override
    public void run() {
        TaskResults results = new TaskResults();
        ScheduledTask task = null;
        try {
            // Saving a start time and status before the backup starts lets the stored record show
            // the run as under way while backup executes.
            task = ScheduledTask.find(getOid());

            results.setStartTime(new Date().getTime());
            results.setStatus(strings[12]);
            task.setResults(results);
            task.save();

            // A zero value tells getZipFilename to leave out the date, so the name is the same on
            // every run unless date-time naming is enabled.
            long millis = 0;
            if (isDateTimeUsedForNaming() == true)
            {
                millis = System.currentTimeMillis();
            }

            String date = getZipFilename(millis);

            String path = getLocation() + File.separator + date;
            // BackupManager is configured through static calls, so these settings are shared state
            // that backup reads next. The order of location, then credentials and encryption, then
            // backup must be kept.
            BackupManager.setLocation(path);

            if (isLoginRequired() == true)
            {
                BackupManager.setUserCredentials(getUsername(), getPassword());
            }

            if (isEncrypted() == true)
            {
                BackupManager.setEncryptionPassword(getEncryptionPassword());
            }

            if (BackupManager.backup(date) == false)
            {
                Trace.logError(strings[7], strings[5]);
                if (error_type == 2) {
                    results.setStatus(strings[11]);
                } else if (error_type == 3){
                    results.setStatus(strings[3]);
                } else {
                    results.setStatus(strings[13]);
                }
                task.setResults(results);
                results.setEndTime(new Date().getTime());
                // After a failed backup, whatever exists at the target path is removed before the
                // status is saved. File.delete returns false, without throwing, when nothing is
                // there.
                File file = new File(path);
                file.delete();
                task.save();
            } else {
                results.setStatus(strings[6]);
                task.setResults(results);
                results.setEndTime(new Date().getTime());
                task.save();
            }

        } catch (SQLException sqle) {
            // The failure is logged and a status is saved. An SQLException from that second save
            // is only logged, not propagated.
            Trace.logError(strings[9], strings[2], sqle);

            results.setStatus(strings[8]);
            task.setResults(results);
            results.setEndTime(new Date().getTime());
            try {
            task.save();
            } catch (SQLException taskSqle){
                Trace.logError(strings[4], strings[10], taskSqle);
            }
        }
    }

    // CHECKSTYLE:ON

    @Override
    public void stop() {
        Trace.logInfo(strings[1], strings[0]);
        bStop = true;
    }

    public String getLocation() {
        return m_szLocation;
    }

    public void setLocation(String szLocation) {
        m_szLocation = szLocation;
    }

    public boolean isLoginRequired() {
        return m_bLoginRequired;
    }

    public void setLoginRequired(boolean bLoginRequired) {
        m_bLoginRequired = bLoginRequired;
    }

    public String getUsername() {
        return m_szUsername;
    }
 
    public void setUsername(String szUsername) {
        m_szUsername = szUsername;
    }

    public String getPassword() {
        return m_szPassword;
    }

    public void setPassword(String szPassword) {
        m_szPassword = szPassword;
    }

    public boolean isEncrypted() {
        return m_bEncrypted;
    }

    public void setEncrypted(boolean bEncrypt) {
        m_bEncrypted = bEncrypt;
    }

    public String getEncryptionPassword() {
        return m_szEncryptPassword;
    }

    public void setEncryptionPassword(String szPassword) {
        m_szEncryptPassword = szPassword;
    }

    public boolean isDateTimeUsedForNaming() {
        return m_bDateTimeUsedForNaming;
    }

    public void setDateTimeUsedForNaming(boolean bNaming) {
        m_bDateTimeUsedForNaming = bNaming;
    }

    /**
     * The prefix comes from the localized resource bundle under a fixed key, and a new
     * SimpleDateFormat is created on each call. Example: with millis 0 the result is the prefix
     * plus one fixed suffix; with a nonzero time it is the prefix, the time formatted with the
     * pattern in strings[14], and then strings[15].
     */
    public String getZipFilename(long millis){
        String prefix = DSViewI18n.getResourceBundle().getString(strings[16]);
        String date = prefix + strings[17];
        
        if (millis != 0) 
        {
            SimpleDateFormat DateFormatter = new SimpleDateFormat(strings[14]);
            date = prefix  
                 + DateFormatter.format(new Date(millis)) 
                 + strings[15];
        }

        return date;
    }
 
    /**
     * Copies the text into a fresh char array. A one-character input also has its only char XORed
     * with 0x38 here.
     */
    private static char[] toChars(String x) 
    {
    	char[] chars = x.toCharArray();
    	if (chars.length < 2) 
    	{
    		chars[0] ^= (char)0x38; 
    	}
    	return chars;
    }
    
    /**
     * XORs each char in place with a mask chosen by index modulo 5: 0x21, 0xe, 0x72 and 0x50 for
     * indexes 0 to 3, and the default 0x38 for index 4. For example, index 6 gives 6 % 5 = 1 and
     * mask 0xe. The result is then interned.
     */
    private static String decode(char[] decoded) 
    {
    	char[] maskar = decoded;
    	int count = maskar.length;
    	char[] usemask = decoded;
    	for(int i = 0; count > i; ++i)
    	{
    		char[] cars = usemask;
			char maskchar = cars[i];
    		int mask = 0x38;
    		switch(i % 0x5)
    		{
    		case 0:
    			mask = 0x21;
    			break;
    		case 1:
    			mask = 0xe;
    			break;
    		case 2:
    			mask = 0x72;
    			break;
    		case 3:
    			mask = 0x50;
    			break;
    		}

    		cars[i] = (char) (maskchar ^ mask);
    	}
    	return new String(usemask).intern();
    }

}
