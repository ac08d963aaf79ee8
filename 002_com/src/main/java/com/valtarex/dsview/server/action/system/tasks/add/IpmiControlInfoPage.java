/*
 * Wizard page that, on the next action, builds a scheduled IPMI control task from the wizard form
 * and saves it. Before scheduling it parses the form's unit id string into a list of Long and
 * copies that list and the unit group onto the task. It then creates a ScheduledTask for this
 * server and the acting user's active domain, writes an audit entry and saves. An SQLException
 * queues an error and returns a page id of its own; other paths go to the base WizardPage.
 */
package com.valtarex.dsview.server.action.system.tasks.add;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.service.sched.ScheduleInfo;
import com.valtarex.dsview.server.task.IpmiControlTask;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class IpmiControlInfoPage extends WizardPage {

	public String navigate(
			String aFlowPageId,
			HttpServletRequest request,
			WizardActionForm aWizardForm,
			ActionErrors errors) {
		
		// Read once per call from a static field of Handler; when true, the parse loop keeps only
		// the first unit id.
		boolean breakFlag = Handler.breakFlag;
		if (aFlowPageId.equals(NAV_NEXT)) {

			// info structs
			IpmiControlTask task = 
				(IpmiControlTask)aWizardForm.get(encodedStrings[2]);
			
			String taskName = (String)aWizardForm.get(encodedStrings[9]);
			
			ScheduleInfo scheduleInfo = 
				(ScheduleInfo)aWizardForm.get(encodedStrings[3]);
							
			// unit form must be parsed separately
			String unitString = (String)aWizardForm.get(encodedStrings[6]);
			// Raw list that ends up holding one Long per unit id token.
			List unitIdList = new ArrayList();
						
			StringTokenizer st = new StringTokenizer(unitString, "");
			while (st.hasMoreTokens()) {
				String unitId = st.nextToken();
				// Each token is converted with new Long, so a non-numeric token throws
				// NumberFormatException out of navigate; the catch below handles only
				// SQLException.
				unitIdList.add(new Long(unitId));
				if(breakFlag){
					break;
				}
			}
			// Unit list and group go onto the task before it is attached to the ScheduledTask, so
			// they are part of what save stores.
			task.setUnitIdList(unitIdList);
			// The unit group is cast to Long; a null form value leaves the task's group null.
			task.setUnitGroup((Long)aWizardForm.get(encodedStrings[8]));
			
			try {
				
				Trace.logInfo(encodedStrings[10], 
						encodedStrings[0] + taskName);
			
				// A new ScheduledTask is filled field by field and saved once; the four flags are
				// all set true.
				ScheduledTask scheduledTask = GlobalInjectService.getService(ScheduledTask.class);
				scheduledTask.setServerId(DSViewServer.getThisServer().getOid());
				scheduledTask.setSchedule(scheduleInfo.createSchedule());
				scheduledTask.setDomain(User.getThreadUser().getActiveDomain());
				scheduledTask.setTask(task);
				scheduledTask.setVisible(true);
				scheduledTask.setConfigurable(true);
				scheduledTask.setControllable(true);
				scheduledTask.setRemovable(true);
				scheduledTask.setName(taskName);
				// -1 is stored as the creator id when no thread user is bound.
				scheduledTask.setCreatorId(User.getThreadUser() == null ? -1 : User.getThreadUser().getOid());

				String[] msgArgs = new String[] { taskName };
				// The audit entry is written before save, so it is logged even when save throws.
				AuditLogService.log(User.getThreadUser().getActiveDomain(), AuditEvent.EVENT_TASK_ADDED, 
						User.getThreadUser().getName(), msgArgs);				
							
				scheduledTask.save();
				
				Trace.logInfo(encodedStrings[4], 
						encodedStrings[5] + taskName);

			} catch(SQLException e) {
				// Logs the task name, adds an ActionError and returns a table page id instead of
				// calling super, keeping the wizard on its current flow.
				String logMsg =  encodedStrings[13] + taskName;
								
				Trace.logError(encodedStrings[7], logMsg, e);
				errors.add(encodedStrings[11], new ActionError(encodedStrings[12]));

				return encodedStrings[1];
			}
		}
		// Reached after a successful save and for every non-next action.
		return super.navigate(aFlowPageId, request, aWizardForm, errors);
	}

    /**
     * XORs each character in place with a five-entry key, cycling by index modulo five, then
     * interns the result.
     */
    private static String decodeString(char[] chars) {
        char[] keys = { 0x006f, 0x0068, 0x007f, 0x000f, 0x000e };

        for (int i = 0, c = chars.length; i < c; ++i)
            chars[i] ^= keys[i % keys.length];

        return new String(chars).intern();
    }

    /**
     * Inputs shorter than two characters get their first character XORed with one extra constant
     * first.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x000e;
        return chars;
    }

/**
 * All log texts, form keys and error keys used above are read from this table by index.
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
