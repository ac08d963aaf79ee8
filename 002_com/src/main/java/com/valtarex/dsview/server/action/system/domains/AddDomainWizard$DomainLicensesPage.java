package com.valtarex.dsview.server.action.system.domains;

import com.valtarex.dsview.server.action.AbstractWizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.util.DSViewI18n;

import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.DynaActionForm;

/**
 * Licenses Page of the Add Domain wizard
 */
public class AddDomainWizard$DomainLicensesPage
        extends WizardPage
{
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
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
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
        long domainId = Long.parseLong((String) dynaForm.get(messages[14]));
        Domain domain = null;
        try
        {
            domain = Domain.find(domainId);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        // Make sure the domain exists
        if (domain == null)
        {
            errors.add(messages[7], new ActionError(messages[5]));
            AbstractWizardAction.markInError(request);
        }
        else
        {
            ResourceBundle rsb = DSViewI18n.getResourceBundle();

            // Client licenses: show the site license text, or the number left
            if (domain.isClientSiteLicense())
            {
                request.setAttribute(messages[9], rsb.getString(messages[26]));
            }
            else
            {
                int tr_clientlicense = domain.getClientLicenseAvailable();    
                if (domain.getClientLicenseAllocated() == domain.getClientLicenseUsed())
                {
                    tr_clientlicense--;
                }
                if (tr_clientlicense < 0) tr_clientlicense = 0;
                request.setAttribute(messages[18], tr_clientlicense);
            }

            // Domain licenses: show the site license text, or the number left
            if (domain.isDomainSiteLicense())
            {
                request.setAttribute(messages[10],rsb.getString(messages[0]));
             }
            else
            {
                request.setAttribute(messages[22], domain.getDomainLicenseAvailable()-1);
            }

            // Third party power licenses: show the site license text, or the number left
            if (domain.isThirdPartyPowerSiteLicense())
            {
                request.setAttribute(messages[15],rsb.getString(messages[20]));
            }
            else
            {
                request.setAttribute(messages[17], domain.getThirdPartyPowerLicenseAvailable());
            }
        	
            // AVR 4 port licenses: show the site license text, or the number left
            if (domain.isAvr4portSiteLicense())
            {
                request.setAttribute(messages[25],rsb.getString(messages[21]));
            }
            else
            {
                request.setAttribute(messages[1], domain.getAvr4portLicenseAvailable());
            }

            // AVR 8 port licenses: show the site license text, or the number left
            if (domain.isAvr8portSiteLicense())
            {
                request.setAttribute(messages[3],rsb.getString(messages[12]));
            }
            else
            {
                request.setAttribute(messages[24], domain.getAvr8portLicenseAvailable());
            }

            // AVR 16 port licenses: show the site license text, or the number left
            if (domain.isAvr16portSiteLicense())
            {
                request.setAttribute(messages[19],rsb.getString(messages[2]));
            }
            else
            {
                request.setAttribute(messages[11], domain.getAvr16portLicenseAvailable());
            }

            // AVR 32 port licenses: show the site license text, or the number left
            if (domain.isAvr32portSiteLicense())
            {
                request.setAttribute(messages[23],rsb.getString(messages[16]));
            }
            else
            {
                request.setAttribute(messages[6], domain.getAvr32portLicenseAvailable());
            }

            // Cisco MergePoint licenses: show the site license text, or the number left
            if (domain.isCiscoMergepointSiteLicense())
            {
                request.setAttribute(messages[13],rsb.getString(messages[4]));
            }
            else
            {
                request.setAttribute(messages[8], domain.getCiscoMergepointLicenseAvailable());
            }
        }
    }

    @Override
    public void validate(String navOp, HttpServletRequest request, WizardActionForm form,
            ActionErrors errors)
    {
        // We want to block navigation off this page if any of the
        // licenses are invalid
        if (navOp.equals(NAV_NEXT))
        {
            AddDomainWizard.validateLicenses(request, form, errors);
        }
    }
    
    private static char[] toXorChars(String input)
    {
        char[] inputChars = input.toCharArray();
        if (inputChars.length < 2)
        {
            inputChars[0] ^= 0x63;
        }
        
        return inputChars;
    }

    private static String decodeString(char[] inputCharBuffer)
    {
        int count = inputCharBuffer.length;
        for (int i=0; i<count; i++)
        {
            char xorChar;
            switch(i % 5)
            {
                case 0:
                    xorChar = 30;
                    break;
                case 1:
                    xorChar = 80;
                    break;
                case 2:
                    xorChar = 46;
                    break;
                case 3:
                    xorChar = 120;
                    break;
                default:
                    xorChar = 99;
            }

            inputCharBuffer[i] = (char) (inputCharBuffer[i] ^ xorChar);
        }
     
        return (new String(inputCharBuffer)).intern();
    }

}
