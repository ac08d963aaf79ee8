/*
 * Runs the discovery step of the add-appliance wizard: it finds the management module for the
 * family chosen in the form, asks that module's initial IP configuration feature to discover the
 * address entered in the form, and returns the name of the next wizard forward. If no module is
 * found, it records an error and marks the form with NO_BACK_PAGE. If nothing is discovered, the
 * base class sets the no-units error. Otherwise the whole result list is stored in the form, and
 * the base class checks the first unit for migration. Every form key, error key and forward name
 * is an entry of the strings table.
 */
package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.service.nmm.InitialIpConfigFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmFactory;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.lib.debug.Trace;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

class ApplianceDiscoverAction extends DiscoverActionBase
{
	/**
	 * Built once when the class loads by decoding each entry in turn; every key used below is an
	 * index into this table.
	 */
	private static final String[] strings = {decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars(""))};

	/**
	 * @see com.valtarex.dsview.server.action.units.units.add.DiscoverActionBase#execute(HttpServletRequest, WizardActionForm, ActionErrors)
	 */
	@Override
	public String execute(HttpServletRequest request, WizardActionForm wizardForm,
			ActionErrors errors) throws NmmOperationException
	{
		String forward;
		// The form must hold an Integer under this key, because toString is called on it in the
		// next statement.
		Integer selectedFamilyId = (Integer) wizardForm.get(strings[10]);

		// The family id is passed as text, so a family id of 7 selects the module registered under
		// the fixed key and "7".
		Nmm nmm = NmmFactory.getNmm(strings[3], selectedFamilyId.toString());
		if (nmm == null)
		{
			errors.add(strings[5], new ActionError(strings[14]));
			wizardForm.set(strings[11], NO_BACK_PAGE);
			forward = strings[1];
		}
		else
		{
			// The feature returned must implement InitialIpConfigFeatureInterface, or this cast
			// fails with a ClassCastException.
			InitialIpConfigFeatureInterface discoverFeature = (InitialIpConfigFeatureInterface)nmm.getFeatureInterface(strings[7]);

			String addr_type = (String) wizardForm.get(strings[8]);

			String address = (String) wizardForm.get(strings[4]);

			Map discoverUnitInfo = new HashMap();
			// The feature receives the entered address and, in the next entry, the whole form map,
			// so it can read any other wizard field it needs.
			discoverUnitInfo.put(strings[9], address);

			// add the form data
			discoverUnitInfo.put(strings[12], wizardForm.getMap());
			Trace.logInfo(strings[13], strings[15]);
			List discoverUnits = discoverFeature.discover(discoverUnitInfo);

			// The list is used directly, so the feature must return a list, even an empty one.
			if (discoverUnits.size() == 0)
			{
				super.setNoUnitsFoundError(wizardForm, errors);
				forward = strings[0];
			}
			else // we have discovered our unit
			{
				// place the discovered unit in the wizard form so it can be
				// referenced
				// later
				wizardForm.set(strings[2], discoverUnits);
				// Only the first discovered unit goes through the migration check, even though the
				// full list is kept in the form.
				DiscoveredUnit discoveredUnit = (DiscoveredUnit) discoverUnits.get(0);
				super.doUnitNeedsMigrationCheck(wizardForm, discoveredUnit, nmm);
				forward = strings[6];
			}
		}

		return forward;
	}
	
	/**
	 * When the input has one character, that character is first XORed with an extra key before
	 * decodeString runs.
	 */
	private static char[] decodeChars(String s) {
		char[] a = s.toCharArray();
		if( a.length < 2 )
			a[0] ^= 0x4d;
		return a;
	}

	/**
	 * XORs each character with one of five keys, chosen by its position modulo 5, then interns the
	 * result so equal strings share one instance.
	 */
	private static String decodeString(char[] a) {
		for( int i = 0, aLength = a.length; i < aLength; ++i )
			a[i] ^= i % 5 == 0 ? 0x29 :
				i % 5 == 1 ? 0x43 :
				i % 5 == 2 ? 0x35 :
				i % 5 == 3 ? 0x9 :
				0x4d;
		return new String(a).intern();
	}
}
