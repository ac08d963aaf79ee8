package com.valtarex.dsview.server.action.users.user;

import com.valtarex.dsview.server.action.WizardAction;

/**
 * The add user wizard; its form needs no preparation when it starts.
 */
public class AddUserWizard extends WizardAction
{
}
