/*
 * Runs one replication pass between this DSView hub and its RPM hub each time the scheduler fires
 * the task. A failed request becomes a TaskException that carries the error text for the audit
 * event.
 */
package com.valtarex.dsview.server.linchpin.task;

import com.valtarex.dsview.server.linchpin.symmetric.SymmDSViewHubMngr;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.sched.AbsTask;
import com.valtarex.dsview.server.service.sched.TaskException;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

/**
 * The scheduled replication between this DSView hub and the RPM hub it is registered to: one sync
 * through SymmDSViewHubMngr. A failure is audited as a failed replication, as TaskDbSync does.
 */
public class RPMAndDSViewReplicationTask extends AbsTask
{
	private static final long serialVersionUID = 1L;

	@Override
	public void run() throws TaskException
	{
		try
		{
			SymmDSViewHubMngr.getInstance().sync(false);
		}
		catch (ExceptionRequestFailed e)
		{
			// The error is logged with its stack trace here, because the TaskException that
			// follows keeps only the message text.
			Trace.logError(RPMAndDSViewReplicationTask.class.getName(), e.getMessage(), e);
			throw new TaskException(AuditEvent.EVENT_DB_REPLICATION_FAILED, new String[] { e.getMessage() });
		}
	}

	/**
	 * Does nothing, so a sync that is already running is not interrupted by a stop.
	 */
	@Override
	public void stop()
	{
	}
}
