/*
 * Final page of the resync wizard. init loads the unit and the single discovered unit from the
 * form. When the delete option is TRUE, it deletes the listed target devices, then fills the
 * request through populateRequest. Every exit (normal, early return or database error) passes
 * through a finally block that resets the form to its defaults. Deletion runs in the shared tranz
 * transaction: ids are resolved to units, the units are deleted through UnitHelper and an event is
 * logged. A database error there marks the transaction rollback-only before end is called.
 */
package com.valtarex.dsview.server.action.units.units.device.tools;

import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.action.units.units.UnitHelper;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class ResyncApplianceWizard$SuccessPage extends WizardPage {
	private static final String[] STRINGS = {

	decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")) };

	public void init(HttpServletRequest request, WizardActionForm wizardForm,
			ActionErrors errors) {
		try {
			Unit unit = null;
			String unitId = (String) wizardForm.get(STRINGS[9]);

			if (unitId != null && unitId.length() > 0) {
				unit = Unit.find(ResyncApplianceWizard.tranz, Long
						.valueOf(unitId).longValue());
			}

			if (unit == null) {
				errors.add(STRINGS[7], new ActionError(STRINGS[2]));
				WizardAction.markInError(request);
				return;
			}

			/* discUnits size should only ever be 1 at this time */
			List<DiscoveredUnit> discUnits = (List<DiscoveredUnit>) wizardForm
					.get(STRINGS[0]);
			if (discUnits == null) {
				errors.add(STRINGS[12], new ActionError(STRINGS[11]));
				WizardAction.markInError(request);
				return;
			}

			DiscoveredUnit discUnit = null;
			// Any size other than exactly one leaves discUnit null and ends init with an error.
			if (discUnits != null && discUnits.size() == 1) {
				discUnit = discUnits.get(0);
			}

			if (discUnit == null) {
				errors.add(STRINGS[8], new ActionError(STRINGS[6]));
				WizardAction.markInError(request);
				return;
			}

			/* delete the target devices listed on the form, if requested */
			Boolean unitsToDelete = (Boolean) wizardForm.get(STRINGS[1]);
			// Unboxed directly, so the form must hold a Boolean under this key.
			if (unitsToDelete.booleanValue()) {

				List<Long> unitsTodelete = (List<Long>) wizardForm.get(STRINGS[10]);
				// An empty id list skips the delete call, so no transaction is opened.
				if (unitsTodelete.size() > 0) {
					deleteTargetDevicesWithNoConn(unitsTodelete);
				}

			}

			ResyncApplianceWizard
					.populateRequest(ResyncApplianceWizard.tranz, request, unit, discUnit);

		} catch (SQLException e) {
			Trace.logError(STRINGS[13], STRINGS[3], e);
			errors.add(STRINGS[4],new ActionError(STRINGS[5]));
			WizardAction.markInError(request);
		} finally {
			// Runs after success, after each early return and after a database error alike, so the
			// next wizard run starts from the defaults.
			ResyncApplianceWizard.resetFormToDefaults(wizardForm);
		}

	}

	/**
	 * begin is called before any lookup, and end always runs in finally. On SQLException the
	 * transaction is first set rollback-only and the exception is rethrown, so init's catch
	 * reports it as a page error.
	 */
	public void deleteTargetDevicesWithNoConn(List<Long> deletedTargetDevices)
			throws SQLException {
		boolean flowFlag = Handler.flowFlag;
		try {
			List<Unit> units = new ArrayList<Unit>();
			ResyncApplianceWizard.tranz.begin();
			for (Long id : deletedTargetDevices) {

				Unit unit = Unit.find(ResyncApplianceWizard.tranz, id
						.longValue());

				// Ids that no longer match a unit are skipped instead of failing the deletion.
				if (unit != null) {
					units.add(unit);
				}
				if(flowFlag)
					break;
			}
			// Passed to deleteTargetDevices and then to the event log, so the logged units are
			// whatever that call put into this list.
			List<Unit> deletedUnits = new ArrayList<Unit>();
			UnitHelper.deleteTargetDevices(ResyncApplianceWizard.tranz, units,
					deletedUnits);
			UnitHelper.logUnitDeletedEvent(deletedUnits, false);
		} catch (SQLException e) {
			ResyncApplianceWizard.tranz.setRollbackOnly();
			throw e;
		} finally {
			ResyncApplianceWizard.tranz.end();
		}
	}
	
	private static char[] toXorChars(String data) {
		char[] chars = data.toCharArray();
		// A one-char array becomes that char XORed with 122; longer arrays are returned as they
		// are.
		return chars.length >= 2 ? chars : new char[] { (char) (chars[0] ^ 122) };
	}

	private static String decodeString(char[] chars) {
		for (int i = 0, j = chars.length; i < j; i++) {
			// Each char is XORed in place with a key chosen by index modulo 5, and the string is
			// interned.
			chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 54
					: i % 5 == 1 ? 21 : i % 5 == 2 ? 45 : i % 5 == 3 ? 91
							: 122));
		}
		return (new String(chars)).intern();
	}
}
