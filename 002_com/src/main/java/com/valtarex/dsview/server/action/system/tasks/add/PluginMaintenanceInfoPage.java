/*
 * Drives one wizard step for a plugin maintenance task, using the task, name and schedule held in
 * the shared wizard form. init reads the task from the form and puts a Boolean true attribute on
 * the request. When moving forward, validate checks that the task's folder can be written to by
 * creating a probe file and removing it again. navigate then turns the form data into a
 * ScheduledTask, writes an audit entry and saves the task; on a database error it adds a form
 * error and returns a fixed forward instead of advancing.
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
import com.valtarex.dsview.server.task.PluginMaintenanceTask;
import com.valtarex.dsview.server.util.FileHelper;
import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class PluginMaintenanceInfoPage extends WizardPage
{
    /**
     * Each entry is built when the class is initialized by passing its literal through toXorChars
     * and then decodeString; the methods below read form keys, log texts, error keys and forward
     * names from it by index.
     */
    private static final String[] encodedStrings = new String[] {
        /* 0 */ decodeString(toXorChars("")),
        /* 1 */ decodeString(toXorChars("")),
        /* 2 */ decodeString(toXorChars("")),
        /* 3 */ decodeString(toXorChars("")),
        /* 4 */ decodeString(toXorChars("")),
        /* 5 */ decodeString(toXorChars("")),
        /* 6 */ decodeString(toXorChars("")),
        /* 7 */ decodeString(toXorChars("")),
        /* 8 */ decodeString(toXorChars("")),
        /* 9 */ decodeString(toXorChars("")),
        /* 10 */ decodeString(toXorChars("")),
        /* 11 */ decodeString(toXorChars("")),
        /* 12 */ decodeString(toXorChars("")),
        /* 13 */ decodeString(toXorChars("")),
        /* 14 */ decodeString(toXorChars("")),
        /* 15 */ decodeString(toXorChars("")),
        /* 16 */ decodeString(toXorChars("")),
        /* 17 */ decodeString(toXorChars("")),
        /* 18 */ decodeString(toXorChars("")),
        /* 19 */ decodeString(toXorChars("")),
        /* 20 */ decodeString(toXorChars("")),
    };
    
    /**
     * Initialize the page by getting the task from the form and
     * setting a flag attribute on the request
     */
    @Override
    public void init(HttpServletRequest request,
                     WizardActionForm form,
                     ActionErrors errors)
    {
        File folderClass = new File(encodedStrings[18].toString());
        
        PluginMaintenanceTask task = (PluginMaintenanceTask)form.get(encodedStrings[19].toString());
        
        // The attribute is set on every call to init, whatever state the task in the form is in.
        request.setAttribute(encodedStrings[20].toString(), new Boolean(true));
    }
    
    /**
     * Verify that a file can be written to the folder indicated by the user
     */
    @Override
    public void validate(String direction,
                         HttpServletRequest request,
                         WizardActionForm form,
                         ActionErrors errors)
    {
        // The check runs only for forward navigation, so moving back leaves the page without
        // probing the folder.
        if( direction.equals(NAV_NEXT))
        {
            PluginMaintenanceTask task = (PluginMaintenanceTask)form.get(encodedStrings[12].toString());
            // The probe path is the folder text with a fixed suffix appended directly; this code
            // adds no path separator between them.
            String filename = task.getFolder() + encodedStrings[15].toString();
            String user = "";
            String password = "";
            // Credentials are passed only when the task needs a login; otherwise FileHelper
            // receives empty strings.
            if ( task.isLoginRequired() )
            {
                user = task.getUsername();
                password = task.getPassword();
            }
            
            try
            {
                // try to create the file in the folder.  If we succeed, delete it right away.
                FileHelper.getOutputStream( filename, user, password ).close();
                // File.delete reports failure by returning false rather than throwing, and that
                // result is not checked, so a probe file that stays behind does not fail
                // validation.
                new File( filename ).delete();
            }
            catch( IOException e )
            {
                Trace.logError( encodedStrings[13].toString(),
                                encodedStrings[17].toString() + filename,
                                e );
                // Only IOException is caught here; the error added to errors is what marks this
                // page's input as invalid.
                errors.add( encodedStrings[16].toString(), new ActionError( encodedStrings[14].toString() ) );
            }

        }
    }
    
    /**
     * Write the task to the DB when moving to the next step
     */
    @Override
    public String navigate( String direction,
                            HttpServletRequest request,
                            WizardActionForm form, 
                            ActionErrors errors )
    {
        // The task is persisted only when moving forward; other directions go straight to the
        // superclass.
        if (direction.equals(NAV_NEXT))
        {
            PluginMaintenanceTask task = (PluginMaintenanceTask)form.get(encodedStrings[4].toString());
            String taskName = (String)form.get(encodedStrings[5].toString());
            ScheduleInfo scheduleInfo = (ScheduleInfo)form.get(encodedStrings[7].toString());
            
            try
            {
                Trace.logInfo(encodedStrings[2].toString(), encodedStrings[8].toString() + taskName);
                
                // setup and save the task
                ScheduledTask scheduledTask = GlobalInjectService.getService(ScheduledTask.class);
                // The task is bound to the oid of the server that handles this request.
                scheduledTask.setServerId(DSViewServer.getThisServer().getOid());
                scheduledTask.setSchedule(scheduleInfo.createSchedule());
                scheduledTask.setDomain(User.getThreadUser().getActiveDomain());
                scheduledTask.setTask(task);
                // These four flags are all set to true, so the saved task is visible and can be
                // configured, controlled and removed.
                scheduledTask.setVisible(true);
                scheduledTask.setConfigurable(true);
                scheduledTask.setControllable(true);
                scheduledTask.setRemovable(true);
                scheduledTask.setName(taskName);
                User currentUser = User.getThreadUser();
                // The creator id falls back to -1 when no user is bound to the current thread.
                scheduledTask.setCreatorId((currentUser != null) ? currentUser.getOid() : -1L);
                //audit the add
                AuditLogService.log(User.getThreadUser().getActiveDomain(),
                        AuditEvent.EVENT_TASK_ADDED, User.getThreadUser().getName(),
                        new String[] { taskName });
                // The audit entry is written before save, so it is already logged even if save
                // then throws SQLException.
                scheduledTask.save();

                Trace.logInfo(encodedStrings[0].toString(), encodedStrings[9].toString() + taskName);
            }
            catch (SQLException e)
            {
                // On a database error the method returns a fixed forward instead of calling
                // super.navigate, so the wizard does not advance.
                Trace.logError(encodedStrings[6].toString(), encodedStrings[3].toString() + taskName, e);
                errors.add(encodedStrings[1].toString(), new ActionError(encodedStrings[11].toString()));
                return encodedStrings[10].toString();
            }
        }
        
        // This is reached for every direction other than next, and after a successful save.
        return super.navigate(direction, request, form, errors);
    }
    
    // First step of the string decoding: a single character is XORed with a fixed value
    private static char[] toXorChars(String value)
    {
        // The string is copied into a new char array; only a value shorter than two characters is
        // changed here, by XOR of its first char with 7, and longer values pass through unchanged.
        char[] chars = value.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 7;
        }
        return chars;
    }

    // Second step of the string decoding: XOR every character with a five-value key
    private static String decodeString(char[] in)
    {
        // The key is chosen by index modulo 5, so indices 0 to 4 use 86, 36, 49, 108 and 7, and
        // index 7 uses 49 again because 7 % 5 is 2; the starting value of 7 is always overwritten
        // because every remainder has a case.
        for (int ix = 0; ix < in.length; ix++)
        {
            int salt = 7;
            switch (ix % 5)
            {
                case 0: salt = 86; break;
                case 1: salt = 36; break;
                case 2: salt = 49; break;
                case 3: salt = 108; break;
                case 4: salt = 7; break;
            }
            in[ix] ^= salt;
        }
 
        // The result is interned, so equal decoded strings share one instance.
        return new String(in).intern();
    }
    
}
