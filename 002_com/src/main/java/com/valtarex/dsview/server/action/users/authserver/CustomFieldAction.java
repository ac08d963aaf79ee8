/*
 * Struts action for editing six custom field values stored in a domain's Settings for an
 * authentication server. The framework's init step finds the server from the form's id and checks
 * that it belongs to the current user's active domain and has type 1. It then loads or creates the
 * matching Settings and, when asked, fills the form from it. It leaves the server and settings in
 * request attributes. startAction reads an AuthServer and a Settings back from request attributes,
 * copies the six form values into the settings, saves them, and writes an audit event.
 */
package com.valtarex.dsview.server.action.users.authserver;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.AuthServer;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class CustomFieldAction extends AbstractDSViewAction
{
    /**
     * Rights names, form field names, resource and property key prefixes, request attribute names
     * and log arguments, built once when the class loads.
     */
    private static final String[] stringTable = {xorToString(toXorChars("")), xorToString(toXorChars(""))
        , xorToString(toXorChars("")), xorToString(toXorChars(""))
        , xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
        , xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
        , xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
        , xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
        , xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
        , xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
        , xorToString(toXorChars(""))
    };

    @Override
    public RightsRule getReadRightsRule()
    {
        // Read access is governed by the rights name in entry 0, and write access below by entry
        // 1.
        return new RightsRule(stringTable[0]);
    }

    @Override
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule(stringTable[1]);
    }

    @Override
    public void init(ActionMapping actionmapping, ActionForm actionform, ActionErrors actionerrors, HttpServletRequest httpservletrequest, boolean flag)
    {
        Trace.logInfo(stringTable[13], stringTable[8]);
        // The cast requires a DynaActionForm; any other form type fails with ClassCastException.
        DynaActionForm dynaactionform = (DynaActionForm)actionform;
        try
        {
            //validate server id
            AuthServer authserver = AuthServer.find(((Long)dynaactionform.get(stringTable[14])).longValue());
            Trace.logInfo(stringTable[21], stringTable[2] + authserver);
            // An unknown id adds a form error, marks the request in error and stops before any
            // domain check.
            if(authserver == null)
            {
                actionerrors.add(stringTable[16], new ActionError(stringTable[15]));
                markInError(httpservletrequest);
                return;
            }
            //validate domain
            if(authserver.getDomainId() != User.getThreadUser().getActiveDomainId())
            {
                // A server from a domain other than the user's active domain is rejected without
                // adding a form error.
                markUnauthorized(httpservletrequest);
                return;
            }

            //validate server type
            if(authserver.getType() != 1)
            {
                // Only servers of type 1 are accepted; any other type adds a form error and marks
                // the request in error.
                actionerrors.add(stringTable[17], new ActionError(stringTable[3]));
                markInError(httpservletrequest);
                return;
            }
            Domain domain = authserver.getDomain();
            // The domain serves as both owner and target in the lookup.
            Settings settings = Settings.findByOwnerAndTargetAndName(domain, domain, stringTable[9]);
            if(settings == null)
            {
                // A fresh instance comes from GlobalInjectService and is configured here but not
                // saved. Saving happens in startAction.
                settings = GlobalInjectService.getService(Settings.class);
                settings.setDomain(domain);
                settings.setTargetDomain(domain);
                settings.setName(stringTable[23]);
            }
            Trace.logInfo(stringTable[6], stringTable[12] + settings);
            // When the flag is false, the form keeps the values it already holds.
            if(flag)
            {
                Trace.logInfo(stringTable[11], stringTable[7]);
                ResourceBundle resourcebundle = DSViewI18n.getResourceBundle();
                // Indexes run from 1 to 6 inclusive. For i = 3, the default comes from the
                // resource key prefix plus "3", and the form field prefix plus "3" receives
                // property prefix plus "3", or that default when the property is unset.
                for(int i = 1; i <= 6; i++)
                {
                    String s = resourcebundle.getString(stringTable[22] + i);
                    dynaactionform.set(stringTable[24] + i, settings.getProperty(stringTable[18] + i, s));
                }

            }
            // These attributes are set only when every check above passes.
            httpservletrequest.setAttribute(stringTable[5], settings);
            httpservletrequest.setAttribute(stringTable[25], authserver);
        }
        catch(SQLException sqlexception)
        {
            // A database failure is logged, reported as a form error and marks the request in
            // error, and no attributes are stored.
            Trace.logError(stringTable[4], stringTable[10], sqlexception);
            actionerrors.add(stringTable[19], new ActionError(stringTable[20]));
            markInError(httpservletrequest);
        }
    }

    @Override
    public ActionForward startAction(ActionMapping actionmapping, ActionForm actionform, ActionErrors actionerrors, HttpServletRequest httpservletrequest)
    {
        Trace.logInfo(stringTable[30], stringTable[36]);
        DynaActionForm dynaactionform = (DynaActionForm)actionform;
        try
        {
            // Both values come from request attributes. A missing Settings would make the loop
            // below fail.
            AuthServer authserver = (AuthServer)httpservletrequest.getAttribute(stringTable[28]);
            Settings settings = (Settings)httpservletrequest.getAttribute(stringTable[27]);
            // Each of the six form fields is copied into the property with the same index. The
            // cast requires String values.
            for(int i = 1; i <= 6; i++)
                settings.setProperty(stringTable[32] + i, (String)dynaactionform.get(stringTable[31] + i));

            Trace.logInfo(stringTable[34], stringTable[26]);
            // If save throws SQLException, the audit entry below is skipped.
            settings.save();
            Trace.logInfo(stringTable[29], stringTable[37]);
            String s = User.getThreadUser().getName();
            // The audit event records the acting user's name and the server's name under the
            // server's domain.
            AuditLogService.log(authserver.getDomain(), AuditEvent.EVENT_AUTHSERVER_MODIFIED, s, new String[] {
                authserver.getName()
            });
        }
        catch(SQLException sqlexception)
        {
            // Unlike in init, a failure here adds a form error but does not call markInError.
            Trace.logError(stringTable[38], stringTable[33], sqlexception);
            actionerrors.add(stringTable[35], new ActionError(stringTable[39]));
        }
        // Returns the input forward both after a successful save and after an SQLException.
        return actionmapping.getInputForward();
    }

    private static char[] toXorChars(String s)
    {
    	// For a one-character string, the character is XORed with 0x51 here and then with 0x33 at
    	// index 0 in xorToString, a combined XOR of 0x62.
    	char chars[] = s.toCharArray();
    	if(chars.length < 2)
    	{
    		chars[0] = (char)(chars[0] ^ 0x51);
    	}
    	return chars;
    }

    // XORs each character with a five-value repeating key
    private static String xorToString(char chars[])
    {
    	// The array is rewritten in place.
    	int i = chars.length;
    	for(int j = 0; j < i; j++)
    	{
    		char c = chars[j];
    		// Position modulo 5 picks the key. For example, index 6 gives 6 % 5 = 1, which selects
    		// 0xa.
    		switch(j % 5)
    		{
    		case 0: // '\0'
    			c ^= 0x33;
    			break;

    		case 1: // '\001'
    			c ^= 0xa;
    			break;

    		case 2: // '\002'
    			c ^= 0x75;
    			break;

    		case 3: // '\003'
    			c ^= 0x34;
    			break;

    		default:
    			c ^= 0x51;
    			break;
    		}
    		chars[j] = c;
    	}
    	// Interning makes equal results share one String instance.
    	return (new String(chars)).intern();
    }

}
