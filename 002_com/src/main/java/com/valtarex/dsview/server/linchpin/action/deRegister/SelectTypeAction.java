/*
 * Chooses the next de-registration page from the database state and the user lists that
 * DeRegisterRPMService reports. init runs first and clears three session entries. startAction then
 * checks the temp schema and mapping table flags and whether either user list has entries, and
 * forwards to one of several targets. On the one path that continues (no temp schema, mapping
 * table present, a server value on the form), it saves that server value and both user lists in
 * the session for later pages. cleanServerAndCert is a separate entry point that deletes the
 * server record and then the certificate.
 */
package com.valtarex.dsview.server.linchpin.action.deRegister;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.linchpin.service.deRegister.DeRegisterRPMService;
import com.valtarex.dsview.server.service.GlobalInjectService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class SelectTypeAction extends AbstractDSViewAction {

    /**
     * Looked up from GlobalInjectService when each instance is built and used by both startAction
     * and cleanServerAndCert.
     */
    private DeRegisterRPMService deRegisterService = GlobalInjectService.getService(DeRegisterRPMService.class);
    /**
     * Table of session-attribute, form-field and forward names, built once at class load by
     * passing each literal through toXorChars and then xorToString; the methods read entries only
     * by index.
     */
    private static final String[] encodedStrings = {xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars(""))};

    @Override
    public void init(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request, boolean asyncRequest) {
        // Removing these entries keeps values from an earlier pass through this flow from being
        // read by the pages that follow.
        request.getSession().removeAttribute(encodedStrings[2]);
        request.getSession().removeAttribute(encodedStrings[1]);
        request.getSession().removeAttribute(encodedStrings[0]);
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request) {        
        // Both flags are Boolean objects that are unboxed in the conditions below, so a null from
        // the service would throw NullPointerException.
        Boolean tempSchemaExists = deRegisterService.isTempSchemaExists();
        Boolean mappingTableExists = deRegisterService.isMappingTableExists();
        Object rpmServer = ((DynaActionForm) form).get(encodedStrings[8]);
        List dsvUsers = deRegisterService.getDSVUsers();
        List rpmUsers = deRegisterService.getRPMUsers();
        // This check runs first: if both lists are null or empty, the forward at index 7 is taken
        // whatever the schema and mapping state is.
        if( ( ( dsvUsers == null || dsvUsers.isEmpty()) && (rpmUsers == null || rpmUsers.isEmpty()) ) ){            
            return mapping.findForward(encodedStrings[7]);
        }
        // The state allows selection but the form holds no server value yet, so the input page is
        // shown again; for example, null server, no temp schema and mapping table present gives
        // the input forward.
        if( rpmServer == null && !tempSchemaExists && mappingTableExists){
           return mapping.getInputForward();
        }
        
        // Only "no temp schema and mapping table present" goes on to the selection page; every
        // other combination takes the forward at index 3.
        if(!tempSchemaExists && mappingTableExists){        
            request.getSession().setAttribute(encodedStrings[11], rpmServer);
            if(dsvUsers != null && !dsvUsers.isEmpty()){
                // Each request flag is set only for a non-empty list, so a page sees a missing
                // attribute, not false, when that list is empty.
                request.setAttribute(encodedStrings[4], true);
            }
          
            if(rpmUsers != null && !rpmUsers.isEmpty()){
                request.setAttribute(encodedStrings[9], true);
            }
            // Both lists go into the session even when one of them is null or empty.
            request.getSession().setAttribute(encodedStrings[5],dsvUsers);
            request.getSession().setAttribute(encodedStrings[6],rpmUsers);
           
            return mapping.findForward(encodedStrings[10]);
        }else{
            return mapping.findForward(encodedStrings[3]);
        }
    }

    @Override
    public void completeAction(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request) {
    }

    /**
     * Deletes the server record first and the certificate second, both through the same service.
     */
    public void cleanServerAndCert() {
        deRegisterService.deleteServer();     
        deRegisterService.deleteCert();
    }

    /**
     * Copies the string into a new char array; only an array shorter than two chars has its first
     * char XORed with 9, and longer input is returned unchanged.
     */
    private static char[] toXorChars(String encodedString) {
        final char xorEncodingKey = 9;
        char[] chars = encodedString.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ xorEncodingKey);
        }
        return chars;
    }

    /**
     * XORs each char in place with a five-key cycle, so position 5 reuses the key at position 0.
     * The result is interned so that equal names share one String instance.
     */
    private static String xorToString(char[] chars) {
        final char[] xorEncodingKeys = {14, 59, 33, 48, 9};
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ xorEncodingKeys[i % 5]);
        }
        return new String(chars).intern();
    }
}
