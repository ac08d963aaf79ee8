/*
 * A Struts action that shows and edits the schedule of one stored ScheduledTask. init loads the
 * task by the id in the form and refuses it unless the domain check and the task read-right check
 * both pass. It then stores the task and locale weekday and month lists in request attributes and,
 * on execute, fills the form from the saved schedule. startAction takes the task from a request
 * attribute and rebuilds a ScheduleInfo from the form. It runs local run-once tasks at once, saves
 * the new schedule, sends replication info for two named tasks depending on this server's role,
 * and logs an audit event.
 */
package com.valtarex.dsview.server.action.system.tasks;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.SymmetricHndlr;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.service.sched.ScheduleInfo;
import com.valtarex.dsview.server.util.CalendarHelper;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * Updates the schedule for a task given form/request input.
 */
public class TaskScheduleAction extends AbstractDSViewAction
{
    /**
     *
     *
     * @see com.valtarex.dsview.server.action.AbstractDSViewAction#getReadRightsRule()
     */
    @Override
    public RightsRule getReadRightsRule()
    {
        // Rule for viewing. Its name comes from textTable, which is filled once when the class
        // loads.
        return(new RightsRule(textTable[27]));
    }

    /**
     *
     *
     * @see com.valtarex.dsview.server.action.AbstractDSViewAction#getWriteRightsRule()
     */
    @Override
    public RightsRule getWriteRightsRule()
    {
        // Rule for saving changes, built the same way as the read rule.
        return(new RightsRule(textTable[28]));
    }

