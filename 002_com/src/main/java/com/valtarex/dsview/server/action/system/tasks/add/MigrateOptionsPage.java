/*
 * On the wizard's Next step, and only when the migration source read from the form equals
 * MigrationFeatureInterface.NMM_PLUGIN_NO_UPGRADE, this page fills an ApplianceMigrationTask from
 * the form, wraps it in an injected ScheduledTask bound to this server and the thread user's
 * active domain, writes an audit entry and saves it. Every form key, trace category and message
 * comes from encodedStrings by index. A SQLException while scheduling is traced, turned into a
 * form error and answered with a fixed navigation result instead of the inherited one. All other
 * navigation, and the success path, end in WizardPage.navigate.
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
import com.valtarex.dsview.server.service.nmm.MigrationFeatureInterface;
import com.valtarex.dsview.server.service.sched.ScheduleInfo;
import com.valtarex.dsview.server.task.ApplianceMigrationTask;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * creates new appliance migration task and adds the task to the schedule table.
 * 
 */

public class MigrateOptionsPage
    extends WizardPage
{
    /**
     * Built once when the class initializes. Each entry passes through toXorChars and then
     * decodeString. Code reads entries by position only, so reordering the initializers changes
     * which form field or message each index refers to.
     */
    private static final String[] encodedStrings = {decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars(""))};

    /**
     * Navigation other than NAV_NEXT skips straight to the inherited navigate, as does Next with
     * any other migration source.
     */
    public String navigate(String navigation, HttpServletRequest request, WizardActionForm form,
        ActionErrors errors)
    {
        if( navigation.equals(NAV_NEXT) )
        {
            Integer migratingFrom;
            
            // An earlier page must have stored an Integer under this key, because it is unboxed on
            // the next line without a null check.
            migratingFrom = (Integer) form.get(encodedStrings[17]);

            if( migratingFrom.intValue() == MigrationFeatureInterface.NMM_PLUGIN_NO_UPGRADE )
            {
                // The task object already lives in the form, so the setters below change the same
                // instance that the ScheduledTask is given later.
                ApplianceMigrationTask task = (ApplianceMigrationTask) form
                    .get(encodedStrings[0]);
                String taskName = (String) form.get(encodedStrings[5]);
                ScheduleInfo scheduleInfo = (ScheduleInfo) form.get(encodedStrings[3]);
                Integer destinationType = (Integer) form.get(encodedStrings[6]);                

                task.setMigratingFrom(migratingFrom);

                // A destination type of 1 stores a family type on the task. Any other value, such
                // as 0 or 2, stores an appliance type instead, so each run sets exactly one of the
                // two.
                if( destinationType.intValue() == 1 )
                {
                    task.setFamilyType((Integer) form.get(encodedStrings[8]));
                }
                else
                {
                    task.setApplianceType((Integer) form.get(encodedStrings[14]));
                }

                task.setSecureMode((Boolean) form.get(encodedStrings[9]));
                // The unit ids arrive as one string and are split into tokens.
                String unitIdStr = (String) form.get(encodedStrings[15]);
                List unitIdList = new ArrayList();
                StringTokenizer st = new StringTokenizer(unitIdStr, "");
                while( st.hasMoreTokens() )
                {
                    String nextToken = st.nextToken();
                    // Each token becomes a Long. A token that is not a whole number throws
                    // NumberFormatException, which the SQLException handler below does not catch.
                    unitIdList.add(new Long(nextToken));
                }

                task.setUnitIdList(unitIdList);

                try
                {
                    Trace.logInfo(encodedStrings[7], encodedStrings[12] + taskName);
                    // The ScheduledTask comes from GlobalInjectService rather than a constructor.
                    // Every property below is set before save() persists it.
                    ScheduledTask scheduledTask = (ScheduledTask) GlobalInjectService
                        .getService(ScheduledTask.class);
                    scheduledTask.setServerId(DSViewServer.getThisServer().getOid());
                    scheduledTask.setSchedule(scheduleInfo.createSchedule());
                    scheduledTask.setDomain(User.getThreadUser().getActiveDomain());
                    scheduledTask.setTask(task);
                    scheduledTask.setVisible(true);
                    scheduledTask.setConfigurable(true);
                    scheduledTask.setControllable(true);
                    scheduledTask.setRemovable(true);
                    scheduledTask.setName(taskName);

                    // for task, the creator id is the current logged in user
                    User currentUser = User.getThreadUser();
                    // The creator id stays -1 when no user is bound to the current thread.
                    long currentUserId = -1L;
                    if( currentUser != null )
                    {
                        currentUserId = currentUser.getOid();
                    }
                    scheduledTask.setCreatorId(currentUserId);

                    // The audit call is made before save, so a save that then throws SQLException
                    // follows an audit call that has already been issued.
                    AuditLogService.log(User.getThreadUser().getActiveDomain(),
                        AuditEvent.EVENT_TASK_ADDED, User.getThreadUser().getName(),
                        new String[] {taskName});
                    scheduledTask.save();

                    Trace.logInfo(encodedStrings[4], encodedStrings[10] + taskName);
                }                
                catch( SQLException e )
                {
                    // On failure the error is added to the shared errors collection, and the fixed
                    // result returned here replaces the inherited navigation.
                    Trace.logError(encodedStrings[2], encodedStrings[16] + taskName, e);
                    errors.add(encodedStrings[1], new ActionError(encodedStrings[11]));
                    return encodedStrings[13];
                }
            }
        }

        // This is reached on success and for every navigation that needs no scheduling.
        return super.navigate(navigation, request, form, errors);
    }

    /**
     * Returns the string's characters as an array. An array shorter than two has its first
     * character XORed with 0x14. Longer arrays come back unchanged.
     */
    private static char[] toXorChars(String value)
    {
        char[] chars = value.toCharArray();
        // a single character gets an extra xor
        if( chars.length < 2 )
        {
            chars[0] ^= 0x14;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key picked by its index modulo 5, cycling through 10,
     * 75, 9, 35 and 20. For example, index 7 gives 7 % 5 = 2, so key 9, and index 10 wraps back to
     * key 10.
     */
    private static String decodeString(char[] chars)
    {
        for( int i = 0; i < chars.length; i++ )
        {
            int key;
            switch( i % 5 )
            {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }

}
