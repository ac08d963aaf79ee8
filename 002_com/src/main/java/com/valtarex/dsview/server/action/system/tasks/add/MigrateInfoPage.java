/*
 * Loads the default migration images for the first unit chosen in the wizard form into an
 * appliance migration task. When the user moves forward, it copies the form's appliance, security
 * and unit settings into a task object and saves it inside a new scheduled task. init and navigate
 * both work on ApplianceMigrationTask objects kept in the form rather than on fields of the page.
 * Any failure in init adds a form error, marks the request in error and returns early. In
 * navigate, a database failure while saving returns a result from the string table instead of the
 * superclass result, and navigation other than NEXT goes straight to the superclass.
 */
package com.valtarex.dsview.server.action.system.tasks.add;

import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.service.nmm.MigrationFeatureInterface;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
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
 * Wizard page that loads the default migration images of the target unit
 * and schedules the appliance migration task.
 */
public class MigrateInfoPage extends WizardPage
{
	/**
	 * Form keys, log text and error keys are read from this table by index, so entry order must
	 * match the indices used in init and navigate. Each entry is built once, when the class loads,
	 * by passing its literal through toXorChars and then decodeString.
	 */
	private static final String[] encodedStrings = new String[] {
			MigrateInfoPage.decodeString(MigrateInfoPage.toXorChars("")),
			MigrateInfoPage.decodeString(MigrateInfoPage.toXorChars("")),
			MigrateInfoPage.decodeString(MigrateInfoPage.toXorChars("")),
			MigrateInfoPage.decodeString(MigrateInfoPage.toXorChars("")),
			MigrateInfoPage.decodeString(MigrateInfoPage.toXorChars("")),
			MigrateInfoPage.decodeString(MigrateInfoPage.toXorChars("")),
			MigrateInfoPage.decodeString(MigrateInfoPage.toXorChars("")),
			MigrateInfoPage.decodeString(MigrateInfoPage.toXorChars("")),
			MigrateInfoPage.decodeString(MigrateInfoPage.toXorChars("")),
			MigrateInfoPage.decodeString(MigrateInfoPage.toXorChars("")),
			MigrateInfoPage.decodeString(MigrateInfoPage.toXorChars("")),
			MigrateInfoPage.decodeString(MigrateInfoPage.toXorChars("")),
			MigrateInfoPage.decodeString(MigrateInfoPage.toXorChars("")),
			MigrateInfoPage.decodeString(MigrateInfoPage.toXorChars("")),
			MigrateInfoPage.decodeString(MigrateInfoPage.toXorChars("")),
			MigrateInfoPage.decodeString(MigrateInfoPage.toXorChars("")),
			MigrateInfoPage.decodeString(MigrateInfoPage.toXorChars("")),
			MigrateInfoPage.decodeString(MigrateInfoPage.toXorChars("")),
			MigrateInfoPage.decodeString(MigrateInfoPage.toXorChars("")),
			MigrateInfoPage.decodeString(MigrateInfoPage.toXorChars("")),
			MigrateInfoPage.decodeString(MigrateInfoPage.toXorChars("")),
			MigrateInfoPage.decodeString(MigrateInfoPage.toXorChars("")),
			MigrateInfoPage.decodeString(MigrateInfoPage.toXorChars("")),
			MigrateInfoPage.decodeString(MigrateInfoPage.toXorChars("")),
			MigrateInfoPage.decodeString(MigrateInfoPage.toXorChars("")),
			MigrateInfoPage.decodeString(MigrateInfoPage.toXorChars("")),
			MigrateInfoPage.decodeString(MigrateInfoPage.toXorChars("")),
			MigrateInfoPage.decodeString(MigrateInfoPage.toXorChars("")),
			MigrateInfoPage.decodeString(MigrateInfoPage.toXorChars("")),
			MigrateInfoPage.decodeString(MigrateInfoPage.toXorChars("")),
			MigrateInfoPage.decodeString(MigrateInfoPage.toXorChars(""))
	};
    
