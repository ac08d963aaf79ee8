/*
 * Drives the plugin backup page of the task wizard. init gives the PluginBackupTask in the form a
 * default save location and publishes folder names to the page. validate, on Next, checks that a
 * file can be written at that location by opening, closing and deleting a probe file, using the
 * task's credentials when it requires a login. navigate, on Next, wraps the task in an injected
 * ScheduledTask, audits it and saves it, and reports a SQLException as a form error with a fixed
 * result. Keys and messages are read from encodedStrings by index.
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
import com.valtarex.dsview.server.task.PluginBackupTask;
import com.valtarex.dsview.server.util.FileHelper;
import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.io.IOException;
import com.valtarex.dsview.server.util.FileObject;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * validates and creates new plugin backup task and adds the task to the schedule table.
 * 
 */
public class PluginBackupInfoPage
    extends WizardPage
{
    /**
     * Built at class initialization by toXorChars then decodeString. All the lookups below depend
     * on this order.
     */
    private static final String[] encodedStrings = {
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars(""))};

    /**
     * Returns a new HashSet holding two form keys on every call, so a caller changing it does not
     * affect later calls.
     */
    public Set getRawFields()
    {
        Set fields = new HashSet();
        fields.add(encodedStrings[7]);
        fields.add(encodedStrings[6]);
        return fields;
    }

    public void init(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        PluginBackupTask task = (PluginBackupTask) form.get(encodedStrings[10]);

        File recentBackup = new File(encodedStrings[8]);

        // set path where will save backup file
        try
        {
            // A default is applied only when the location is empty. A location already held by the
            // task, for example one the user entered, is kept.
            if( task.getLocation().length() == 0 )
            {
                task.setLocation(recentBackup.getCanonicalPath());
            }
        }
        catch( IOException ioe )
        {
            // If the canonical path cannot be resolved, the absolute path of the same file is
            // stored instead, so the location is still filled.
            Trace.logError(encodedStrings[11],encodedStrings[12], ioe);
            task.setLocation(recentBackup.getAbsolutePath());
        }
        // initial fields for save to location
        request.setAttribute(encodedStrings[9], task.getFolderName(0));
        request.setAttribute(encodedStrings[13], task.getFolderName(System.currentTimeMillis()));

        // This attribute is set to true on every init, whatever the task state.
        request.setAttribute(encodedStrings[14], new Boolean(true));
    }

    public void validate(String navigation, HttpServletRequest request, WizardActionForm form,
        ActionErrors errors)
    {
        if( navigation.equals(NAV_NEXT) )
        {
            PluginBackupTask task = (PluginBackupTask) form.get(encodedStrings[0]);
            // The probe path joins the location and a fixed name with the platform separator. For
            // example, a location of /backups on Unix gives /backups/ followed by that name.
            String fullPath = task.getLocation() + File.separator + encodedStrings[3];
            FileObject out = null;
            // The credentials stay empty unless the task requires a login, in which case the
            // task's own username and password are used.
            String username = "";
            String password = "";
            if( task.isLoginRequired() )
            {
                username = task.getUsername();
                password = task.getPassword();
            }

            try
            {
                // check if can write file to the path
                out = FileHelper.getOutputStream(fullPath, username, password);
                out.close();
                // The probe is removed through a local java.io.File on the same path string.
                File f = new File(fullPath);
                f.delete();
            }
            catch( IOException ioe )
            {
                Trace.logError(encodedStrings[4],
                    encodedStrings[5] + fullPath, ioe);
                errors.add(encodedStrings[1], new ActionError(encodedStrings[2]));
            }

        }
    }

    public String navigate(String navigation, HttpServletRequest request, WizardActionForm form,
        ActionErrors errors)
    {
        if( navigation.equals(NAV_NEXT) )
        {
            // Scheduling follows the same steps as on the migration page: an injected
            // ScheduledTask is bound to this server, the thread user's active domain and this
            // task, then audited and saved.
            PluginBackupTask task = (PluginBackupTask) form.get(encodedStrings[26]);
            String taskName = (String) form.get(encodedStrings[24]);
            ScheduleInfo scheduleInfo = (ScheduleInfo) form.get(encodedStrings[15]);
            try
            {
                // store the task in schedule table.
                Trace.logInfo(encodedStrings[25], encodedStrings[16] + taskName);
                ScheduledTask scheduledTask = (ScheduledTask) GlobalInjectService
                    .getService(ScheduledTask.class);
                scheduledTask.setServerId(DSViewServer.getThisServer().getOid());
                scheduledTask.setSchedule(scheduleInfo.createSchedule());
                scheduledTask.setDomain(User.getThreadUser().getActiveDomain());
                scheduledTask.setTask(task);
                scheduledTask.setVisible(true);
                scheduledTask.setConfigurable(true);
                scheduledTask.setControllable(true);
                scheduledTask.setRemovable(true);
                scheduledTask.setName(taskName);

                // for task, the creator id is the current logged in user
                User currentUser = User.getThreadUser();
                // The creator id remains -1 when no user is bound to the current thread.
                long currentUserId = -1;
                if( currentUser != null )
                {
                    currentUserId = currentUser.getOid();
                }
                scheduledTask.setCreatorId(currentUserId);

                // The audit call precedes save, so a later SQLException from save follows an audit
                // call that has already been issued.
                AuditLogService.log(User.getThreadUser().getActiveDomain(),
                    AuditEvent.EVENT_TASK_ADDED, User.getThreadUser().getName(),
                    new String[] {taskName});
                scheduledTask.save();

                Trace.logInfo(encodedStrings[18], encodedStrings[23] + taskName);
            }
            catch( SQLException e )
            {
                // The failure is traced with the task name. A form error is added, and the fixed
                // result replaces the inherited navigation.
                Trace.logError(encodedStrings[20], encodedStrings[21] + taskName, e);
                errors.add(encodedStrings[19], new ActionError(encodedStrings[22]));
                return encodedStrings[17];
            }
        }

        return super.navigate(navigation, request, form, errors);
    }

    /**
     * An array shorter than two has its first character XORed with 0x17. Any longer array is
     * returned unchanged.
     */
    private static char[] toXorChars(String value)
    {
        char[] chars = value.toCharArray();
        // a single character gets an extra xor
        if( chars.length < 2 )
        {
            chars[0] ^= 0x17;
        }
        return chars;
    }

    /**
     * Keys cycle 57, 86, 95, 69, 23 by index modulo 5. For example, index 2 uses 95 and index 12
     * (12 % 5 = 2) uses 95 again. The result is interned.
     */
    private static String decodeString(char[] chars)
    {
        for( int i = 0; i < chars.length; i++ )
        {
            int key;
            switch( i % 5 )
            {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
