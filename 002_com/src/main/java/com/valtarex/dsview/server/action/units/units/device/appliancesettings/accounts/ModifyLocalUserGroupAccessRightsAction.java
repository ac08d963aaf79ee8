/*
 * Handles a web page for viewing and changing one local user's access rights on a unit. init runs
 * first: it checks the form's user group, looks up the unit, tests two rights rules and loads an
 * Amp view to put page attributes on the request. startAction only forwards to the input page.
 * completeAction reads the Unit from a request attribute and, for one request method, saves the
 * submitted rights as a new Amp record. It then reads the user's record back to fill the form and
 * the request. Every key, label and message comes from the strings table by index.
 */
package com.valtarex.dsview.server.action.units.units.device.appliancesettings.accounts;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.units.units.device.appliancesettings.ports.PortSettingsHelper;
import com.valtarex.dsview.server.amp.Amp;
import com.valtarex.dsview.server.amp.AmpError;
import com.valtarex.dsview.server.amp.AmpMap;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * Read and write rights are checked by rules built on each call from the string table. These are
 * separate from the two static rules that init tests against the unit itself.
 */
public class ModifyLocalUserGroupAccessRightsAction extends AbstractDSViewAction  implements LocalUserConstants
{
    /**
     * If this test fails in init, the request is marked unauthorized and init stops without adding
     * an error.
     */
    private final static RightsRule rightsRule;
    static
    {
        rightsRule = new RightsRule(xorToString(toXorChars("")));
    }
    
    /**
     * Unlike rightsRule, failing this test does not stop init; it only sets the strings[12]
     * request attribute to Boolean.TRUE.
     */
    private final static RightsRule readOnlyRule;
    static
    {
        readOnlyRule = new RightsRule(xorToString(toXorChars("")));
    }
    /**
     * Instance field, so it is fetched once per action object; init uses it for the access label
     * and the version-mismatch text.
     */
    ResourceBundle resourceBundle = DSViewI18n.getResourceBundle();
    
	@Override
	public RightsRule getReadRightsRule()
	{
		// A new rule object is built on every call rather than cached.
		return new RightsRule(strings[39]);
	}

	@Override
	public RightsRule getWriteRightsRule()
	{
		return new RightsRule(strings[35]); 
	}

	@Override
	public void init(ActionMapping mapping,
			ActionForm form,
			ActionErrors errors,
			HttpServletRequest request,
			boolean refresh)
	{			

	    logInfo(strings[25], strings[10]);
		DynaActionForm formD = (DynaActionForm) form;
		// A missing user group stops init before any unit lookup, so the page is marked in error
		// with no unit attribute set.
		String userGroup = (String) formD.get(strings[19]);

		if(userGroup == null)
		{
		    logError(strings[1], strings[3]);
			errors.add(strings[2], new ActionError(strings[31]));
			markInError(request);
			return;
		}
        
        long unitId = -1;
        try
        {
            unitId = (Long) formD.get(strings[23]);
            Unit unit = Unit.find(unitId);
            if(unit == null)
            {
                logError(strings[21], strings[16]);
                errors.add(strings[6], new ActionError(strings[4]));
                markInError(request);
                return;
            }
            
            // Only the authorization failure uses markUnauthorized; unit-not-found and database
            // errors use markInError instead.
            if(!rightsRule.test(unit))
            {
                logError(strings[11], strings[20]);
                markUnauthorized(request);
                return;
            }
            
            if(!readOnlyRule.test(unit))
            {
                logError(strings[26], strings[0]);
                request.setAttribute(strings[12], Boolean.TRUE);
            }
            
            // Navigation and label are set up before the Amp view is loaded, so they are present
            // even when a later step returns early.
            LocalUserHelper.setupNavigation(userGroup, request);
            LocalUserHelper.setupLabel(strings[8], unit, userGroup, request);
            request.setAttribute(strings[27], unit);
            
            // A missing view adds an error but, unlike the earlier failures, does not call
            // markInError.
            Amp ampView = PortSettingsHelper.getAmpView(unit, strings[30]);
            if(ampView == null)
            {
                errors.add(strings[28], new ActionError(Amp.NOTFOUND_ERROR_KEY));
                return;
            }
            
            // A version mismatch is shown as a message under the strings[14] attribute rather than
            // as an error, and the access label below is then never set.
            if(ampView.isThereAVersionMismatch())
            {
                request.setAttribute(strings[14],resourceBundle.getString(strings[7]));
                return;
            }
    
            AmpMap ampMap = ampView.getAmpMap();
            String access = (String) ampMap.getAmpValue(strings[9]).getValue();
            String putAccess = "";
            
            // The match ignores case, so any casing of strings[33] picks the strings[13] label;
            // every other value, including an empty one, picks strings[22].
            if(access.equalsIgnoreCase(strings[33]))
            {
                putAccess = resourceBundle.getString(strings[13]);
            }
            else
            {
                putAccess = resourceBundle.getString(strings[22]);
            }
            
            request.setAttribute(strings[29], putAccess);
            
            AmpMap userAmpMap = null;
            // errors is passed in so the helper can record its own problems before this method
            // adds the not-found error.
            userAmpMap = LocalUserHelper.getUserAmpMap(unit, userGroup, errors);
            
            if(userAmpMap == null)
            {
                errors.add(strings[15], new ActionError(Amp.NOTFOUND_ERROR_KEY));
                return;
            }
    
            PortSettingsHelper.toDelimitedString(PortSettingsHelper.toListOfStrings((byte[]) LocalUserHelper.getAmpValue(userAmpMap,
                    strings[24], errors).getValue(), ""), "");
        }
        catch (SQLException e)
        {
            logError(strings[17], strings[5] + e);
            errors.add(strings[32], new ActionError(strings[18]));
            markInError(request);
        }
	}
    
