/*
 * Collects where a system backup is written and, on Next, schedules the backup. init gives the
 * form's BackupSystemTask a default location if it has none, and puts two sample zip names and a
 * flag into request attributes. On Next, validate checks that the location is writable, using the
 * task's credentials when login is required. navigate then builds, audits and saves a
 * ScheduledTask for this server and the user's domain, then hands off to WizardPage navigation.
 * navigate does not repeat the writability check. Keys, messages and results come from a string
 * table built at class load.
 */
package com.valtarex.dsview.server.action.system.tasks.add;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.service.sched.ScheduleInfo;
import com.valtarex.dsview.server.task.BackupSystemTask;
import com.valtarex.dsview.server.util.FileHelper;
import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class BackupInfoPage extends WizardPage
{
    /**
     * Entries are read by fixed index in every method below, so their order is part of the page's
     * behaviour.
     */
    private static final String[] encodedStrings = { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};

    /**
     * Returns a new raw set with two form field keys on each call.
     */
    public Set getRawFields()
    {
        HashSet fields = new HashSet();
        fields.add(this.encodedStrings[25]);
        fields.add(this.encodedStrings[26]);
        return fields;
    }

    public void init(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        BackupSystemTask backupTask;
        // The file is used only for its path; nothing is created on disk here.
        File testFile = new File((String)this.encodedStrings[6]);
        
        // set the default location for the backup file
        backupTask = (BackupSystemTask)form.get(this.encodedStrings[4]);
        try {
            String location = backupTask.getLocation();
            // Only an empty location is replaced, so a location the user has already entered
            // survives a return to this page.
            if (location.length() == 0) {
                // getCanonicalPath resolves the path against the file system and can throw
                // IOException; the catch then falls back to getAbsolutePath, which does not touch
                // the file system.
                backupTask.setLocation(testFile.getCanonicalPath());
            }
        } catch (IOException e) {
            Trace.logError(this.encodedStrings[2], 
                    this.encodedStrings[3], e);
            backupTask.setLocation(testFile.getAbsolutePath());
        }
        
        // Sample names for timestamp zero and for the current time, which the view can show as the
        // naming pattern.
        request.setAttribute(this.encodedStrings[0], backupTask.getZipFilename(0));
        request.setAttribute(this.encodedStrings[5],
                backupTask.getZipFilename(System.currentTimeMillis()));
        request.setAttribute(this.encodedStrings[1], new Boolean(true));
    }

    public void validate(String direction, HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        // Only forward moves are checked, so an unwritable location never blocks going Back.
        if (direction.equals(NAV_NEXT)) {
            // check that the backup location is writable by creating and deleting a file there
            BackupSystemTask backupTask = (BackupSystemTask)form.get(this.encodedStrings[9]);
            // The probe file is placed directly in the chosen location, joined with the platform
            // separator.
            String locationValidationFilename = backupTask.getLocation() + File.separator +
                    this.encodedStrings[12];
            // Blank credentials are passed unless the task says login is required.
            String username = "";
            String password = "";
            if (backupTask.isLoginRequired()) {
                username = backupTask.getUsername();
                password = backupTask.getPassword();
            }
            try {
                // Opening and closing an output stream proves that the location can be written;
                // the probe is then removed through java.io.File.
                FileHelper.getOutputStream(locationValidationFilename, username, password).close();
                new File(locationValidationFilename).delete();
            } catch (IOException e) {
                Trace.logError(this.encodedStrings[8], 
                        this.encodedStrings[10] +
                        locationValidationFilename, e);
                errors.add(this.encodedStrings[7],
                        new ActionError(this.encodedStrings[11]));
            }
        }
    }

    public String navigate(String direction, HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        // Only Next saves; any other direction goes straight to the superclass.
        if (direction.equals(NAV_NEXT)) {
            BackupSystemTask task = (BackupSystemTask)form.get(this.encodedStrings[13]);
            String taskName = (String)form.get(this.encodedStrings[19]);
            ScheduleInfo scheduleInfo = 
                (ScheduleInfo)form.get(this.encodedStrings[18]);
            
            try {
                // save the new task
                Trace.logInfo(this.encodedStrings[15], this.encodedStrings[24] + taskName);
                ScheduledTask stask = (ScheduledTask)
                        GlobalInjectService.getService(ScheduledTask.class);
                stask.setServerId(DSViewServer.getThisServer().getOid());
                stask.setSchedule(scheduleInfo.createSchedule());
                stask.setDomain((User.getThreadUser().getActiveDomain()));
                stask.setTask(task);
                stask.setVisible(true);
                stask.setConfigurable(true);
                stask.setControllable(true);
                stask.setRemovable(true);
                stask.setName(taskName);
                stask.setCreatorId(User.getThreadUser() != null ? User
                        .getThreadUser().getOid() : -1);

                // Audited before save, so the entry stays even if save throws.
                AuditLogService.log(User.getThreadUser().getActiveDomain(), 
                        AuditEvent.EVENT_TASK_ADDED, 
                        User.getThreadUser().getName(), new String[] { taskName });
                
                stask.save();
                Trace.logInfo(this.encodedStrings[16], this.encodedStrings[23] + taskName);
            } catch (SQLException e) {
                com.valtarex.lib.debug.Trace.logError(this.encodedStrings[20], this.encodedStrings[21] + taskName, e);
                errors.add(this.encodedStrings[14], new ActionError(this.encodedStrings[17]));
                // On failure, navigate returns this result directly and super.navigate is not
                // called.
                return this.encodedStrings[22];
            }
            
        }
        return super.navigate(direction, request, form, errors);
    }
    
    /**
     * Only inputs shorter than two chars have their first char XORed with 0x36; longer ones pass
     * through unchanged.
     */
    private static char[] toXorChars(String key) {
        char[] encodedChars = key.toCharArray();
        if (encodedChars.length < 2) {
            encodedChars[0] = (char) (encodedChars[0] ^ 0x36);
        }
        return encodedChars;
    }
    
    /**
     * Per-position XOR keys cycle every five chars as 0x59, 0x3B, 0x2A, 0x15, 0x36; for example
     * 'a' (0x61) at index 1 becomes 0x61^0x3B = 0x5A, 'Z'. The array is changed in place, then
     * interned.
     */
    private static String decodeString(char[] encodedChars) {
        int index = 0;
        for (int max = encodedChars.length; index < max; index++) {
            switch (index % 5) {
                case 0:
                    encodedChars[index] = (char) (encodedChars[index] ^ 0x59);
                    break;
                case 1:
                    encodedChars[index] = (char) (encodedChars[index] ^ 0x3B);
                    break;
                case 2:
                    encodedChars[index] = (char) (encodedChars[index] ^ 0x2A);
                    break;
                case 3:
                    encodedChars[index] = (char) (encodedChars[index] ^ 0x15);
                    break;
                default:
                    encodedChars[index] = (char) (encodedChars[index] ^ 0x36);
                    break;
            }
        }
        return new String(encodedChars).intern();
    }
}
