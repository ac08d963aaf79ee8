/*
 * Wizard page that, on the next action, turns the export task, task name and schedule held in the
 * wizard form into a saved ScheduledTask. init only puts two request attributes in place for the
 * view. navigate reads the three form entries, fills in a ScheduledTask for this server and the
 * acting user's active domain, writes an audit entry and saves it. On an SQLException it queues an
 * error and returns a page id of its own so the wizard does not advance; other paths go to the
 * base WizardPage.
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
import com.valtarex.dsview.server.task.ExportUsageLogTask;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class ExportUsageTypePage extends WizardPage {

	public void init(
			HttpServletRequest request, 
			WizardActionForm aWizardForm,
			ActionErrors errors) {
		
		// Sets two request attributes for rendering; nothing is read from the form here.
		request.setAttribute(encodedStrings[0], "");
		request.setAttribute(encodedStrings[1], Boolean.TRUE);
	}

	public String navigate(
			String aFlowPageId,
			HttpServletRequest request,
			WizardActionForm aWizardForm,
			ActionErrors errors) {

		// Only the next action creates a task; any other id goes straight to the base class.
		// aFlowPageId must not be null, since equals is called on it.
		if (aFlowPageId.equals(NAV_NEXT)) {

			// The form holds untyped values that are cast here, so a value of another type under
			// these keys fails with ClassCastException before any logging.
			ExportUsageLogTask task = 
				(ExportUsageLogTask)aWizardForm.get(encodedStrings[7]);

			String taskName = (String)aWizardForm.get(encodedStrings[11]);
			
			ScheduleInfo scheduleInfo = 
				(ScheduleInfo)aWizardForm.get(encodedStrings[5]);
			
			try {
				
				Trace.logInfo(encodedStrings[10], 
						encodedStrings[2] + taskName);
				
				// A new ScheduledTask comes from the injection service and is filled field by
				// field before the single save call below.
				ScheduledTask scheduledTask = GlobalInjectService.getService(ScheduledTask.class);
				scheduledTask.setServerId(DSViewServer.getThisServer().getOid());
				scheduledTask.setSchedule(scheduleInfo.createSchedule());
				scheduledTask.setDomain(User.getThreadUser().getActiveDomain());
				scheduledTask.setTask(task);
				// All four flags are set true for tasks created by this page.
				scheduledTask.setVisible(true);
				scheduledTask.setConfigurable(true);
				scheduledTask.setControllable(true);
				scheduledTask.setRemovable(true);
				scheduledTask.setName(taskName);
				// -1 is stored as the creator id when no thread user is bound.
				scheduledTask.setCreatorId(User.getThreadUser() == null ? -1 : User.getThreadUser().getOid());

				String[] msgArgs = new String[] { taskName };
				// The audit entry is written before save, so an add is logged even when the save
				// then fails with SQLException.
				AuditLogService.log(User.getThreadUser().getActiveDomain(), AuditEvent.EVENT_TASK_ADDED, 
						User.getThreadUser().getName(), msgArgs);				
							
				scheduledTask.save();
				
				Trace.logInfo(encodedStrings[12], 
						encodedStrings[8] + taskName);

			} catch(SQLException e) {
				// The failure path logs the task name, adds an ActionError for the page, and
				// returns a page id from the string table instead of calling super.
				String logMsg =  encodedStrings[13] + taskName;
								
				Trace.logError(encodedStrings[9], logMsg, e);
				errors.add(encodedStrings[4], new ActionError(encodedStrings[6]));
				
				return encodedStrings[3];
			}
		}
		
		// Reached after a successful save and for every non-next action.
		return super.navigate(aFlowPageId, request, aWizardForm, errors);
	}

    /**
     * XORs each character in place with a five-entry key, cycling by index modulo five (index 7
     * uses keys[2]), then interns the result.
     */
    private static String decodeString(char[] chars) {
        char[] keys = { 0x0071, 0x007d, 0x0034, 0x000e, 0x003a };

        for (int i = 0, c = chars.length; i < c; ++i)
            chars[i] ^= keys[i % keys.length];

        return new String(chars).intern();
    }

    /**
     * When the input has fewer than two characters, its first character gets one extra XOR before
     * decodeString applies the key.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x3a;
        return chars;
    }

/**
 * Every log text, form key and error key above is taken from this table by index, so reordering
 * entries changes what each call site uses.
 */
private static final String[] encodedStrings = {
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")) };
}
