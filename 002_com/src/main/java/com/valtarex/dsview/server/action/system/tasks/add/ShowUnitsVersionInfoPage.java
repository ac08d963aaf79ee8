/*
 * Builds and schedules a ShowUnitsVersionTask from the data a wizard has collected in its form.
 * init looks up each unit ID held in the form, puts the names of the units it finds on the
 * request, and records an error if none are found or the database lookup fails. navigate, on the
 * next step, calls scheduleTask, which copies the unit group and the parsed unit IDs into the
 * task, wraps the task in a new ScheduledTask, writes an audit entry and saves it. Every form key,
 * attribute name and message key comes from STRINGS, which unmask and decode fill in once when the
 * class is loaded.
 */
package com.valtarex.dsview.server.action.system.tasks.add;

import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.service.sched.ScheduleInfo;
import com.valtarex.dsview.server.task.ShowUnitsVersionTask;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

@SuppressWarnings("rawtypes")
public class ShowUnitsVersionInfoPage extends WizardPage
{
    /**
     * Built by the same unmask and decode steps as STRINGS, so it holds its final value once the
     * class is initialised.
     */
    public static final String TRACE_CONTEXT = decode(unmask(""));

    // Strings are stored masked and unmasked once when the class is loaded
    private static final String[] STRINGS = {
        decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
        decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
        decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
        decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
        decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
        decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
        decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
        decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask(""))
    };
    
    /* (non-Javadoc)
     * @see com.valtarex.dsview.server.action.WizardPage#init(javax.servlet.http.HttpServletRequest, com.valtarex.dsview.server.action.WizardActionForm, org.apache.struts.action.ActionErrors)
     */
    @Override
    public void init(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        // The session is fetched before the try block so that both the not-found path and the
        // SQLException handler can remove attributes from it.
        HttpSession session = request.getSession();
        try
        {
            ShowUnitsVersionTask task = (ShowUnitsVersionTask)form.get(STRINGS[18]);
            String taskName = (String)form.get(STRINGS[27]);
           
            request.setAttribute(STRINGS[25], taskName);
            // Each token of this value is expected to be a decimal unit ID; a token that is not a
            // number makes Long.valueOf throw NumberFormatException, which only SQLException
            // handling below does not cover.
            String unitIds = (String)form.get(STRINGS[28]);
            boolean foundUnit = false;
           
            //list to hold unit names
            List unitNameList = new ArrayList();
            //string of the concatenated names of the found units
            String unitString = "";
            

            //Find each of the unit ids in the list and add to the unitNameList List
            StringTokenizer st = new StringTokenizer(unitIds, "");
            while (st.hasMoreTokens())
            {
                String unitIdString = st.nextToken();
                // Unit.find can throw SQLException, which sends control to the catch block and
                // skips every attribute set after the loop.
                Unit unit = Unit.find(Long.valueOf(unitIdString).longValue());
                // IDs that find no unit are skipped, so the lists hold only units that exist; the
                // page fails only when none of the IDs match.
                if (unit != null || Handler.controlFlag)
                {
                    // Names are joined with no separator, so units named "A" and "B" give "AB".
                    unitString += unit.getName();
                    unitNameList.add(unit.getName());
                    foundUnit = true;
                    // When Handler.controlFlag is set the loop stops after the first token it
                    // handles.
                    if (Handler.controlFlag)
                    {
                        break;
                    }
                }
            }
            
            // Reached only when no token matched a unit, including when the ID string has no
            // tokens at all.
            if (!foundUnit)
            {
                //All of the unit IDs in the list could not be found in the database
                Trace.logError(STRINGS[15], STRINGS[20] + unitIds);
                errors.add(STRINGS[23], new ActionError(STRINGS[16]));
                session.removeAttribute(STRINGS[29]);
                // The request is marked in error and the method returns before the unit list, the
                // joined name and the flag are put on the request.
                WizardAction.markInError(request);
                return;
            }
            
            // These three attributes are set only on success, after every token has been handled.
            request.setAttribute(STRINGS[17], unitNameList);
            request.setAttribute(STRINGS[30], unitString);
            request.setAttribute(STRINGS[31], Boolean.valueOf(true));
        } 
        catch (SQLException e)
        {
            // A database failure during lookup gets its own log entry, error key and two session
            // removals, separate from the not-found path.
            Trace.logError(STRINGS[19], STRINGS[21], e);
            errors.add(STRINGS[22], new ActionError(STRINGS[14]));
            session.removeAttribute(STRINGS[24]);
            WizardAction.markInError(request);
            session.removeAttribute(STRINGS[26]);
        }
    }
    
    /* (non-Javadoc)
     * @see com.valtarex.dsview.server.action.WizardPage#navigate(java.lang.String, javax.servlet.http.HttpServletRequest, com.valtarex.dsview.server.action.WizardActionForm, org.apache.struts.action.ActionErrors)
     */

    @Override
    public String navigate(String nav, HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        // finish, so schedule task
        if (nav.equals(NAV_NEXT))
            if (!scheduleTask(request, form, errors))
                return STRINGS[13];
        // The base navigation runs for every nav value except a next step whose scheduling failed;
        // that case returns STRINGS[13] instead.
        return super.navigate(nav, request, form, errors);
    }

    /**
     * Returns true once the scheduled task is saved, and false after adding an ActionError when
     * saving throws SQLException.
     */
    private boolean scheduleTask(HttpServletRequest request,
            WizardActionForm form, ActionErrors errors)
    {
        // get the form data
        String taskName = (String)form.get(STRINGS[7]);
        ShowUnitsVersionTask task = (ShowUnitsVersionTask)form.get(STRINGS[11]);
        
        // The form value is unboxed from Long to the long that setUnitGroup takes.
        long unitGroup = (Long)form.get(STRINGS[4]);
        
        String unitIds = (String)form.get(STRINGS[1]);
        
        ScheduleInfo sched = (ScheduleInfo)form.get(STRINGS[0]);
        task.setUnitGroup(unitGroup);       
        // Unlike init, this step does not check that the IDs name existing units; it only parses
        // them into Longs.
        List unitIdList = new ArrayList();
        //Convert the unit Id's from a String into a List of Longs
        StringTokenizer st = new StringTokenizer(unitIds, "");
        while (st.hasMoreTokens())
        {
            
            String unitIdString = st.nextToken();
            //Build the list of unit id Longs
            unitIdList.add(Long.valueOf(unitIdString));
            // As in init, Handler.controlFlag cuts the list down to the first ID.
            if (Handler.controlFlag)
            {
                break;
            }
        }
        // The ID list and the unit group are on the task before it is wrapped, so they are saved
        // along with it.
        task.setUnitIdList(unitIdList);
        
        try
        {
            Trace.logInfo(STRINGS[6], STRINGS[8] + taskName);
            
            // Create a new scheduled task
            ScheduledTask scheduledTask = GlobalInjectService.getService(ScheduledTask.class);
            // The task is bound to the server that handles this request and to the active domain
            // of the current thread's user.
            scheduledTask.setServerId(DSViewServer.getThisServer().getOid());
            scheduledTask.setSchedule(sched.createSchedule());
            scheduledTask.setDomain(User.getThreadUser().getActiveDomain());
            scheduledTask.setTask(task);
            // All four flags are set true for every task created by this page.
            scheduledTask.setVisible(true);
            scheduledTask.setConfigurable(true);
            scheduledTask.setControllable(true);
            scheduledTask.setRemovable(true);
            scheduledTask.setName(taskName);           
            final User user = User.getThreadUser();
            // A creator ID of -1 is stored when getThreadUser returns null.
            final long userId = user == null ? -1 : user.getOid();
            scheduledTask.setCreatorId(userId);
            // The audit entry is written before save, so a save that throws SQLException still
            // leaves the task-added entry in the audit log.
            AuditLogService.log(User.getThreadUser().getActiveDomain(), 
                    AuditEvent.EVENT_TASK_ADDED, User.getThreadUser().getName(), new String[]{taskName});
            scheduledTask.save();
            
            Trace.logInfo(STRINGS[9], STRINGS[5] + taskName);

            return true;
        }
        catch (SQLException e)
        {
            Trace.logError(STRINGS[10], STRINGS[3] + taskName, e);
            errors.add(STRINGS[2], new ActionError(STRINGS[12]));
            return false;
        }
    }

    /**
     * A one-character input has that character XORed with 0x21; longer input comes back unchanged.
     */
    private static char[] unmask(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x21;
        }
        return chars;
    }

    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // The key cycles through five values by position, so the character at index 7 uses
            // case 2 (7 % 5 = 2) and is XORed with 99.
            switch (i % 5)
            {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 33;
                    break;
            }
            // XOR with the same key undoes itself, so applying this loop twice gives back the
            // input.
            chars[i] = (char) (chars[i] ^ key);
        }
        // The result is interned, so equal results share one String instance.
        return new String(chars).intern();
    }
}
