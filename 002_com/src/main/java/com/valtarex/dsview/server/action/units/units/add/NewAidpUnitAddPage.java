/*
 * Wizard page for adding a unit: its init fetches the application resource bundle and then runs
 * the standard WizardPage initialisation.
 */
package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.util.DSViewI18n;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

public class NewAidpUnitAddPage extends WizardPage implements
    AddApplianceWizardConstants
{
    /*
     * (non-Javadoc)
     * 
     * @see com.valtarex.dsview.server.action.WizardPage#init(javax .servlet.http.HttpServletRequest,
     * com.valtarex.dsview.server.action.WizardActionForm,
     * org.apache.struts.action.ActionErrors)
     */
    @Override
    public void init(HttpServletRequest request, WizardActionForm form,
        ActionErrors errors)
    {
        // The returned bundle is discarded; only the call itself, made before super.init, has any
        // effect here.
        DSViewI18n.getResourceBundle();
        super.init(request, form, errors);
    }
}
