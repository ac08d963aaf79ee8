package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

/**
 * A strategy for adding embedded devices, chosen by IP type.
 */
abstract class AddEmbedStrategy implements AddEmbedWizardConstants
{

	/**
	 * Creates a new AddEmbedStrategy impl based on the specified <code>IpProtocol</code>
	 * @param ipProtocol - the IP protocol to search with
	 * @param embedDiscover - the embedded discovery used by the IPv4 strategy
	 * @return an instance of AddEmbedStrategy impl. This will not be null
	 */
	public static final AddEmbedStrategy getInstance(final AddApplianceWizardConstants.IpType ipProtocol, final NewEmbDiscoveryInterface embedDiscover)
	{
		if (AddApplianceWizardConstants.IpType.IPv4 == ipProtocol)
		{
			return new AddEmbedStrategyIPv4(embedDiscover);
		}
		else
		{
			return new UnsupportedEmbedStrategy();
		}
	}

	/**
	 * Executes the add command when the possible post requests have been found
	 * @param request - a servlet request
	 * @param wizardForm - the struts form to use
	 * @param errors - the errors to add messages to and report to client if a problem occurs
	 * @param aPossibleDevices - the array of possible devices to add
	 * @return the forward string.
	 */
	protected abstract String execute(HttpServletRequest request, WizardActionForm wizardForm, ActionErrors errors, DiscoveredUnit[] aPossibleDevices) throws NmmOperationException, ExceptionRequestFailed;
}
