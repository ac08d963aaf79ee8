/*
 * Runs the scheduled database synchronization and keeps the sync schedule for a server. run
 * records a start status on the ScheduledTask row, tells the hub about replication and calls
 * DSViewDatabase.synchronize. It then stores a success status, or a formatted failure status that
 * is rethrown as a TaskException. A full sync is one-shot: the flag is cleared and saved before
 * syncing, and after success NmmService is shut down and started again. configureSyncTask creates
 * or prunes the schedule for a server, and the hub message is sent only from role 2 servers.
 */
package com.valtarex.dsview.server.task;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.db.DSViewDatabase;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.SymmetricHndlr;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.nmm.NmmService;
import com.valtarex.dsview.server.service.sched.AbsTask;
import com.valtarex.dsview.server.service.sched.PeriodicSchedule;
import com.valtarex.dsview.server.service.sched.TaskException;
import com.valtarex.dsview.server.service.sched.TaskResults;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.MissingResourceException;

/**
 * Perform a database sync.
 */
public class TaskDbSync extends AbsTask
{
	private static final long serialVersionUID = 5914376367863358148L;

	/**
	 * decrypt and toXorChars do not read strings, so computing this constant before the static
	 * block fills strings is fine.
	 */
	public static final String TASK_NAME = decrypt(toXorChars(""));
	
	//全量同步标志
	private boolean m_bForceSnapshot = false;

	/**
	 * @return 返回全量同步是否执行
	 */
	public boolean getForceSnapshot() 
	{
		return m_bForceSnapshot;
	}

	/**
	 * 设置全量同步标志
	 * @param bForceSnapshot 是否执行全量同步,true为全量同步
	 */
	public void setForceSnapshot(boolean bForceSnapshot) 
	{
		this.m_bForceSnapshot = bForceSnapshot;
	}

	/**
	 * Run the sync task.
	 */
	@Override
	public void run() throws TaskException
	{
		TaskResults results = new TaskResults();
		ScheduledTask sched = null;
		// The flag is copied first because it is cleared below, while the rest of run still needs
		// the requested mode.
		boolean bFullSync = m_bForceSnapshot;
		try
		{
			sched = ScheduledTask.find(getOid());
			results.setStartTime(new Date().getTime());
			results.setStatus(strings[6]);
			sched.setResults(results);

			//如果为全量同步,则将m_bForceSnapshot置为false
			if (bFullSync) {
				m_bForceSnapshot = false;
				// Storing this task after clearing the flag makes the saved schedule hold false,
				// so later runs are incremental unless the flag is set again.
				sched.setTask(this);
			}
			
			sched.save();
			// The hub is notified before the sync itself, and this call does not throw because the
			// method logs and swallows its own errors.
			sendReplicationInfoResponseMessageToHub();

			DSViewDatabase.synchronize(bFullSync);

			results.setStatus(strings[0]);
			results.setEndTime(new Date().getTime());
			sched.setResults(results);
			sched.save();
			
			//状态更新后处理
			if (bFullSync) {
				//重启NmmService
				new NmmService.Shutdown().run();
				// Shutdown completes before Startup begins; both run inline on this thread.
				new NmmService.Startup().run();
			}
		}
		catch(Throwable t)
		{
			// Every Throwable, Errors included, lands here: the end time and a failure status are
			// saved, then a TaskException is thrown so the scheduler sees the failure.
			Trace.logError(strings[2], strings[3], t);
			results.setEndTime(new Date().getTime());
			// errorText becomes the simple class name (java.sql.SQLException gives SQLException),
			// unless an ExceptionRequestFailed supplies a non-empty message.
			String errorText = t.getClass().getName();
			if (errorText.lastIndexOf('.') != -1)
				errorText = errorText.substring(errorText.lastIndexOf('.') + 1);
			if(t instanceof ExceptionRequestFailed)
			{
				errorText = ((ExceptionRequestFailed) t).getMessage();
				if(errorText == null || errorText.length() == 0)
					errorText = strings[1];
			}
			String i18nErrorText = null;
			String auditErrorText = null;
			try
			{
				i18nErrorText = strings[7] + errorText + "";
				// The audit text is looked up under strings[5] plus errorText; if that key is
				// missing, both texts fall back to the strings[4] pattern filled with errorText.
				auditErrorText = DSViewI18n.getResourceBundle().getString(strings[5] + errorText);
			}
			catch (MissingResourceException me)
			{
				String status = DSViewI18n.getResourceBundle().getString(strings[4]);
				auditErrorText = i18nErrorText = new MessageFormat(status, DSViewI18n.getLocale()).format(
					new String[] {errorText}, new StringBuffer(), null).toString();
			}
			String status = DSViewI18n.getResourceBundle().getString(strings[9]);
			results.setStatus(new MessageFormat(status, DSViewI18n.getLocale()).format(
				new String[] {auditErrorText}, new StringBuffer(), null).toString());
			sched.setResults(results);
			try
			{
				// A failed save is only logged, so the TaskException below is still thrown.
				sched.save();
			}
			catch(SQLException e)
			{
				Trace.logError(strings[8], e.getMessage());
			}
			throw new TaskException(AuditEvent.EVENT_DB_REPLICATION_FAILED, new String[] { i18nErrorText });
		}
	}

