/*
 * Group-adding wizard action whose only addition is a static TransactionManager marked for Guice
 * injection.
 */
package com.valtarex.dsview.server.action.users.group;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.WizardAction;
import com.google.inject.Inject;

public class AddGroupWizard extends WizardAction
{
    @Inject protected static TransactionManager tranz;
}
