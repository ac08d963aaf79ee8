/*
 * Constant tables that tie scheduled task classes to rights-rule names. In taskRights, each row
 * pairs a task Class with a rule name string, and IDX_TASK_CLASS and IDX_TASK_RULE give the column
 * positions. A second table, aanTasks, has columns given by IDX_TASK_ID, IDX_RIGHT and IDX_TLD,
 * with TLD_NO and TLD_YES as the values for its TLD column, but it has no rows.
 */
package com.valtarex.dsview.server.action.system.tasks;

import com.valtarex.dsview.server.linchpin.task.RPMAndDSViewReplicationTask;
import com.valtarex.dsview.server.task.AVWorksMigrationTask;
import com.valtarex.dsview.server.task.ApplianceMigrationTask;
import com.valtarex.dsview.server.task.AuditLogCleanupTask;
import com.valtarex.dsview.server.task.BackupSystemTask;
import com.valtarex.dsview.server.task.ConfigureTrapsTask;
import com.valtarex.dsview.server.task.ExportAuditLogTask;
import com.valtarex.dsview.server.task.FlashUpdateTask;
import com.valtarex.dsview.server.task.IpmiControlTask;
import com.valtarex.dsview.server.task.ModemTask;
import com.valtarex.dsview.server.task.PluginMaintenanceTask;
import com.valtarex.dsview.server.task.PowerControlTask;
import com.valtarex.dsview.server.task.PullNamesTask;
import com.valtarex.dsview.server.task.SaveAcsConfigTask;
import com.valtarex.dsview.server.task.ShowUnitsVersionTask;
import com.valtarex.dsview.server.task.TaskDbSync;
import com.valtarex.dsview.server.task.UpdateTopologyTask;
import com.valtarex.dsview.server.task.ValidateExternalUsersTask;

public interface TaskRights
{
    /**
     * Flag values for the IDX_TLD column of an aanTasks row.
     */
    public final static int TLD_NO  = 0; // no TLD
    public final static int TLD_YES = 1; // is TLD
    
    /**
     * Column positions within each int row of aanTasks.
     */
    public final static int IDX_TASK_ID  = 0;
    public final static int IDX_RIGHT    = 1;
    public final static int IDX_TLD      = 2;
    
    /**
     * The table has no rows, so any loop over it visits nothing. Interface fields are implicitly
     * final, so the array reference can't be replaced, but its elements can still be changed.
     */
    public static int[][] aanTasks = new int[][]
    {
    };
    
    /**
     * Column positions within each taskRights row. Element 0 is a Class and element 1 is a String,
     * so a reader must cast by index.
     */
    public final static int IDX_TASK_CLASS  = 0;
    public final static int IDX_TASK_RULE   = 1;
    
    /**
     * Several classes share one rule; for example, FlashUpdateTask and PowerControlTask both map
     * to DOMAIN_UNIT_VIEW. A task class with no row here has no rule in this table.
     */
    public static Object[][] taskRights = new Object[][]
    {
        // Scheduled tasks add to the list below
        { BackupSystemTask.class, "DOMAIN_BACKUP" },
        { PluginMaintenanceTask.class, "DOMAIN_BACKUP" },
        { ExportAuditLogTask.class, "DOMAIN_AUDIT_LOG_VIEW" },
        { AuditLogCleanupTask.class, "DOMAIN_AUDIT_LOG_VIEW" },
        { FlashUpdateTask.class, "DOMAIN_UNIT_VIEW" },
        { PowerControlTask.class, "DOMAIN_UNIT_VIEW" },
        { ValidateExternalUsersTask.class, "DOMAIN_AUTH_SERVERS_EDIT" },
        { TaskDbSync.class, "DOMAIN_SYSTEM_SETTINGS_EDIT" },
        { ConfigureTrapsTask.class, "DOMAIN_UNIT_VIEW" },
        { IpmiControlTask.class, "DOMAIN_UNIT_VIEW" },
        { ApplianceMigrationTask.class, "DOMAIN_UNIT_VIEW" },
        { AVWorksMigrationTask.class, "DOMAIN_UNIT_VIEW" },
        { ModemTask.class, "DOMAIN_UNIT_VIEW" },
        { UpdateTopologyTask.class, "DOMAIN_UNIT_VIEW" },
        { PullNamesTask.class, "DOMAIN_UNIT_VIEW" },
        { SaveAcsConfigTask.class, "DOMAIN_BACKUP"},
        { ShowUnitsVersionTask.class, "DOMAIN_UNIT_VIEW"},
        { RPMAndDSViewReplicationTask.class, "DOMAIN_SYSTEM_SETTINGS_EDIT" },
    };
}
