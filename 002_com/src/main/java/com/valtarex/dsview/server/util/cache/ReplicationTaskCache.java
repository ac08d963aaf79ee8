/*
 * Process-wide static state: a mutable String-keyed HashMap of ScheduledTaskInfo and one task
 * field, null until assigned.
 */
package com.valtarex.dsview.server.util.cache;

import com.valtarex.dsview.server.model.ScheduledTaskInfo;

import java.util.HashMap;
import java.util.Map;

public class ReplicationTaskCache {
	public static Map<String, ScheduledTaskInfo> HubSpokeSyncTasks = new HashMap<String, ScheduledTaskInfo>();
	
	public static ScheduledTaskInfo DSViewRPMSyncTasks = null;
	
}
