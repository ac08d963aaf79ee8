package com.valtarex.dsview.server.action.units.appliance;

import com.valtarex.dsview.server.action.WizardAction;

/**
 * Wizard that adds a relationship connection between two units.
 */
public class AddRelationConnWizard extends WizardAction
{
}
