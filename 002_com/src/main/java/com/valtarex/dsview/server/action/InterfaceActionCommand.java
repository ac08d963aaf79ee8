package com.valtarex.dsview.server.action;

import com.valtarex.dsview.server.model.Settings;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * A command that an action runs to apply changed settings.
 */
public interface InterfaceActionCommand
{
    /**
     * Applies the settings; a failure adds its errors and throws.
     */
    void execCommand(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            ActionErrors errors, Settings settings)
        throws ExceptionRequestFailed;
}
