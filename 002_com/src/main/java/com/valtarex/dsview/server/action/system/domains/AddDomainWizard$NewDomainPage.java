package com.valtarex.dsview.server.action.system.domains;

import com.valtarex.dsview.server.action.WizardPage;

/**
 * New domain Page of the Add Domain wizard
 */
public class AddDomainWizard$NewDomainPage
        extends WizardPage
{
}
