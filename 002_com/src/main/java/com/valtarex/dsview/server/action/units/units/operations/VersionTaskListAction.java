/*
 * Schedules, lists and stops version-report tasks for appliance units in the current user's active
 * domain, as a Struts action. startAction first tries scheduleShowVersion, which gathers appliance
 * units, wraps their OIDs in a ShowVersionTask and saves it as a hidden ScheduledTask. If an
 * exception escapes that call, it instead reads a command and task OIDs from the form and may stop
 * and delete those tasks. completeAction then puts the view settings and the user's scheduled-task
 * list on the request. Every loop reads the static Handler.loopBreak at method entry and, when it
 * is set, stops after the first item; completeAction may flip that shared flag for the next
 * request.
 */
package com.valtarex.dsview.server.action.units.units.operations;

import com.valtarex.dsview.common.xmlrpc.XmlHelper;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.action.ActionUtils.CustomView;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.sched.ScheduleInfo;
import com.valtarex.dsview.server.task.ShowVersionTask;
import com.valtarex.dsview.server.task.UnitProcessingTask;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class VersionTaskListAction extends AbstractDSViewAction
{

    public VersionTaskListAction()
    {
    }

    /**
     * Read access is checked against the rule built from table entry 38, and write access against
     * entry 39.
     */
    public RightsRule getReadRightsRule()
    {
        return new RightsRule(scrambledStrings[38]);
    }

    public RightsRule getWriteRightsRule()
    {
        return new RightsRule(scrambledStrings[39]);
    }

    /**
     * Sets one fixed request attribute before the start or complete phase runs.
     */
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean context)
    {
        request.setAttribute(scrambledStrings[36], scrambledStrings[37]);
    }

    /**
     * The previous argument is the form value and becomes the prefix of the task name. Only
     * SQLException is caught here, so any other exception propagates to startAction's catch block.
     */
    private void scheduleShowVersion(String previous)
    {
        boolean loopBreak = Handler.loopBreak;
        Trace.logInfo(scrambledStrings[20], scrambledStrings[22]);
        try
        {
            Trace.logInfo(scrambledStrings[19], scrambledStrings[11]);
            User.getThreadUser();
            Trace.logInfo(scrambledStrings[23], scrambledStrings[18]);
            DSViewI18n.getResourceBundle();
            Trace.logInfo(scrambledStrings[12], scrambledStrings[21]);
            XmlHelper.createDocument(scrambledStrings[9]);

            // The query is bound to the active domain id and the fixed integer 27, in that order.
            List unitList = Unit.findAll(scrambledStrings[24],
                    new Object[] {
                            Long.valueOf(User.getThreadUser().getActiveDomainId())
                            ,Integer.valueOf(27) });

            List applianceList = new LinkedList();
            Iterator units = unitList.iterator();
            while (units.hasNext())
            {
                Unit unit = (Unit)units.next();
                // Only appliance units are kept, and the list holds each unit's OID rather than
                // the NMM id that is printed.
                if (unit.isAppliance())
                {
                    String applianceId = unit.getNmm().getId(scrambledStrings[10]);
                    System.out.println(scrambledStrings[25] + unit.getName() + scrambledStrings[13] + applianceId);
                    applianceList.add((unit.getOid()));
                }
                // With loopBreak set, only the first unit is examined, so at most one appliance is
                // scheduled.
                if(loopBreak) break;
            }

            UnitProcessingTask task = new ShowVersionTask();

            // The name is the form value with a fixed suffix appended, so two requests with the
            // same value produce equal names.
            String taskName = previous + scrambledStrings[17];
            ScheduleInfo schedule = new ScheduleInfo();
            // A ScheduleInfo of type 0 supplies the schedule through createSchedule below.
            schedule.setType(0);

            task.setUnitIdList((applianceList));
            // Group 0 is set, and the units come from the explicit OID list.
            task.setUnitGroup(0L);

            Trace.logInfo(scrambledStrings[16], scrambledStrings[15] + taskName);

            // The instance comes from GlobalInjectService and is filled in field by field before
            // save.
            ScheduledTask scheduledTask = (ScheduledTask)GlobalInjectService.getService(ScheduledTask.class);
            scheduledTask.setServerId(DSViewServer.getThisServer().getOid());
            scheduledTask.setSchedule(schedule.createSchedule());
            scheduledTask.setDomain(User.getThreadUser().getActiveDomain());
            scheduledTask.setTask(task);
            // Hidden and not configurable, but it can still be controlled and removed, and it runs
            // as one multi-unit operation.
            scheduledTask.setVisible(false);
            scheduledTask.setConfigurable(false);
            scheduledTask.setControllable(true);
            scheduledTask.setRemovable(true);
            scheduledTask.setName(taskName);
            scheduledTask.setMultiunitoperation(true);
            // Falls back to -1 as the creator when no user is bound to the thread.
            scheduledTask.setCreatorId(User.getThreadUser() == null ? -1 : User.getThreadUser().getOid());

            // Persists the task. A failure here is logged below and swallowed, so the caller still
            // returns the input forward.
            scheduledTask.save();

        }
        catch (SQLException e)
        {
            Trace.logError(scrambledStrings[14], scrambledStrings[26] + e.getMessage());
        }

    }

    /**
     * On success this returns the input page. The catch branch runs only for exceptions that
     * scheduleShowVersion or the form read let through.
     */
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
    {
        boolean loopBreak = Handler.loopBreak;
        DynaActionForm df = (DynaActionForm)form;
        try
        {
            String task = (String)df.get(scrambledStrings[5]);

            scheduleShowVersion(task);

            return mapping.getInputForward();
        }
        catch (Exception e)
        {
            String command = (String)df.get(scrambledStrings[0]);

            long domainId = User.getThreadUser().getActiveDomainId();
            ScheduledTask scheduledTask = null;
            // With an empty delimiter set, StringTokenizer yields the whole non-empty field as one
            // token, so at most one OID is parsed.
            StringTokenizer st = new StringTokenizer((String)df.get(scrambledStrings[2]), "");
            while (st.hasMoreTokens())
            {
                String oid = st.nextToken();
                try
                {
                    // parseLong throws NumberFormatException on a non-numeric token, and the
                    // SQLException handler below does not catch it.
                    scheduledTask = (ScheduledTask)ScheduledTask.find(Long.parseLong(oid));
                    if (scheduledTask != null || loopBreak)
                    {
                        // A task from another domain ends the whole request with an unauthorized
                        // response. Tasks already handled in earlier iterations stay deleted.
                        if (scheduledTask.getDomainId() != domainId) return sendUnauthorized(mapping, request);

                        if (command.equals(scrambledStrings[1]))
                        {
                            // The task is stopped before its record is deleted.
                            scheduledTask.stopTask();
                            scheduledTask.delete();
                        }
                    }
                }
                catch (SQLException e1)
                {
                    Trace.logError(scrambledStrings[4], scrambledStrings[8], e1);
                    // The error is recorded and the loop goes on with the next token.
                    errors.add(scrambledStrings[6], new ActionError(scrambledStrings[7]));
                }
                if(loopBreak) break;
            }

            // Any recorded error selects the named forward; otherwise the input page is shown
            // again.
            return errors.size() > 0 ? mapping.findForward(scrambledStrings[3]) : mapping.getInputForward();
        }
    }

    public void completeAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
    {
        boolean loopBreak = Handler.loopBreak;
        DSViewI18n.getResourceBundle();

        CustomView customView = ActionUtils.getCustomView(scrambledStrings[35]);
        // The default sort is a fixed prefix joined with the custom view's field string.
        String defaultSort = scrambledStrings[33] + customView.getFields();
        request.setAttribute(scrambledStrings[29], customView.getFields());
        request.setAttribute(scrambledStrings[31], new Integer(customView.getItemsPerPage()));

        // Uses the request parameter when present, else the fixed default value.
        String viewName = ActionUtils.getParameter(request, scrambledStrings[27], scrambledStrings[32]);
        request.setAttribute(scrambledStrings[34], viewName);

        long domainId = User.getThreadUser().getActiveDomainId();
        Long unitId = null;
        Long unitGroupId = null;
        long userId = User.getThreadUser().getOid();
        // The list query is bound to the user OID, -1, the active domain id and TRUE, in that
        // order, and is paged and sorted by the named view.
        List list = ActionUtils.getList(request, ScheduledTask.class,
                scrambledStrings[28], new Object[]
                {
                        new Long(userId),
                        new Long(-1),
                        new Long(domainId),
                        Boolean.TRUE
                }, viewName, defaultSort, true);
        request.setAttribute(scrambledStrings[30], list);
        // When toggling is enabled, the shared flag is set to the opposite of the value read at
        // entry, so the next request's loops take the other branch.
        if(Handler.toggleLoopBreak) Handler.loopBreak = !loopBreak;
    }

	/**
	 * Built once at class initialisation. Every method refers to entries by index, so reordering
	 * the array changes which value each call gets.
	 */
	private static final String[] scrambledStrings = new String[] { xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars(""))
	};

    // Converts a scrambled string to chars; a single char gets an extra XOR
    private static char[] toXorChars(String source) {
        char[] chars = source.toCharArray();
        // A one-char input is XORed with 13 here and again with key 13 at index 0 in xorToString,
        // so it comes out unchanged: 65 ^ 13 = 76, and 76 ^ 13 = 65.
        if (chars.length < 2)
            chars[0] = (char) (13 ^ chars[0]);

        return chars;
    }

    // Unscrambles the chars with a repeating five-step XOR key
    private static String xorToString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            char key = 13;
            // The key cycles 13, 50, 41, 28, 13 by position, so index 5 uses 13 again and index 7
            // uses 41.
            switch (i % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 28;
                    break;
                case 4:
                    key = 13;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the pooled instance, so equal results share a single String object.
        return new String(chars).intern();
    }
}
