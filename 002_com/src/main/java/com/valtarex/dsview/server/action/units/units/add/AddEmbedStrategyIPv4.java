/*
 * Turns possible devices into embedded devices and adds them. Each possible device goes to the
 * NewEmbDiscoveryInterface given at construction, and the non-null results are collected in their
 * original order. The collected array goes to AddApplianceStrategyIPv4.addUnits. When nothing is
 * found, the method returns the failure page with the no-units message instead.
 */
package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * Adds embedded devices over IPv4: the embedded discovery finds the device behind each possible
 * device, and those found are added as discovered appliances are.
 */
class AddEmbedStrategyIPv4 extends AddEmbedStrategy
{
    private final NewEmbDiscoveryInterface embedDiscover;

    AddEmbedStrategyIPv4(NewEmbDiscoveryInterface embedDiscover)
    {
        this.embedDiscover = embedDiscover;
    }

    @Override
    protected String execute(HttpServletRequest request, WizardActionForm wizardForm, ActionErrors errors,
            DiscoveredUnit[] aPossibleDevices) throws NmmOperationException, ExceptionRequestFailed
    {
        List found = new ArrayList();
        for (int i = 0; i < aPossibleDevices.length; i++)
        {
            // Devices are resolved one at a time in the caller's thread. An NmmOperationException
            // from discover ends the whole loop and propagates, and the devices already found are
            // not added.
            DiscoveredUnit device = embedDiscover.discover(aPossibleDevices[i]);
            if (device != null)
            {
                found.add(device);
            }
        }
        // Example: three possible devices for which discover always returns null leave the list
        // empty, so addUnits is never called.
        if (found.isEmpty())
        {
            errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(DiscoverActionBase.NO_UNITS_FOUND_MESSAGE));
            return AddApplianceWizardConstants.FAILURE_PAGE;
        }
        return AddApplianceStrategyIPv4.addUnits(wizardForm, errors, (DiscoveredUnit[]) found.toArray(new DiscoveredUnit[found.size()]));
    }
}
