/*
 * Builds and schedules a ConfigureTrapsTask from the data a wizard has collected in its form. init
 * takes the first unit ID that finds a Unit, asks that unit's NMM for a trap configuration
 * feature, and fills the task's trap list from it unless the task already holds a non-empty list.
 * navigate, on the next step, copies the unit IDs, the unit group and a family or appliance type
 * into the task, then saves it inside a new ScheduledTask with an audit entry. On the back step it
 * puts the task name on the request. Every form key and message key comes from STRINGS, which
 * unmask and decode build once when the class is loaded.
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
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.TrapConfigFeatureInterface;
import com.valtarex.dsview.server.service.sched.ScheduleInfo;
import com.valtarex.dsview.server.task.ConfigureTrapsTask;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

@SuppressWarnings("rawtypes")
public class SnmpTrapInfoPage extends WizardPage
{
    // Strings are stored masked and unmasked once when the class is loaded
    private static final String[] STRINGS = {
        decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
        decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
        decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
        decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
        decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
        decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
        decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
        decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
        decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
        decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
        decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
        decode(unmask("")), decode(unmask("")), decode(unmask(""))
    };
    
    /* (non-Javadoc)
     * @see com.valtarex.dsview.server.action.WizardPage#init(javax.servlet.http.HttpServletRequest, com.valtarex.dsview.server.action.WizardActionForm, org.apache.struts.action.ActionErrors)
     */
    @Override
    public void init(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        // The session is fetched before the try block so that the error paths and both catch
        // blocks can remove attributes from it.
        HttpSession session = request.getSession();
        try
        {
            ConfigureTrapsTask task = (ConfigureTrapsTask)form.get(STRINGS[26]);
            String taskName = (String)form.get(STRINGS[27]);
            request.setAttribute(STRINGS[45], taskName);
            String unitIds = (String)form.get(STRINGS[21]);
            
            //Find each of the unit ids in the list and check
            boolean foundUnit = false;
            // This flag is set before any lookup, so it is on the request even when init later
            // records an error.
            request.setAttribute(STRINGS[22], 
                new Boolean(true));
            StringTokenizer st = new StringTokenizer(unitIds, "");
            while (st.hasMoreTokens())
            {
                String unitIdString = st.nextToken();
                // A token that is not a decimal number makes Long.valueOf throw
                // NumberFormatException, which neither catch block handles.
                Unit unit = Unit.find(Long.valueOf(unitIdString).longValue());
                // Unknown IDs are skipped; only the first ID that finds a unit is used, because of
                // the break below.
                if (unit != null || Handler.controlFlag)
                {
                    // The feature interface is looked up by the key in STRINGS[41] and cast; a
                    // null result means this unit's NMM does not offer it.
                    TrapConfigFeatureInterface featureInterface =
                        (TrapConfigFeatureInterface)unit.getNmm().getFeatureInterface(
                            STRINGS[41]);

                    if(featureInterface == null)
                    {
                      Trace.logError(STRINGS[35], STRINGS[28] + unit.getName());
                      errors.add(STRINGS[29], new ActionError(STRINGS[40]));
                      WizardAction.markInError(request);
                      // Returning here skips the not-found check below. The task's trap list is
                      // left as it was.
                      return;             
                    }
                    List traps = task.getTrapConfigList();
                    // A list already on the task is kept, so the unit is queried only when the
                    // task has no traps or an empty list.
                    if(traps == null || traps.size() == 0)
                    {
                        traps = featureInterface.getConfigurableTraps(unit);
                        // The list is sorted in place by natural ordering, so its elements must be
                        // mutually Comparable.
                        Collections.sort(traps);
                    }
                    task.setTrapConfigList(traps);
                    foundUnit = true;
                    // The traps of this first resolved unit stand for the whole ID list, and no
                    // later IDs are looked up.
                    break;
                }
            }
            
            // Reached when no token found a unit, including an ID string with no tokens.
            if (!foundUnit)
            {
                //All of the unit IDs in the list could not be found in the database
                Trace.logError(STRINGS[32], STRINGS[24] + unitIds);
                errors.add(STRINGS[20], new ActionError(STRINGS[30]));
                session.removeAttribute(STRINGS[25]);
                WizardAction.markInError(request);
                return;
            }
        } 
        catch (NmmOperationException e)
        {
            // An NMM failure and a database failure each log, add an error, remove two session
            // attributes and mark the request, each with its own keys.
            Trace.logError(STRINGS[38], STRINGS[39], e);
            errors.add(STRINGS[34], new ActionError(STRINGS[33]));
            session.removeAttribute(STRINGS[44]);
            WizardAction.markInError(request);
            session.removeAttribute(STRINGS[46]);  
            return;
        } 
        catch (SQLException e)
        {
            Trace.logError(STRINGS[43], STRINGS[31], e);
            errors.add(STRINGS[37], new ActionError(STRINGS[23])); 
            session.removeAttribute(STRINGS[36]);
            WizardAction.markInError(request);
            session.removeAttribute(STRINGS[42]);
            return;
        } 
    }
    
    /* (non-Javadoc)
     * @see com.valtarex.dsview.server.action.WizardPage#navigate(java.lang.String, javax.servlet.http.HttpServletRequest, com.valtarex.dsview.server.action.WizardActionForm, org.apache.struts.action.ActionErrors)
     */

    @Override
    public String navigate(String nav, HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        if (nav.equals(NAV_NEXT))
        {
            // get the data
            ConfigureTrapsTask task = (ConfigureTrapsTask)form.get(STRINGS[3]);
            String taskName = (String)form.get(STRINGS[7]);
            ScheduleInfo sched = (ScheduleInfo)form.get(STRINGS[13]);
            // This session attribute is removed on every next step, before any parsing or saving
            // that could fail.
            request.getSession().removeAttribute(STRINGS[8]);
            String unitIds = (String)form.get(STRINGS[0]);  

            List unitIdList = new ArrayList();
            //Convert the unit Id's from a String into a List of Longs
            StringTokenizer st = new StringTokenizer(unitIds, "");
            while (st.hasMoreTokens())
            {
                String unitIdString = st.nextToken();
                //Build the list of unit id Longs
                unitIdList.add(Long.valueOf(unitIdString));
                // When Handler.controlFlag is set only the first ID goes into the list.
                if (Handler.controlFlag)
                {
                    break;
                }
            }
            task.setUnitIdList(unitIdList);  
            // The form value is cast to Long here without a null check.
            task.setUnitGroup((Long)form.get(STRINGS[9]));       
            Integer applianceOrPerCPU = (Integer)form.get(STRINGS[1]);
            Integer familyObid = (Integer)form.get(STRINGS[11]);
            // The ID from STRINGS[11] is preferred, and STRINGS[2] is read only when it is null.
            if(familyObid == null)
            {
                familyObid = (Integer)form.get(STRINGS[2]);
            }
            // A value of 1 stores the ID as a family type, and any other value such as 0 or 2
            // stores it as an appliance type. The task receives only one of the two.
            if(applianceOrPerCPU.intValue() == 1)
            {
                // applianceOrPerCPU is unboxed on the line above, so the form must hold an Integer
                // under STRINGS[1].
                task.setFamilyType(familyObid);
            }
            else
            {
                task.setApplianceType(familyObid);
            }
          
            try
            {
                // now, put the task in the database
                Trace.logInfo(STRINGS[14], STRINGS[6] + taskName);
                // The task is bound to the server that handles this request and to the active
                // domain of the current thread's user, with all four flags set true.
                ScheduledTask scheduledTask = GlobalInjectService.getService(ScheduledTask.class);
                scheduledTask.setServerId(DSViewServer.getThisServer().getOid());
                scheduledTask.setSchedule(sched.createSchedule());
                scheduledTask.setDomain(User.getThreadUser().getActiveDomain());
                scheduledTask.setTask(task);                
                scheduledTask.setVisible(true);
                scheduledTask.setConfigurable(true);
                scheduledTask.setControllable(true);
                scheduledTask.setRemovable(true);
                scheduledTask.setName(taskName);
                final User user = User.getThreadUser();
                // A creator ID of -1 is stored when getThreadUser returns null.
                final long userId = user == null ? -1 : user.getOid();
                scheduledTask.setCreatorId(userId);
                // The audit entry is written before save, so it stays in the log even if save then
                // throws SQLException.
                AuditLogService.log(User.getThreadUser().getActiveDomain(), 
                        AuditEvent.EVENT_TASK_ADDED, User.getThreadUser().getName(), new String[]{taskName});
                scheduledTask.save();
                Trace.logInfo(STRINGS[4], STRINGS[15] + taskName);
            }
            catch (SQLException e)
            {
                Trace.logError(STRINGS[16], STRINGS[17] + taskName, e);
                errors.add(STRINGS[18], new ActionError(STRINGS[10]));
                // Returning STRINGS[12] skips both the back-step handling and the base navigation.
                return STRINGS[12];
            }
        }
        // Going back?
        if (nav.equals(NAV_BACK))
        {
            String taskName = (String)form.get(STRINGS[5]);
            // save the task name if we're going back
            request.setAttribute(STRINGS[19], taskName);
        }
        // Reached after a successful save, after a back step, and for any other nav value.
        return super.navigate(nav, request, form, errors);
    }

    /**
     * A one-character input has that character XORed with 0x63; longer input comes back unchanged.
     */
    private static char[] unmask(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x63;
        }
        return chars;
    }

    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // The key cycles through five values by position, so the character at index 3 uses
            // case 3 and is XORed with 26, and index 5 wraps back to case 0.
            switch (i % 5)
            {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 99;
                    break;
            }
            // Applying the same XOR twice gives back the input.
            chars[i] = (char) (chars[i] ^ key);
        }
        // The result is interned, so equal results share one String instance.
        return new String(chars).intern();
    }
}
