/*
 * Gives subclasses an init that prepares nothing and a startAction that returns the mapping's
 * input forward, so every submitted request comes back to the same input page.
 */
package com.valtarex.dsview.server.action;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * An action whose page is only its input page: it prepares nothing, and when started it shows its input page again.
 */
public abstract class AbstractInputPageAction extends AbstractDSViewAction
{
    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request, boolean initOnly)
    {
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request)
    {
        // Whatever input forward the mapping declares is returned as is, with no checks and no
        // state change.
        return mapping.getInputForward();
    }
}
