package com.valtarex.dsview.server.action;

import com.valtarex.dsview.server.auth.RightsRule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
 * An extension of Action which provides behaviors related to DSView.
 */
public abstract class AbstractDSViewAction extends Action {
    private static final String[] strings = { 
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
        xorToString(toXorChars(""))
    };
    
    private static final Pattern sanitizePattern = Pattern.compile(xorToString(toXorChars("")), Pattern.DOTALL);
    
    public static final String ACTION_KEY = xorToString(toXorChars(""));

    /**
     * Checks the read and write rights, sanitizes the form's fields, calls
     * init and, unless the request is initializing, unauthorized or in error,
     * validates the form and starts the action.
     */
    public final ActionForward execute(ActionMapping mapping,
            ActionForm form, HttpServletRequest request,
            HttpServletResponse response) {
        if (strings[24].equals(request.getParameter(strings[28]))) {
            request.setAttribute(strings[25], this);
            return mapping.findForward(strings[30]);
        }
        boolean initOnly = false;

        request.setAttribute(strings[31], this);
        request.setAttribute(strings[19], form);
        request.setAttribute(strings[35], mapping);
        RightsRule readRightsRule = getReadRightsRule();
        if (null != readRightsRule && !readRightsRule.test()) {
            // Stop anyone who doesn't at least have read rights.
            return sendUnauthorized(mapping, request);
        }
        boolean writeAccess = true;
        RightsRule writeRightsRule = getWriteRightsRule();
        if (null != writeRightsRule && !writeRightsRule.test()) {
            writeAccess = false;
        }
        request.setAttribute(strings[27], Boolean.valueOf(!writeAccess));
        ActionErrors errors = new ActionErrors();
        
        // Sanitize the form's string values with the pattern, walking into
        // nested maps; fields named by getRawFields are left untouched.
        DynaActionForm daf = (DynaActionForm)form;
        if ( null != daf ) {
        	List sanitizeLayers = new ArrayList();
        	sanitizeLayers.add("");
        	sanitizeLayers.add(daf.getMap());
        	Map.Entry entry;
        	Matcher m = sanitizePattern.matcher("");
        	Set rawFields = getRawFields();
        	String sanitizeLayerPrefix;
        	String key;
        	Map sanitizeLayer;
        	Set sanitizeEntrySet;
        	Iterator iter; 
        	
        	while ( sanitizeLayers.size() > 0 ) {
        		sanitizeLayerPrefix = (String)sanitizeLayers.remove(0);
        		sanitizeLayer = (Map)sanitizeLayers.remove(0);
        		sanitizeEntrySet = sanitizeLayer.entrySet();
        		iter = sanitizeEntrySet.iterator();
        		while ( iter.hasNext() ) {
        			entry = (Map.Entry)iter.next();
        			key = sanitizeLayerPrefix + entry.getKey();
                    if ( !rawFields.contains(key) ) {
            			Object obj = entry.getValue();
            			if ( obj != null ) {
            				if ( obj instanceof String ) {
                				entry.setValue(m.reset((String)obj).replaceFirst(strings[17]));
                			}
                			if ( obj instanceof Map ) {
                				sanitizeLayers.add(key + "");
                				sanitizeLayers.add(obj);
                			}
                		}
        			}
        		}
        	}
        }
        
        if (request.getMethod().equalsIgnoreCase(strings[18])) {
            initOnly = true;
            request.setAttribute(strings[36], Boolean.TRUE);
            init(mapping, form, errors, request, initOnly);
            if (isUnauthorized(request)) {
                return sendUnauthorized(mapping, request);
            }
            saveErrors(request, errors);
            if (isInError(request)) {
                if (0 == errors.size()) {
                    errors.add(strings[23], new ActionError(strings[29]));
                }
                saveErrors(request, errors);
                return sendInError(mapping);
            }
            return mapping.getInputForward();
        }
        else {
            // Any other request needs write rights.
            if ( !writeAccess ) {
            	return sendUnauthorized(mapping, request);
            }
        }
        init(mapping, form, errors, request, initOnly);
        if (request.getAttribute(strings[20]) == Boolean.TRUE || isUnauthorized(request)) {
            return sendUnauthorized(mapping, request);
        }
        if (isInError(request)) {
            // Error detected by init.
            // Display errors and exit.
            if (0 == errors.size()) {
                errors.add(strings[21], new ActionError(
                        strings[26]));
            }
            saveErrors(request, errors);
            return sendInError(mapping);
        }
        // Validate the action's form - no form indicates no validation
        if (null != form) {
            errors.add(form.validate(mapping, request));
        }
        if (errors.size() > 0) {
            // Form validation failed. Provide the errors if any, to the user.
            saveErrors(request, errors);
            if (isInError(request)) {
                if (0 == errors.size()) {
                    errors.add(strings[32],
                            new ActionError(strings[33]));
                }
                saveErrors(request, errors);
                return sendInError(mapping);
            }
            return mapping.getInputForward();
        }
        // Form validation succeeded, perform the action
        ActionForward result = startAction(mapping, form, errors, request);

        if (isUnauthorized(request)) {
            return sendUnauthorized(mapping, request);
        }
        if (errors.size() > 0) {
            saveErrors(request, errors);
        }
        if (isInError(request)) {
            // send failure forwarding, if any.
            if (0 == errors.size()) {
                errors.add(strings[22], new ActionError(
                        strings[34]));
            }
            saveErrors(request, errors);
            return sendInError(mapping);
        }
        return result;
    }
    
