/*
 * Last page of the asset log export wizard. init puts two attributes on the request. When the user
 * moves forward, navigate builds a scheduled task from the export task, name and schedule held in
 * the wizard form, records an audit event and saves the task. A database failure is logged, queued
 * as a page error and answered with its own forward. Every other direction goes straight to the
 * base class.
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
import com.valtarex.dsview.server.task.ExportAssetLogTask;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * Wizard page of the asset log export task; on "next" it saves the new scheduled task.
 */
public class ExportAssetTypePage extends WizardPage {
    /**
     * Text constants built once at class load through toXorChars and decodeString, referred to
     * only by index: request attributes, form keys, trace categories and messages, the error key
     * and the failure forward.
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
    	    /*12*/decodeString(toXorChars("")),
    	    /*13*/decodeString(toXorChars(""))};

    /*
     * (non-Javadoc)
     * @see com.valtarex.dsview.server.action.WizardPage#init(javax.servlet.http.HttpServletRequest,
     * com.valtarex.dsview.server.action.WizardActionForm, org.apache.struts.action.ActionErrors)
     */
    @Override
    public void init(HttpServletRequest request, WizardActionForm form, ActionErrors errors) {
    	// Both attributes are set again on each init, one to an empty string and one to true.
    	request.setAttribute(strings[1], "");
    	request.setAttribute(strings[0], new Boolean(true));
    }


    /*
     * (non-Javadoc)
     * @see com.valtarex.dsview.server.action.WizardPage#navigate(java.lang.String,
     * javax.servlet.http.HttpServletRequest, com.valtarex.dsview.server.action.WizardActionForm,
     * org.apache.struts.action.ActionErrors)
     */
    @Override
    public String navigate(String direction, HttpServletRequest request, WizardActionForm form,
            ActionErrors errors) {
        // Only the next direction saves anything; back and other moves reach the base handling
        // unchanged.
        if (direction.equals(NAV_NEXT)) {
            // called when the user moves on to the next page
            ExportAssetLogTask task = (ExportAssetLogTask) form.get(strings[2]);
            String taskName = (String) form.get(strings[7]);
            // The try block below catches only SQLException, so a null value here or any runtime
            // failure propagates to the caller.
            ScheduleInfo scheduleInfo = (ScheduleInfo) form.get(strings[11]);

            try {
                Trace.logInfo(strings[8], strings[4] + taskName);
                
                // save the new task
                ScheduledTask scheduledTask = GlobalInjectService
                        .getService(ScheduledTask.class);
                scheduledTask.setServerId(DSViewServer.getThisServer().getOid());
                scheduledTask.setSchedule(scheduleInfo.createSchedule());
                scheduledTask.setDomain(User.getThreadUser().getActiveDomain());
                scheduledTask.setTask(task);
                // All four flags are set true for a task added through this wizard.
                scheduledTask.setVisible(true);
                scheduledTask.setConfigurable(true);
                scheduledTask.setControllable(true);
                scheduledTask.setRemovable(true);
                scheduledTask.setName(taskName);
                // The creator id falls back to -1 when no user is bound to the thread.
                scheduledTask.setCreatorId(User.getThreadUser() == null ? -1L : User.getThreadUser()
                        .getOid());
                // The audit entry names the acting user, carries the task name as its only
                // argument and is written before save runs.
                AuditLogService.log(User.getThreadUser().getActiveDomain(),
                        AuditEvent.EVENT_TASK_ADDED, User.getThreadUser().getName(),
                        new String[] {taskName});
                scheduledTask.save();
                
                Trace.logInfo(strings[3], strings[5] + taskName);
            } catch (SQLException e) {
                // On a failed save the method traces the task name, queues a page error and
                // returns the failure forward itself, skipping super.navigate.
                Trace.logError(strings[9], strings[6] + taskName, e);
                errors.add(strings[12], new ActionError(strings[10]));
                return (strings[13]);
            }
        }

        // default handling
        return (super.navigate(direction, request, form, errors));
    }
    
    /**
     * Turns the text into a char array; for input shorter than two chars the first char is XORed
     * with 0x4F, the same key decodeString applies at indexes 4, 9, 14 and so on.
     */
    private static char[] toXorChars(String encoded) {
		char[] chars = encoded.toCharArray();
		
		if (chars.length < 2) {
			chars[0] ^= 0x4F;
		}
		
		return chars;
	}
    
    /**
     * Each char is XORed in place with a key chosen by its index mod 5, so index 7 gives 7 % 5 = 2
     * and key 112; interning lets equal texts share one String.
     */
    private static String decodeString(char[] charAry) {
		int length = charAry.length;
		
		for (int i = 0; i < length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 101;
					break;
				case 1:
					key = 103;
					break;
				case 2:
					key = 112;
					break;
				case 3:
					key = 9;
					break;
				default:
					key = 79;
					break;
			}
			charAry[i] = (char) (charAry[i] ^ key);
		}
		
		return new String(charAry).intern();
	}
}
