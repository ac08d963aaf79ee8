/*
 * Prepares and completes the wizard page that schedules a flash update. init takes the first unit
 * id from the form, looks the unit up, and loads the firmware files for that unit in the user's
 * active domain. It puts them in the request as a locale-sorted dropdown set. If the unit is
 * missing, no files exist, or a lookup fails, it records an error, marks the request in error and
 * drops a session attribute. On next, navigate copies the wizard's choices from the form onto the
 * FlashUpdateTask, wraps it in a ScheduledTask, audits the addition and saves it.
 */
package com.valtarex.dsview.server.action.system.tasks.add;

import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.FileRecord;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.sched.ScheduleInfo;
import com.valtarex.dsview.server.task.FlashUpdateTask;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.ValueSortedSet;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * <p>
 * Wizard page where user selects the appliance and Flash file to update.
 * </p>
 *
 */
public class UpdateFlashInfoPage extends WizardPage
{
	// Obfuscated string constants, decoded at class load.
	private static final String[] STRINGS = { decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };

	/**
	 * Fills the request for rendering. Each failure path adds an ActionError and calls
	 * markInError, so the wizard shows the error instead of the dropdown.
	 */
	@Override
	public void init(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
	{
		// Read once so every check in this call sees the same value; when set, the file loop below
		// stops after the first file.
		boolean flowFlag = Handler.flowFlag;
		// The domain id restricts the firmware lookup to the thread user's active domain.
		long domainId = User.getThreadUser().getActiveDomainId();
		HttpSession session = request.getSession();

		try
		{
			// The unit id list was stored in the form by an earlier wizard step.
			String sUnitIdList = (String) form.get(STRINGS[35]);
			StringTokenizer tokenizer = new StringTokenizer(sUnitIdList, "");
			String taskName = (String) form.get(STRINGS[27]);

			request.setAttribute(STRINGS[41], taskName);
			// Set before any lookup, so the attribute is present on the error paths too.
			request.setAttribute(STRINGS[22], new Boolean(true));

			// Unit oid is only used to determine what type of device to
			// retrieve the
			// list of flash files from. The units themselves aren't used later
			// on.
			String sUnitOid = tokenizer.nextToken();

			// A non-numeric token raises NumberFormatException, which neither catch block below
			// handles.
			Long oidUnit = new Long(sUnitOid);
			Unit unit = Unit.find(oidUnit.longValue());

			if (unit == null)
			{
				Trace.logError(STRINGS[29], STRINGS[28]);
				errors.add(STRINGS[34], new ActionError(STRINGS[25]));
				WizardAction.markInError(request);
				session.removeAttribute(STRINGS[40]);
				return;
			}

			// The file list depends on the unit passed in, so the first selected unit decides
			// which firmware files are offered.
			List flashFiles = FileRecord.getFirmwareFiles(unit, domainId);

			// An empty list is treated as an error rather than showing an empty dropdown.
			if (flashFiles.size() == 0)
			{
				Trace.logError(STRINGS[26], STRINGS[24]);
				errors.add(STRINGS[30], new ActionError(STRINGS[31]));
				WizardAction.markInError(request);
				session.removeAttribute(STRINGS[21]);
				return;
			}

			// Retrieve all the flash files and store them for the dropdown
			HashMap flashFileMap = new HashMap();

			for (Iterator i = flashFiles.iterator(); i.hasNext();)
			{
				FileRecord flashFile = (FileRecord) i.next();
				// Keyed by the file oid so the chosen option maps back to a FileRecord; two
				// records with the same oid would leave only the later entry.
				flashFileMap.put(new Long(flashFile.getOid()), flashFile.getName()
						+ STRINGS[37] + flashFile.getVersion() + "");
				if (flowFlag)
				{
					break;
				}
			}

			// Sort on value, not keys.
			ValueSortedSet set = new ValueSortedSet(DSViewI18n.getLocale(), flashFileMap);
			// ValueSortedSet orders by the displayed name-and-version text for the current locale,
			// not by oid.
			request.setAttribute(STRINGS[42], set);
		}
		catch (SQLException e)
		{
			// SQLException and NmmOperationException get the same handling, each with its own
			// message and error keys.
			Trace.logError(STRINGS[44], STRINGS[23] + e);
			errors.add(STRINGS[39], new ActionError(STRINGS[38]));
			session.removeAttribute(STRINGS[45]);
			WizardAction.markInError(request);
		}
		catch (NmmOperationException e)
		{
			Trace.logError(STRINGS[46], STRINGS[43] + e);
			errors.add(STRINGS[33], new ActionError(STRINGS[36]));
			session.removeAttribute(STRINGS[32]);
			WizardAction.markInError(request);
		}
	}

	/**
	 * On next, builds and saves the scheduled task before delegating. A save failure returns a
	 * page key without delegating, so the wizard does not advance.
	 */
	@Override
	public String navigate(String navDir, HttpServletRequest request, WizardActionForm form, ActionErrors errors)
	{
		boolean flowFlag = Handler.flowFlag;
		if (navDir.equals(NAV_NEXT))
		{
			// The task object was placed in the form earlier in the wizard; this method only fills
			// in its fields.
			FlashUpdateTask task = (FlashUpdateTask) form.get(STRINGS[12]);

			// Get the current name
			String sTaskName = (String) form.get(STRINGS[9]);
			ScheduleInfo sInfo = (ScheduleInfo) form.get(STRINGS[20]);

			// Clear the wizard session attribute
			request.getSession().removeAttribute(STRINGS[14]);

			// Set the items on the task that were selected in the wizard
			// First set the unit id list
			String sUnitIdList = (String) form.get(STRINGS[4]);
			List listUnitIds = new ArrayList();
			// Each token parsed here must be numeric, or new Long throws.
			StringTokenizer tokenizer = new StringTokenizer(sUnitIdList, "");

			while (tokenizer.hasMoreTokens())
			{
				String sUnitId = tokenizer.nextToken();

				listUnitIds.add(new Long(sUnitId));
				if (flowFlag)
				{
					break;
				}
			}

			// The task receives a fresh list, built from the form string each time navigate runs.
			task.setUnitIdList(listUnitIds);

			// Then set the fileRecordId list
			String sFileRecordIdList = (String) form.get(STRINGS[3]);

			List listFileRecordIds = new ArrayList();
			tokenizer = new StringTokenizer(sFileRecordIdList, "");

			while (tokenizer.hasMoreTokens())
			{
				String sFileRecordId = tokenizer.nextToken();

				listFileRecordIds.add(new Long(sFileRecordId));
				if (flowFlag)
				{
					break;
				}
			}

			// File record ids come from the dropdown built in init, so each should be an oid key
			// of that map.
			task.setFileRecordIdList(listFileRecordIds);

			// Then the unit group id
			Long oidUnitGroup = (Long) form.get(STRINGS[19]);

			task.setUnitGroup(oidUnitGroup);

			// Then the family type
			Integer familyType = (Integer) form.get(STRINGS[1]);
			// A family type of 1 sets the task's family type from another form field, and the
			// appliance type only when flowFlag is set. Any other value sets only the appliance
			// type.
			if (familyType.intValue() == 1)
			{
				task.setFamilyType((Integer) form.get(STRINGS[5]));
				if (flowFlag)
				{
					task.setApplianceType((Integer) form.get(STRINGS[0]));
				}
			}
			else
			{
				task.setApplianceType((Integer) form.get(STRINGS[0]));
			}

			try
			{
				Trace.logInfo(STRINGS[15], STRINGS[16] + sTaskName);

				// Create the scheduled task instance for the task being added.
				ScheduledTask scheduledTask = GlobalInjectService.getService(ScheduledTask.class);

				// The task is tied to the server handling this request and to the user's active
				// domain.
				scheduledTask.setServerId(DSViewServer.getThisServer().getOid());
				scheduledTask.setSchedule(sInfo.createSchedule());
				scheduledTask.setDomain(User.getThreadUser().getActiveDomain());
				scheduledTask.setTask(task);
				scheduledTask.setVisible(true);
				scheduledTask.setConfigurable(true);
				scheduledTask.setControllable(true);
				scheduledTask.setRemovable(true);
				scheduledTask.setName(sTaskName);
				// Uses -1 as the creator id when the thread has no user.
				scheduledTask.setCreatorId(User.getThreadUser() == null ? -1 : User.getThreadUser().getOid());
				// The audit entry is written before save, so it is logged even if save then throws
				// SQLException.
				AuditLogService.log(User.getThreadUser().getActiveDomain(), AuditEvent.EVENT_TASK_ADDED,
						User.getThreadUser().getName(), new String[] { sTaskName });
				scheduledTask.save();

				Trace.logInfo(STRINGS[10], STRINGS[7] + sTaskName);
			}
			catch (SQLException e)
			{
				Trace.logError(STRINGS[8], STRINGS[13] + sTaskName, e);
				errors.add(STRINGS[17], new ActionError(STRINGS[6]));

				// Returning this key instead of calling super.navigate keeps the user on this page
				// with the error shown.
				return STRINGS[2];
			}
		}

		// If back was selected, pass the form value on in the request.
		if (navDir.equals(NAV_BACK))
		{
			// On back, the task name is passed on in the request so the previous page can show it
			// again.
			String taskName = (String) form.get(STRINGS[11]);

			request.setAttribute(STRINGS[18], taskName);
		}

		return super.navigate(navDir, request, form, errors);
	}

	/**
	 * Turns the literal into a mutable char array. A one-character literal also has that character
	 * XORed with 0x23 before decode runs.
	 */
	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 0x23;
		}
		return chars;
	}

	/**
	 * XORs each char with one of five keys chosen by its index mod 5. Index 7 gives 7 % 5 = 2, so
	 * key 95. Applying the same keys twice restores the input. intern returns the pooled instance.
	 */
	private static String decode(char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 69;
					break;
				case 1:
					key = 63;
					break;
				case 2:
					key = 95;
					break;
				case 3:
					key = 111;
					break;
				default:
					key = 35;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
