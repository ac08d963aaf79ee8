/*
 * Turns the validate-external-users task, task name and schedule held in the wizard form into a
 * saved scheduled task. action gets a ScheduledTask from GlobalInjectService and binds it to this
 * server and to the thread user's active domain. It then writes an audit entry and saves the task.
 * A SQLException is logged, reported as an action error and answered with a failure result string;
 * otherwise a success string is returned. Every form key, log text and result comes from a table
 * built once at class load by the two private helpers.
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
import com.valtarex.dsview.server.task.ValidateExternalUsersTask;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class AddValidateUsersPage extends WizardPage {
    /**
     * Each entry is its literal passed through toXorChars and then decodeString during class
     * initialisation. action reads entries by fixed index, so reordering the array changes which
     * key, message or result each call uses.
     */
    private static final String[] encodedStrings = { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};

    @Override
    public String action(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        // Earlier wizard pages must have stored these three values; a missing schedule surfaces as
        // a NullPointerException at createSchedule below.
        ValidateExternalUsersTask task = (ValidateExternalUsersTask)form.get(this.encodedStrings[10]);
        String taskName = (String)form.get(encodedStrings[5]);
        ScheduleInfo scheduleInfo = (ScheduleInfo)form.get(this.encodedStrings[7]);
        
        try {
            Trace.logInfo(this.encodedStrings[11], this.encodedStrings[8] + taskName);
            // The instance comes from the injection service, so its concrete class is whatever is
            // registered for ScheduledTask.
            ScheduledTask stask = (ScheduledTask)
                    GlobalInjectService.getService(ScheduledTask.class);
            stask.setServerId(DSViewServer.getThisServer().getOid());
            stask.setSchedule(scheduleInfo.createSchedule());
            stask.setDomain((User.getThreadUser().getActiveDomain()));
            stask.setTask(task);
            // Marks the task as listed, reconfigurable, controllable and removable.
            stask.setVisible(true);
            stask.setConfigurable(true);
            stask.setControllable(true);
            stask.setRemovable(true);
            stask.setName(taskName);
            // Falls back to -1 as the creator id when no user is bound to the current thread.
            stask.setCreatorId(User.getThreadUser() != null ? User
                    .getThreadUser().getOid() : -1);
            // The audit entry is written before save, so it is recorded even when save then fails.
            AuditLogService.log(User.getThreadUser().getActiveDomain(), 
                    AuditEvent.EVENT_TASK_ADDED, 
                    User.getThreadUser().getName(), new String[] { taskName });
            // SQLException is the only exception caught; runtime exceptions from any step above
            // leave action uncaught.
            stask.save();
            Trace.logInfo(this.encodedStrings[0], this.encodedStrings[3] + taskName);
        } catch (SQLException e) {
            com.valtarex.lib.debug.Trace.logError(this.encodedStrings[4], this.encodedStrings[12] + taskName, e);
            // The error is keyed by a property name so the page can show it, and the failure
            // result replaces the success one.
            errors.add(this.encodedStrings[6], new ActionError(this.encodedStrings[1]));
            return this.encodedStrings[2];
        }

        return this.encodedStrings[9];
    }
    
    /**
     * Copies the literal into a new char array; only when it holds fewer than two chars is the
     * first char XORed with 0x45, the key decodeString uses at indexes 4, 9 and so on.
     */
    private static char[] toXorChars(String key) {
        char[] encodedChars = key.toCharArray();
        if (encodedChars.length < 2) {
            encodedChars[0] = (char) (encodedChars[0] ^ 0x45);
        }
        return encodedChars;
    }
    
    /**
     * XORs each char in place with a key picked by index mod 5, in the order 0x0F, 0x20, 0x75,
     * 0x0B, 0x45, so index 5 reuses the key of index 0; for example 'A' (0x41) at index 2 becomes
     * 0x41^0x75 = 0x34, '4'. The result is interned, so equal strings share one instance.
     */
    private static String decodeString(char[] encodedChars) {
        int index = 0;
        for (int max = encodedChars.length; index < max; index++) {
            switch (index % 5) {
                case 0:
                    encodedChars[index] = (char) (encodedChars[index] ^ 0xF);
                    break;
                case 1:
                    encodedChars[index] = (char) (encodedChars[index] ^ 0x20);
                    break;
                case 2:
                    encodedChars[index] = (char) (encodedChars[index] ^ 0x75);
                    break;
                case 3:
                    encodedChars[index] = (char) (encodedChars[index] ^ 0xB);
                    break;
                default:
                    encodedChars[index] = (char) (encodedChars[index] ^ 0x45);
                    break;
            }
        }
        return new String(encodedChars).intern();
    }

}