    @Override
    public ActionForward startAction(ActionMapping mapping,
			ActionForm form,
			ActionErrors errors,
			HttpServletRequest request)
    {
        logInfo(strings[38], strings[37]);
        // No work is done at start; the mapping's input page is shown, and init has already
        // prepared its attributes.
        return mapping.getInputForward();
    }

	@Override
	public void completeAction(ActionMapping mapping,
			ActionForm form,
			ActionErrors errors,
			HttpServletRequest request)
	{
	    logInfo(strings[61], strings[51]);	    

		DynaActionForm form2 = (DynaActionForm) form;
        // completeAction does no lookup of its own: the Unit must already be on the request under
        // strings[66].
        Unit unit = (Unit) request.getAttribute(strings[66]);

        Amp ampView = PortSettingsHelper.getAmpView(unit, strings[59]);
        
        if(ampView == null)
        {
            errors.add(strings[41], new ActionError(Amp.NOTFOUND_ERROR_KEY));
            return;
        }
        
        if(ampView.isThereAVersionMismatch())
        {
            // This branch records an AmpError, not an ActionError like the other failures.
            errors.add(strings[42], new AmpError(Amp.VERSIONMISMATCH_ERROR_KEY));
            return;
        }
        
        String userName = (String) form2.get(strings[44]);
        if(userName == null)
        {
            logError(strings[50], strings[64]);
            errors.add(strings[69], new ActionError(Amp.NOTFOUND_ERROR_KEY));
            return;
        }

        // Only a request whose method matches strings[62], ignoring case, writes data. Any other
        // method goes straight to reading the current rights back.
        if(request.getMethod().equalsIgnoreCase(strings[62]))
        {
		
    		String rightsStr = (String) form2.get(strings[47]);
    		if(rightsStr == null)
    		{
    		    errors.add(strings[63], new ActionError(Amp.NOTFOUND_ERROR_KEY));
    		    return;
    		}
    
    		// A fresh Amp is defined against the unit with the strings[49] definition. It is given
    		// a fixed value, the submitted rights string and the user name, then saved as one
    		// record.
    		Amp ampAdded = new Amp();
    		ampAdded.setDefinition(unit, strings[49]);
    		AmpMap ampMap = ampAdded.getAmpMap();
    		ampMap.getAmpValue(strings[65]).setValue(strings[55]);
    		
    		ampMap.getAmpValue(strings[58]).setValue(rightsStr);
            
    		ampMap.getAmpValue(strings[43]).setValue(userName);
    
    		try
    		{
    			// A false result reports a failure that names the user through the message
    			// parameter; an IOException reports a separate error with no parameter.
    			if(!ampAdded.save())
    			{
    				ActionError ae = new ActionError(strings[68], new Object[]{userName});
    
    				errors.add(strings[48], ae);
    				return;
    			}
    		}
    		catch(IOException e)
    		{
    			errors.add(strings[67], new ActionError(strings[40]));
    			return;
    		}
        }
        
		// The user's record is read after any save, so the values shown reflect what the unit now
		// holds.
		AmpMap userAmpMap = null;
		userAmpMap = LocalUserHelper.getUserAmpMap(unit, userName, errors);
		if(userAmpMap == null)
		{
			errors.add(strings[57], new ActionError(Amp.NOTFOUND_ERROR_KEY));
			return;
		}
		
		boolean adminOptOne = LocalUserHelper.isUserAdmin(userAmpMap);
		request.setAttribute(strings[52], adminOptOne);
		// For an admin user the method returns before the rights string is built, so the form's
		// rights field and the group list are left unset.
		if(adminOptOne)
		{
			logInfo(strings[56], strings[46]);
			return;
		}				

		// The raw byte value becomes a list of strings, which is then joined into a single
		// delimited string that fills both the read-only attribute and the form field.
		String rightsStr = PortSettingsHelper.toDelimitedString(PortSettingsHelper.toListOfStrings((byte[]) LocalUserHelper.getAmpValue(userAmpMap,
				strings[53], errors).getValue(), ""), "");
		
		// This is an identity test, so it passes only when the attribute holds the Boolean.TRUE
		// instance itself, which is the one init stores.
		if(request.getAttribute(strings[45]) == Boolean.TRUE)
		{
			request.setAttribute(strings[71],rightsStr);
			// When the unit is read-only and this static flag is false, only the text attribute is
			// set, and the groups list and form field are skipped.
			if(!Handler.controlFlag)
			{
				return;
			}
		}
		
		List groupsByType = PortSettingsHelper.getGroupsByType(unit, strings[60]);
		request.setAttribute(strings[70], groupsByType);
		
		// The form field is set last, after the groups list is placed on the request.
		form2.set(strings[54], rightsStr);
	}
	
	
    private void logInfo(String s, String s1)
    {
        // The arguments are built even when tracing is off; only the Trace call is skipped.
        if (isTraceEnabled())
        {
            Trace.logInfo(strings[34] + s, s1);
        }
    }
    
