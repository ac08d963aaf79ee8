package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.server.action.WizardActionForm;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

/**
 * wrapper class for discover and validate IP function, implemented by the
 * respective Discover IPv4 and Discover IPv6 strategies.
 */
public abstract class MultiUnitSearchStrategy
{
	public abstract String execute(HttpServletRequest request,
			WizardActionForm form, ActionErrors errors, ArrayList addresses);

	public static final MultiUnitSearchStrategy getInstance(AddApplianceWizardConstants.IpType ipType)
	{
		MultiUnitSearchStrategy strategy;
		if (ipType == AddApplianceWizardConstants.IpType.IPv4)
		{
			strategy = new MultiUnitSearchIPv4Strategy();
		}
		else
		{
			strategy = new MultiUnitSearchIPv6Strategy();
		}

		return strategy;
	}
}
