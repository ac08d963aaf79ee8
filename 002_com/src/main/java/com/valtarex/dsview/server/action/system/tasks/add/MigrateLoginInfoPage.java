/*
 * Builds an AVWorks migration task from the wizard form when the user presses NEXT and saves it
 * inside a new scheduled task owned by the current thread user. Appliance and secure-mode
 * settings, two discovery flags, an image list and a unit list are copied onto the task. Both
 * lists arrive as single strings and are split into tokens; image tokens stay strings and unit
 * tokens become Long values. A database failure while saving adds a form error and returns a
 * result from the string table, and every other path ends in the superclass navigate.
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
import com.valtarex.dsview.server.service.sched.ScheduleInfo;
import com.valtarex.dsview.server.task.AVWorksMigrationTask;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * Wizard page that collects the login, discovery and image settings and
 * schedules the migration task.
 */
public class MigrateLoginInfoPage extends WizardPage
{
	/**
	 * Form keys, log text and error keys are read by index from this table, built once when the
	 * class loads. Entry order must match the indices used in navigate.
	 */
	private static final String[] encodedStrings = new String[] {
		MigrateLoginInfoPage.decodeString(MigrateLoginInfoPage.toXorChars("")),
		MigrateLoginInfoPage.decodeString(MigrateLoginInfoPage.toXorChars("")),
		MigrateLoginInfoPage.decodeString(MigrateLoginInfoPage.toXorChars("")),
		MigrateLoginInfoPage.decodeString(MigrateLoginInfoPage.toXorChars("")),
		MigrateLoginInfoPage.decodeString(MigrateLoginInfoPage.toXorChars("")),
		MigrateLoginInfoPage.decodeString(MigrateLoginInfoPage.toXorChars("")),
		MigrateLoginInfoPage.decodeString(MigrateLoginInfoPage.toXorChars("")),
		MigrateLoginInfoPage.decodeString(MigrateLoginInfoPage.toXorChars("")),
		MigrateLoginInfoPage.decodeString(MigrateLoginInfoPage.toXorChars("")),
		MigrateLoginInfoPage.decodeString(MigrateLoginInfoPage.toXorChars("")),
		MigrateLoginInfoPage.decodeString(MigrateLoginInfoPage.toXorChars("")),
		MigrateLoginInfoPage.decodeString(MigrateLoginInfoPage.toXorChars("")),
		MigrateLoginInfoPage.decodeString(MigrateLoginInfoPage.toXorChars("")),
		MigrateLoginInfoPage.decodeString(MigrateLoginInfoPage.toXorChars("")),
		MigrateLoginInfoPage.decodeString(MigrateLoginInfoPage.toXorChars("")),
		MigrateLoginInfoPage.decodeString(MigrateLoginInfoPage.toXorChars("")),
		MigrateLoginInfoPage.decodeString(MigrateLoginInfoPage.toXorChars("")),
		MigrateLoginInfoPage.decodeString(MigrateLoginInfoPage.toXorChars("")),
		MigrateLoginInfoPage.decodeString(MigrateLoginInfoPage.toXorChars("")),
		MigrateLoginInfoPage.decodeString(MigrateLoginInfoPage.toXorChars("")),
		MigrateLoginInfoPage.decodeString(MigrateLoginInfoPage.toXorChars("")),
		MigrateLoginInfoPage.decodeString(MigrateLoginInfoPage.toXorChars("")),
		MigrateLoginInfoPage.decodeString(MigrateLoginInfoPage.toXorChars("")),
		MigrateLoginInfoPage.decodeString(MigrateLoginInfoPage.toXorChars("")),
		MigrateLoginInfoPage.decodeString(MigrateLoginInfoPage.toXorChars("")),
		MigrateLoginInfoPage.decodeString(MigrateLoginInfoPage.toXorChars(""))
	};
    
    /**
     * Returns the literal's characters, first XORing the single character of a one-character
     * literal with 0x7a. That is the key decodeString applies where ii % 5 is 4.
     */
    static private char[] toXorChars(String in)
    {
    	char[] c = in.toCharArray();
    	if(c.length<2)
    	{
    		c[0] ^= (char) 0x7a;
    	}
    	return c;
    }

    /**
     * XORs each character in place with a five-position key cycle: '{', 'l', '}', 0x14, 0x7a for
     * ii % 5 equal to 0 through 4. It then interns the result so equal entries share one instance.
     */
    private static String decodeString(char[] e)
    {
    	for (int ii = 0, len = e.length; ii < len; ++ii)
    	{
    		char keyChar = 0;
    		switch (ii % 5) {
				case 0:
					keyChar = '{';
					break;
				case 2:
					keyChar = '}';
					break;
				case 1:
					keyChar = 'l';
					break;
				case 3:
					keyChar = 0x14;
					break;
				default:
					keyChar = 0x7a;
					break;
    		}
    		e[ii] ^= keyChar;
    	}
    	return (new String(e)).intern();
    }
    
