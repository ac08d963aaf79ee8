/*
 * Adds IPv6 appliances by passing the discovered units, the wizard form and the error list
 * straight to the IPv4 strategy's static addUnits. Both IP versions therefore share one add path
 * and end on the same result pages.
 */
package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

/**
 * Adds discovered IPv6 appliances, as the IPv4 strategy adds its own.
 */
class AddApplianceStrategyIPv6 extends AddApplianceStrategy
{
    /** The login flag has no field of the units in this build: what it decides stays undecided. */
    @Override
    public String execute(HttpServletRequest request, WizardActionForm wizardForm, ActionErrors errors,
            DiscoveredUnit[] discoveredAppliances, boolean loginExternally) throws NmmOperationException, ExceptionRequestFailed
    {
        // The request is not passed on, and the returned page name is whatever addUnits chooses.
        return AddApplianceStrategyIPv4.addUnits(wizardForm, errors, discoveredAppliances);
    }
}
