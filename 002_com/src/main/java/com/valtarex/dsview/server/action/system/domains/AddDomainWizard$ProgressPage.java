/*
 * Carries out the final step of the add-domain wizard. action creates the new child domain inside
 * the shared AddDomainWizard transaction and returns a result name that tells the wizard where to
 * go. It reads the name, the rights string and the license counts for each type from the form,
 * then re-checks the parent domain and the license limits through validateLicenses. It builds the
 * rights, creates and saves the domain with its licenses, and writes audit entries. Each failure
 * path adds an error and returns its own result name. Exceptions mark the transaction
 * rollback-only, and the finally block ends it on every exit from the try.
 */
package com.valtarex.dsview.server.action.system.domains;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.auth.DomainRightsMap;
import com.valtarex.dsview.server.auth.Rights;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.DynaActionForm;

/**
 * Progress Page of the Add Domain wizard
 */
public class AddDomainWizard$ProgressPage 
        extends WizardPage
{
    /**
     * Form keys, error keys and result names, looked up by index. The order of use does not follow
     * array order.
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
    public String action(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        // Errors from earlier steps end the action before the transaction begins, so the database
        // is neither read nor written.
        if (errors.size() > 0)
        {
            return messages[14];
        }

        // Get the values from the form for this tree
        String rights = (String) form.get(messages[2]);
        String name = (String) form.get(messages[1]);
        // These are Integer objects. A null only fails later, when intValue is called inside the
        // try; the generic handler then catches the NullPointerException and marks the transaction
        // for rollback.
        Integer clicenseLevels = (Integer) form.get(messages[17]);
        Integer licenseLevels = (Integer) form.get(messages[9]);
        Integer thirdlicenseLevels = (Integer) form.get(messages[6]);
        Integer avr4licenseLevels = (Integer) form.get(messages[11]);
        Integer avr8licenseLevels = (Integer) form.get(messages[3]);
        Integer avr16licenseLevels = (Integer) form.get(messages[7]);
        Integer avr32licenseLevels = (Integer) form.get(messages[15]);
        Integer mpLicenseLevels = (Integer) form.get(messages[4]);

        try
        {
            // Start the database transaction
            AddDomainWizard.tranz.begin();

            // Get the domainId from the form and get the domain for that domainId
            DynaActionForm dynaForm = (DynaActionForm) form;
            // This parse runs inside the try. A NumberFormatException is therefore caught by the
            // generic Exception handler rather than escaping.
            long domainId = Long.parseLong((String) dynaForm.get(messages[16]));
            Domain domain = null;
            try
            {
                domain = Domain.find(domainId);
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }

            // Nothing has been written yet, so this path does not mark rollback. The finally block
            // still ends the transaction.
            if (domain == null)
            {
                errors.add(messages[8], new ActionError(
                        messages[0]));
                return messages[12];
            }

            // If there are still errors, send user back to wizard
            AddDomainWizard.validateLicenses(request, form, errors);
            // validateLicenses runs again against the parent's current counts. A request that now
            // exceeds them stops here, before any insert.
            if (errors.size() > 0)
            {
                return messages[20];
            }

            // Add rights to the tree
            byte[] a_rights = AddDomainWizard.getAccessRights(rights.substring(0, 32));
            byte[] no_rights = new byte[0];
            Rights permission = new Rights(a_rights, no_rights, no_rights);
            DomainRightsMap domainRightsMap = new DomainRightsMap(permission);

            // Add the new domain
            Domain newDomain = Domain.createDomain(AddDomainWizard.tranz, name, domain, domainRightsMap);

            // Add levels specified by values in form
            newDomain.setClientLicense(AddDomainWizard.tranz, clicenseLevels.intValue());
            newDomain.setDomainLicense(AddDomainWizard.tranz, licenseLevels.intValue());
            // The datalog and virtual licenses always get the fixed value 8191 rather than a value
            // from the form.
            newDomain.setDatalogLicense(AddDomainWizard.tranz, 8191);
            newDomain.setThirdPartyPowerLicense(AddDomainWizard.tranz, thirdlicenseLevels.intValue());
            newDomain.setVirtualLicense(AddDomainWizard.tranz, 8191);
            newDomain.setAvr4portLicense(AddDomainWizard.tranz, avr4licenseLevels.intValue());
            newDomain.setAvr8portLicense(AddDomainWizard.tranz, avr8licenseLevels.intValue());
            newDomain.setAvr16portLicense(AddDomainWizard.tranz, avr16licenseLevels.intValue());
            newDomain.setAvr32portLicense(AddDomainWizard.tranz, avr32licenseLevels.intValue());
            newDomain.setCiscoMergepointLicense(AddDomainWizard.tranz, mpLicenseLevels.intValue());

            // save runs in the same transaction as createDomain and the setters. A later exception
            // therefore marks all of these writes for rollback together.
            newDomain.save(AddDomainWizard.tranz);

            // Audit
            String userName = User.getThreadUser().getName();
            // The first entry is logged against the parent domain. Its detail joins the acting
            // user's name with the name of that user's own domain.
            AuditLogService.log(domain, AuditEvent.EVENT_DOMAIN_ADDED,userName + ""+
                    User.getThreadUser().getDomain().getName(), new String[] { newDomain.getName() });

            //Audit the changes for parent domains
            if (!domain.equals(User.getThreadUser().getDomain()))
            {
                // When the parent is not the acting user's own domain, a second entry goes to the
                // user's domain, with only the user name as detail.
                AuditLogService.log(User.getThreadUser().getDomain(), AuditEvent.EVENT_DOMAIN_ADDED,
                    userName, new String[] { newDomain.getName() });
            }
        }
        catch (SQLException sqlex)
        {
            // An SQL failure marks the whole transaction rollback-only, so neither the domain
            // insert nor the license writes are kept.
            AddDomainWizard.tranz.setRollbackOnly();
            errors.add(messages[22], new ActionError(
                    messages[10]));
            return messages[5];
        }
        catch (Exception l)
        {
            // Any other exception, including the parse, substring and null-unboxing failures
            // above, is handled the same way with its own error key and result name.
            AddDomainWizard.tranz.setRollbackOnly();
            errors.add(messages[13], new ActionError(
                    messages[21]));
            return messages[18];
        }
        finally
        {
            // Runs on every exit from the try, including the early returns for a missing domain or
            // failed validation.
            AddDomainWizard.tranz.end();
        }
        // Reached only after save and both audit calls complete without an exception.
        return messages[19];
    }

    private static char[] toXorChars(String input)
    {
        char[] inputChars = input.toCharArray();
        if (inputChars.length < 2)
        {
            inputChars[0] ^= 0x43;
        }
        
        return inputChars;
    }

    /**
     * Each character is XORed with one of five fixed values, chosen by its index modulo 5, and the
     * result is interned.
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
                    xorChar = 105;
                    break;
                case 1:
                    xorChar = 68;
                    break;
                case 2:
                    xorChar = 71;
                    break;
                case 3:
                    xorChar = 34;
                    break;
                default:
                    xorChar = 67;
            }

            inputCharBuffer[i] = (char) (inputCharBuffer[i] ^ xorChar);
        }
     
        return (new String(inputCharBuffer)).intern();
    }

}
