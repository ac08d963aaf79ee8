/*
 * Cascade switch configuration page of the resync wizard. init sets one boolean form flag to
 * FALSE. applyChanges first lets the parent page apply the switch definition, then reads the
 * discovered target-side unit. It sets a different form flag to TRUE when either of two property
 * pairs on that unit disagrees. Both pairs are compared by the same rule, using property keys
 * taken from the STRINGS table.
 */
package com.valtarex.dsview.server.action.units.units.device.tools;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.units.units.add.CascadeSwitchDefinition;
import com.valtarex.dsview.server.action.units.units.add.NewAppSwitchConfigPage;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

public class ResyncApplianceWizard$ConfigCascadeSwitchesPage extends
		NewAppSwitchConfigPage {
	private static final String[] STRINGS = {

	unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
			unmaskToString(toMaskedChars("")),
			unmaskToString(toMaskedChars("")),
			unmaskToString(toMaskedChars("")),
			unmaskToString(toMaskedChars("")) };

	public void init(HttpServletRequest request, WizardActionForm wizardForm,
			ActionErrors errors) {
		wizardForm.set(STRINGS[2], Boolean.FALSE);
	}

	public void applyChanges(CascadeSwitchDefinition def,
			WizardActionForm wizardForm, ActionErrors errors) {
		// The parent applies the definition first. This method can only set the mismatch flag to
		// TRUE and never clears it.
		super.applyChanges(def, wizardForm, errors);
		DiscoveredUnit discTarget = def.getDiscoveredConnection()
				.getTargetSideUnit();
		if (hasPropertyMismatch(discTarget)
				|| hasAltPropertyMismatch(discTarget)) {
			wizardForm.set(STRINGS[3], Boolean.TRUE);
		}
	}

	/**
	 * A mismatch means the property read with STRINGS[5] disagrees with the one read with
	 * STRINGS[4], judged only when the STRINGS[4] value exists. Examples: null vs "A" is true, "A"
	 * vs "B" is true, "A" vs null is false, and null vs null is false.
	 */
	private boolean hasPropertyMismatch(DiscoveredUnit discUnit) {
		String netProp = discUnit.getProperty(STRINGS[5]);
		String baseProp = discUnit.getProperty(STRINGS[4]);
		if (netProp == null && baseProp != null) {
			return true;
		} else if (netProp != null && baseProp != null) {
			if (!netProp.equals(baseProp)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same rule as hasPropertyMismatch, applied to the pair of keys STRINGS[1] and STRINGS[0].
	 */
	private boolean hasAltPropertyMismatch(DiscoveredUnit discUnit) {
		String netProp = discUnit.getProperty(STRINGS[1]);
		String baseProp = discUnit.getProperty(STRINGS[0]);
		if (netProp == null && baseProp != null) {
			return true;
		} else if (netProp != null && baseProp != null) {
			if (!netProp.equals(baseProp)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * An array of two or more chars is returned unchanged. A one-char array is replaced by a new
	 * array holding that char XORed with 111.
	 */
	private static char[] toMaskedChars(String data) {
		char[] chars = data.toCharArray();
		return chars.length >= 2 ? chars : new char[] { (char) (chars[0] ^ 111) };
	}

	/**
	 * XORs each char in place with one of five key values chosen by its index modulo 5. It then
	 * interns the string, so equal table entries share one instance.
	 */
	private static String unmaskToString(char[] chars) {
		for (int i = 0, j = chars.length; i < j; i++) {
			chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 123
					: i % 5 == 1 ? 49 : i % 5 == 2 ? 67 : i % 5 == 3 ? 98
							: 111));
		}
		return (new String(chars)).intern();
	};
}
