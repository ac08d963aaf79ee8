/*
 * Drives the add-domain wizard and holds the helpers its pages share. Before any page runs, init
 * checks that the parent domain exists, still has domain licenses available, and is not at the
 * level held in licenseLevel. The static helpers convert between a domain's rights masks and the
 * T/F strings the rights page works with, list the indices of allowed rights, and compare the
 * license counts the form requests with what the parent can give. The licenses and progress pages
 * both call validateLicenses. The injected static tranz is the one transaction manager the
 * progress page begins and ends around the insert.
 */
package com.valtarex.dsview.server.action.system.domains;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.auth.Rights;
import com.valtarex.dsview.server.auth.RightsHelper;
import com.valtarex.dsview.server.model.Domain;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class AddDomainWizard extends WizardAction
{
    /**
     * Static, so every page class of the wizard uses the same instance. The progress page begins,
     * marks rollback and ends its transactions through it.
     */
    @Inject
    protected static TransactionManager tranz;

    /**
     * Read once when the class loads, with 3 as the default. A non-numeric system property makes
     * Integer.parseInt throw, which fails class initialization.
     */
    private static int licenseLevel = Integer.parseInt(System.getProperty(decodeString(toCharBuffer("")), Integer.toString(3)));
    
    /**
     * Form keys and error keys, looked up by index. The indices used do not follow array order.
     */
    private static final String[] messages = {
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
    decodeString(toCharBuffer(""))};

    @Override
    public void init(final ActionMapping mapping, final ActionForm form,
            final ActionErrors errors, final HttpServletRequest request)
    {
        // Get the domainId from the form and get the domain for that domainId
        DynaActionForm dynaForm = (DynaActionForm) form;
        // Long.parseLong throws NumberFormatException on a null or non-numeric id, and nothing
        // here catches it.
        long domainId = Long.parseLong((String) dynaForm.get(messages[2]));
        Domain domain = null;
        try
        {
            domain = Domain.find(domainId);
        } 
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        // Make sure the licenses are available
        if (domain != null)
        {
            // A parent with no domain licenses left gets an error. This check and the level check
            // below are independent, so both errors can be reported together.
            if (domain.getDomainLicenseAvailable() == 0)
            {
                errors.add(messages[3], new ActionError(
                        messages[0]));
                markInError(request);
            }
            try
            {
                // getLevel can itself throw SQLException. In that case the request is marked in
                // error without any message being added.
                if (domain.getLevel() == licenseLevel)
                {
                    errors.add(messages[1], new ActionError(
                            messages[4]));
                    markInError(request);
                }
            }
            catch (SQLException e)
            {
                e.printStackTrace();
                markInError(request);
            }
        }
        else
        {
            // A domain that was not found, or a lookup that failed, both end up here.
            errors.add(messages[6], new ActionError(messages[5]));
            markInError(request);
        }

    }

    /**
     * Builds the rights state string: the allowed states followed by their inverse.
     */
    protected static String getAccessStates(byte[] rights)
    {
        RightsHelper rh = new RightsHelper();
        String rights_string = null;
        if (rights != null)
        {
            byte[] allow = rights;
            byte[] empty = new byte[0];
            Rights right_obj = new Rights(allow, empty, empty);
            Map rightsMap = new HashMap();
            rightsMap.put(1, right_obj);
            // The mask becomes the allow part of a Rights object stored under key 1, and
            // RightsHelper turns it into a string of T/F states.
            String ns = RightsHelper.getRightStates(0, rightsMap);
            // Swaps T and F through an X placeholder. For example, "TFF" becomes "XFF", then
            // "XTT", then "FTT", so os is ns with each T and F exchanged.
            String os = ns.replace('T', 'X').replace('F', 'T').replace('X', 'F');
            rights_string =  ns + os;
         } 
        else
         {
            // Without a mask, two empty rights strings are joined, so the result keeps the same
            // two-part layout as above.
            String ns = RightsHelper.getEmptyRightsString();
            String os = RightsHelper.getEmptyRightsString();
            rights_string = ns + os;
        }
        return rights_string;
    }

    /**
     * Convert access rights string in array of access rights
     */
    protected static byte[] getAccessRights(String access)
    {
        int i = 0;
        Rights permission = new Rights();

        String ns = access;
        // Each character sets the allow flag at its own index. For example, "TfQ" sets flag 0 true
        // and flag 1 false, and leaves flag 2 as new Rights() created it.
        for (i = 0; i < ns.length(); i++)
        {
            switch (ns.charAt(i))
            {
            case 'F':
            case 'f':
                permission.setAllowFlag(i, false);
                break;
            case 'T':
            case 't':
                permission.setAllowFlag(i, true);
                break;
            }
        }

        return permission.getAllowMask();
    }

    protected static void validateLicenses(final HttpServletRequest request,
            final WizardActionForm form, final ActionErrors errors)
    {
        DynaActionForm dynaForm = (DynaActionForm) form;
        // Long.parseLong throws NumberFormatException on a null or non-numeric id, and nothing
        // here catches it.
        long domainId = Long.parseLong((String) dynaForm.get(messages[23]));
        Domain domain = null;
        try
        {
            domain = Domain.find(domainId);
        } 
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        // Requested and Trunc are reused for each license type, holding the form's count and the
        // parent's limit.
        Integer Requested = 0;
        Integer Trunc = 0;
        if (domain == null)
        {
            // Only a missing domain marks the request in error. An exceeded limit just adds an
            // error, and callers check errors.size(), as the progress page does.
            errors.add(messages[18], new ActionError(messages[21]));
            markInError(request);
        }
        else
        {
            // Site-licensed types carry no count, so they are skipped entirely.
            if (!domain.isClientSiteLicense()){
                Requested = (Integer) form.get(messages[32]);
                Trunc = domain.getClientLicenseAvailable();

                // When every allocated client license is in use, the limit drops by one. For
                // example, 3 available with allocated equal to used gives a limit of 2, so a
                // request of 3 fails. The licenses page shows the same reduced number.
                if (domain.getClientLicenseAllocated() == domain.getClientLicenseUsed())
                {
                    Integer i = Trunc;
                    Trunc = i - 1;
                }
                // Requested is unboxed here, so a null form value throws NullPointerException. The
                // test is strict, so a request equal to the limit passes.
                if (Requested > Trunc)
                {
                    errors.add(messages[15], new ActionError(
                        messages[14]));
                }
            }
            if (!domain.isDomainSiteLicense())
            {
                Requested = (Integer) form.get(messages[10]);
                // Domain licenses always lose one from the available count. For example, 5
                // available allows at most 4.
                Trunc = domain.getDomainLicenseAvailable() - 1;
                if (Requested > Trunc)
                {
                    errors.add(messages[9], new ActionError(
                            messages[31]));
                }
            }
            if (!domain.isThirdPartyPowerSiteLicense())
            {
                Requested = (Integer) form.get(messages[27]);
                // The remaining types compare the request directly with the available count, with
                // no offset.
                Trunc = domain.getThirdPartyPowerLicenseAvailable();
                if (Requested > Trunc)
                {
                    errors.add(messages[16],
                            new ActionError(messages[24]));
                }
            }
            if (!domain.isAvr4portSiteLicense())
            {    
                Requested = (Integer) form.get(messages[22]);
                Trunc = domain.getAvr4portLicenseAvailable();
                if (Requested > Trunc)
                {
                    errors.add(messages[7], new ActionError(
                            messages[33]));
                }
            }
            if (!domain.isAvr8portSiteLicense())
            {
                Requested = (Integer) form.get(messages[12]);
                Trunc = domain.getAvr8portLicenseAvailable();
                if (Requested > Trunc)
                {
                    errors.add(messages[17], new ActionError(
                            messages[26]));
                }
            }
            if (!domain.isAvr16portSiteLicense())
            {
                Requested = (Integer) form.get(messages[19]);
                Trunc = domain.getAvr16portLicenseAvailable();
                if (Requested > Trunc)
                {
                    errors.add(messages[13], new ActionError(
                            messages[11]));
                }
            }
            if (!domain.isAvr32portSiteLicense())
            {
                Requested = (Integer) form.get(messages[20]);
                Trunc = domain.getAvr32portLicenseAvailable();
                if (Requested > Trunc)
                {
                    errors.add(messages[29], new ActionError(messages[28]));
                }
            }

            if (!domain.isCiscoMergepointSiteLicense())
            {
                Requested = (Integer) form.get(messages[25]);
                Trunc = domain.getCiscoMergepointLicenseAvailable();
                if (Requested > Trunc)
                {
                    errors.add(messages[30], new ActionError(
                            messages[8]));            
                }
            }
        }

    }

    /**
     * Lists the indices of the allowed rights, separated by commas.
     * 
     * @return the indices of the allowed rights, or an empty string if there are no rights
     */
    protected static String getAccessRigthsAvaliable(byte[] rights)
    {

        // Stays empty when the mask is null.
        String a_rights = "";
        // get array of access rights from selected access methods
        RightsHelper rh = new RightsHelper();

        StringBuilder m_access = new StringBuilder();

        // Process the rights avaliable
        if (rights != null)
        {

            byte[] allow = rights;
            byte[] empty = new byte[0];
            Rights right_obj = new Rights(allow, empty, empty);
            Map rightsMap = new HashMap();
            rightsMap.put(1, right_obj);
            String ns = RightsHelper.getRightStates(0, rightsMap);

            // Collects the position of each T or t, separated by commas. For example, "TFTT" gives
            // "0,2,3", and a string with no T gives an empty result.
            for (int j = 0; j < ns.length(); j++)
            {
                switch (ns.charAt(j))
                {
                case 'T':
                case 't':
                    if (m_access.length() > 0)
                    {
                        m_access.append(',');
                    }
                    m_access.append(j);
                    break;
                }
            }

            a_rights = m_access.toString();

        }
        return a_rights;
    }
    
    private static char[] toCharBuffer(String input)
    {
        char[] inputChars = input.toCharArray();
        if (inputChars.length < 2)
        {
            inputChars[0] ^= 0x27;
        }
        
        return inputChars;
    }

    /**
     * Each character is XORed with one of five fixed values, chosen by its index modulo 5. The
     * result is interned so equal keys share one instance.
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
                    xorChar = 24;
                    break;
                case 1:
                    xorChar = 104;
                    break;
                case 2:
                    xorChar = 122;
                    break;
                case 3:
                    xorChar = 126;
                    break;
                default:
                    xorChar = 39;
            }

            inputCharBuffer[i] = (char) (inputCharBuffer[i] ^ xorChar);
        }

        return (new String(inputCharBuffer)).intern();
    }

}