    private void logError(String s, String s1)
    {
        if (isTraceEnabled())
        {
            Trace.logError(strings[36] + s, s1);
        }
    }
    private boolean isTraceEnabled()
    {
        return Trace.isTraceEnabled();
    }
    
	// Converts to chars, flipping bit 1 of the first char when the input is shorter than two chars.
	private static char[] toXorChars(String input) {
		char[] result = input.toCharArray();
		if (result.length < 2)
			result[0] ^= 2;
		return result;
	}

	// XORs every char with a repeating five-value key and interns the result.
	private static String xorToString(char[] clear) {
		// The key is picked by position modulo 5, so index 7 gives 7 % 5 = 2 and uses key 39.
		// Index 10 wraps to 0 and uses key 117.
		for (int a = 0; a < clear.length; a++) {
			int key;
			switch (a % 5) {
				case 0:
					key = 117;
					break;
				case 1:
					key = 104;
					break;
				case 2:
					key = 39;
					break;
				case 3:
					key = 92;
					break;
				default:
					key = 2;
					break;
			}
			// The char array passed in is changed in place, and the new String is built from that
			// changed array.
			clear[a] = (char) (clear[a] ^ key);
		}
		// Interning makes equal results share one String instance.
		return new String(clear).intern();
	}

	/**
	 * Filled once at class load; the methods use fixed indexes, so inserting, removing or
	 * reordering an entry shifts every index that follows it.
	 */
	private final static String[] strings = {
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
}