    /**
     * Initialize the form and request for an upcoming composite action.
     */
    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean bIsExecute)
    {
        DynaActionForm f = (DynaActionForm) form;
        try
        {
            // The task id comes from the form as a Long. If no task has that id, init adds an
            // error, marks the request in error and ends.
            long lSchedTask = ((Long) f.get(textTable[22])).longValue();
            ScheduledTask task = ScheduledTask.find(lSchedTask);
            if (task == null)
            {
                errors.add(textTable[23], new ActionError(textTable[15]));
                markInError(request);
                return;
            }

            // A null domain means the task is TLD-owned. A non-null domain must equal the user's
            // active domain id; for example, task domain 7 with active domain 9 is refused.
            Domain taskDomain = task.getDomain();
            // Only let TLD view/change TLD-owned tasks....
            if ( (taskDomain == null) && (! User.getThreadUser().isTopLevelDomainMember()) )
            {
                markUnauthorized(request);
                return;
            }

            // Other domains must match that belonging to the task....
            if ( (taskDomain != null) && (taskDomain.getOid() != User.getThreadUser().getActiveDomainId()) )
            {
                markUnauthorized(request);
                return;
            }

            // if can't read task then no sense in editing...
            // NOTE: can't simply rely on domain from above.
            if ( ! TaskRightsHelper.isReadAuthorized(task) )
            {
                markUnauthorized(request);
                return;
            }

            // if this task can be modified and they at least have read permission
            if ( TaskRightsHelper.isWriteAuthorized(task) && task.isLocal() && task.isConfigurable() )
            {
                // The page stays editable only when write access, a local task and a configurable
                // task all hold. If any one of them fails, the read-only flag is set instead,
                // under a different attribute key.
                request.setAttribute(textTable[14], Boolean.FALSE);
            }
            else
            {
                request.setAttribute(textTable[20], Boolean.TRUE);
            }

            // The loaded task is kept in the request for the page to render.
            request.setAttribute(textTable[26], task);

            // get a list of weekdays and months for use in rendering schedule specifiers
            request.setAttribute(textTable[17], CalendarHelper.getWeekdays(DSViewI18n.getLocale(), 1));
            // Weekday and month names are produced in the current locale.
            request.setAttribute(textTable[24], CalendarHelper.getMonthsOfYear(DSViewI18n.getLocale(), 1));

            // populate form from current schedule
            if (bIsExecute)
            {
                // The form is overwritten from the saved schedule only when bIsExecute is true.
                // Otherwise it keeps whatever values it already holds.
                ScheduleInfo scheduleInfo = task.getSchedule().getScheduleInfo();
                f.set(textTable[18], scheduleInfo);
                f.set(textTable[19], scheduleInfo.getWeekdays());
                f.set(textTable[16], scheduleInfo.getMonths());
            }
        }
        catch (SQLException ex)
        {
            // A database failure while loading adds an error and marks the request in error, even
            // if some attributes were already set.
            errors.add(textTable[25], new ActionError(textTable[21]));
            markInError(request);
        }
    }

    /**
     * Applies the submitted schedule to the task.
     */
    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
    {
        DynaActionForm f = (DynaActionForm) form;
        try
        {
            // Depends on the task having been stored in the request before this runs. The weekday
            // and month arrays are held as separate form properties, so they are copied into the
            // ScheduleInfo here.
            ScheduledTask task = (ScheduledTask) request.getAttribute(textTable[6]);
            ScheduleInfo scheduleInfo = (ScheduleInfo) f.get(textTable[4]);
            scheduleInfo.setWeekdays( (String[]) f.get(textTable[10]));
            scheduleInfo.setMonths( (String[]) f.get(textTable[8]));

            // run-once scheduled tasks execute immediately
            if (scheduleInfo.getType() == 0)
            {
                // clear the start date and time
                scheduleInfo.setStartDate(0L);
                // Both start values become 0 before the schedule is built below. Only local tasks
                // are run here, under the current user's name; a non-local run-once task is only
                // saved.
                scheduleInfo.setStartTime(0L);
                String strUser = User.getThreadUser().getName();
                // run tasks that execute locally....
                if (task.isLocal())
                {
                    task.runTask(strUser);
                }
            }

            // Builds the new schedule from the edited info and persists it. A SQLException here
            // skips replication and auditing but still returns to the input page.
            task.setSchedule(scheduleInfo.createSchedule());
            task.save();

            // For the task named by this entry, a server with role 2 finds another server through
            // DSViewServer.find and sends replication info to the hub using that server's guid.
            // Any exception is only logged, because the save has already succeeded.
            if (textTable[9].equals(task.getName()))
            {
                DSViewServer thisServer = DSViewServer.getThisServer();
                if( (thisServer != null) && (thisServer.getRole() == 2) )
                {
                    try
                    {
                        String guid = DSViewServer.find(textTable[5], new Integer(1) ).getGuid();
                        SymmetricHndlr.sendReplicationInfoResponseToHub(guid);
                    }
                    catch (Exception e)
                    {
                        Trace.logError(textTable[3], textTable[1] + e.getMessage());
                    }
                }
            }
            // Same pattern for a server with role 1. It sends replication info to the server
            // returned by find with argument 3, and skips the send when find returns null.
            if (textTable[7].equals(task.getName()))
            {
            	DSViewServer thisServer = DSViewServer.getThisServer();
            	if( (thisServer != null) && (thisServer.getRole() == 1) )
            	{
            	    try
            	    {
            	    	//  get the current RPM guid and send it the replication info
        	    		DSViewServer rpmServer = DSViewServer.find(textTable[11], new Integer(3));
       	    			if(rpmServer != null)
       	    			{
       	    				SymmetricHndlr.sendReplicationInfoResponseToRPM( rpmServer.getGuid() );
       	    			}
            	    }
            	    catch (Exception e)
            	    {
            	        Trace.logError(textTable[2], textTable[12] + e.getMessage());
            	    }            		
            	}
            }            
            // Audit modification of the task....
            String strUser = User.getThreadUser().getName();
            // Logs the audit event under the user's active domain with the task name. This line is
            // reached only when the save did not throw.
            AuditLogService.log(User.getThreadUser().getActiveDomain(), AuditEvent.EVENT_TASK_MODIFIED, strUser, new String[] { task.getName() });
        }
        catch (SQLException ex)
        {
            // Only SQLException is caught here. Unlike init, this path does not mark the request
            // in error, and it always forwards back to the input page.
            errors.add(textTable[0], new ActionError(textTable[13]));
        }
        // no matter what, end up back at the input
        return(mapping.getInputForward());
    }

    // XOR-obfuscation for Strings
    private static char[] toXorChars( String s )
    {
        // Only single-character strings are changed here, by XOR with one fixed value. Longer
        // strings are returned as their plain char array.
        char[] ac = s.toCharArray();
        if( ac.length < 2 ) ac[ 0 ] ^= 0x4C;
        return ac ;
    }

    private static String xorToString( char [] ac )
    {
        // Each character is XORed in place with one of five fixed values, chosen by its position
        // modulo 5. The result is interned, so equal entries share one String instance.
        for( int i = 0, ii = ac.length ; i < ii ; i += 1 )
        {
            char c = ac[ i ] ;
            int n ;
            switch( i % 5 )
            {
                case 0 : n = 6 * 8 ^ 7 ; break ;
                case 1 : n = 1 * 8 ^ 5 ; break ;
                case 2 : n = 4 * 8 ^ 1 ; break ;
                case 3 : n = 4 * 8 ^ 0 ; break ;
                default: n = 9 * 8 ^ 4 ; break ;
            }
            ac[ i ] = ( char ) ( c ^ n ) ;
        }
        return new String( ac ).intern() ;
    }

    /**
     * These entries are used by index throughout the class as form property names, request
     * attribute keys, message keys and rule names. The table is built once during class
     * initialisation.
     */
    private static final String[] textTable =
    {
        xorToString( toXorChars( "" ) ),   // [0]
        xorToString( toXorChars( "" ) ),   // [1]
        xorToString( toXorChars( "" ) ),   // [2]
        xorToString( toXorChars( "" ) ),   // [3]
        xorToString( toXorChars( "" ) ),   // [4]
        xorToString( toXorChars( "" ) ),   // [5]
        xorToString( toXorChars( "" ) ),   // [6]
        xorToString( toXorChars( "" ) ),   // [7]
        xorToString( toXorChars( "" ) ),   // [8]
        xorToString( toXorChars( "" ) ),   // [9]
        xorToString( toXorChars( "" ) ),   // [10]
        xorToString( toXorChars( "" ) ),   // [11]
        xorToString( toXorChars( "" ) ),   // [12]
        xorToString( toXorChars( "" ) ),   // [13]
        xorToString( toXorChars( "" ) ),   // [14]
        xorToString( toXorChars( "" ) ),   // [15]
        xorToString( toXorChars( "" ) ),   // [16]
        xorToString( toXorChars( "" ) ),   // [17]
        xorToString( toXorChars( "" ) ),   // [18]
        xorToString( toXorChars( "" ) ),   // [19]
        xorToString( toXorChars( "" ) ),   // [20]
        xorToString( toXorChars( "" ) ),   // [21]
        xorToString( toXorChars( "" ) ),   // [22]
        xorToString( toXorChars( "" ) ),   // [23]
        xorToString( toXorChars( "" ) ),   // [24]
        xorToString( toXorChars( "" ) ),   // [25]
        xorToString( toXorChars( "" ) ),   // [26]
        xorToString( toXorChars( "" ) ),   // [27]
        xorToString( toXorChars( "" ) ),   // [28]
    }; // *** eof-textTable ***
};

/* end-of-file: TaskScheduleAction.java */
