/*
 * Drives one step of an RSA PIN exchange using the PinData kept in the session's credentials map.
 * execute checks that the map and its PinData exist, then dispatches on the HTTP method. One
 * method shows the input page with the PinData exposed, another processes the submitted button,
 * and any other method ends in an error forward. On submission, one button clears the stored
 * credentials and returns the user with a message, another forwards on, and an unrecognised value
 * produces an error. Forward names, request keys and message keys all come from a static table
 * filled at class load and looked up by fixed index.
 */
package com.valtarex.dsview.server.action.rsa;

import com.valtarex.dsview.server.util.LoginHelper;
import com.valtarex.lib.debug.Trace;
import com.rsa.authagent.authapi.PinData;

import java.io.IOException;
import java.util.HashMap;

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
 * Execute RSA Memorize Pin processing.
 */
public class MemorizePinAction extends Action
{
    /**
     * Filled once at class load via toCharArrayMasked and then decodeString. Every reference is by
     * position, so reordering entries changes which forward, key or message a call site uses.
     */
    private static final String[] encodedStrings = new String[]{ 
    	decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked(""))
    	, decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked(""))
    	, decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")) 
    	, decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")) 
    	, decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked(""))
    	, decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")) 
    	, decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")) 
    	, decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")) 
    	, decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")) 
    	, decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked("")) 
    	, decodeString(toCharArrayMasked("")), decodeString(toCharArrayMasked(""))  
  	};
    
    public MemorizePinAction()
    {
    }

    public ActionForward execute(
            ActionMapping mapping, 
            ActionForm form, 
            HttpServletRequest request, 
            HttpServletResponse response) 
            throws IOException
    {
        // Each failure path adds one message to this collection, saves it on the request and
        // forwards, so at most one error is reported per request.
        ActionErrors errors = new ActionErrors();
        Trace.logInfo(encodedStrings[35], encodedStrings[27]);
        // Without stored credentials there is no PinData to work with, so the request stops here
        // with an error forward.
        HashMap credentialsMap = LoginHelper.getCredentialsMap(request.getSession());
        if (credentialsMap == null)
        {
            Trace.logError(encodedStrings[28], encodedStrings[25]);
            errors.add(encodedStrings[39], new ActionError(encodedStrings[40]));
            saveErrors(request, errors);
            return mapping.findForward(encodedStrings[18]);
        }
        // The PinData is looked up under a fixed key, and the cast assumes whatever is stored
        // there is a PinData.
        PinData pinData = (PinData)credentialsMap.get(encodedStrings[34]);
        if (pinData == null)
        {
            Trace.logError(encodedStrings[36], encodedStrings[37]);
            errors.add(encodedStrings[29], new ActionError(encodedStrings[21]));
            saveErrors(request, errors);
            return mapping.findForward(encodedStrings[23]);
        }
        
        // The method comparison is case-sensitive, so the table entries must match the method name
        // exactly as the container reports it.
        if (request.getMethod().equals(encodedStrings[32]))
        {
            Trace.logInfo(encodedStrings[24], encodedStrings[20]);
            return setupForm(mapping, form, request, response, credentialsMap, pinData);
        }
        else if (request.getMethod().equals(encodedStrings[31]))
        {
            Trace.logInfo(encodedStrings[41], encodedStrings[30]);
            return doAction(mapping, form, request, response, credentialsMap, pinData);
        }
        else
        {
            // A method matching neither entry is rejected with an error rather than treated as a
            // display or a submission.
            Trace.logError(encodedStrings[26], encodedStrings[22]);
            errors.add(encodedStrings[19], new ActionError(encodedStrings[38]));
            saveErrors(request, errors);
            return mapping.findForward(encodedStrings[33]);
        }
    }
    
    /**
     * Exposes the PinData to the view as a request attribute so the input page can render from it,
     * then returns the input forward.
     */
    public ActionForward setupForm(
            ActionMapping mapping, 
            ActionForm form, 
            HttpServletRequest request, 
            HttpServletResponse response,
            HashMap credentialsMap,
            PinData pinData) 
            throws IOException
    {
        Trace.logInfo(encodedStrings[42], encodedStrings[46]);
        
        request.setAttribute(encodedStrings[45], pinData);
        
        Trace.logInfo(encodedStrings[44], encodedStrings[43]);
        
        return mapping.getInputForward();
    }
    
    /**
     * Decides the outcome from the submitted button value alone. The two recognised values are
     * checked in turn, and anything else falls through to an error forward.
     */
    public ActionForward doAction(
            ActionMapping mapping, 
            ActionForm form, 
            HttpServletRequest request, 
            HttpServletResponse response,
            HashMap credentialsMap,
            PinData pinData) 
            throws IOException
    {
        Trace.logInfo(encodedStrings[1], encodedStrings[9]);
        
        // A fresh collection, separate from the one in execute, so only errors raised here are
        // saved.
        ActionErrors errors = new ActionErrors();
        
        DynaActionForm pinForm = (DynaActionForm)form;
        // The button property is read as a String and compared with equals, so a match must be
        // exact and case-sensitive.
        String btnVal = (String)pinForm.get(encodedStrings[16]);
        if (btnVal.equals(encodedStrings[14]))
        {
            Trace.logInfo(encodedStrings[10], encodedStrings[5]);
            
            // Clear the stored credentials and send the user back with a message.
            LoginHelper.clearCredentialsMap(request.getSession());
            // The credentials are cleared before the message is saved, so the session no longer
            // holds the map or its PinData when the user reaches the next page.
            errors.add(encodedStrings[13], new ActionError(encodedStrings[11]));
            saveErrors(request, errors);
            return mapping.findForward(encodedStrings[15]);
        }

        if (btnVal.equals(encodedStrings[6]))
        {
            Trace.logInfo(encodedStrings[7], encodedStrings[2]);

            // This branch forwards without touching the stored credentials or saving any message,
            // so the PinData stays in the session.
            return mapping.findForward(encodedStrings[8]);
        }
       
        // The unexpected button value is logged; credentials stay in the session on this path as
        // well.
        Trace.logInfo(encodedStrings[17], encodedStrings[4] + btnVal);
        errors.add(encodedStrings[3], new ActionError(encodedStrings[0]));
        saveErrors(request, errors);
        return mapping.findForward(encodedStrings[12]);
    }

    /**
     * An input shorter than two characters has its first character XORed with a fixed constant.
     * Longer inputs are returned unchanged for decodeString to handle.
     */
    private static char[] toCharArrayMasked(String encString) {
        char toDecipher[] = encString.toCharArray();
        if (toDecipher.length < 2) {
            toDecipher[0] = (char) (toDecipher[0] ^ 0x3C);
            return toDecipher;
        }
        return toDecipher;
    }

    /**
     * XORs each character in place with a key that cycles every five positions by index modulo 5,
     * then interns the result so equal strings share one instance.
     */
    private static String decodeString(char toDecipher[]) {
        for (int index = 0, length = toDecipher.length; index < length; index++) {
            toDecipher[index] = (char) (toDecipher[index] ^ (index % 5 == 0 ? '+'
                    : index % 5 == 1 ? '\030'
                            : index % 5 == 2 ? '\007'
                                    : index % 5 == 3 ? '\021' : '<'));
        }
        return new String(toDecipher).intern();
    }

}
