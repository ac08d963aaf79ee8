/*
 * Prepares a type-mapping merge for display. completeAction asks TypeMappingMergeService for the
 * types each side does not support and for the merged mapping list. It keeps the merged list in
 * the session for a later request and puts the two unsupported lists on the current request. init
 * does nothing and startAction only returns the mapping's input forward, so all the work happens
 * in completeAction, which also reads and may flip static flags on Handler that the other merge
 * actions read and change too.
 */
package com.valtarex.dsview.server.linchpin.action.typemapping;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.linchpin.service.merge.TypeMappingMergeService;
import com.valtarex.dsview.server.service.GlobalInjectService;

import java.sql.SQLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class InitMergeTypeMappingAction extends AbstractDSViewAction {

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request,
        boolean locked) {
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
        HttpServletRequest request) {

        return mapping.getInputForward();
    }

    @Override
    public void completeAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request) {

        // Snapshot of the shared static flag, taken before any service call; only this copy
        // decides below whether Handler.switchFlag is flipped.
        boolean actionFlag = Handler.actionFlag;

        TypeMappingMergeService mergeHandler =
                GlobalInjectService.getService(TypeMappingMergeService.class);

        // Declared outside the try so they can still be published after a failure; if a call
        // throws SQLException, any list not yet fetched stays null and is set on the request as
        // null.
        List unSupportedByDSView = null;
        List unSupportedByRPM = null;
        try{
            unSupportedByDSView = mergeHandler.getUnSupportedByDSView();
            unSupportedByRPM = mergeHandler.getUnSupportedByRPM();
            List matchedTypeMapping = mergeHandler.mergeTypeMapping();
            // Stored in the session rather than on the request so the merged list outlives this
            // request.
            request.getSession().setAttribute(stringTable[2], matchedTypeMapping);
        } catch (SQLException ex) {
            Logger.getLogger(InitMergeTypeMappingAction.class.getName()).log(Level.SEVERE, null, ex);
        }

        request.setAttribute(stringTable[4], unSupportedByDSView);
        request.setAttribute(stringTable[1], unSupportedByRPM);
        // This session marker is written whether or not the service calls succeeded.
        request.getSession().setAttribute(stringTable[3], stringTable[0]);
        // Flips switchFlag only when the snapshot taken at the start was true.
        if (actionFlag) {
            Handler.switchFlag = !Handler.switchFlag;
        }
    }
    private static final String[] stringTable = { xorToString(toXorChars("")),
    xorToString(toXorChars("")),
    xorToString(toXorChars("")),
    xorToString(toXorChars("")),
    xorToString(toXorChars("")) };

    // Decodes the obfuscated entries of the string table.
    static private char[] toXorChars(String s){ char[] chars = s.toCharArray(); if(chars.length < 2){char t = (char)(chars[0]^0x41);chars[0]=t;} return chars;} static private String xorToString(char[] chars) { for(int i = 0, c = chars.length; i < c; i ++){ int key; switch(i%5)  { case 0: key = 0x7B; break; case 1: key = 0x07; break; case 2: key = 0x17; break; case 3: key = 0x36; break; default: key = 0x41;  } chars[i] ^= key; } return new String(chars).intern();  }
}
