/*
 * On Next, turns the power-control choices in the form into a saved scheduled task. navigate reads
 * a string of unit ids from the form and parses it into a list of Longs. It stores that list and
 * the unit group on the PowerControlTask. It then builds a ScheduledTask for this server and the
 * thread user's domain, audits it and saves it. A SQLException produces an action error and a
 * separate result; every other path ends in WizardPage navigation.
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
import com.valtarex.dsview.server.task.PowerControlTask;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class ControlPowerInfoPage extends WizardPage {
    /**
     * The form keys, log texts and results used by navigate, each read by a fixed index.
     */
    private static final String[] encodedStrings = { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};

    public String navigate(String direction, HttpServletRequest request, WizardActionForm form, ActionErrors errors) {
        // Back and other directions leave the task untouched.
        if (direction.equals(NAV_NEXT))
        {
            PowerControlTask task = (PowerControlTask)form.get(this.encodedStrings[9]);
            String taskName = (String)form.get(this.encodedStrings[12]);
            ScheduleInfo scheduleInfo = (ScheduleInfo)form.get(this.encodedStrings[4]);
            // parse the unit ids into a list
            String unitIds = (String)form.get(this.encodedStrings[7]);
            // Order of the ids is kept as they appear in the string.
            List<Long> unitIdList = new ArrayList<Long>();
            StringTokenizer st = new StringTokenizer(unitIds,"");

            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                // Each token must parse as a long; otherwise new Long throws
                // NumberFormatException, which navigate does not catch.
                unitIdList.add(new Long(token));
                // The loop ends early once the static Handler.stopFlag is set, keeping the ids
                // added so far, including the current one.
                if (Handler.stopFlag) break;
            }
            task.setUnitIdList(unitIdList);
            // The form value must be a Long or null; any other type throws ClassCastException
            // here.
            task.setUnitGroup((Long)form.get(this.encodedStrings[1]));
            
            try {
                // save the new task
                Trace.logInfo(this.encodedStrings[10], this.encodedStrings[6] + taskName);
                // The unit list and group are set on the task before the save is attempted, so
                // they stay on the form's task object even if saving fails.
                ScheduledTask stask = (ScheduledTask)
                        GlobalInjectService.getService(ScheduledTask.class);
                stask.setServerId(DSViewServer.getThisServer().getOid());
                stask.setSchedule(scheduleInfo.createSchedule());
                stask.setDomain((User.getThreadUser().getActiveDomain()));
                stask.setTask(task);
                stask.setVisible(true);
                stask.setConfigurable(true);
                stask.setControllable(true);
                stask.setRemovable(true);
                stask.setName(taskName);
                stask.setCreatorId(User.getThreadUser() != null ? User
                        .getThreadUser().getOid() : -1);

                // The audit entry precedes save and is not undone if save throws.
                AuditLogService.log(User.getThreadUser().getActiveDomain(), 
                        AuditEvent.EVENT_TASK_ADDED, 
                        User.getThreadUser().getName(), new String[] { taskName });
                
                stask.save();
                com.valtarex.lib.debug.Trace.logInfo(this.encodedStrings[0], this.encodedStrings[13] + taskName);
            } catch (SQLException e) {
                Trace.logError(this.encodedStrings[2], this.encodedStrings[5] + taskName, e);
                errors.add(this.encodedStrings[3], new ActionError(this.encodedStrings[8]));
                // Returning here skips super.navigate, so the wizard takes this result rather than
                // its usual next step.
                return this.encodedStrings[11];
            }
        }
        return super.navigate(direction, request, form, errors);
    }
    
    /**
     * XORs the first char with 0x1F only when the literal is shorter than two chars.
     */
    private static char[] toXorChars(String key) {
        char[] encodedChars = key.toCharArray();
        if (encodedChars.length < 2) {
            encodedChars[0] = (char) (encodedChars[0] ^ 0x1F);
        }
        return encodedChars;
    }
    
    /**
     * Keys by index mod 5 are 0x6F, 0x28, 0x12, 0x45 and 0x1F; for example 'b' (0x62) at index 3
     * becomes 0x62^0x45 = 0x27, an apostrophe. The result is interned.
     */
    private static String decodeString(char[] encodedChars) {
        int index = 0;
        for (int max = encodedChars.length; index < max; index++) {
            switch (index % 5) {
                case 0:
                    encodedChars[index] = (char) (encodedChars[index] ^ 0x6F);
                    break;
                case 1:
                    encodedChars[index] = (char) (encodedChars[index] ^ 0x28);
                    break;
                case 2:
                    encodedChars[index] = (char) (encodedChars[index] ^ 0x12);
                    break;
                case 3:
                    encodedChars[index] = (char) (encodedChars[index] ^ 0x45);
                    break;
                default:
                    encodedChars[index] = (char) (encodedChars[index] ^ 0x1F);
                    break;
            }
        }
        return new String(encodedChars).intern();
    }

}
