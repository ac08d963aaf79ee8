/*
 * A Struts action that prepares nothing and only sends the request back to the mapping's input
 * page, so that page is shown as it is.
 */
package com.valtarex.dsview.server.linchpin.action.userright;

import com.valtarex.dsview.server.action.AbstractDSViewAction;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class InitUserRightAction extends AbstractDSViewAction {

    public InitUserRightAction() {
    }

    /**
     * Left empty, so no state is set up before startAction runs.
     */
    @Override
    public void init(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request, boolean flag) {
    };

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form,
        ActionErrors errs, HttpServletRequest req) {

        return mapping.getInputForward();
    };
}