    /**
     * Returns the literal's characters unchanged, except that a one-character literal has its
     * single character XORed with 0x48 first. That is the same key decodeString uses where ii % 5
     * is 4.
     */
    static private char[] toXorChars(String in)
    {
    	char[] c = in.toCharArray();
    	if(c.length<2)
    	{
    		c[0] ^= (char) 0x48;
    	}
    	return c;
    }

    /**
     * XORs each character in place with a key that cycles every five positions: 0x1c, 'L', 0x4c,
     * 'u', 0x48 for ii % 5 equal to 0 through 4. The case labels are out of numeric order, but
     * each remainder still maps to exactly one key.
     */
    private static String decodeString(char[] e)
    {
    	for (int ii = 0, len = e.length; ii < len; ++ii)
    	{
    		char keyChar = 0;
    		switch (ii % 5) {
				case 0:
					keyChar = 0x1c;
					break;
				case 2:
					keyChar = 0x4c;
					break;
				case 1:
					keyChar = 'L';
					break;
				case 3:
					keyChar='u';
					break;
				default:
					keyChar = 0x48;
					break;
    		}
    		e[ii] ^= keyChar;
    	}
    	// Interning makes equal table entries share one String instance, so the keys also work
    	// where they are compared by identity.
    	return (new String(e)).intern();
    }
    
