/*
 * Picks the single-address discovery strategy for an IP version. getInstance builds a new IPv4 or
 * IPv6 subclass instance on every call, and the caller then runs its execute with the request, the
 * wizard form and the error collection.
 */
package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.server.action.WizardActionForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

// wrapper class for discover IP function, implemented by the respective
// Discover IPv4 and Discover IPv6 strategies.
public abstract class DiscoverSearchStrategy
{
    public abstract String execute(HttpServletRequest request,
        WizardActionForm form, ActionErrors errors);

    public static final DiscoverSearchStrategy getInstance(AddApplianceWizardConstants.IpType ipType)
    {
        DiscoverSearchStrategy strategy;

        // Any other value, including null, falls through to the IPv6 strategy.
        if (ipType == AddApplianceWizardConstants.IpType.IPv4)
        {
            strategy = new DiscoverSearchIPv4Strategy();
        }
        else
        {
            strategy = new DiscoverSearchIPv6Strategy();
        }

        return strategy;
    }
}
