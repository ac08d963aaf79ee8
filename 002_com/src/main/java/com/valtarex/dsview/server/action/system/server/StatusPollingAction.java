/*
 * Drives the page that shows and saves the server's unit status polling setup. init checks that
 * the thread user is a top-level domain member. On a start action it loads the current polling
 * values, saved settings and allowed ranges into the form and request. On every call it lists the
 * eligible controllers and non-personal group labels for display. startAction validates the
 * submitted cycle and poller count, works out which controllers to exclude from the chosen groups
 * and controller ids, and passes a Properties set to UnitStatusHelper.configureProperties before
 * refreshing the form from the helper.
 */
package com.valtarex.dsview.server.action.system.server;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.unitstatus.UnitStatusHelper;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * Every form field name, request attribute key, settings name, log text and message key this
 * action uses is read from encodedStrings by index.
 */
public class StatusPollingAction extends AbstractDSViewAction 
{
    /**
     * Built once at class load by passing each entry through toXorChars and then xorToString;
     * since callers pick entries by position, inserting or reordering an entry silently changes
     * which key each call uses.
     */
    private static final String[]	encodedStrings	= new String[] {
	    xorToString(toXorChars("")),		// 0
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),		// 6
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),		// 12
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),		// 18
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),		// 24
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),		// 30
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),		// 36
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),		// 42
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),		// 48
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),		// 54
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),		// 60
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),		// 66
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")) };

    /**
     * A new RightsRule is built from a table entry on each call; no rule instance is cached.
     */
    @Override
    public RightsRule getReadRightsRule() 
    {
        return new RightsRule(encodedStrings[71]);
	}

    /**
     * Same pattern as the read rule, using a different table entry.
     */
    @Override
    public RightsRule getWriteRightsRule() 
    {
        return new RightsRule(encodedStrings[70]);
	}

    /**
     * Prepares the page for both the first display and later submissions; isStartAction decides
     * whether stored values overwrite the form.
     */
    @Override
	public void init(ActionMapping mapping, ActionForm form,
        ActionErrors errors, HttpServletRequest request, boolean isStartAction)
    {
        DynaActionForm dynaForm = (DynaActionForm) form;
        try
        {
            // The user comes from the current thread, so this relies on the request thread having
            // one bound.
            User sessionUser = User.getThreadUser();
            // only the top level admin can access this page
            if (!sessionUser.isTopLevelDomainMember())
            {
                Trace.logInfo(encodedStrings[24], encodedStrings[21]);
                // Returns before any form field or request attribute is set, so an unauthorized
                // page gets no controller or group lists.
                markUnauthorized(request);
			    return;
		    }

            // load the current settings on a start action
			if (isStartAction)
            {
		        // The helper keeps times in milliseconds and the form shows seconds; integer
		        // division truncates, so 300000 ms shows as 300 and 1500 ms as 1.
		        dynaForm.set(encodedStrings[10], Boolean.valueOf(UnitStatusHelper.isPollingEnabled()));
                dynaForm.set(encodedStrings[1], new Long(UnitStatusHelper.getTimeBetweenPollingCycles() / 1000L));
                dynaForm.set(encodedStrings[27], new Integer(UnitStatusHelper.getPollerCount()));

                DSViewServer thisServer = DSViewServer.getThisServer();
				// This server is both owner and target of the lookup; when no such settings row
				// exists, the run-day, run-time and status fields keep whatever the form already
				// held.
				Settings s = Settings.findByOwnerAndTargetAndName(thisServer, thisServer, encodedStrings[14]);
				if (s != null)
				{
					Properties props = s.getProperties();
					String firstPollerRunday = props.getProperty(encodedStrings[11]);
	                String firstPollerRuntime = props.getProperty(encodedStrings[32]);
	                String status = props.getProperty(encodedStrings[8]);
	                dynaForm.set(encodedStrings[28], firstPollerRunday);
	                dynaForm.set(encodedStrings[15], firstPollerRuntime);
	                // Boolean.parseBoolean yields false for null or any text other than "true" in
	                // any case, so a missing status property shows as false.
	                dynaForm.set(encodedStrings[17], Boolean.valueOf(Boolean.parseBoolean(status)));
				}

                // The range bounds go into request attributes, converted to seconds in the same
                // way as the cycle, for the page to display.
                request.setAttribute(encodedStrings[12], new Long(UnitStatusHelper.getMinTimeBetweenCycles() / 1000L));
                request.setAttribute(encodedStrings[6], new Long(UnitStatusHelper.getMaxTimeBetweenCycles() / 1000L));
				request.setAttribute(encodedStrings[3], new Integer(UnitStatusHelper.getMinPollerCount()));
				request.setAttribute(encodedStrings[26], new Integer(UnitStatusHelper.getMaxPollerCount()));
            }
            // Only units that are controllers, have a migration status other than 1 and are
            // managed are offered for polling.
            List<Unit> units = Unit.findAllManagedByDSViewServer(DSViewServer.getThisServer());
		    List<Unit> controllers = new ArrayList<Unit>();
		    for (Unit unit : units)
		    {
		        if (unit.isController() && (unit.getMigrationStatus() != 1) && !unit.isUnManaged())
				{
		            controllers.add(unit);
			    }
		    }
		    
		    List<UnitGroup> groups = UnitGroup.findAll();
		    List<String> groupLabels = new ArrayList<String>();
            for (UnitGroup ug : groups)
		    {
			    if (!ug.isPersonal())
			    {
				    // Each label joins the group name with its owning domain's name; startAction
				    // later takes both back out of a selected label with lastIndexOf, so the two
				    // must keep the same layout.
				    groupLabels.add(ug.getName() + "" + ug.getDomain().getName() + "");
			    }
            }
			
            // get the form values
            String selectedControllers = (String)dynaForm.getMap().get(encodedStrings[13]);
            String ugNames = (String)dynaForm.getMap().get(encodedStrings[5]);
            Boolean clearView = (Boolean)dynaForm.getMap().get(encodedStrings[22]);
			Boolean forceCheckbox = (Boolean)dynaForm.getMap().get(encodedStrings[18]);
			// A missing checkbox comes back as null, and autoboxing turns the default into
			// Boolean.FALSE.
			if (clearView == null)
			{
				clearView = false;
			}
                        
			if (forceCheckbox == null)
			{
				forceCheckbox = false;
			}
			
            // Set the attributes for the page display
            request.setAttribute(encodedStrings[9], controllers);
			request.setAttribute(encodedStrings[30], groupLabels);
			
			// set the last polling values for the clear view panel
			if (!clearView)
			{
	            DSViewServer thisServer = DSViewServer.getThisServer();
	            Settings polling = Settings.findByOwnerAndTargetAndName(thisServer, thisServer, encodedStrings[2]);
				String lastPolled = null;
				String pollingStatus = null;
				
				if (polling != null)
				{
					Properties props = polling.getProperties();
					lastPolled = props.getProperty(encodedStrings[16]);
					pollingStatus = props.getProperty(encodedStrings[7]);
					// These fields are only overwritten when the polling settings row exists.
					dynaForm.set(encodedStrings[31], lastPolled);
					dynaForm.set(encodedStrings[23], pollingStatus);
				}				
				return;
			}
			
            // Restore the previous values
            dynaForm.set(encodedStrings[25], selectedControllers);
            dynaForm.set(encodedStrings[0], ugNames);
		}
        catch (SQLException e)
		{
	        // Any SQLException from the lookups is logged and reported as one action error;
	        // attributes already set before the failure stay on the request.
	        Trace.logError(encodedStrings[4], encodedStrings[19], e);
	        errors.add(encodedStrings[20], new ActionError(encodedStrings[29]));
		}
    }

    /**
     * Handles a submission, validates it, applies it through UnitStatusHelper and returns to the
     * input page in every case.
     */
    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form,
        ActionErrors errors, HttpServletRequest request)
    {
        DynaActionForm dynaForm = (DynaActionForm) form;
        Boolean pollingEnabled = (Boolean)dynaForm.getMap().get(encodedStrings[41]);
        Boolean pollingForExistingOnly = (Boolean)dynaForm.getMap().get(encodedStrings[42]);
		// Unchecked checkboxes arrive as null, so both flags default to false.
		if (pollingEnabled == null)
		{
			pollingEnabled = false;
		}
		
		if (pollingForExistingOnly == null)
		{
			pollingForExistingOnly = false;
		}
		String selectedControllers = (String)dynaForm.getMap().get(encodedStrings[67]);
		String groupNames = (String)dynaForm.getMap().get(encodedStrings[45]);
		// Empty strings stand in for missing selections so the later length checks and regex match
		// do not meet null.
		if (selectedControllers == null)
		{
			selectedControllers = "";
		}

		if (groupNames == null)
		{
			groupNames = "";
		}
		
		Long pollingCycleInSecs = null;
		Integer pollerCount = null;
        
		// Cycle and poller count are read and range-checked only when polling is enabled; a
		// disabled submission skips validation entirely.
		if (pollingEnabled)
		{
			pollingCycleInSecs = (Long)dynaForm.getMap().get(encodedStrings[50]);
			pollerCount = (Integer)dynaForm.getMap().get(encodedStrings[66]);
			long minCycle = UnitStatusHelper.getMinTimeBetweenCycles() / 1000L;
			long maxCycle = UnitStatusHelper.getMaxTimeBetweenCycles() / 1000L;
			int minPollers = UnitStatusHelper.getMinPollerCount();
			int maxPollers = UnitStatusHelper.getMaxPollerCount();
			
			ResourceBundle res = DSViewI18n.getResourceBundle();
			// Check if the cycle is valid
			if ((pollingCycleInSecs < minCycle) || (pollingCycleInSecs > maxCycle))
			{
				Trace.logInfo(encodedStrings[40], encodedStrings[43]);
				String label = res.getString(encodedStrings[44]);
				String[] msgParams = new String[]{label, Long.toString(minCycle), Long.toString(maxCycle)};
				// The message receives the localized field label and both bounds as parameters.
				errors.add(encodedStrings[34], new ActionError(encodedStrings[46], msgParams));
			}

			// Check if count of pollers is valid
			if ((pollerCount < minPollers) || (pollerCount > maxPollers))
			{
				Trace.logInfo(encodedStrings[48], encodedStrings[39]);
				String label = res.getString(encodedStrings[58]);
				String[] msgParams = new String[]{label, Integer.toString(minPollers), Integer.toString(maxPollers)};
				errors.add(encodedStrings[61], new ActionError(encodedStrings[33], msgParams));
			}
		}

        // If no errors, configure the settings
        if (errors.size() == 0)
        {
            try
			{
                // Populate the poller properties
                Properties props = new Properties();
                props.setProperty(encodedStrings[35], Boolean.toString(pollingEnabled));
				if (pollingEnabled)
				{
	                // The form's seconds are stored as milliseconds, for example 300 becomes
	                // 300000.
	                props.setProperty(encodedStrings[63], Long.toString(pollingCycleInSecs * 1000L));
	                props.setProperty(encodedStrings[55], Integer.toString(pollerCount));

					// Get all the units and figure out the excluded set
					List<Unit> controllers = (List<Unit>) request.getAttribute(encodedStrings[62]);
					
					// Collect the ids of the excluded controllers
					StringBuffer excludedIds = new StringBuffer();

					// Populate a list of all units included in the selected groups
					List<Unit> unitsForGroup = new ArrayList<Unit>();
					List<String> selectedGroupNames = new ArrayList<String>();
							
					// parse the group names
					if (groupNames.length() > 0)
					{
						// The submitted group string is either split into several labels or kept
						// whole as a single label.
						if (groupNames.contains(""))
						{
							String[] names = groupNames.split("");
							for (int i=0; i<names.length; i++)
							{
								selectedGroupNames.add(names[i]);
							}
						}
						else
						{
							selectedGroupNames.add(groupNames);
						}
					}
						    
					// Lookup all the units for the selected groups
					for (String groupName : selectedGroupNames)
					{
						// The text before the last separator is the group name and the text
						// between the separators is the domain name; a group that cannot be found
						// adds no units.
						String parsedGroupName = groupName.substring(0, groupName.lastIndexOf(""));
						String className = groupName.substring(groupName.lastIndexOf("") + 1, groupName.lastIndexOf(""));
	                    Domain domain = Domain.find(encodedStrings[54], className);
	            	    UnitGroup group = UnitGroup.findByOwnerAndName(domain, parsedGroupName);
						if (group != null)
						{
						    unitsForGroup.addAll(group.getUnitMembers());
						}
					}
							
					// Compute a list of excluded controllers
					for (Unit controller : controllers)
		            {
						// A controller is excluded only if it belongs to none of the selected
						// groups and its oid does not appear among the selected controllers.
						String unitDomPair = String.valueOf(controller.getOid());
						if (!unitsForGroup.contains(controller))
						{
                            // The pattern requires a non-digit or the string edge on both sides of
                            // the oid, so with a selection of "5,123", oid 12 is excluded while
                            // oid 123 is not; (?s) lets the dots match across line breaks.
                            if (!selectedControllers.matches("(?s)(.*\\D)?" + unitDomPair + "(\\D.*)?"))
                            {
							    excludedIds.append(unitDomPair + "");
                            }
					    }
		            }
					// Set the excluded controllers
					props.setProperty(encodedStrings[59], selectedControllers);
					props.setProperty(encodedStrings[38], excludedIds.toString());
			        props.setProperty(encodedStrings[56], groupNames);
					
                    props.setProperty(encodedStrings[51], Boolean.toString(pollingForExistingOnly));
				}
				else
				{
	                // The disabled branch writes just a false flag, with no cycle, count or
	                // selection values.
	                props.setProperty(encodedStrings[69], Boolean.toString(false));
				}
				// The form is then refilled from the helper, so it shows the values now in effect
				// rather than the ones submitted.
				UnitStatusHelper.configureProperties(props);
				
				// Restore the current values for the fields
                dynaForm.set(encodedStrings[68], Boolean.valueOf(UnitStatusHelper.isPollingEnabled()));
                dynaForm.set(encodedStrings[57], new Long(UnitStatusHelper
				    .getTimeBetweenPollingCycles() / 1000L));
                dynaForm.set(encodedStrings[36], new Integer(UnitStatusHelper.getPollerCount()));
			}
            catch (SQLException e)
			{
                Trace.logError(encodedStrings[60], encodedStrings[64], e);
                errors.add(encodedStrings[65], new ActionError(encodedStrings[47]));
			}
        }
		
		// reset the min, max and poller count values
        request.setAttribute(encodedStrings[52], new Long(UnitStatusHelper.getMinTimeBetweenCycles() / 1000L));
		request.setAttribute(encodedStrings[49], new Long(UnitStatusHelper.getMaxTimeBetweenCycles() / 1000L));
		request.setAttribute(encodedStrings[53], new Integer(UnitStatusHelper.getMinPollerCount()));
		request.setAttribute(encodedStrings[37], new Integer(UnitStatusHelper.getMaxPollerCount()));

        return mapping.getInputForward(); 
    }

    /**
     * Copies the input's characters into a new array; a one-character input has that character
     * XORed with 77 here, before xorToString applies its own position-based key to it.
     */
    private static char[] toXorChars(String encodedString)
    {
        char[] chars = encodedString.toCharArray();
        
        if (chars.length < 2)
        {
            chars[0] ^= 77;
        }

        return chars;
    }

    /**
     * XORs each character in place with a key that cycles 91, 22, 61, 53, 77 by position modulo 5,
     * so index 7 uses 7 % 5 = 2 and therefore 61; the result is interned, so equal strings share
     * one instance.
     */
    private static String xorToString(char[] chars)
    {
        for (int i = 0, len = chars.length; i < len; ++i) 
        {
            chars[i] ^= switch (i % 5) 
            {
            case 0 -> 91;
            case 1 -> 22;
            case 2 -> 61;
            case 3 -> 53;
            default -> 77;
            };
        }

        return new String(chars).intern();
    }
}