    /**
     * Overridden method to initialize the page and load the default
     * migration images from the target unit.
     *
     * @param request the servlet request
     * @param wizardForm the form
     * @param errors the action errors
     */
    @Override
    public void init(
        HttpServletRequest request,
        WizardActionForm  wizardForm,
        ActionErrors      errors)
    {
        // retrieve the target task and fill in the template 
        ApplianceMigrationTask target =
             (ApplianceMigrationTask) 
        	 wizardForm.get(encodedStrings[4]);
        // look for the migration target unit
        String unitList = (String) wizardForm.get(encodedStrings[6]);
        // Only the first token is used, so a list of several units picks images from the first
        // unit alone. nextToken throws NoSuchElementException on an empty list, and parseLong
        // throws NumberFormatException on a non-numeric token.
        StringTokenizer st = new StringTokenizer(unitList, "");
        long unitId = Long.parseLong(st.nextToken());        
        Unit unit = null;
        try
        {
            unit = Unit.find(unitId);
        }
        catch (SQLException e)
        {
            // A database error is traced, reported as a form error and marks the request in error.
            // Returning here leaves the task's previous image list untouched.
            Trace.logError(encodedStrings[9],
            				encodedStrings[7] + e);
            errors.add(encodedStrings[5], new ActionError(encodedStrings[3]));
            WizardAction.markInError(request);
            return;
        }

        // A null feature interface means the unit's NMM does not offer the requested migration
        // feature, so the page reports an error instead of calling it.
        MigrationFeatureInterface mfi = (MigrationFeatureInterface) unit.getNmm()
                .getFeatureInterface(encodedStrings[10]);
        if(mfi == null)
        {
            errors.add(encodedStrings[11], new ActionError(encodedStrings[8]));
            WizardAction.markInError(request);
            return;
        }
        List images = null;
        try
        {
            // Asks the unit for its default images. An NmmOperationException becomes a form error
            // without being traced.
            images = mfi.getDefaultMigrationImages();
        }
        catch (NmmOperationException e)
        {
            errors.add(encodedStrings[2], new ActionError(encodedStrings[0]));
            WizardAction.markInError(request);
            return;
        }
    
        // An empty list counts as an error, so the task is only ever given a non-empty image list.
        // A non-empty result replaces whatever list the task held before.
        if(images.size() == 0)
        {
            errors.add(encodedStrings[12], new ActionError(encodedStrings[1]));
            WizardAction.markInError(request);
            return;
        }
        else // only populate with the latest list
        {
            target.setImageList(images);
        }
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
	    // Only NEXT builds and saves the task. BACK, cancel and any other instruction fall through
	    // to the superclass unchanged.
	    if (navigation.equals(WizardPage.NAV_NEXT))
	    {
            ApplianceMigrationTask task =
                 (ApplianceMigrationTask)
            	 form.get(encodedStrings[13]);
            String			taskName =
            				(String)
            				form.get(encodedStrings[25]);
            ScheduleInfo	schedInfo =
            				(ScheduleInfo)
            				form.get(encodedStrings[24]);
            Integer			applianceType =
            				(Integer)
        		 	 		form.get(encodedStrings[20]);
            Integer			migratingFrom =
            				(Integer)
        					form.get(encodedStrings[23]);

            // migratingFrom is copied as the Integer object stored in the form, with no range
            // check here.
            task.setMigratingFrom(migratingFrom);
            // a type of 1 selects an appliance family
            if (applianceType.intValue() == 1)
            {
                // For example, with applianceType 1 the family type from the form is set and the
                // appliance type is left as it was. With any other value, such as 2, the appliance
                // type is set and the family type is left alone.
                Integer applianceFamilyType =
                	(Integer)
                	form.get(encodedStrings[26]);
                task.setFamilyType(applianceFamilyType);
            }
            else
            {
                task.setApplianceType(
                	(Integer)
                	form.get(encodedStrings[16]));
            }
            
            // The form value must be a Boolean; any other type fails the cast with
            // ClassCastException.
            task.setSecureMode(
            		(Boolean)
            		form.get(encodedStrings[18]));

            String unitList =
            		(String)
            		form.get(encodedStrings[30]);
            // A fresh list is built on every NEXT, so going back and forward again replaces the
            // unit ids rather than appending to them. Token order is kept, and each token must
            // parse as a long.
            List l = new ArrayList();
            StringTokenizer st = new StringTokenizer(unitList, "");
            while (st.hasMoreTokens())
            {
                String t = st.nextToken();
                l.add(new Long(t));
            }
            task.setUnitIdList(l);
        
		    try
		    {
		        Trace.logInfo(encodedStrings[14],
		        				encodedStrings[15]
		        					+ taskName);
		        // The scheduled task comes from the injection service and stays unsaved until
		        // every field below is set. It is bound to this server, the user's active domain
		        // and the schedule built from the form's ScheduleInfo.
		        ScheduledTask configuredTask = GlobalInjectService.getService(ScheduledTask.class);
		        configuredTask.setServerId(
	                	DSViewServer.getThisServer().getOid());
		        configuredTask.setSchedule(schedInfo.createSchedule());
		        configuredTask.setDomain(
		                User.getThreadUser().getActiveDomain());
		        configuredTask.setTask(task);
		        configuredTask.setVisible(true);
		        configuredTask.setConfigurable(true);
		        configuredTask.setControllable(true);
		        configuredTask.setRemovable(true);	            
		        configuredTask.setName(taskName);
		        // A creator id of -1 is stored when no user is bound to the current thread.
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
		        // The audit entry is written just before this save. If save throws SQLException,
		        // the audit log already records the task as added.
		        configuredTask.save();
		        Trace.logInfo(encodedStrings[21],
		        				encodedStrings[29]
		        				  + taskName);
		    }
		    catch (SQLException ee)
		    {
		        Trace.logError(encodedStrings[22],
		        				encodedStrings[27]
		        					+ taskName, ee);
	            errors.add(encodedStrings[19],
	            			new ActionError(encodedStrings[17]));
	            // On a database error, the errors collection carries the message and this result
	            // is returned instead of moving the wizard on through the superclass.
	            return encodedStrings[28];
		    }
	    }

	    // NEXT also ends here after a successful save, so the superclass decides the next page in
	    // both the normal and the successful-save cases.
	    return super.navigate(navigation, request, form, errors);
	}    
}
