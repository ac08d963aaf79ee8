/*
 * Handles the Next step of a firmware flash wizard by turning form values into a saved scheduled
 * task. navigate reads a unit id, a list of file-record ids and a task name from the form. It
 * builds a FlashUpdateTask for that single unit with the unit's appliance type and wraps it in a
 * ScheduledTask for this server and the thread user's domain. It then saves the task and writes an
 * audit entry. Each outcome returns its own forward string, and each failure also adds an
 * ActionError.
 */
package com.valtarex.dsview.server.action.units.units.device.tools;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.service.sched.ScheduleInfo;
import com.valtarex.dsview.server.task.FlashUpdateTask;
import com.valtarex.lib.debug.Trace;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class UpdateFlashFirmwareWizard$TaskNamePage extends WizardPage
{
	public UpdateFlashFirmwareWizard$TaskNamePage()
	{
		super();
	}
	@Override
	public String navigate(String navCmd, HttpServletRequest request, WizardActionForm form, ActionErrors errors) {
		// Any command other than Next is passed to WizardPage; only Next creates a task.
		if (!navCmd.equals(NAV_NEXT)) return super.navigate(navCmd, request, form, errors);
		String unitOidString = (String)form.get(strings[0]);
		String firmList = (String)form.get(strings[3]);
		String valName = (String)form.get(strings[5]);
		FlashUpdateTask task = new FlashUpdateTask();
		java.util.List lst = new java.util.ArrayList();
		// Parsed before any try block, so a missing or non-numeric unit id throws
		// NumberFormatException out of navigate instead of adding an error.
		lst.add(new Long(unitOidString));
		task.setUnitIdList(lst);
		try
		{
			Unit unit = Unit.find(java.lang.Long.valueOf(unitOidString).longValue());
			// An unknown unit stops here with an error and its own forward, before anything is
			// saved.
			if (unit == null) { Trace.logError(strings[4], strings[19]);
			errors.add(strings[15], new ActionError(strings[22])); return strings[6]; }
			task.setApplianceType(new Integer(unit.getType()));
		}
		catch (java.sql.SQLException _e)
		{
			Trace.logError(strings[10], strings[21] + valName, _e);
			errors.add(strings[13], new ActionError(strings[9]));
			return strings[7];
		}
		java.util.List frl = new java.util.ArrayList();
		java.util.StringTokenizer st = new java.util.StringTokenizer(firmList, "");
		// Each token becomes a file-record id. A token that is not a whole number throws
		// NumberFormatException, which no handler here catches.
		while (st.hasMoreTokens()) {
			String fl = st.nextToken();
			frl.add(new java.lang.Long(fl));
		}
		task.setFileRecordIdList(frl);
		// Built with its no-argument constructor; its createSchedule supplies the task's schedule
		// below.
		ScheduleInfo info = new ScheduleInfo();
		try
		{
			Trace.logInfo(strings[14], strings[1] + valName);
			// The task object comes from the injection service by class rather than from a
			// constructor. It then gets its server, schedule, domain, creator, name and flags
			// before save.
			com.valtarex.dsview.server.model.ScheduledTask _t = (com.valtarex.dsview.server.model.ScheduledTask)com.valtarex.dsview.server.service.GlobalInjectService.getService(com.valtarex.dsview.server.model.ScheduledTask.class);
			_t.setServerId(DSViewServer.getThisServer().getOid());
			_t.setSchedule(info.createSchedule());
			_t.setDomain(com.valtarex.dsview.server.model.User.getThreadUser().getActiveDomain());
			_t.setCreator(com.valtarex.dsview.server.model.User.getThreadUser());
			_t.setTask(task);
			_t.setVisible(true);
			_t.setConfigurable(true);
			_t.setControllable(true);
			_t.setRemovable(true);
			_t.setName(valName);
			_t.setMultiunitoperation(true);
			_t.save();
			Trace.logInfo(strings[16], strings[17] + valName);
			// Written only after save returns, so a failed save leaves no task-added audit record.
			AuditLogService.log(User.getThreadUser().getActiveDomain(), com.valtarex.dsview.server.service.audit.AuditEvent.EVENT_TASK_ADDED, User.getThreadUser().getName(), new String[]{valName});
			return strings[20];
		}
		catch (java.sql.SQLException _e)
		{
			// A save failure logs the task name with the exception and returns a forward different
			// from the one for a failed unit lookup.
			Trace.logError(strings[8], strings[11] + valName, _e);
			errors.add(strings[2], new ActionError(strings[12]));
			return strings[18];
		}
	}
	/**
	 * For a one-character input, the char is XORed with 0x7 here before decodeString's pass.
	 */
	private static final char[] toXorChars (String s) {
	char s_[] = s.toCharArray();
	if (s_.length < 2) {
	s_[0] ^= 0x7;
	}
	return s_;
	}

	/**
	 * Cycles through five XOR keys by index mod 5; for example, index 6 gives 6 mod 5 = 1 and uses
	 * 0x74. It changes the array in place and interns the result.
	 */
	private static final String decodeString (char s_[]) {
	for (int i_ = 0; i_ < s_.length; i_++)
	switch (i_ % 5) {
	case 0: s_[i_] ^= 0xd; break;
	case 1: s_[i_] ^= 0x74; break;
	case 2: s_[i_] ^= 0x68; break;
	case 3: s_[i_] ^= 0x2d; break;
	default: s_[i_] ^= 0x7; break;
	}
	return new String(s_).intern();
	}

	private static final String[] strings = {
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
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
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars(""))};
}
