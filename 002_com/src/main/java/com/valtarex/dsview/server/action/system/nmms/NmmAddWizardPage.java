/*
 * Installs add-ons in one of two modes, chosen by a session attribute. If that attribute is the
 * empty string, the uploaded form file is checked for a reserved internal name, installed from its
 * stream and audit-logged. Otherwise a list of properties and a name-to-file map are read from the
 * session, and each listed add-on is installed from its file. Success and failure names are
 * collected into a summary string for the audit log and into session attributes for the result
 * page. After any successful install, UnitElementViews.resetViews is called.
 */
package com.valtarex.dsview.server.action.system.nmms;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.action.units.views.elementviews.UnitElementViews;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.NmmService;
import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.upload.FormFile;

public class NmmAddWizardPage extends WizardPage
{
    /**
     * Sixty decoded entries indexed by position in action for trace text, error keys, forward
     * names, property names, separators and session keys; reordering any entry changes what each
     * index reads.
     */
    private static final String[] encodedStrings = new String[] {
        toXorChars(decodeString("")),toXorChars(decodeString("")),toXorChars(decodeString("")),toXorChars(decodeString("")),//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        toXorChars(decodeString("")),toXorChars(decodeString("")),toXorChars(decodeString("")),toXorChars(decodeString("")),//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        toXorChars(decodeString("")),toXorChars(decodeString("")),toXorChars(decodeString("")),toXorChars(decodeString("")),//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        toXorChars(decodeString("")),toXorChars(decodeString("")),toXorChars(decodeString("")),toXorChars(decodeString("")),//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        toXorChars(decodeString("")),toXorChars(decodeString("")),toXorChars(decodeString("")),toXorChars(decodeString("")),//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        toXorChars(decodeString("")),toXorChars(decodeString("")),toXorChars(decodeString("")),toXorChars(decodeString("")),//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        toXorChars(decodeString("")),toXorChars(decodeString("")),toXorChars(decodeString("")),toXorChars(decodeString("")),//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        toXorChars(decodeString("")),toXorChars(decodeString("")),toXorChars(decodeString("")),toXorChars(decodeString("")),//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        toXorChars(decodeString("")),toXorChars(decodeString("")),toXorChars(decodeString("")),toXorChars(decodeString("")),//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        toXorChars(decodeString("")),toXorChars(decodeString("")),toXorChars(decodeString("")),toXorChars(decodeString("")),//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        toXorChars(decodeString("")),toXorChars(decodeString("")),toXorChars(decodeString("")),toXorChars(decodeString("")),//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        toXorChars(decodeString("")),toXorChars(decodeString("")),toXorChars(decodeString("")),toXorChars(decodeString("")),//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        toXorChars(decodeString("")),toXorChars(decodeString("")),toXorChars(decodeString("")),toXorChars(decodeString("")),//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        toXorChars(decodeString("")),toXorChars(decodeString("")),toXorChars(decodeString("")),toXorChars(decodeString("")),//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        toXorChars(decodeString("")),toXorChars(decodeString("")),toXorChars(decodeString("")),toXorChars(decodeString(""))//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    };
    
    @Override
    public String action(HttpServletRequest req, WizardActionForm wf, ActionErrors errors)
    {
        Trace.logInfo(encodedStrings[50], encodedStrings[46]);
        FormFile formFile = (FormFile) wf.get(encodedStrings[2]);
        HttpSession session = req.getSession(true); 
        // A null attribute is treated like any non-empty value: "".equals(null) is false, so
        // control goes to the bulk branch below.
        String zipFileContent= (String)session.getAttribute(encodedStrings[58]);
        if("".equals(zipFileContent))
        {
            try
            {
                NmmService service = NmmService.getInstance();
                // The properties are read from one call to getInputStream, and the install below
                // calls getInputStream again, so validation and installation each read the upload
                // separately.
                String internelNmmName = (service.getNmmProperties(formFile.getInputStream())).getProperty(encodedStrings[47]);
                // An upload whose internal name matches the reserved entry is rejected with the
                // PMP error code before anything is installed, and a different forward name is
                // returned.
                if (internelNmmName.equals(encodedStrings[29]))
                {
                    NmmOperationException exception = new NmmOperationException();
                    errors.add(encodedStrings[12], new ActionError(exception.getErrorCodeStringForPMP()));
                    return encodedStrings[18];
                }
            }
            catch (NmmOperationException ex)
            {
                // Validation failures add an error and return null instead of a forward name, so
                // nothing is installed.
                Trace.logError(encodedStrings[25], encodedStrings[44] + ex);
                errors.add(encodedStrings[19], new ActionError(ex.getErrorCodeString()));
                return null;
            }
            catch (FileNotFoundException ex)
            {
                Trace.logError(encodedStrings[56], encodedStrings[20] + ex);
                errors.add(encodedStrings[34], new ActionError(encodedStrings[3]));
                return null;
            }
            catch (IOException ex)
            {
                Trace.logError(encodedStrings[21], encodedStrings[16] + ex);
                errors.add(encodedStrings[10], new ActionError(encodedStrings[33]));
                return null;
            }
            
            try
            {
                NmmService service = NmmService.getInstance();
                // add the uploaded NMM
                service.addNmm(formFile.getInputStream());
                
                // Runs only after addNmm returns without an exception.
                UnitElementViews.resetViews();
            }
            catch (NmmOperationException ex)
            {
                Trace.logError(encodedStrings[26], encodedStrings[23] + ex);
                errors.add(encodedStrings[35], new ActionError(ex.getErrorCodeString()));
                return encodedStrings[15];
            }
            catch (FileNotFoundException ex)
            {
                Trace.logError(encodedStrings[53], encodedStrings[48] + ex);
                errors.add(encodedStrings[39], new ActionError(encodedStrings[5]));
                return encodedStrings[31];
            }
            catch (IOException ex)
            {
                Trace.logError(encodedStrings[11], encodedStrings[49] + ex);
                errors.add(encodedStrings[8], new ActionError(encodedStrings[43]));
                return encodedStrings[45];
            }
            // The add-on name for the audit entry comes from properties held on the form; an audit
            // failure is only traced, and the install already done stays in place.
            Properties fileProperties = (Properties)wf.get(encodedStrings[41]);
            try{
		    	AuditLogService.log(User.getThreadUser().getActiveDomain(),
		    			AuditEvent.PLUGIN_ADDED, User.getThreadUser().getName(), 
		            	new String[] { (String)fileProperties.get(encodedStrings[36]) });
		    } catch (Exception e) {
		    	Trace.logError(encodedStrings[14], encodedStrings[7] + e);
		    }
        }
        if(!"".equals(zipFileContent))
        {
            //Get Value from Session which put it in
            HashMap<String, String> addFailedName = new HashMap<String, String>();
            List<String> successAddNameList = new ArrayList<String>();
            List<String> failedAddNameList = new ArrayList<String>();

            // The map is keyed by the last segment of an add-on id and is used in the second pass
            // to find the file for each listed add-on.
            HashMap<String, File> internalNmmValues = (HashMap<String, File>)session.getAttribute(encodedStrings[42]);
            List<Properties> fileProperties = (List<Properties>)session.getAttribute(encodedStrings[13]);

            // First pass: every name starts as a success, and any name equal to the reserved entry
            // is moved to the failure list and map with the PMP error code.
            for (Properties singleProperty: fileProperties)
            {
                String addInBlade = singleProperty.getProperty(encodedStrings[27]);
                successAddNameList.add(addInBlade);
                if (addInBlade.equals(encodedStrings[59]))
                {
                    NmmOperationException exception = new NmmOperationException();
                    errors.add(encodedStrings[30], new ActionError(exception.getErrorCodeStringForPMP()));
                    failedAddNameList.add(addInBlade);
                    addFailedName.put(addInBlade, exception.getErrorCodeStringForPMP());
                    successAddNameList.remove(addInBlade);
                }
            }
            // Second pass: each listed add-on is installed from its file, and an
            // NmmOperationException moves its display name from success to failure.
            for (Properties singleProperty: fileProperties)
            {
                String addInBlade = null;
                try
                {   
                    // The lookup key is the last piece of one property split by a table separator,
                    // matching how the map keys were formed. addInBlade is then replaced by a
                    // second property, so failures are recorded under that display name.
                    addInBlade = ((String)singleProperty.getProperty(encodedStrings[40])).split(encodedStrings[37])[((String)singleProperty.getProperty(encodedStrings[40])).split(encodedStrings[37]).length - 1];
                    File fileName = internalNmmValues.get(addInBlade);
                    addInBlade = singleProperty.getProperty(encodedStrings[9]);
                    NmmService service = NmmService.getInstance();
                    service.addNmm(fileName);
                    
                    UnitElementViews.resetViews();
                }
                catch (NmmOperationException ex)
                {
                    Trace.logError(encodedStrings[1], encodedStrings[55] + ex);
                    errors.add(encodedStrings[24], new ActionError(ex.getErrorCodeString()));
                    addFailedName.put(addInBlade, ex.getErrorCodeString());
                    failedAddNameList.add(addInBlade);
                    // List.remove takes out only the first matching entry, so a name listed twice
                    // stays once in the success list.
                    successAddNameList.remove(addInBlade);
                } 
            }
            String[] successAddNameQue = (String [])successAddNameList.toArray(new String [successAddNameList.size()]);
            String[] failedAddNameQue = (String [])failedAddNameList.toArray(new String [failedAddNameList.size()]);
            String addResult3 = null;
            
            // The summary joins failed names with entry 52 and then appends entry 22 if some
            // installs succeeded, or entry 4 if none did. Successes follow, each preceded by entry
            // 32. Failed [A, B] and success [C] give A·e52·B·e22·e32·C. With no failures, [C, D]
            // gives C·e32·D. If both lists are empty, the summary stays null.
            if (failedAddNameQue.length != 0)
            {
                for (int i=0; i< failedAddNameQue.length;i++)
                {
                    if (i==0)
                        addResult3 = failedAddNameQue[i];
                    else
                        addResult3 = addResult3 + encodedStrings[52] + failedAddNameQue[i];
                }
                if (successAddNameQue.length != 0)
                    addResult3 = addResult3 + encodedStrings[22];
                else 
                    addResult3 = addResult3 + encodedStrings[4];
            }
            if (successAddNameQue.length != 0) 
            {
                for (int i=0; i< successAddNameQue.length;i++)
                {
                    if (i==0 && failedAddNameQue.length == 0)
                        addResult3 = successAddNameQue[i];
                    else
                        addResult3 = addResult3 + encodedStrings[32] + successAddNameQue[i];
                }
            }       
            
            String[] replaceParam = new String[]{addResult3};
            String addResult4 = null;
            if (successAddNameQue.length != 0) 
            {
                for (int i=0; i< successAddNameQue.length;i++)
                {
                    if (i==0)
                        addResult4 = successAddNameQue[i];
                    else
                        addResult4 = addResult4 + encodedStrings[38] + successAddNameQue[i];
                }
            } 
            // Empty results are stored in the session as null rather than as empty collections, so
            // readers of these attributes must handle null.
            if(addFailedName.size() == 0)
            	addFailedName = null;
            if(successAddNameList.size() == 0)
            	successAddNameList = null;
            // The audit entry gets the whole summary as its single parameter; a logging failure is
            // only traced.
            try{
		    	AuditLogService.log(User.getThreadUser().getActiveDomain(),
		    			AuditEvent.PLUGIN_ADDED, User.getThreadUser().getName(), 
		            	replaceParam);
		    } catch (Exception e) {
		    	Trace.logError(encodedStrings[57], encodedStrings[54] + e);
		    }
             
            session.setAttribute(encodedStrings[28], successAddNameList);
            session.setAttribute(encodedStrings[51], addFailedName);
            // The mode attribute is overwritten with another table entry, which changes how the
            // next call picks its branch.
            session.setAttribute(encodedStrings[17], encodedStrings[6]);
        }
        // Both modes end here on completion; only the early returns in the upload branch use other
        // forwards or null.
        return encodedStrings[0];
    }
    
    /**
     * First decoding step: XORs a one-character string with a fixed value.
     * 
     * @param encodedString the encodedString
     * @return string char array
     */
    private static char[] decodeString(String encodedString)
    {
        char[] encoded = encodedString.toCharArray();
        if (encoded.length < 2)
        {
            encoded[0] = (char) (encoded[0] ^ 0x67);
        }
        return encoded;
    }
    
    /**
     * XORs a string stored as a char array with a repeating five-value key.
     * 
     * @param encodedString The XOR'd string.
     * @return The decoded string.
     */
    private static String toXorChars(char[] encodedString)
    {
        for(int i = 0, length = encodedString.length; i < length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 103;
                    break;
            }
        	encodedString[i] = (char) (encodedString[i] ^ key);
        }
        return new String(encodedString).intern();
    }	

}
