/*
 * Struts action that prepares a session page for a unit. execute copies form fields and the
 * mapping parameter into request attributes and adds a hashed browser session id and the current
 * user's optional screen-size settings. It then resolves the unit, adds its names and the server's
 * first certificate in Base64, and forwards to the input page. An unknown unit, a database failure
 * or a certificate failure instead saves a keyed error and leaves through a named forward. Static
 * helpers hash a requested session id, write a session-started audit entry and look up a localized
 * session-type key, and every string key comes from encodedStrings, built once at class load.
 */
package com.valtarex.dsview.server.action.units.units;

import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.HttpsConfiguration;
import com.valtarex.dsview.server.util.nmm.TypeUtil;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.StringUtilities;

import java.security.cert.CertificateException;
import java.sql.SQLException;
import java.util.MissingResourceException;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * for launching the startup page for ssh session
 */
public class SshLaunchAction extends Action {

	/**
	 * Filled during static initialization by toCharBuffer then decodeString, so every entry is
	 * ready before any method runs; indices up to 40 are read below and must stay inside the
	 * table.
	 */
	private static final String[] encodedStrings = {
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer(""))
	};
	
	public SshLaunchAction() {
		super();
	}

    /*
     * (non-Javadoc)
     * 
     * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm,
     *      javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        // Errors gathered here are only saved on the early-return paths; the normal path returns
        // without touching them.
        ActionErrors errors = new ActionErrors();
        // read parameters
        String unitOidString = (String) ((DynaActionForm) form).get(encodedStrings[33]);
        String sessionType = (String) ((DynaActionForm) form).get(encodedStrings[32]);
        String pageTitle = (String) ((DynaActionForm) form).get(encodedStrings[31]);
        // The target page comes from the action mapping's parameter in the Struts configuration,
        // not from the request.
        String sessionPage = mapping.getParameter();

        // These attributes are set before the try block, so the page sees them even when a later
        // step forwards to an error page.
        request.setAttribute(encodedStrings[22], unitOidString);
        request.setAttribute(encodedStrings[30], sessionType);
        request.setAttribute(encodedStrings[26], sessionPage);
        request.setAttribute(encodedStrings[29], pageTitle);

        // The hash comes from SessionHelper; when it is null the attribute is simply left unset.
        String hashedSessionId = SessionHelper.getHashedBrowserSessionId(request);
        if (hashedSessionId != null) {
            request.setAttribute(encodedStrings[34], hashedSessionId);
        }

        try 
        {
        	// get settings
        	User user = User.getThreadUser();
        	// Settings are looked up with the thread's user as both owner and target; a null
        	// result skips the screen-size block.
        	Settings settings =  Settings.findByOwnerAndTargetAndName(user, user, encodedStrings[19]);

			// parse settings
			if((settings != null) && settings.getProperties().getProperty(encodedStrings[35], encodedStrings[9]).equals(encodedStrings[10])) 
			{

			    // Reached only when the settings exist and a flag property, read with a default
			    // when absent, equals the expected value; the three size properties are copied
			    // as-is and may be null.
			    Properties customScreenSizePros = settings.getProperties();

			    request.setAttribute(encodedStrings[20], customScreenSizePros.getProperty(encodedStrings[27]));
			    request.setAttribute(encodedStrings[11], customScreenSizePros.getProperty(encodedStrings[21]));
			    request.setAttribute(encodedStrings[23], customScreenSizePros.getProperty(encodedStrings[8]));
			}        		
		
		    Unit unit = null;
		    // The oid is first tried as a unit connection and its user-side unit is used; with no
		    // connection or no such unit, the same number is tried as a unit oid. Example: oid 42
		    // with no connection 42 falls through to Unit.find(42).
		    UnitConnection unitConnection = UnitConnection.find(Long.parseLong(unitOidString));
		    if (unitConnection != null) {
		        unit = unitConnection.getUserSideUnit();
		    }
		    if (unit == null) {
		        unit = Unit.find(Long.parseLong(unitOidString));
		    }
		    // Neither lookup found a unit, so a keyed error is saved and control leaves through a
		    // named forward, skipping the recent-access update.
		    if (unit == null) {
		        errors.add(encodedStrings[13], new ActionError(encodedStrings[15]));
		        saveErrors(request, errors);
		        return mapping.findForward(encodedStrings[5]);
		    }
		
		    // Passes the unit's oid as a string to UnitRecentlyAccessedHelper only after the unit
		    // is confirmed to exist.
		    UnitRecentlyAccessedHelper.touchOid("" + unit.getOid());
		
		    // One attribute gets the name after two regex replacements, while the next gets the
		    // unmodified name.
		    request.setAttribute(encodedStrings[18], unit.getName().replaceAll(encodedStrings[17],
		                    encodedStrings[7]).replaceAll("", encodedStrings[36]));
		    request.setAttribute(encodedStrings[4], unit.getName());
		    // Only the first certificate of the HTTPS chain is encoded; getEncoded can throw
		    // CertificateException, which is handled below.
		    request.setAttribute(encodedStrings[16], StringUtilities.encodeAsBase64(HttpsConfiguration
		                    .instance().getCertificateChain()[0].getEncoded()));
						        
		} catch (SQLException e) 
        {
            // A database error during the settings or unit lookup is saved and routed to its own
            // forward.
            errors.add(encodedStrings[24], new ActionError(encodedStrings[28]));
            saveErrors(request, errors);
            return mapping.findForward(encodedStrings[14]);
        } catch (CertificateException e) {
            // A certificate encoding failure gets a separate error key and forward.
            errors.add(encodedStrings[25], new ActionError(encodedStrings[6]));
            saveErrors(request, errors);
            return mapping.findForward(encodedStrings[12]);
        }

        // On success the mapping's input page renders with the attributes set above.
        return mapping.getInputForward();
    }

    /**
     * Hashes the session id the client sent with the request; on either failure from the hashing
     * utility the error is traced and null is returned.
     */
    public static String getHashedBrowserSessionId(HttpServletRequest request) {
        String hashedSessionId = null;
        String sessionId = request.getRequestedSessionId();
        try {
            hashedSessionId = StringUtilities.getShaHashAsHexString(sessionId);
        } catch (ExceptionInvalidArgument e) {
            Trace.logError(encodedStrings[38],
                            encodedStrings[40], e);
        } catch (ExceptionRequestFailed e) {
            Trace.logError(
                            encodedStrings[39],
                            encodedStrings[37], e);
        }
        return hashedSessionId;
    }

    /**
     * log an event based on launch mode.
     * 
     * @param launchMode
     * @param targetUnit
     */
    public static void logExternalLaunch(String launchMode, Unit targetUnit) {
            String sessionInstanceId = null;
            // generate an instance id for the external session
            if(sessionInstanceId == null) {
                // The instance id is the current time in milliseconds between two fixed strings,
                // so two launches in the same millisecond get the same id.
                sessionInstanceId = encodedStrings[3]+System.currentTimeMillis()+encodedStrings[2];
            }

            String sessionDetails = null;
            String jsessionId = null;

            AuditEvent event = AuditEvent.EVENT_SESSION_STARTED;
            // The audit parameters are passed in this order: display session type, instance id,
            // unit name.
            String[] params = {getSessionTypeDisplay(launchMode), sessionInstanceId, targetUnit.getName()};

            User observedByUser = User.getThreadUser();
            try
            {
                // With no thread user the entry is written with a null user name; any exception
                // from logging is caught and dropped, so it never reaches the caller.
                AuditLogService.log(targetUnit.getDomain(), event, targetUnit,
                        observedByUser == null ? null : observedByUser.getName(), params);
            } 
            catch (Exception e) 
            {
            }
    }

    /**
     * country specific version of the session type.
     * 
     * @param sessionType
     * @return the session type display value, or an empty string if no resource exists for it
     */
    public static String getSessionTypeDisplay(String sessionType) {
        // Stays at this initial value when the key has no resource, so callers get it instead of
        // an exception.
        String display = ""; //$NON-NLS-1$
        // get the localized string for the session type
        try 
        {
            String trn = TypeUtil.getSessionTypeKey(sessionType, false);
            // The bundle lookup only checks that the key exists; its result is discarded and the
            // display value is built from the key itself.
            DSViewI18n.getResourceBundle().getString(trn);
            display = ""+trn+"";
        }
        catch (MissingResourceException e) 
        {
            // A missing key is logged at info level with the session type appended.
            Trace.logInfo(encodedStrings[0], encodedStrings[1]+sessionType);
        }
        return display;
    }
    
    /**
     * Returns the literal's chars; a buffer shorter than two chars first has its first char XORed
     * with 106.
     */
    private static char[] toCharBuffer(String buffer)
	{
    	char[] tempBuffer = buffer.toCharArray();
    	if(tempBuffer.length < 2)
    	{
    		tempBuffer[0] = (char)(tempBuffer[0] ^ 106);
    	}
		return tempBuffer;
	}
    
	/**
	 * Decodes in place by XORing each char with 40, 112, 81, 17 or 106, chosen by index mod 5; for
	 * example index 7 gives 7 % 5 = 2 and key 81.
	 */
	private static String decodeString(char[] buffer)
	{
		for(int i = 0, n = buffer.length; i < n; i++)
		{
			switch(i % 5)
			{
			case 0:
				buffer[i] = (char)(buffer[i] ^ 40);
				break;
			case 1:
				buffer[i] = (char)(buffer[i] ^ 112);
				break;
			case 2:
				buffer[i] = (char)(buffer[i] ^ 81);
				break;
			case 3:
				buffer[i] = (char)(buffer[i] ^ 17);
				break;
			default:
				buffer[i] = (char)(buffer[i] ^ 106);
				break;
			}
		}
		// Interning returns the JVM's canonical instance, so equal entries share one String
		// object.
		return new String(buffer).intern();
	}    
}
