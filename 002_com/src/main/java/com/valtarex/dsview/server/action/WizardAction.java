/*
 * Gives wizards a do-nothing init, so a plain wizard needs no subclass; any preparation of the
 * form belongs in an override.
 */
package com.valtarex.dsview.server.action;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * A wizard whose form needs no preparation when it starts; subclasses override
 * {@link #init} where it does.
 */
public class WizardAction extends AbstractWizardAction
{
    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request)
    {
    }
}
