/*
 * Base class for setup wizard pages: it shows the buttons WizardPage would show, minus the one at
 * bit value 8.
 */
package com.valtarex.dsview.server.action.setup;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;

/**
 * Wizard page in setup steps
 * 
 */
public class SetupWizardPage extends WizardPage
{

    @Override
    public int getButtons(WizardActionForm aForm)
    {
        int myRet = super.getButtons(aForm);
        return (myRet & ~8);
    }
}
