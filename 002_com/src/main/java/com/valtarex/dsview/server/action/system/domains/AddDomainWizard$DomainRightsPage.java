/*
 * Prepares the rights step of the add-domain wizard. init looks up the parent domain by the id
 * held in the form. It then fills the form with the rights state string from
 * AddDomainWizard.getAccessStates and, when the domain is not top level, with the comma-separated
 * indices of its allowed rights from getAccessRigthsAvaliable. A missing domain instead adds an
 * error and marks the request in error.
 */
package com.valtarex.dsview.server.action.system.domains;

import com.valtarex.dsview.server.action.AbstractWizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.model.Domain;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.DynaActionForm;

/**
 * Rights Page of the Add Domain wizard
 */
public class AddDomainWizard$DomainRightsPage
        extends WizardPage
{
    /**
     * Form keys, attribute names and error keys, looked up by index. The indices used do not
     * follow array order, so moving an entry means updating every reference to it.
     */
    private static final String[] messages = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    @Override
    public void init(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {

        // Get the domain id from the form and get the domain for that domain id
        DynaActionForm dynaForm = (DynaActionForm) form;
        // Long.parseLong throws NumberFormatException if the form value is null or not numeric,
        // and nothing here catches it.
        long domainId = Long.parseLong((String) dynaForm.get(messages[9]));
        Domain domain = null;
        try
        {
            domain = Domain.find(domainId);
        }
        catch (SQLException e)
        {
            // A lookup failure is only printed. domain stays null, so the not-found branch below
            // reports it.
            e.printStackTrace();
        }

        // Make sure the domain exists
        if (domain == null)
        {
            errors.add(messages[4], new ActionError(messages[0]));
            AbstractWizardAction.markInError(request);
        }
        else
        {
            request.setAttribute(messages[6], false);
            request.setAttribute(messages[7], messages[5]);

            // Get the rights states for the domain
            WizardActionForm wForm = form;
            // The state string holds the domain's allowed states followed by their inverse, as
            // built by getAccessStates.
            wForm.set(messages[3], AddDomainWizard.getAccessStates(domain.getRights()));

            // A top level domain gets a fixed value; otherwise list the
            // rights available in the domain
            if (domain.isTopLevelDomain())
            {
                // A top-level domain only gets this fixed value. The available-rights list in the
                // other branch is not filled for it.
                wForm.set(messages[8], messages[1]);
            }
            else
            {
                wForm.set(messages[2], AddDomainWizard.getAccessRigthsAvaliable(domain.getRights()));
            }
        }
    }

    private static char[] toXorChars(String input)
    {
        char[] inputChars = input.toCharArray();
        if (inputChars.length < 2)
        {
            inputChars[0] ^= 0x11;
        }
        
        return inputChars;
    }

    /**
     * Each character is XORed with one of five fixed values, chosen by its index modulo 5. The
     * result is interned, so equal keys share one String instance.
     */
    private static String decodeString(char[] inputCharBuffer)
    {
        int count = inputCharBuffer.length;
        for (int i=0; i<count; i++)
        {
            char xorChar;
            switch(i % 5)
            {
                case 0:
                    xorChar = 22;
                    break;
                case 1:
                    xorChar = 59;
                    break;
                case 2:
                    xorChar = 113;
                    break;
                case 3:
                    xorChar = 95;
                    break;
                default:
                    xorChar = 17;
            }

            inputCharBuffer[i] = (char) (inputCharBuffer[i] ^ xorChar);
        }
     
        return (new String(inputCharBuffer)).intern();
    }

}
