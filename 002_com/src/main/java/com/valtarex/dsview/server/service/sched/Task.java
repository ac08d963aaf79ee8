/*
 * Defines the contract for a unit of work the scheduler can run and stop, plus integer ids that
 * name each kind of task. A failed run is reported by throwing TaskException, which carries an
 * audit event and optional parameters for it. Because Task extends Serializable, every
 * implementation's fields must also be serializable for the task to be written out.
 */
package com.valtarex.dsview.server.service.sched;

import java.io.Serializable;

/**
 * A generic task interface
 */
public interface Task extends Serializable
{
   /** task Ids */
   public static final int DB_SYNC_TASK_ID = 1;
   public static final int AUDIT_CLEANUP_TASK_ID = 2;
   public static final int BACKUP_SYSTEM_TASK_ID = 3;
   public static final int CONFIG_TRAPS_TASK_ID = 4;
   public static final int CONTROL_TD_POWER_TASK_ID = 5;
   public static final int MIGRATE_UNITS_TASK_ID = 6;
   public static final int EXPORT_AUDIT_LOG_TASK_ID = 7;
   public static final int UPGRADE_FIRMWARE_TASK_ID = 8;
   public static final int VALIDATE_EXT_ACCOUNTS_TASK_ID = 9;
   public static final int IPMI_CHASSIS_CONTROL_TASK_ID = 10;
   public static final int REBOOT_APPLIANCE_TASK_ID = 11;
   public static final int PUSH_PULL_NAMES_TASK_ID = 12;
   public static final int SHOW_VERSIONS_TASK_ID = 13;
   public static final int TEST_MODEM_TASK_ID = 14;
   public static final int UPDATE_TOPOLOGY_TASK_ID = 15;
   public static final int PULL_NAMES_TASK_ID = 16;
   public static final int PLUGIN_BACKUP_TASK_ID = 17;
   public static final int PLUGIN_MAINTENANCE_TASK_ID = 18;
   public static final int EXPORT_ASSET_REPORT_TASK_ID = 19;
   public static final int EXPORT_USAGE_REPORT_TASK_ID = 20;
   /**
    * No id 21 is defined, since the ids run 1 to 20 and then 22 and 23, so code that uses these
    * values as array indexes or loop bounds must not assume they are contiguous.
    */
   public static final int SAVE_ACS_CONFIG_TASK_ID = 22;
   public static final int SHOW_UNITS_VERSION_TASK_ID = 23;


   /**
    * Run the task
    *
    *
    * @throws TaskException
    */
   public void run() throws TaskException;

   /**
    * Stop the task
    */
   public void stop();
}
