/*
 * Renames a port group on a unit through a Struts action. init finds the unit from the form id,
 * checks rights, stores the unit and a read-only flag in the request, and builds navigation
 * entries through setupNavigation. startAction takes the unit from a request attribute and
 * rewrites every user's group list that holds the original group name, saving each change through
 * one reused Amp. For one update page value it then saves the rename through a second Amp view.
 * Every key, attribute and rights name comes by index from a static table that the two private
 * helpers at the end fill when the class loads.
 */
package com.valtarex.dsview.server.action.units.units.device.appliancesettings.ports;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.amp.Amp;
import com.valtarex.dsview.server.amp.AmpValue;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.taglib.control.NavResource;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class ViewPortGroupNameAction  extends AbstractDSViewAction {

	/**
	 * Both rules are built once, when the class loads. accessRule decides whether init goes on at
	 * all; readOnlyRule only sets a request flag when it fails.
	 */
	private static final RightsRule accessRule = new RightsRule(xorToString(toXorChars("")));
	private static final RightsRule readOnlyRule = new RightsRule(xorToString(toXorChars("")));
	
	/**
	 * Every key in this class is read from this table by position, and the highest index used is
	 * 51. Reordering, inserting or removing an entry shifts every key that the methods below use.
	 */
	private static final String[] lookupStrings = { xorToString(toXorChars("")), 
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars(""))
		               };
	
	@Override
	public RightsRule getReadRightsRule() {   
        // Unlike the two cached static rules, the read and write rules are built anew on each call
        // from table entries.
        return new RightsRule(lookupStrings[7]);
    }
    
	@Override
    public RightsRule getWriteRightsRule() {
        return new RightsRule(lookupStrings[6]);
    }
    
	@Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean isPost) {
         
    	DynaActionForm dform = (DynaActionForm)form;
        String originalGroupName = (String)dform.get(lookupStrings[13]);
        
        try {
            // find the unit from the id
    		long id = ((Long)dform.get(lookupStrings[8])).longValue();
    		Unit unit = Unit.find(id);
    		// An unknown id records an error and marks the request in error. It returns before the
    		// rights checks, so no unit or navigation is put into the request.
    		if (unit == null) {
    			errors.add(lookupStrings[19], new ActionError(lookupStrings[14]));
                markInError(request);
    			return;
    		}
            
            // check rights
            if (!accessRule.test(unit)) {
                markUnauthorized(request);
                return;
            }
            // Failing the read-only rule does not deny access; it only sets a request attribute to
            // TRUE for the page to use.
            if (!readOnlyRule.test(unit)) {
                request.setAttribute(lookupStrings[10], Boolean.TRUE);
            }
            
            // put unit into request
    		request.setAttribute(lookupStrings[16], unit);
            
            // get selected group name
            String selectedGroupName = (String)dform.get(lookupStrings[18]);
            String initCmd = (String)dform.get(lookupStrings[17]);

            // special init for post
            if (isPost) {
                // get post params
                selectedGroupName = request.getParameter(lookupStrings[20]);
                initCmd = request.getParameter(lookupStrings[15]);
                
            	Map<String, String> p = new HashMap<String, String>();
            	p.put(lookupStrings[11], selectedGroupName);
            	p.put(lookupStrings[12], initCmd);
            	
                // set request attr
            	request.setAttribute(lookupStrings[9], selectedGroupName);
            	
            	// set values onto form
            	BeanUtils.copyProperties(dform, p);
            }
            
    		// do the setup for navigation
            setupNavigation(request, selectedGroupName, initCmd);
        }
        catch (Exception e) {
            // Checked exceptions, such as those from BeanUtils.copyProperties, are wrapped so that
            // the overridden signature needs no throws clause.
            throw new RuntimeException(e);
        }
    }
    
	@Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request) {
        
    	DynaActionForm dform = (DynaActionForm)form;
        
        // get the unit
    	Unit unit = (Unit)request.getAttribute(lookupStrings[25]);
        
    	// get params
    	String newName = (String)dform.get(lookupStrings[41]);
    	String updatePage = (String)dform.get(lookupStrings[33]);
    	String originalGroupName = (String)dform.get(lookupStrings[51]);
    	
    	// amp used to update each user's group list
        Amp activePortAmp = new Amp();
        activePortAmp.setDefinition(unit, lookupStrings[36]);
        activePortAmp.getAmpMap().getAmpValue(lookupStrings[47]).setValue(lookupStrings[30]);

    	// A null original name throws here. An empty one skips all per-user rewriting, so only the
    	// second update below can run.
    	if (originalGroupName.length() != 0) {
    		
    	    // get user collection
    	    Amp amFilter = PortSettingsHelper.getAmpView(unit, lookupStrings[42]);
    	    List<HashMap<String, String>> users = null;
    	    users = (List<HashMap<String, String>>) PortSettingsHelper.getUsersByGroup(amFilter, originalGroupName);
    	    
        	for (HashMap<String, String> userMap : users) {
        		
        		String username = userMap.get(lookupStrings[21]);
        		String group_id = userMap.get(lookupStrings[29]);
        		
        		// replace the original group name in the user's group list
            	String[] preCommaChars = group_id.split("");
            	boolean foundGroup = false;
            	boolean firstEntry = true;
            	StringBuffer updatedGroupId = new StringBuffer();
            	for (int i = 0; i < preCommaChars.length; i++) {
            		
            		if (!firstEntry)
            			updatedGroupId.append("");
            		firstEntry = false;
            		
            		String preCommaChar = preCommaChars[i].trim();
            		if (preCommaChar.equals(originalGroupName)) {
            			foundGroup = true;
            			preCommaChars[i] = newName;
                		updatedGroupId.append(newName);
            		}
            		else {
            			updatedGroupId.append(preCommaChar);
            		}
            	}
            	
            	// found any matching groups, then update amp
            	if (foundGroup) {
                	// set user and updated group list
                	activePortAmp.getAmpMap().getAmpValue(lookupStrings[48]).setValue(username);
        			AmpValue av = activePortAmp.getAmpMap().getAmpValue(lookupStrings[43]);
        			try {
        		    	av.setValue(updatedGroupId.toString());
        				// A failed save adds an error naming the new group, but the loop goes on
        				// with the next user, so one request can collect several errors.
        				if (!activePortAmp.save()) {
        					errors.add(lookupStrings[44], new ActionError(lookupStrings[37], new Object[] { newName }));
        				}
        			}
        			catch (IOException ie) {
        				// A communication failure for one user is recorded, and the remaining
        				// users are still processed.
        				errors.add(lookupStrings[26], new ActionError(Amp.COMM_ERROR_KEY));
        			}
            	}
            }
    	}
        
        // A null updatePage throws here. The rename itself is sent only when updatePage equals
        // this table entry.
        if (updatePage.equals(lookupStrings[46])) {	
        	
    	    // update amp
        	Amp userAmp = PortSettingsHelper.getAmpView(unit, lookupStrings[38]);
	    	
    	    // Without a view Amp, the failure is logged, a communication error is recorded and the
    	    // request is marked in error, and no save is tried.
    	    if (userAmp == null) {
    	    	Trace.logError(lookupStrings[27], lookupStrings[50]);
    	    	errors.add(lookupStrings[49], new ActionError(Amp.COMM_ERROR_KEY));
    	    	markInError(request);
    	    }
    	    else {
    	    	// set params
    	    	userAmp.getAmpMap().getAmpValue(lookupStrings[23]).setValue(originalGroupName);
    	    	userAmp.getAmpMap().getAmpValue(lookupStrings[40]).setValue(newName);
    	    	AmpValue av = userAmp.getAmpMap().getAmpValue(lookupStrings[45]);
        		try {
        	    	av.setValue(lookupStrings[31]);
        			// A false result from save is logged and reported with the new name. Unlike a
        			// missing view, it does not mark the request in error.
        			if (!userAmp.save()) {
        				Trace.logError(lookupStrings[39], lookupStrings[35]);
        				errors.add(lookupStrings[24], new ActionError(lookupStrings[32], new Object[] { newName }));
        			}
        		}
        		catch (IOException ie) {
        			Trace.logError(lookupStrings[28], lookupStrings[34], ie);
        			errors.add(lookupStrings[22], new ActionError(Amp.COMM_ERROR_KEY));
        		}
    	    }
        }
    	// Success or failure, the input page is shown again, and any errors gathered above are
    	// shown with it.
    	return mapping.getInputForward();
    }
    
	@Override
    public void completeAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request) {
        
    }
    
    /**
     * Builds two navigation entries. The first is labelled with a title formatted from the
     * selected group name. The second gets its label from a bundle key made by putting initCmd
     * between two table entries, so an unknown command makes getString throw
     * MissingResourceException.
     */
    public static void setupNavigation(HttpServletRequest request, String selectedGroupName, String initCmd) {
    	
        ResourceBundle messageBundle = DSViewI18n.getResourceBundle();
        
        // setup navigation
        List<NavResource> navResources = new ArrayList<NavResource>();
        
        // params
        Object[] args = new Object[] { selectedGroupName };
        String pattern = messageBundle.getString(lookupStrings[3]);
        MessageFormat formatter = new MessageFormat(pattern, DSViewI18n.getLocale());
        // The static MessageFormat.format formats with the JVM default locale. It is given the
        // selected group name as argument {0}.
        String title = MessageFormat.format(pattern, args);

        // navigation	
        navResources.add(new NavResource(lookupStrings[5], selectedGroupName, title));
        navResources.add(new NavResource(lookupStrings[0], initCmd, 
        		messageBundle.getString(lookupStrings[1] + initCmd + lookupStrings[4])));

        // put into request
        request.setAttribute(lookupStrings[2], navResources);
    }
    
    // first step of decoding a masked lookup string
    private static char[] toXorChars(String str) {
    	
    	// Only arrays shorter than two chars are changed here: their first char is XORed with 122.
    	// Longer strings pass through as they are.
    	char[] charArr = str.toCharArray();

    	// strings shorter than two chars get a fixed mask
    	if (charArr.length < 2) {
    		
			charArr[0] = (char)(122 ^ charArr[0]);
    	}
    	
    	return charArr;
    }
    
    // second step of decoding: xor with a repeating five-value key
	private static String xorToString(char[] charArr) {
    	
    	// Each char is XORed with a key picked by its index modulo five. For example, index 7
    	// gives 7 % 5 = 2 and so the key 25. Because XOR undoes itself, running a char through the
    	// same key twice restores it.
    	for (int i = 0, len = charArr.length; i < len; i++) {
    		
    		int x;
    		
			switch(i % 5) {
			case 0:
				x = 65;
				break;
			case 1:
				x = 50;
				break;
			case 2:
				x = 25;
				break;
			case 3:
				x = 67;
				break;
			default:
				x = 122;
				break;
			};
    		
    		charArr[i] =(char)(x ^ charArr[i]);
    	}
    	
    	// Interning returns the pooled instance, so equal table entries are one shared String.
    	return (new String(charArr)).intern();
    }
    
}
