/*
 * Sets up the options page of the update-topology wizard and schedules the task when the user
 * moves on. init builds a Properties of three boolean resync settings plus one flag per enabled
 * connection type. Each entry takes the value already on the task if it is non-empty, otherwise
 * the global wizard default. The same Properties goes into the form and onto the task. On next,
 * scheduleTask copies the group, unit ids and options onto the UpdateTopologyTask, saves a
 * ScheduledTask for it, and stays on this page if saving fails.
 */
package com.valtarex.dsview.server.action.system.tasks.add;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.action.system.server.GlobalSettingsHelper;
import com.valtarex.dsview.server.action.system.server.wizards.WizardDefaultGlobalSettingsHelper;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.service.sched.ScheduleInfo;
import com.valtarex.dsview.server.task.UpdateTopologyTask;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * <p>
 * Wizard page prompting the user for configuration options.
 * </p>
 *
 */
public class UpdateTopologyOptionsPage extends WizardPage
{
	/**
	 * Decoded by the same routine as STRINGS, at class load.
	 */
	public static final String TRACE_CONTEXT = decode(toChars(""));

	// Obfuscated string constants, decoded at class load.
	private static final String[] STRINGS = { decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")) };

	@Override
	public void init(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
	{
		// Read once; when set, the connection-type loop toggles Handler.flowToggle and stops after
		// the first type.
		boolean flowFlag = Handler.flowFlag;

		// The task must already be in the form, since getOptionOrDefault reads its current
		// options.
		UpdateTopologyTask task = (UpdateTopologyTask) form.get(STRINGS[21]);

		// Set the default values for all of the global settings.
		Properties options = new Properties();
		String key = STRINGS[15];
		// A value already on the task wins over the default, so returning to this page keeps
		// earlier choices. For example, a stored "false" with a default of "true" stays "false".
		options.put(key,
				getOptionOrDefault(form, key, Boolean.valueOf(WizardDefaultGlobalSettingsHelper
						.isResyncWizardRemoveOfflineConnEnabled()).toString()));
		key = STRINGS[16];
		options.put(key, getOptionOrDefault(form, key,
				Boolean.valueOf(WizardDefaultGlobalSettingsHelper.isResyncWizardDeleteTdsEnabled()).toString()));
		key = STRINGS[19];
		options.put(key, getOptionOrDefault(form, key,
				Boolean.valueOf(WizardDefaultGlobalSettingsHelper.isResyncWizardMergeEnabled()).toString()));

		// set default values for enabled conn types
		List listConnTypeSettings = WizardDefaultGlobalSettingsHelper.getResyncWizardConnTypeSettings();
		// The connection-type settings list and its joined string are both stored on the form for
		// the page to use.
		form.set(STRINGS[17], listConnTypeSettings);
		String connTypes = GlobalSettingsHelper.getConnTypes(listConnTypeSettings);
		form.set(STRINGS[20], connTypes);
		key = STRINGS[18];
		// The joined type string is also kept in the options under its own key, alongside the
		// per-type flags.
		options.put(key, connTypes);
		for (StringTokenizer st = new StringTokenizer(connTypes, ""); st.hasMoreTokens();)
		{
			// now, set the defaults for connection types that are enabled.
			String type = st.nextToken();
			// Each connection type becomes its own option key, holding "true" or "false" as text.
			options.put(
					type,
					getOptionOrDefault(form, type,
							Boolean.valueOf(WizardDefaultGlobalSettingsHelper.isResyncWizardConnTypeEnabled(type))
									.toString()));
			if (flowFlag)
			{
				Handler.flowToggle = !Handler.flowToggle;
				break;
			}
		}

		// The form and the task share this Properties object. The loop above read the task's
		// previous options, because setOptions only runs after it.
		form.set(STRINGS[22], options);
		task.setOptions(options);
		request.setAttribute(STRINGS[23], new Boolean(true));
	}

	@Override
	public String navigate(String navDir, HttpServletRequest request, WizardActionForm form, ActionErrors errors)
	{
		if (navDir.equals(NAV_NEXT))
		{
			// A false result means the save failed and errors already holds a message.
			boolean isScheduled = scheduleTask(request, form, errors);

			if (!isScheduled)
			{
				// Staying on this page lets the error show; super.navigate is skipped.
				return STRINGS[0];
			}
		}

		// Reached after a successful schedule and for any other direction.
		return super.navigate(navDir, request, form, errors);
	}

	/**
	 * Builds the task from the form and saves it as a ScheduledTask. Returns true after save, or
	 * false after logging an SQLException and adding an ActionError.
	 */
	private boolean scheduleTask(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
	{
		boolean flowFlag = Handler.flowFlag;
		String taskName = (String) form.get(STRINGS[13]);
		UpdateTopologyTask task = (UpdateTopologyTask) form.get(STRINGS[7]);
		Long groupId = (Long) form.get(STRINGS[3]);
		String unitIdList = (String) form.get(STRINGS[8]);
		ScheduleInfo sInfo = (ScheduleInfo) form.get(STRINGS[6]);
		// These are the options init stored in the form, including any the user has since changed.
		Properties options = (Properties) form.get(STRINGS[2]);

		task.setUnitGroup(groupId);

		// Now, parse out the unitIdList
		List list = new ArrayList();

		// Each unit id token must be numeric or new Long throws. With flowFlag set, only the first
		// id is kept.
		for (StringTokenizer st = new StringTokenizer(unitIdList, ""); st.hasMoreTokens();)
		{
			list.add(new Long(st.nextToken()));
			if (flowFlag)
			{
				break;
			}
		}

		task.setUnitIdList(list);
		task.setOptions(options);

		try
		{
			Trace.logInfo(STRINGS[11], STRINGS[5] + taskName);

			ScheduledTask scheduledTask = GlobalInjectService.getService(ScheduledTask.class);

			// Binds the task to this server and to the thread user's active domain.
			scheduledTask.setServerId(DSViewServer.getThisServer().getOid());
			scheduledTask.setSchedule(sInfo.createSchedule());
			scheduledTask.setDomain(User.getThreadUser().getActiveDomain());
			scheduledTask.setTask(task);
			scheduledTask.setVisible(true);
			scheduledTask.setConfigurable(true);
			scheduledTask.setControllable(true);
			scheduledTask.setRemovable(true);
			scheduledTask.setName(taskName);
			// Uses -1 as the creator id when the thread has no user.
			scheduledTask.setCreatorId(User.getThreadUser() == null ? -1 : User.getThreadUser().getOid());
			// The audit entry is written before save, so it remains even if save throws.
			AuditLogService.log(User.getThreadUser().getActiveDomain(), AuditEvent.EVENT_TASK_ADDED,
					User.getThreadUser().getName(), new String[] { taskName });
			scheduledTask.save();

			Trace.logInfo(STRINGS[1], STRINGS[14] + taskName);

			return true;
		}
		catch (SQLException e)
		{
			Trace.logError(STRINGS[10], STRINGS[4] + taskName, e);
			errors.add(STRINGS[12], new ActionError(STRINGS[9]));
		}

		return false;
	}

	/**
	 * Utility method to pull the specified key from the task's options in the form, returning the
	 * default value if it is not set.
	 */
	String getOptionOrDefault(WizardActionForm form, String key, String defaultValue)
	{

		UpdateTopologyTask task = (UpdateTopologyTask) form.get(STRINGS[24]);
		String value = (String) task.getOptions().get(key);

		if (value == null || value.length() == 0)
		{
			value = defaultValue;
		}

		return value;
	}

	/**
	 * Copies the literal into a mutable array. A single-character literal also has its character
	 * XORed with 0x12 before decode.
	 */
	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 0x12;
		}
		return chars;
	}

	/**
	 * XORs each char with a key picked by its index mod 5. Index 3 gives key 17, and index 8 also
	 * gives 8 % 5 = 3, so key 17. The result is interned.
	 */
	private static String decode(char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 70;
					break;
				case 1:
					key = 121;
					break;
				case 2:
					key = 65;
					break;
				case 3:
					key = 17;
					break;
				default:
					key = 18;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