    public abstract void init(ActionMapping mapping,
            ActionForm form, ActionErrors errors, HttpServletRequest request,
            boolean initOnly);

    /**
     * Complete the action, usually cleaning up after a started action.
     * 
     */
    public final void completeAction(HttpServletRequest request) {
        ActionErrors errors = (ActionErrors) request.getAttribute(strings[9]);
        if (null == errors) {
            errors = new ActionErrors();
        }
        ActionMapping mapping = (ActionMapping) request
                .getAttribute(strings[11]);
        ActionForm form = (ActionForm) request.getAttribute(strings[10]);
        completeAction(mapping, form, errors, request);
        if (errors.size() > 0) {
            saveErrors(request, errors);
        }
    }

    /**
     * Complete the action, usually cleaning up after a started action.
     * 
     */
    public void completeAction(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request) {
    }

    /**
     * Start the action once the form has been validated.
     * @param mapping - mapping passed to execute
     * @param form - form passed to execute
     * @param errors - collects any errors of the action
     * @param request - in use request
     * @return ActionForward returned by execute
     */
    public abstract ActionForward startAction(ActionMapping mapping,
            ActionForm form, ActionErrors errors,
            HttpServletRequest request);

    /**
     * Specifies the read rights required to access this action. Return of null
     * indicates no rights are needed to read this action.
     * @return RightsRule read rights required to read this action or null if no
     *         rights are required.
     */
    public RightsRule getReadRightsRule() {
        return null;
    }

    /**
     * Specifies the write rights required to access this action. Return of null
     * indicates no rights are needed to write through this action.
     * @return RightsRule write rights required or null if no rights are
     *         required.
     */
    public RightsRule getWriteRightsRule() {
        return null;
    }
    

	/**
     * @return names of the form fields which are not sanitized.
	 */
	public Set getRawFields() {
		return new HashSet();
	}

	/**
     * Removes the action's request attributes, saves an unauthorized error
     * and returns the unauthorized forward.
     * @param mapping - from perform action
     * @param request - in use request.
     */
    protected final ActionForward sendUnauthorized(ActionMapping mapping,
            HttpServletRequest request) {
        request.removeAttribute(strings[2]);
        request.removeAttribute(strings[4]);
        request.removeAttribute(strings[3]);
        ActionErrors anActionErrors = new ActionErrors();
        anActionErrors.add(strings[6], new ActionError(strings[5]));
        saveErrors(request, anActionErrors);
        return mapping.findForward(strings[1]);
    }

    /**
     * Identifies the servlet request as identifying an unauthorized servlet
     * request.
     * @param request to be marked as representing unauthorized request.
     */
    protected final void markUnauthorized(HttpServletRequest request) {
        request.setAttribute(strings[14], strings[15]);
    }

    /**
     * Provide the request's unauthorized status.
     * @param request to be identified as a unauthorized request.
     * @return true when request is marked unauthorized.
     */
    protected final boolean isUnauthorized(HttpServletRequest request) {
        boolean t = false; 
        if (request.getAttribute(strings[16]) != null) {
            t = true;
        }
        return t;
    }

    /**
     * Send the forward indicated by this action's Action in error field.
     * @param mapping to return to user.
     * @return forward to indicate the action in error.
     */
    protected final ActionForward sendInError(ActionMapping mapping) {
        return mapping.findForward(strings[8]);
    }

    /**
     * Identifies the servlet request as identifying an in error servlet
     * request.
     * @param request to be marked as representing an in error request.
     */
    protected final void markInError(HttpServletRequest request) {
        request.setAttribute(strings[12], strings[13]);
    }

    /**
     * Provide the request's inError status.
     * @param request to be identified as an in error request.
     * @return true when request is marked in error.
     */
    protected final boolean isInError(HttpServletRequest request) {
        boolean inError = false;
        if (null != request.getAttribute(strings[0])) {
            inError = true;
        }
        return inError;
    }

    /**
     * Identify whether the request is in initializing or not.
     * @param request to be evaluated.
     * @return true if and only if this request is labeled as initialized.
     */
    protected final boolean isInitializing(HttpServletRequest request) {
        return null != request.getAttribute(strings[7]);
    }
    
    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        char[] xorstr = c;
        if ( c.length < 2 )
        	xorstr[0] = (char)(c[0] ^ 11);
        return xorstr;
    }
    
    private static String xorToString(char[] xorstr) {
        for ( int i = 0, len = xorstr.length ; i < len ; i++ )
        	xorstr[i] = (char)(xorstr[i] ^ (i % 5 == 0 ? 40 : i % 5 == 1 ? 126 : i % 5 == 2 ? 73 : i % 5 == 3 ? 77 : 11));
        return new String(xorstr).intern();
    }
}
