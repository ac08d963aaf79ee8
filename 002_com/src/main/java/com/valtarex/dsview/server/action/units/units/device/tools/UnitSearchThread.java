/*
 * Runs one unit discovery in the background for the appliance resync search page and reports the
 * result through the shared wizard form. The constructor sets a form flag to false and a form list
 * to empty before the thread starts. run calls the page's discoverUnitVia for the unit, stores a
 * one-element list when a unit is found, and then sets a flag to true.
 */
package com.valtarex.dsview.server.action.units.units.device.tools;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.List;

class UnitSearchThread extends Thread {
	private Unit unit;

	private WizardActionForm form;
	/**
	 * The page whose discovery routine run calls; it is kept so that the static call can be given
	 * this instance.
	 */
	final ResyncApplianceWizard$SearchNetworkPage page;

	public UnitSearchThread(ResyncApplianceWizard$SearchNetworkPage _this,
			WizardActionForm form, Unit unit) {
		super();
		this.page = _this;
		this.unit = unit;
		this.form = form;

		form.set(strings[7], java.lang.Boolean.FALSE);

		form.set(strings[6], new ArrayList());

	}

	@Override
	public void run() {
		Trace.logInfo(strings[2], strings[3]
				+ this.unit.getName());
		DiscoveredUnit discUnit = ResyncApplianceWizard$SearchNetworkPage.discoverUnitVia(page, this.unit);

		List discUnitList = new ArrayList();
		// When discovery returns null, no list is written here, so the form keeps whatever that
		// entry already held.
		if (discUnit != null) {
			discUnitList.add(discUnit);
			form.set(strings[1], discUnitList);
		}
		// Set last and on both outcomes, so it shows that the search ended, not that a unit was
		// found.
		form.set(strings[0], java.lang.Boolean.TRUE);
		Trace.logInfo(strings[4], strings[5]
				+ this.unit.getName());

	}
	private static final String[] strings = {
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars(""))};

	private static final char[] decodeChars(String s)
	{
		char encoded_chars[] = s.toCharArray();
		if (encoded_chars.length < 2)
			encoded_chars[0] ^= 0x6d;
		return encoded_chars;
	}

	private static final String decodeString(char encoded_chars[])
	{
		for (int i = 0, c = encoded_chars.length; i < c; i++)
			switch (i % 5)
			{
			case 0:
				encoded_chars[i] ^= 0x79;
				break;

			case 1:
				encoded_chars[i] ^= 0x48;
				break;

			case 2:
				encoded_chars[i] ^= 0x73;
				break;

			case 3:
				encoded_chars[i] ^= 0x5c;
				break;

			default:
				encoded_chars[i] ^= 0x6d;
				break;
			}

		return (new String(encoded_chars)).intern();
	}
}
