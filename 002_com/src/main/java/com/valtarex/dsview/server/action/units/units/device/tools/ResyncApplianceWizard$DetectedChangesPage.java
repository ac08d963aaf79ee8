/*
 * Prepares the detected-changes page. init publishes the wizard's change page data, then loads the
 * unit whose id the form holds and takes the single discovered unit from the form. Next it merges
 * the per-address change lists into one list, filters that list through ActionUtils, stores it on
 * the form and fills the request through populateRequest. While merging, any change that
 * isFlaggedChange accepts sets a boolean form flag to TRUE. Each failed check records an error,
 * marks the request in error, resets the form and returns early.
 */
package com.valtarex.dsview.server.action.units.units.device.tools;

import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.service.unitstatus.unitsync.DetectedChange;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class ResyncApplianceWizard$DetectedChangesPage extends WizardPage {
	private static final String[] STRINGS = {

	decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")) };

	public void init(HttpServletRequest request, WizardActionForm wizardForm,
			ActionErrors errors) {
		boolean flowFlag = Handler.flowFlag;
		// Set before the try block, so the page data is present even when a later check fails.
		request.setAttribute(STRINGS[5], ResyncApplianceWizard.getChangesPageData());

		try {
			Unit unit = null;
			String unitId = (String) wizardForm.get(STRINGS[4]);

			// A null or empty id skips the lookup and falls into the unit-not-found error below. A
			// non-numeric id makes Long.valueOf throw NumberFormatException.
			if (unitId != null && unitId.length() > 0) {
				unit = Unit.find(ResyncApplianceWizard.tranz, Long
						.valueOf(unitId).longValue());
			}

			if (unit == null) {
				errors.add(STRINGS[14], new ActionError(STRINGS[12]));
				WizardAction.markInError(request);
				ResyncApplianceWizard.resetFormToDefaults(wizardForm);
				return;
			}

			/* discUnits size should only ever be 1 at this time */
			List<DiscoveredUnit> discUnits = (List<DiscoveredUnit>) wizardForm
					.get(STRINGS[7]);
			if (discUnits == null) {
				errors.add(STRINGS[0], new ActionError(STRINGS[6]));
				WizardAction.markInError(request);
				ResyncApplianceWizard.resetFormToDefaults(wizardForm);
				return;
			}

			DiscoveredUnit discUnit = null;
			// Any size other than exactly one, including zero, leaves discUnit null and takes the
			// error path below.
			if (discUnits.size() == 1) {
				discUnit = discUnits.get(0);
			}

			if (discUnit == null) {
				errors.add(STRINGS[11], new ActionError(STRINGS[3]));
				WizardAction.markInError(request);
				ResyncApplianceWizard.resetFormToDefaults(wizardForm);
				return;
			}

			/* let's get all the changes and lets's do some assessment */
			List<DetectedChange> changes = new ArrayList<DetectedChange>();
			// Maps an address to the changes found for that device. All the lists are merged into
			// one flat list in map iteration order.
			Map<String, List<DetectedChange>> addressToChanges = (Map<String, List<DetectedChange>>) wizardForm
					.get(STRINGS[9]);
			Iterator<Map.Entry<String, List<DetectedChange>>> iterA = addressToChanges
					.entrySet().iterator();
			while (iterA.hasNext()) {
				Map.Entry<String, List<DetectedChange>> addressDiffEntry = iterA
						.next();
				List<DetectedChange> diffsForDevice = addressDiffEntry
						.getValue();
				Iterator<DetectedChange> iterB = diffsForDevice.iterator();
				while (iterB.hasNext()) {
					DetectedChange change = iterB.next();
					// This loop only ever sets the flag to TRUE, so a single flagged change marks
					// the whole set.
					if (ResyncApplianceWizard.isFlaggedChange(change)) {
						wizardForm.set(STRINGS[2], Boolean.TRUE);
					}

					changes.add(change); 
					if(flowFlag)
						break;
				}
				if(flowFlag)
					break;
			}
			// getFilteredList receives the request, the merged list and a key; its result replaces
			// the merged list before it is stored on the form.
			changes = ActionUtils.getFilteredList(request, changes, STRINGS[8], null);

			wizardForm.set(STRINGS[10], changes);

			ResyncApplianceWizard.populateRequest(ResyncApplianceWizard.tranz, request, unit,
					discUnit);

		} catch (SQLException e) {
			// Unlike the failed checks above, a database error here is only logged. No page error
			// is added and the form is not reset.
			Trace.logError(STRINGS[13], STRINGS[1], e);
		}

	}
	
	private static char[] toXorChars(String data) {
		char[] chars = data.toCharArray();
		return chars.length >= 2 ? chars : new char[] { (char) (chars[0] ^ 26) };
	}

	private static String decodeString(char[] chars) {
		for (int i = 0, j = chars.length; i < j; i++) {
			chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 34
					: i % 5 == 1 ? 72 : i % 5 == 2 ? 102 : i % 5 == 3 ? 101
							: 26));
		}
		return (new String(chars)).intern();
	}
}