	@Override
	public void stop()
	{
	}

	/**
	 * Configure the database sync task.
	 */
	public static void configureSyncTask(TransactionManager tm, DSViewServer server) throws SQLException
	{
		// schedExists starts true only for role 2 servers. In the loop it lets the first matching
		// TaskDbSync schedule survive and deletes every later one, while on other roles every
		// match is deleted. If it is still true after the loop, no schedule was found and a new
		// one is created.
		boolean schedExists = server.getRole() == 2;
		for(Iterator it = ScheduledTask.findAll(tm).iterator(); it.hasNext(); )
		{
			ScheduledTask task = (ScheduledTask)it.next();
			if(task.getServerId() == server.getOid())
			{
				if(task.getTask() instanceof TaskDbSync)
				{
					if(schedExists)
						schedExists = false;
					else
						task.delete(tm);
				}
			}
		}
		
		if(schedExists)
		{
			ScheduledTask task = GlobalInjectService.getService(ScheduledTask.class);
			task.setServerId(server.getOid());
			// The first run is 12 hours ahead: 12 × 60 × 60 × 1000 = 43,200,000 ms.
			task.setSchedule(new PeriodicSchedule(
					new Date(System.currentTimeMillis() + 12l * 60l * 60l * 1000l),
					2, 12, false));
			task.setTask(new TaskDbSync());
			task.setVisible(true);
			task.setConfigurable(true);
			task.setControllable(true);
			task.setRemovable(false);
			task.setName(strings[10]);
			task.setCreator(null);
			task.save(tm);

			//let the hub know about the new scheduled task
			sendReplicationInfoResponseMessageToHub();
		}
	}

	public static void sendReplicationInfoResponseMessageToHub()
	{
		DSViewServer server = DSViewServer.getThisServer();
		// Only an existing server with role 2 reports to the hub; any other case returns at once.
		if (server == null || server.getRole() != 2)
			return;

		// Any exception from the hub lookup or the send is logged and swallowed so that callers
		// carry on.
		try
		{
			//get the hub
			DSViewServer hubDSView = DSViewServer.find(strings[12], new Integer(1));
			//send the message to the hub
			SymmetricHndlr.sendReplicationInfoResponseToHub(hubDSView.getGuid());
		}
		catch(Exception e)
		{
			Trace.logError(strings[13], strings[11] + e.getMessage());
		}
	}
	
	/**
	 * A single-character input gets an extra XOR with 79 before decrypt runs.
	 */
	private static char[] toXorChars(String in) {
		char[] chars = in.toCharArray();
		if (chars.length < 2)
			chars[0]^= 79;
		return chars;
	}

	/**
	 * Indexed by position only, so the order of entries must match the indexes used above.
	 */
	private static final String[] strings;
	static {
		strings = new String[] {
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars(""))
		};
	}
	private static String decrypt(char[] enc)
	{
		for (int i=0, j=enc.length; i<j; i++) {
			// The key cycles through 90, 112, 88, 1 and 79 by position modulo 5, so index 5 uses
			// 90 again; the result is interned.
			enc[i] = (char) (enc[i] ^ (i % 5 == 0 ? 90 : i % 5 == 1 ? 112 : i % 5 == 2 ? 88 : i % 5 == 3 ? 1 : 79));
		}
		return new String(enc).intern();
	}
}
