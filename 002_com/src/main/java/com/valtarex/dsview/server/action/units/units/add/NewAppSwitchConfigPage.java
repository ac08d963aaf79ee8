/*
 * A wizard page whose applyChanges links one cascade switch definition by pointing the
 * definition's connection at its switch unit. Neither the form nor the errors are read or written
 * in the process.
 */
package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;

import org.apache.struts.action.ActionErrors;

/**
 * The wizard page that configures the cascade switches found on the user ports of an appliance.
 * The resync and merge wizards extend it.
 */
public class NewAppSwitchConfigPage extends WizardPage
{
    /**
     * Applies a configured cascade switch: the discovered connection from the appliance's user
     * port leads to the discovered switch of the definition.
     */
    public void applyChanges(CascadeSwitchDefinition def, WizardActionForm wizardForm, ActionErrors errors)
    {
        // Changes the connection object the definition holds, since the getter returns its field.
        def.getDiscoveredConnection().setTargetSideUnit(def.getDiscoveredUnit());
    }
}
