/*
 * Runs a scheduled backup through NmmBackupManager and records its progress and outcome on the
 * matching ScheduledTask. run first stores a start time and status on the task and saves it. It
 * then builds the backup folder name with getFolderName, joins it to the configured location and
 * this server's name, and passes credentials only when login is required. After the backup call it
 * stores an end time and a success or failure status and saves again, and on failure it also
 * deletes the backup folder. The getters and setters supply the location, credentials and
 * date-naming flag that run reads.
 */
package com.valtarex.dsview.server.task;

import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.service.nmm.NmmBackupManager;
import com.valtarex.dsview.server.service.sched.AbsTask;
import com.valtarex.dsview.server.service.sched.TaskResults;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

public class PluginBackupTask extends AbsTask 
{	
    public static final String TASK_NAME = decode(prepare(""));
    
    /**
     * Base directory for each backup folder; run joins it to the folder name with File.separator.
     */
    private String m_szLocation = "";
    private boolean m_bLoginRequired = false;
    private String m_szUsername = "";
    private String m_szPassword = "";
    private boolean m_bDateTimeUsedForNaming = false;
    private boolean bStop = false;
    static final long serialVersionUID = -3399323786476630616L;

	@Override
    public void run()
    {
        // One TaskResults object carries the start time, end time and status through every branch,
        // including the SQLException handler.
        TaskResults taskResults = new TaskResults();
        
        ScheduledTask task = null;
        try
        {
            task = ScheduledTask.find(getOid());
            
            taskResults.setStartTime(new Date().getTime());
            taskResults.setStatus(stringTable[5]);
            task.setResults(taskResults);
            // This save stores the start time and first status before the backup runs, so the
            // saved record shows the task as underway.
            task.save();
            
            // call backup manager
            
            long lBackupDateTime = 0;
            File backupFile = null;
            
            if (isDateTimeUsedForNaming())
            {
                // When date naming is off the value stays at zero, which tells getFolderName to
                // add no timestamp, so every such run gets the same folder name.
                lBackupDateTime = System.currentTimeMillis();
            }
            
            String backupName = getFolderName(lBackupDateTime);
            String szBackupLoc = getLocation() + File.separator + backupName;
            // File.pathSeparator, not File.separator, joins the backup path and the server name
            // into one string for the manager; for example, a location of /bk gives /bk/<folder>,
            // then the path separator, then the server name.
            String nmmServerLoc = szBackupLoc + File.pathSeparator + DSViewServer.getThisServer().getName();
            NmmBackupManager bManager = new NmmBackupManager();
            // Credentials reach the manager only when login is required; otherwise none are set on
            // it.
            if (isLoginRequired())
            {
                bManager.setUserName(getUsername());
                bManager.setPassword(getPassword());
            }
            
            if (!bManager.backup(backupName, nmmServerLoc))
            {
                Trace.logError(stringTable[3], stringTable[2]);
                taskResults.setStatus(stringTable[7]);
                task.setResults(taskResults);
                taskResults.setEndTime(new Date().getTime());
                
                // remove backup directory
                backupFile = new File(szBackupLoc);
                // File.delete removes a directory only when it is empty.
                backupFile.delete();
            }
            else
            {
                taskResults.setStatus(stringTable[0]);
                task.setResults(taskResults);
                taskResults.setEndTime(new Date().getTime());
            }
            
            // This one save stores the end time and final status for both the success and the
            // failure branch.
            task.save();
        }
        catch (SQLException e)
        {
            Trace.logError(stringTable[1], stringTable[6], e);
            taskResults.setStatus(stringTable[4]);
            task.setResults(taskResults);
            taskResults.setEndTime(new Date().getTime());
            // A failure while saving the error status is only logged, so run never passes a
            // SQLException on to its caller.
            try
            {
                task.save();
            }
            catch (SQLException ie)
            {
                Trace.logError(stringTable[8], stringTable[9], ie);
            }
        }
    }

	@Override
	public void stop() {
		Trace.logInfo(stringTable[10], stringTable[11]);
		bStop = true;		
	}

    public String getLocation()
    {
        return m_szLocation;
    }

    public void setLocation(String location)
    {
        this.m_szLocation = location;
    }

    public boolean isLoginRequired()
    {
        return m_bLoginRequired;
    }

    public void setLoginRequired(boolean loginRequired)
    {
        this.m_bLoginRequired = loginRequired;
    }

    public String getUsername()
    {
        return m_szUsername;
    }

    public void setUsername(String username)
    {
        this.m_szUsername = username;
    }

    public String getPassword()
    {
        return m_szPassword;
    }

    public void setPassword(String password)
    {
        this.m_szPassword = password;
    }

    public boolean isDateTimeUsedForNaming()
    {
        return m_bDateTimeUsedForNaming;
    }

    public void setDateTimeUsedForNaming(boolean dateTimeUsedForNaming)
    {
        this.m_bDateTimeUsedForNaming = dateTimeUsedForNaming;
    }
    
    public String getFolderName(long lDateTime) 
    {
        ResourceBundle bundle = DSViewI18n.getResourceBundle();
        // The base folder name is a localized resource looked up by a key from the string table.
        String szFolderName = bundle.getString(stringTable[12]);
        
        // Zero marks no timestamp; any other value is formatted with the pattern from the string
        // table and appended to the localized base name.
        if (lDateTime != 0)
        {
            String szDateFormatStr = stringTable[13];
            SimpleDateFormat sdf = new SimpleDateFormat(szDateFormatStr);
            
            szFolderName += sdf.format(new Date(lDateTime));
        }
        
        return szFolderName;
    }
    private static final String[] stringTable = {
// 0
decode(prepare("")),
// 1
decode(prepare("")),
// 2
decode(prepare("")),
// 3
decode(prepare("")),
// 4
decode(prepare("")),
// 5
decode(prepare("")),
// 6
decode(prepare("")),
// 7
decode(prepare("")),
// 8
decode(prepare("")),
// 9
decode(prepare("")),
// 10
decode(prepare("")),
// 11
decode(prepare("")),
// 12
decode(prepare("")),
// 13
decode(prepare("")),
    };

    // Turns an encoded constant into characters, pre-masking single-character values.
    private static char[] prepare(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            // A value shorter than two characters has its first character XORed here and then
            // again with the index-0 key in decode.
            chars[0] ^= 0x55;
        }
        return chars;
    }

    // Decodes the characters with a repeating five-value XOR key.
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the pooled instance, so TASK_NAME and equal table entries share one
        // String object.
        return new String(chars).intern();
    }
}
