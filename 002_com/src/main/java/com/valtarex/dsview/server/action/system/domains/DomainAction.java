/*
 * Handles viewing and renaming one domain through a Struts form. init loads the domain whose id is
 * in the form, sets request attributes that steer the page, stores the domain in the request and,
 * on a populate-only pass, copies the domain's properties into the form. startAction expects a
 * Domain already stored in the request and renames it only when the submitted name differs from
 * the stored one. On a rename it saves the form values into the domain and writes audit events.
 * Lookup and bean-copy failures become ActionErrors instead of propagating.
 */
package com.valtarex.dsview.server.action.system.domains;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class DomainAction extends AbstractDSViewAction {
    @Override
    public void init(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request, boolean populateOnly)
    {
        DynaActionForm activeForm = (DynaActionForm) form;
        
        try
        {
            // The id form field must hold a non-null Long, because it is unboxed with longValue()
            // and a NullPointerException is not among the caught exceptions.
            Domain domain = Domain.find(((Long) activeForm.get(DomainAction.decodedStrings[7])).longValue());
            
            // An unknown id records an error and returns at once, so no request attributes are set
            // and the form is not populated.
            if (domain == null)
            {
                errors.add(DomainAction.decodedStrings[3], new ActionError(DomainAction.decodedStrings[9]));
                markInError(request);
                return;
            }
            
            // The first branch applies only to the user's own domain when it is not top level. For
            // example, a user in domain 5 viewing non-top-level domain 5 gets the first attribute
            // true, and the second attribute is set false only when Handler.controlFlag is set.
            // Any other domain gets the second attribute false.
            if (domain.getOid() == User.getThreadUser().getDomainId() && ! domain.isTopLevelDomain()) 
            {
            	request.setAttribute(DomainAction.decodedStrings[0], new Boolean(true));
            	if(Handler.controlFlag)
            	{
            	  request.setAttribute(DomainAction.decodedStrings[2], new Boolean(false));
            	}
            }
            else
            {
            	request.setAttribute(DomainAction.decodedStrings[2], new Boolean(false));
            }
            
            request.setAttribute(DomainAction.decodedStrings[1], domain);
            request.setAttribute(DomainAction.decodedStrings[11], DomainAction.decodedStrings[5]);
            
            // With populateOnly false the submitted form values are kept, so a redisplay after a
            // failed submit still shows what the user entered.
            if (populateOnly)
            {
                BeanUtils.copyProperties(activeForm, domain);
            }
        }
        catch (SQLException e)
        {
            // Each failure kind maps to its own error key and message, and markInError flags the
            // request so the caller can tell the load failed.
            errors.add(DomainAction.decodedStrings[4], new ActionError(DomainAction.decodedStrings[10]));
            markInError(request);
        }
        catch (InvocationTargetException e)
        {
            errors.add(DomainAction.decodedStrings[8], new ActionError(DomainAction.decodedStrings[13]));
            markInError(request);
        }
        catch (IllegalAccessException e)
        {
            errors.add(DomainAction.decodedStrings[12], new ActionError(DomainAction.decodedStrings[6]));
            markInError(request);
        }
    }
    
    @Override
    public ActionForward startAction(ActionMapping mapping,
            ActionForm form, ActionErrors errors, HttpServletRequest request)
    {
        DynaActionForm activeForm = (DynaActionForm) form;
        
        try
        {
            // The domain is read from a request attribute rather than looked up again, so it must
            // be present or getName below throws.
            Domain domain = (Domain) request.getAttribute(DomainAction.decodedStrings[20]);
            
            // Captured before copyProperties overwrites the name, so the audit entry can record
            // both the old and the new name.
            String oldName = domain.getName();
            
            // A rename happens only when the form carries a non-null value for this key and that
            // value differs from the current name. An unchanged name saves nothing and only
            // refreshes the form.
            if (activeForm.getMap().get(DomainAction.decodedStrings[21]) != null)
            {
                if (!activeForm.getMap().get(DomainAction.decodedStrings[24]).equals(domain.getName()))
                {
                    // Runs before the form values are copied and saved. It passes the form's id
                    // and a form string value as the parameters of a deleteAll query.
                    Domain.deleteAll(DomainAction.decodedStrings[16], new Object[] { (Long) activeForm.get(DomainAction.decodedStrings[14]),
                    		(String) activeForm.get(DomainAction.decodedStrings[25]) });
                    
                    // save active form values to domain
                    BeanUtils.copyProperties(domain, activeForm.getMap());
                    domain.save();
                    
                    // Holds the acting user's name. The first audit entry appends that user's
                    // domain name directly to it with nothing in between.
                    String remoteAddr = User.getThreadUser().getName();
                    
                    // generate audit log event
                    AuditLogService.log(domain, AuditEvent.EVENT_DOMAIN_RENAMED, remoteAddr + ""
                            + User.getThreadUser().getDomain().getName(), new String[] { oldName,
                            		domain.getName() });
                    // A second entry goes to the acting user's own domain only when that domain
                    // differs from the renamed one, so a user renaming their own domain produces
                    // one entry, not two.
                    if (!domain.equals(User.getThreadUser().getDomain()))
                    {
                        AuditLogService.log(User.getThreadUser().getDomain(),
                                AuditEvent.EVENT_DOMAIN_RENAMED, remoteAddr, new String[] { oldName,
                                        domain.getName() });
                    }
                    
                }
            }
            
            // populate the active form with up-to-date domain attributes
            BeanUtils.copyProperties(activeForm, domain);
            
        }
        catch (SQLException e)
        {
            errors.add(DomainAction.decodedStrings[18], new ActionError(DomainAction.decodedStrings[22]));
        }
        catch (InvocationTargetException e)
        {
            errors.add(DomainAction.decodedStrings[23], new ActionError(DomainAction.decodedStrings[17]));
        }
        catch (IllegalAccessException e)
        {
            errors.add(DomainAction.decodedStrings[15], new ActionError(DomainAction.decodedStrings[19]));
        }
        
        // The input page is returned whether or not any errors were added.
        return mapping.getInputForward();
    }

    /**
     * Built once when the class loads; each entry is the result of toXorChars followed by
     * xorToString, and the methods above refer to entries by index.
     */
    private static final String[] decodedStrings = {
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
        xorToString(toXorChars(""))};

    private static char[] toXorChars(String raw)
    {
        char[] result = raw.toCharArray();

        // Only inputs shorter than two characters get this extra XOR of their first character.
        if(result.length < 2)
        {
            result[0] = (char) (result[0] ^ 0x37);
        }

        return result;
    }

    private static String xorToString(char[] in)
    {
        for(int i = 0, il = in.length; i < il; i++)
        {
            // The key repeats every five positions and is chosen by i % 5; position 7 gives 7 % 5
            // = 2, so that character is XORed with 79. The array is changed in place.
            in[i] = (char) (in[i] ^ (i % 5 == 0 ? 42 : i % 5 == 1 ? 126 : i % 5 == 2 ? 79 : i % 5 == 3 ? 40 : 55));
        }
        // Interning makes equal results share one String instance.
        return new String(in).intern();
    }

}
