/*
 * Struts action whose only work is in init, which asks RegisterRPMService to run the stored
 * procedure named by procedureName; startAction returns the input forward and completeAction does
 * nothing. If the procedure call raises ExceptionRequestFailed, it is logged and init returns
 * normally.
 */
package com.valtarex.dsview.server.linchpin.action.unitgroup;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.linchpin.service.register.RegisterRPMService;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ShowUnitGroupMergeRuleAction extends AbstractDSViewAction{
	
	/**
	 * Built once when the class loads by xorToString over toXorChars.
	 */
	private static final String procedureName = xorToString(toXorChars(""));
	
	@Override
	public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request,
			boolean clusterLevelLock)
	{
		try {
			// Runs on every init call, before startAction returns the input forward.
			GlobalInjectService.getService(RegisterRPMService.class).executeProcedue(procedureName);
		} catch (ExceptionRequestFailed e) {
			Logger.getLogger(ShowUnitGroupMergeRuleAction.class.getName()).log(Level.SEVERE, null, e);
		}
	}
	
	@Override
	public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request) {
		return mapping.getInputForward();
	}

	@Override
	public void completeAction(ActionMapping mapping, ActionForm form,
			ActionErrors errors, HttpServletRequest request) {
	}
	
	/**
	 * Same scheme as in the sibling action: fewer than two characters means the first one is XORed
	 * with 0x22.
	 */
	private static char[] toXorChars(String str)  {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x22);
        }
        return chars;
    }
    
    /**
     * XORs each char in place with one of five values by index mod 5 (index 5 wraps to case 0,
     * 0x33) and interns the result.
     */
    private static String xorToString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char c;
            switch (i % 5) {
                case 0: c = 0x33; break;
                case 1: c = 0x51; break;
                case 2: c = 0x47; break;
                case 3: c = 0x3e; break;
                default: c = 0x22; break;
            }
            chars[i] = (char) (chars[i] ^ c);
        }
        return new String(chars).intern();
    }
}
