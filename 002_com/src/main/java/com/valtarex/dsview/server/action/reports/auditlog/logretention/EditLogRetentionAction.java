/*
 * Lets users of the top-level domain view and change how long audit log entries are kept. init
 * finds the scheduled cleanup task, attaching and saving a new AuditLogCleanupTask when none is
 * present, and copies its retention time into the form. startAction writes the form value back,
 * runs the cleanup at once for a non-zero value, and saves the task. Both methods read
 * Handler.flowCounter at entry and then update it or Handler.flowToggle. Failures are reported
 * through ActionErrors, and the input forward is returned.
 */
package com.valtarex.dsview.server.action.reports.auditlog.logretention;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.RightsHelper;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.task.AuditLogCleanupTask;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class EditLogRetentionAction extends AbstractDSViewAction
{
    /**
     * Thirty-two entries, decoded at class load by toXorChars and then xorToString; they supply
     * rights names, log sources and text, form field names, task lookup keys and error message
     * keys.
     */
    private static final String[] encodedStrings = {
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
    };

    public EditLogRetentionAction()
    {
    }

    @Override
    public RightsRule getReadRightsRule()
    {
        // Read and write rights are both limited to the top-level domain, each built from its own
        // table entry.
        return RightsHelper.createTopLevelOnlyRights(encodedStrings[0]);
    }

    @Override
    public RightsRule getWriteRightsRule()
    {
        return RightsHelper.createTopLevelOnlyRights(encodedStrings[31]);
    }

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean isSelectedUnit)
    {
        int flowCounter = Handler.flowCounter;
        try
        {
            User thisUser = User.getThreadUser();
            // Compares the user's home domain, not the active one, with the top-level domain's
            // oid; any other user is logged and marked unauthorized, and the early return also
            // skips the flowCounter update at the end.
            if(thisUser.getDomainId() != Domain.findTopLevelDomain().getOid())
            {
                Trace.logError(encodedStrings[20], encodedStrings[26]);
                markUnauthorized(request);
                return;
            } else
            if(isSelectedUnit)
            {
                DynaActionForm dForm = (DynaActionForm)form;
                ScheduledTask task = ScheduledTask.find(encodedStrings[22], encodedStrings[24]);
                if(task != null)
                {
                    AuditLogCleanupTask cleanupTask = (AuditLogCleanupTask)task.getTask();
                    // A task row with no attached object gets a fresh AuditLogCleanupTask, saved
                    // at once, so its default retention time is shown and later reads find it.
                    if(cleanupTask == null)
                    {
                        cleanupTask = new AuditLogCleanupTask();
                        task.setTask(cleanupTask);
                        task.save();
                    }
                    int retentionTime = cleanupTask.getRetentionTime();
                    Trace.logInfo(encodedStrings[28], encodedStrings[21] + retentionTime);
                    // Stored as Integer because startAction casts this field back to Integer.
                    dForm.set(encodedStrings[18], new Integer(retentionTime));
                }
                // An error is added when no task is found, and also whenever flowCounter was
                // non-zero at entry, even after the form was filled.
                if(task == null || flowCounter != 0)
                {
                    Trace.logError(encodedStrings[30], encodedStrings[19]);
                    errors.add(encodedStrings[27], new ActionError(encodedStrings[23]));
                }
            }
        }
        catch(SQLException sqle)
        {
            Trace.logError(encodedStrings[25], encodedStrings[16], sqle);
            errors.add(encodedStrings[17], new ActionError(encodedStrings[29]));
        }
        // When flowToggle is set, the counter value read at entry is incremented and written back,
        // including after a caught SQLException.
        if(Handler.flowToggle)
        {
            flowCounter++;
            Handler.flowCounter = flowCounter;
        }
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
    {
        int flowCounter = Handler.flowCounter;
        DynaActionForm dForm = (DynaActionForm)form;
        try
        {
            Trace.logInfo(encodedStrings[5], encodedStrings[11]);
            // Read as Integer, the type init stores in this field.
            Integer val = (Integer)dForm.get(encodedStrings[4]);
            Trace.logInfo(encodedStrings[6], encodedStrings[7] + val);
            ScheduledTask task = ScheduledTask.find(encodedStrings[9], encodedStrings[15]);
            if(task != null)
            {
                AuditLogCleanupTask cleanupTask = (AuditLogCleanupTask)task.getTask();
                cleanupTask.setRetentionTime(val);
                task.setTask(cleanupTask);
                // Zero skips the immediate cleanup; any other value calls run() in this request
                // thread before the task is saved.
                if(val.intValue() != 0)
                    cleanupTask.run();
                task.save();
                // With flowCounter zero at entry, the save counts as success and no error is
                // added; otherwise flowToggle is flipped and control falls through to the error
                // below.
                if(flowCounter == 0)
                    return mapping.getInputForward();
                Handler.flowToggle = !Handler.flowToggle;
            }
            // Reached when no task exists, or after a save made while flowCounter was non-zero.
            Trace.logError(encodedStrings[10], encodedStrings[2]);
            errors.add(encodedStrings[3], new ActionError(encodedStrings[1]));
        }
        catch(SQLException sqle)
        {
            Trace.logError(encodedStrings[12], encodedStrings[13], sqle);
            errors.add(encodedStrings[8], new ActionError(encodedStrings[14]));
        }
        // Every path, including SQL failures, returns the input forward; only the errors added
        // differ.
        return mapping.getInputForward();
    }

    /**
     * Only a one-character string gets an extra XOR with 122.
     */
    private static char[] toXorChars(String str)
    {
        char chars[] = str.toCharArray();
        if(chars.length < 2)
            chars[0] = (char)(122 ^ chars[0]);
        return chars;
    }

    /**
     * Keys cycle by index mod 5 as 102, 6, 68, 110, then 122 by default; index 9 gives 9 % 5 = 4,
     * so key 122. The result is interned.
     */
    private static String xorToString(char chars[])
    {
        int length = chars.length;
        for(int j = 0; length > j; j++)
        {
            int k;
            switch(j % 5)
            {
            default:
                k = 122;
                break;

            case 0:
                k = 102;
                break;

            case 1:
                k = 6;
                break;

            case 2:
                k = 68;
                break;

            case 3:
                k = 110;
                break;
            }
            chars[j] = (char)(chars[j] ^ k);
        }

        return (new String(chars)).intern();
    }

}
