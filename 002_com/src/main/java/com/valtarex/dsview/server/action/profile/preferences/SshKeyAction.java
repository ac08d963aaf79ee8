package com.valtarex.dsview.server.action.profile.preferences;

import com.valtarex.dsview.server.action.AbstractDSViewAction;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The SSH key page of the user's preferences; it shows its input page.
 */
public class SshKeyAction extends AbstractDSViewAction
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
        return mapping.getInputForward();
    }
}
