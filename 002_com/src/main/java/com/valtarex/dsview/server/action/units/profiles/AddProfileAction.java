/*
 * Struts action behind the add-profile dialog. It creates a KVM session profile with the submitted
 * name in the current user's active domain and records an audit event. init only writes log lines
 * and sets one request attribute; it does not prefill the form. startAction gets a new KVMProfile
 * from GlobalInjectService, gives it the name, domain id and an empty Properties set, then saves
 * it and logs the addition. A database failure returns to the input page with an error. Success
 * goes to a saved location forward, and if none is stored the action logs an error, adds a form
 * error and calls sendInError.
 */
package com.valtarex.dsview.server.action.units.profiles;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.KVMProfile;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * Struts-Action to save the Add Profile Dialog.
 *
 */
public class AddProfileAction extends AbstractDSViewAction
{
	
	/**
	 * Log texts, property names, message keys and rights keys, used by position and built once
	 * when the class loads.
	 */
	private static final String[] strings=new String[]{xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
		xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
		xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
		xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
		xorToString(toXorChars("")), xorToString(toXorChars(""))};
	
	@Override
	public RightsRule getReadRightsRule()
	{
		return new RightsRule(strings[21]);
	}

	@Override
	public RightsRule getWriteRightsRule()
	{

		return new RightsRule(strings[8]);
	}

	@Override
	public void init(
		ActionMapping mapping,
		ActionForm form,
		ActionErrors errors,
		HttpServletRequest request,
		boolean isCancelled)
	{ 
	 
			 Trace.logInfo(strings[2], strings[3]);
          
			DynaActionForm dynaForm = (DynaActionForm) form;
        
            // The form's toString output is appended to the logged text.
            Trace.logInfo(
				strings[7],
				strings[1] + form);

			// Both the attribute name and its value come from the table; the attribute lasts only
			// for this request.
			request.setAttribute(strings[0], strings[5]);

			Trace.logInfo(
				strings[6],
					strings[4]);

	}
	
	@Override
	public ActionForward startAction(
		ActionMapping mapping, 
		ActionForm form, 
		ActionErrors errors, 
		HttpServletRequest request)
	{
		Trace.logInfo(strings[16], strings[17]);

		DynaActionForm dynaForm = (DynaActionForm)form;
		
		// The name is taken from the form as it stands; the cast assumes a String property.
		String name = (String)dynaForm.get(strings[9]);
		
		try
		{
    		// The profile instance comes from the injection service rather than a constructor, so
    		// the service decides which implementation is used.
    		KVMProfile profile = GlobalInjectService.getService(KVMProfile.class); 
    		
    		profile.setName(name);
    		// The profile belongs to the domain the current thread's user has active.
    		profile.setDomainId(User.getThreadUser().getActiveDomainId());
    		// An empty Properties object is attached so the profile is saved with no settings.
    		profile.setProperties(new Properties());
    		profile.save();
    		
    		// Runs only after save() returns, so a save that throws SQLException writes no audit
    		// entry. The entry records the user's name and the profile's name.
    		AuditLogService.log(User.getThreadUser().getActiveDomain(), AuditEvent.EVENT_KVM_SESSION_PROFILE_ADDED, 
    		    User.getThreadUser().getName(), new String[] {profile.getName()});		    
		} catch (SQLException e)
		{
		    // The dialog is shown again with the error, and no forward lookup is attempted.
		    errors.add(strings[10], new ActionError(strings[20]));
		    
		    return mapping.getInputForward();
		}
		// On success, control returns to a location stored earlier and looked up by a table key.
		ActionForward forward = ActionUtils.getSavedLocationForward(request, strings[19]);

		// The profile and audit entry already exist here, so a missing location affects only
		// navigation.
		if (forward == null)
		{
		    Trace.logError(strings[13], strings[18]);		
    		errors.add(strings[15], new ActionError(strings[14]));
    
    		return sendInError(mapping);
		}

        Trace.logInfo(strings[11], strings[12]);		
		
		return forward;
	}

            // Decodes the XOR-encoded string constants.
            private static char[] toXorChars(String s){
                char[] c = s.toCharArray();
                if (c.length < 2) {
                     c[0] ^= 'r';
                }
                return c;
            }
            
            /**
             * Same position-modulo-5 XOR scheme as the partner actions, with its own five key
             * values; it writes into the given array and interns the result.
             */
            private static String xorToString(char[] s) {
              int n, i=n=s.length;
              char[] b = s;
              
              while(i > 0) 
               {
                  b[n - i] = (char)(s[n - i] ^ ((n - i)%5 == 0? 88 : (n - i)%5 == 1? 13 : (n - i)%5 == 2? 109 : (n - i)%5 == 3? 69 : 'r'));
                  i--;
                }
                
              return new String(b).intern();
            }

	
}
