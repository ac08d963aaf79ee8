/*
 * Runs the network search step of the resync wizard. init clears the form entries that hold search
 * results, loads the unit named by the form's id and stores its IP address. It then sets UI enable
 * flags from the operations, properties and display type the unit has. action starts a
 * UnitSearchThread, whose run calls discoverUnit, stores any found unit as a one-element list and
 * then sets a completion flag. awaitResync polls that flag; afterwards action picks a forward name
 * from the discovered list and two form flags. The wizard form is the only state shared between
 * the request thread and the search thread.
 */
package com.valtarex.dsview.server.action.units.units.device.tools;

import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.service.nmm.DiscoverFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmFactory;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.nmm.TypeUtil;
import com.valtarex.dsview.server.util.operations.OperationTypeHelper;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class ResyncApplianceWizard$SearchNetworkPage extends WizardPage {
	private static final String[] STRINGS = {

	decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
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
		// Results and flags left over from an earlier pass are replaced with empty collections,
		// FALSE or null before the checks below set new values.
		wizardForm.set(STRINGS[36], new ArrayList<Object>());
		wizardForm.set(STRINGS[25], null);
		wizardForm.set(STRINGS[33], Boolean.FALSE);
		wizardForm.set(STRINGS[23], Boolean.FALSE);
		wizardForm.set(STRINGS[63], Boolean.FALSE);
		wizardForm.set(STRINGS[38], new HashSet<Object>());
		wizardForm.set(STRINGS[29], Boolean.FALSE);

		wizardForm.set(STRINGS[26], new ArrayList<Object>());
		wizardForm.set(STRINGS[35], new ArrayList<Object>());
		wizardForm.set(STRINGS[44], new ArrayList<Object>());
		wizardForm.set(STRINGS[24], new ArrayList<Object>());

		wizardForm.set(STRINGS[31], null);
		wizardForm.set(STRINGS[40], null);
		wizardForm.set(STRINGS[50], null);

		try {
			Unit unit = null;
			// A null or empty id skips the lookup and reports the unit-not-found error; this page
			// does not reset the form on that error.
			String unitId = (String) wizardForm.get(STRINGS[64]);

			if (unitId != null && unitId.length() > 0) {
				unit = Unit.find(ResyncApplianceWizard.tranz, Long
						.valueOf(unitId).longValue());
			}

			if (unit == null) {
				errors.add(STRINGS[61], new ActionError(STRINGS[65]));
				WizardAction.markInError(request);
				return;
			}

			String unitIpAddress = unit.getIpAddress();
			// A unit without an IP address stops init with an error before any capability flags
			// are set.
			if (unitIpAddress != null) {
				wizardForm.set(STRINGS[54], unitIpAddress);
			} else {
				errors.add(STRINGS[39], new ActionError(STRINGS[67]));
				WizardAction.markInError(request);
				return;
			}

			/* 
			 * Evaluate what this appliance supports and use the
			 * wizardForm to disable or enable UI items as required.
			 */
			if (OperationTypeHelper.isUnsupportedUnitOperation(unit, STRINGS[55])) {
				// The two UI flags are turned off only when the operation is unsupported.
				// Otherwise they keep whatever value the form already held.
				wizardForm.set(STRINGS[45], Boolean.FALSE);
				wizardForm.set(STRINGS[37], Boolean.FALSE);
			}
			String propertyValue = TypeUtil.getPropertyValue(unit, STRINGS[42]);
			// The labeled block lets a match on the first value leave before the second
			// comparison. equalsIgnoreCase returns false for a null property value, so a missing
			// property sets neither flag.
			firstCheck: {
				if (STRINGS[60].equalsIgnoreCase(propertyValue)) {
					wizardForm.set(STRINGS[43], Boolean.TRUE);
					if(!flowFlag)
						break firstCheck;
				}
				if (STRINGS[46].equalsIgnoreCase(propertyValue)) {
					wizardForm.set(STRINGS[49], Boolean.FALSE);
				}
			}

			// Same pattern as above, for a second operation and a second property.
			if (OperationTypeHelper.isUnsupportedUnitOperation(unit, STRINGS[27])) {
				wizardForm.set(STRINGS[56], Boolean.FALSE);
				wizardForm.set(STRINGS[34], Boolean.FALSE);
			}
			String otherPropertyValue = TypeUtil.getPropertyValue(unit, STRINGS[41]);
			secondCheck: {
				if (STRINGS[62].equalsIgnoreCase(otherPropertyValue)) {
					wizardForm.set(STRINGS[30], Boolean.TRUE);
					if(!flowFlag)
						break secondCheck;
				}
				if (STRINGS[52].equalsIgnoreCase(otherPropertyValue)) {
					wizardForm.set(STRINGS[32], Boolean.FALSE);
				}
			}

            // The unit's display type decides the outcome. A matching type sets one flag TRUE; any
            // other type turns a different flag off instead.
            if (STRINGS[68].equalsIgnoreCase(unit.getDisplayType())) {
                wizardForm.set(STRINGS[59], Boolean.TRUE);
                if(flowFlag)
                	wizardForm.set(STRINGS[69], Boolean.FALSE);
                
            } else {
                wizardForm.set(STRINGS[69], Boolean.FALSE);
            }

			if (OperationTypeHelper.isUnsupportedUnitOperation(unit, STRINGS[53])) {
				// Unlike the checks above, an unsupported operation here sets a flag to TRUE
				// rather than turning items off.
				wizardForm.set(STRINGS[28], Boolean.TRUE);
			}

		} catch (NmmOperationException e) {
			// An NmmOperationException is only logged. Flags already set stay as they are, and the
			// request is not marked in error.
			Trace.logError(STRINGS[47], STRINGS[57], e);
		} catch (SQLException e) {
			Trace.logError(STRINGS[51], STRINGS[58], e);
			errors.add(STRINGS[66], new ActionError(
					STRINGS[48]));
			WizardAction.markInError(request);
		}

	}

	/**
	 * Searches the network for the unit in the background and signals
	 * completion through the form.
	 */
	class UnitSearchThread extends Thread {

		/**
		 * Shared with the request thread: run writes results into this form, and awaitResync and
		 * action read them.
		 */
		private WizardActionForm mWizardForm;

		private Unit mUnit;

		public UnitSearchThread(WizardActionForm wizardForm, Unit unit) {
			mWizardForm = wizardForm;
			mUnit = unit;
		}

		/**
		 * The completion flag is set once discoverUnit returns, whether or not a unit was found. A
		 * null result leaves the discovered-units entry untouched.
		 */
		public void run() {
			DiscoveredUnit discUnit = ResyncApplianceWizard$SearchNetworkPage.this
					.discoverUnit(mUnit);

			if (discUnit != null) {
				List<DiscoveredUnit> discoverdUnits = new ArrayList<DiscoveredUnit>();
				discoverdUnits.add(discUnit);

				// Stored as a one-element list, because action and the later pages accept only a
				// list of size exactly one.
				mWizardForm.set(STRINGS[70], discoverdUnits);
			}
			mWizardForm.set(STRINGS[0], Boolean.TRUE);
		}

	}

	/**
	 * Returns one forward name per outcome. The error forwards cover a missing unit, a missing
	 * list, a list not of size one and a database error. The other three forwards are chosen by
	 * the unable-to-perform flag and then by a second boolean flag.
	 */
	public String action(HttpServletRequest request,
			WizardActionForm wizardForm, ActionErrors errors) {

		String forward;

		try {
			Unit unit = null;

			String unitId = (String) wizardForm.get(STRINGS[73]);

			if (unitId != null && unitId.length() > 0) {
				unit = Unit.find(ResyncApplianceWizard.tranz, Long
						.valueOf(unitId).longValue());
			}

			if (unit == null) {
				errors.add(STRINGS[76], new ActionError(STRINGS[88]));
				WizardAction.markInError(request);
				return STRINGS[89];
			}

			// The search runs on its own thread, but action blocks in awaitResync straight after
			// starting it. The request does not continue until run has set the completion flag.
			Thread unitSeachThread = new UnitSearchThread(wizardForm, unit);
			unitSeachThread.start();

			this.awaitResync(wizardForm);

			/* discUnits size should only ever be 1 at this time */
			List<DiscoveredUnit> discUnits = (List<DiscoveredUnit>) wizardForm
					.get(STRINGS[70]);
			// run writes this entry only when discovery returned a unit.
			if (discUnits == null) {
				errors.add(STRINGS[84], new ActionError(STRINGS[82]));
				WizardAction.markInError(request);
				return STRINGS[80];
			}

			DiscoveredUnit discUnit = null;
			if (discUnits.size() == 1) {
				discUnit = discUnits.get(0);
			}

			if (discUnit == null) {
				errors.add(STRINGS[86], new ActionError(STRINGS[74]));
				WizardAction.markInError(request);
				forward = STRINGS[72];

			} else {

				// The unable-to-perform flag may be absent and is null-checked. The next flag is
				// unboxed directly, so it must hold a Boolean.
				Boolean unableToPerform = (Boolean) wizardForm.get(STRINGS[85]);
				if (unableToPerform != null && unableToPerform.booleanValue()) {
					forward = STRINGS[87];
				} else if (((Boolean) wizardForm.get(STRINGS[71])).booleanValue()) {
					forward = STRINGS[77];
				} else {
					forward = STRINGS[83];
				}
			}

		} catch (SQLException e) {
			Trace.logError(STRINGS[75], STRINGS[81], e);
			errors.add(STRINGS[78], new ActionError(
					STRINGS[90]));
			WizardAction.markInError(request);
			// A database failure returns its own forward after recording the error and marking the
			// request.
			return STRINGS[79];
		}

		return forward;
	}

	/**
	 * Waits for the search thread to resynchronize with this thread after
	 * completing signalling that a unit has been found.
	 * 
	 * @param wizardForm
	 *            The form containing the information used by this wizard.
	 */
	private void awaitResync(WizardActionForm wizardForm) {
		boolean flowFlag = Handler.flowFlag;
		// The first check reads STRINGS[3], while the loop polls STRINGS[0], the entry run sets to
		// TRUE. Each pass sleeps 200 ms, so the wait ends within about 200 ms of the thread
		// finishing.
		boolean resyncFound = ((Boolean) wizardForm.get(STRINGS[3])).booleanValue();

		while (!resyncFound) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				// An interrupt is only logged, and the polling loop carries on.
				Trace.logError(STRINGS[2], STRINGS[1] + e);
			}
			resyncFound = ((Boolean) wizardForm.get(STRINGS[0])).booleanValue();
			if (flowFlag)
				break;
		}
	}

	// static accessor for UnitSearchThread
	static DiscoveredUnit discoverUnitVia(ResyncApplianceWizard$SearchNetworkPage page, Unit unit) {
		// Lets code holding a page reference call the private discoverUnit; UnitSearchThread calls
		// it directly through the outer instance.
		return page.discoverUnit(unit);
	}

	/**
	 * Uses the given units type to locate the appropriate NMM feature
	 * implementation and search the network for it.
	 * 
	 * @param unit
	 *            The base (database) representation of a unit.
	 * @return The discovered unit or null if none.
	 */
	private DiscoveredUnit discoverUnit(Unit unit) {
		// Starts as null, so a unit type with no NMM, or an NMM without the checked feature,
		// returns null without any search.
		DiscoveredUnit discUnit = null;

		try {
			// lets debug a bit here
			Trace.logInfo(STRINGS[18], STRINGS[8] + unit.getType());

			// NmmFactory picks the implementation from the unit's type; a null result is allowed
			// and checked below.
			Nmm nmm = NmmFactory.getNmm(STRINGS[21], unit.getType());

			// These log lines only trace which implementation and features were found; they do not
			// change the result.
			Trace.logInfo(STRINGS[15], STRINGS[4] + (null != nmm));
			if (null != nmm) {
				Trace.logInfo(STRINGS[19], STRINGS[5]
						+ nmm.getClass().getSimpleName());
				Trace.logInfo(STRINGS[16], STRINGS[9]
						+ nmm.getClass().getSimpleName());
				Trace.logInfo(STRINGS[6], STRINGS[14]
						+ nmm.listFeaturesSupported());
			}

			// Support is checked with the STRINGS[22] key, but the interface is fetched with
			// STRINGS[7]. The cast requires that fetched object to be a DiscoverFeatureInterface.
			if (nmm != null && nmm.isFeatureSupported(STRINGS[22])) {
				DiscoverFeatureInterface discoverFeature = (DiscoverFeatureInterface) nmm
						.getFeatureInterface(STRINGS[7]);

				Trace.logInfo(STRINGS[11], STRINGS[17]
						+ discoverFeature.getClass().getSimpleName());

				// The flag is set on the passed Unit object before discovery and is not reset
				// afterwards.
				unit.isFromResync = true;
				discUnit = discoverFeature.discover(unit);

				Trace.logInfo(STRINGS[10], STRINGS[20]
						+ discUnit.getClass().getSimpleName());
			}

		} catch (NmmOperationException e) {
			// An NMM failure is logged and returned as null, which run handles the same as no unit
			// found.
			Trace.logError(STRINGS[12], STRINGS[13] + e);
			return null;
		}

		return discUnit;
	}
	
	private static char[] toXorChars(String data) {
		char[] chars = data.toCharArray();
		// A one-char array becomes that char XORed with 102; longer arrays pass through unchanged.
		return chars.length >= 2 ? chars : new char[] { (char) (chars[0] ^ 102) };
	}

	private static String decodeString(char[] chars) {
		for (int i = 0, j = chars.length; i < j; i++) {
			// XORs each char in place with a key cycling over five values by index modulo 5, then
			// interns the result.
			chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 96
					: i % 5 == 1 ? 70 : i % 5 == 2 ? 23 : i % 5 == 3 ? 58
							: 102));
		}
		return (new String(chars)).intern();
	}
}