    /**
     * Overridden method to navigate the wizard. The method is overridden only
     * on NEXT to process the form data and create the scheduled task.
     *
     * @param navigation the navigation instruction
     * @param request the servlet request
     * @param form the form
     * @param errors the errors
     */
	@Override
	public String navigate(
	        String            navigation,
	        HttpServletRequest request,
	        WizardActionForm  form,
	        ActionErrors      errors)
	{
	    // Only NEXT reads the form and saves a task. All other instructions skip straight to the
	    // superclass.
	    if (navigation.equals(WizardPage.NAV_NEXT))
	    {
            AVWorksMigrationTask task =
                 (AVWorksMigrationTask)
            	 form.get(encodedStrings[5]);
            ScheduleInfo	schedInfo =
            				(ScheduleInfo)
            				form.get(encodedStrings[18]);
            // An applianceType of 1 sets only the family type, while any other value sets only the
            // appliance type. For example, 3 copies the appliance type entry from the form and
            // leaves the family type as the task already had it.
            Integer	applianceType =
            			(Integer)
        		 		form.get(encodedStrings[1]);
            // a type of 1 selects an appliance family
            if (applianceType.intValue() == 1)
            {
                Integer applianceFamilyType =
                	(Integer)
                	form.get(encodedStrings[24]);
                task.setFamilyType(applianceFamilyType);
            }
            else
            {
                task.setApplianceType(
                	(Integer)
                	form.get(encodedStrings[13]));
            }
            // The secure-mode and both discovery values must be Boolean objects in the form, or
            // the casts throw ClassCastException.
            task.setSecureMode(
        		(Boolean)
        		form.get(encodedStrings[11]));
            task.setDiscoverDefaultName(
        		(Boolean)
        		form.get(encodedStrings[10]));
            task.setDiscoverMergeSameName(
        		(Boolean)
        		form.get(encodedStrings[16]));
            
            // enter the images, building a new list each time
            String imageList =
        		(String)
				form.get(encodedStrings[22]);
            // Each token is kept as a string in its original order. A new list replaces the task's
            // image list, so repeated NEXT presses never accumulate entries.
            List l = new ArrayList();
            StringTokenizer st = new StringTokenizer(imageList, "");
            while (st.hasMoreTokens())
            {
                String t = st.nextToken();
                l.add(t);
            }
            task.setImageList(l);

            String unitList =
        		(String)
        		form.get(encodedStrings[6]);
            // The list variable and tokenizer are reused, but a new ArrayList is created, so the
            // image list already handed to the task is not altered.
            l = new ArrayList();
            st = new StringTokenizer(unitList, "");
            while (st.hasMoreTokens())
            {
                String t = st.nextToken();
                // Each unit token must parse as a long. A non-numeric token throws
                // NumberFormatException before anything is saved.
                l.add(new Long(t));
            }
            task.setUnitIdList(l);
        
		    String taskName = (String)
					form.get(encodedStrings[25]);
		    // The username in this trace comes from the task itself, because navigate never sets
		    // it. It reflects whatever an earlier step stored on the task.
		    Trace.logInfo(encodedStrings[8],
		    				encodedStrings[7]
		    					+ taskName + encodedStrings[9]
		    					+ task.getUsername() + encodedStrings[19]
		    					+ task.getSecureMode() + encodedStrings[3]
		    					+ task.getDiscoverDefaultName() + encodedStrings[2]
		    					+ task.getDiscoverMergeSameName());
		    try
		    {
		        Trace.logInfo(encodedStrings[21],
		        				encodedStrings[20]
		        					+ taskName);
		        // The scheduled task is unsaved until every field is set. It is tied to this
		        // server, the user's active domain and a schedule built from the form's
		        // ScheduleInfo.
		        ScheduledTask configuredTask = GlobalInjectService.getService(ScheduledTask.class);
		        configuredTask.setServerId(DSViewServer.getThisServer().getOid());
		        configuredTask.setSchedule(schedInfo.createSchedule());
		        configuredTask.setDomain(User.getThreadUser().getActiveDomain());
		        configuredTask.setTask(task);
		        configuredTask.setVisible(true);
		        configuredTask.setConfigurable(true);
		        configuredTask.setControllable(true);
		        configuredTask.setRemovable(true);	            
		        configuredTask.setName(taskName);
		        // The creator id falls back to -1 when no user is bound to the current thread.
		        User threadUser = User.getThreadUser();
		        long threadUserId;
		        if(threadUser != null)
		        	threadUserId = threadUser.getOid();
		        else
		        	threadUserId = -1;
		        configuredTask.setCreatorId(threadUserId);
		        
		        // log message for audit log
		        AuditLogService.log(User.getThreadUser().getActiveDomain(),
		        		AuditEvent.EVENT_TASK_ADDED,
		        		User.getThreadUser().getName(),
		        		new String[] {taskName});
		        // The audit entry above is logged before this save, so it is already written even
		        // if save throws SQLException.
		        configuredTask.save();
		        Trace.logInfo(encodedStrings[0],
		        		encodedStrings[23]
		        				+ taskName);
		    }
		    catch (SQLException ee)
		    {
		        Trace.logError(encodedStrings[4],
		        		encodedStrings[12]
		        			+ taskName, ee);
	            // On a database error, the errors collection carries the message and this result
	            // is returned instead of advancing through the superclass.
	            errors.add(encodedStrings[17],
	            		new ActionError(encodedStrings[15]));
	            return encodedStrings[14];
		    }
	    }

	    // A successful save also ends here, leaving the choice of the next page to the superclass.
	    return super.navigate(navigation, request, form, errors);
	}    
}
