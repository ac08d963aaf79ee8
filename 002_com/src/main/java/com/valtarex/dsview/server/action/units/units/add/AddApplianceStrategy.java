package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

/**
 * An interface defining an Add Appliance strategy. There are two implementations <code>AddApplianceStrategyIPv4</code>
 * for IPv4 and <code>AddApplianceStrategyIPv6</code> otherwise
 */
abstract class AddApplianceStrategy implements AddApplianceWizardConstants
{
	/**
	 * Creates a new AddApplianceStrategy impl based on the specified <code>IpProtocol</code>
	 * @param ipProtocol - the IP protocol to search with
	 * @return an instance of AddApplianceStrategy impl. This will not be null
	 */
	public static final AddApplianceStrategy getInstance(AddApplianceWizardConstants.IpType ipProtocol)
	{
		if (ipProtocol == IpType.IPv4)
		{
			return new AddApplianceStrategyIPv4();
		}
		else
		{
			return new AddApplianceStrategyIPv6();
		}
	}

	/**
	 * Executes the add appliance strategy
	 * @param request - the servlet request handling the add operation
	 * @param wizardForm - the WizardActionForm containing the values for the add operation
	 * @param errors - the validation error for reporting back to the client 
	 * @param discoveredAppliances - the array of appliances to add
	 * @param loginExternally - the login flag for the new appliances
	 * @return the forward result
	 * @throws NmmOperationException
	 * @throws ExceptionRequestFailed
	 */
	public abstract String execute(HttpServletRequest request, WizardActionForm wizardForm, ActionErrors errors, DiscoveredUnit[] discoveredAppliances, boolean loginExternally) throws NmmOperationException, ExceptionRequestFailed;
}
