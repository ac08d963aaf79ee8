/*
 * Handles the license page for one domain in a Struts action. init loads the Domain whose id is in
 * the form and publishes it and its license summaries as request attributes, and it copies the
 * domain's values into the form when asked to. startAction takes the Domain from a request
 * attribute and checks the eight requested license counts against the domain's own usage and
 * against what its parent domain still has free. Only when every check passes does it copy the
 * form onto the domain, save it and write two audit entries. Both methods end by rebuilding the
 * summary list through addLicenseSummaries, which calls one builder per license type. Every
 * attribute name, form property and message key comes from the static encodedStrings table, which
 * is built when the class loads.
 */
package com.valtarex.dsview.server.action.system.domains;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.util.DSViewI18n;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * Extends AbstractDSViewAction and overrides its init and startAction hooks. Errors are reported
 * by adding ActionError entries to the passed ActionErrors and, in some paths, by calling
 * markInError on the request.
 */
public class LicenseAction extends AbstractDSViewAction {

	/**
	 * Gets the domain id from the form, loads the domain and sets the request attributes the page
	 * reads. Every failure adds a message and calls markInError, and init returns without
	 * throwing. The id property must hold a non-null Long, because it is unboxed before the
	 * lookup.
	 */
	@Override
	public void init(ActionMapping actionMapping, ActionForm form,
			ActionErrors messages, HttpServletRequest request, boolean populate) {
		DynaActionForm dynaForm = (DynaActionForm) form;
		Domain d;
		try {
			d = Domain.find(((Long) dynaForm.get(encodedStrings[91])).longValue());
			
			// An id that matches no domain stops here, so no summaries are built and the form is
			// not filled.
			if (d == null) {
				messages.add(encodedStrings[93], new ActionError(encodedStrings[88]));
				markInError(request);
				return;
			}
			if (d.getOid() == User.getThreadUser().getDomainId()) {				
				request.setAttribute(encodedStrings[92], true);
			} else {
				request.setAttribute(encodedStrings[83], false);
			}
			// The domain object itself is set as a request attribute, and a second attribute is
			// set to a fixed table entry; the summaries follow.
			request.setAttribute(encodedStrings[84], d);
			request.setAttribute(encodedStrings[96], encodedStrings[85]);
			addLicenseSummaries(request, d);
			// Only when populate is true does BeanUtils copy the domain's readable properties onto
			// form properties with the same names, so the form shows the stored values. Otherwise
			// the submitted values are kept.
			if (populate)
				BeanUtils.copyProperties(form, d);
		} catch (SQLException e) {
			// The three catch blocks separate database errors from reflection errors raised by the
			// BeanUtils copy, so each case gets its own message key.
			messages.add(encodedStrings[86], new ActionError(encodedStrings[90]));
			markInError(request);
		} catch (InvocationTargetException e) {
			messages.add(encodedStrings[94], new ActionError(encodedStrings[89]));
			markInError(request);
		} catch (IllegalAccessException e) {
			messages.add(encodedStrings[87], new ActionError(encodedStrings[95]));
			markInError(request);
		}
	}

	/**
	 * Checks the requested counts and saves them only if every check passes. All checks run even
	 * after one fails, so a single submit reports every violation at once. Whatever the outcome,
	 * the method returns the mapping's input forward.
	 */
	@Override
	public ActionForward startAction(ActionMapping actionMapping,
			ActionForm actionForm, ActionErrors messages,
			HttpServletRequest request) {
		// Start with a clean slate.
		boolean invalid = false;
		try {
			DynaActionForm dynaForm = (DynaActionForm) actionForm;
			// The domain comes from a request attribute rather than from a fresh lookup, so that
			// attribute must be set before this method runs.
			Domain domain = (Domain) request.getAttribute(encodedStrings[48]); //$NON-NLS-1$

			// The eight counts are unboxed in the comparisons below, so each form property has to
			// hold a non-null Integer.
			Integer clientLicense = (Integer) dynaForm.get(encodedStrings[39]);
			Integer domainLicense = (Integer) dynaForm.get(encodedStrings[71]);
			Integer thirdPartyPowerLicense = (Integer) dynaForm.get(encodedStrings[66]);
			Integer avr4portLicense = (Integer) dynaForm.get(encodedStrings[79]);
			Integer avr8portLicense = (Integer) dynaForm.get(encodedStrings[69]);
			Integer avr16portLicense = (Integer) dynaForm.get(encodedStrings[80]);
			Integer avr32portLicense = (Integer) dynaForm.get(encodedStrings[54]);
			Integer ciscoMergepointLicense = (Integer) dynaForm.get(encodedStrings[34]);

			// Without a domain there is nothing to compare against, so the method marks the
			// request in error and returns at once.
			if (domain == null) {
				messages
						.add(encodedStrings[75], new ActionError(encodedStrings[73]));
				markInError(request);
				return actionMapping.getInputForward();
			}
			// Ensure the requested license counts are not less than the
			// licenses currently in use
			if (domain.getClientLicenseUsed() > clientLicense) {
				messages.add(encodedStrings[36], new ActionError(encodedStrings[37]));
				invalid = true;
			} else if (clientLicense.intValue() == domain.getClientLicenseAllocated()) {
				messages.add(encodedStrings[70], new ActionError(encodedStrings[58]));
				invalid = true;
			}
			if (domain.getDomainLicenseUsed() > domainLicense) {
				messages.add(encodedStrings[67], new ActionError(encodedStrings[42]));
				invalid = true;
			}
			if (domain.getThirdPartyPowerLicenseUsed() > thirdPartyPowerLicense) {
				messages.add(encodedStrings[33], new ActionError(encodedStrings[41]));
				invalid = true;
			}
			if (domain.getAvr4portLicenseUsed() > avr4portLicense) {
				messages.add(encodedStrings[49], new ActionError(encodedStrings[63]));
				invalid = true;
			}
			if (domain.getAvr8portLicenseUsed() > avr8portLicense) {
				messages.add(encodedStrings[62], new ActionError(encodedStrings[72]));
				invalid = true;
			}
			if (domain.getAvr16portLicenseUsed() > avr16portLicense) {
				messages.add(encodedStrings[43], new ActionError(encodedStrings[59]));
				invalid = true;
			}
			if (domain.getAvr32portLicenseUsed() > avr32portLicense) {
				messages.add(encodedStrings[74], new ActionError(encodedStrings[57]));
				invalid = true;
			}
			if (domain.getCiscoMergepointLicenseUsed() > ciscoMergepointLicense) {
				messages.add(encodedStrings[45], new ActionError(encodedStrings[61]));
				invalid = true;
			}
			
			// The parent checks are skipped for a domain with no parent, and so is each license
			// type the parent holds as a site license. In both cases the parent places no limit on
			// the request.
			Domain parentDomain = domain.getDomain();

			if (parentDomain != null) {
				if (!parentDomain.isClientSiteLicense()) {
					Integer avail = parentDomain.getClientLicenseAvailable();
					// One license fewer is available when the parent's allocated
					// count equals its used count. Only the increase over the
					// current client license is checked against the parent.
					if (parentDomain.getClientLicenseAllocated() == parentDomain
							.getClientLicenseUsed())
						avail--;
					// Only the increase over the domain's current count is charged against the
					// parent. For example, current 10, requested 12 and parent available 3 with
					// allocated equal to used gives avail 2: the increase of 2 is not above 2, so
					// the request passes, while 13 would fail.
					if (clientLicense - domain.getClientLicense() > avail) {
						messages.add(encodedStrings[78],
								new ActionError(encodedStrings[32]));
						invalid = true;
					}
				}
				if (!parentDomain.isDomainSiteLicense()) {
					Integer avail = parentDomain.getDomainLicenseAvailable();
					// The other license types use the parent's available count as it stands, with
					// none of the decrement applied to client licenses.
					if (domainLicense - domain.getDomainLicense() > avail) {
						messages.add(encodedStrings[55], new ActionError(encodedStrings[50]));
						invalid = true;
					}
				}
				if (!parentDomain.isThirdPartyPowerSiteLicense()) {
					Integer avail = parentDomain.getThirdPartyPowerLicenseAvailable();
					if (thirdPartyPowerLicense - domain.getThirdPartyPowerLicense() > avail) {
						messages.add(encodedStrings[30], new ActionError(encodedStrings[64]));
						invalid = true;
					}
				}

				if (!parentDomain.isAvr4portSiteLicense()) {
					Integer avail = parentDomain.getAvr4portLicenseAvailable();
					if (avr4portLicense - domain.getAvr4portLicense() > avail) {
						messages.add(encodedStrings[46], new ActionError(encodedStrings[31]));
						invalid = true;
					}
				}
				if (!parentDomain.isAvr8portSiteLicense()) {
					Integer avail = parentDomain.getAvr8portLicenseAvailable();
					if (avr8portLicense - domain.getAvr8portLicense() > avail) {
						messages.add(encodedStrings[60], new ActionError(encodedStrings[51]));
						invalid = true;
					}
				}
				if (!parentDomain.isAvr16portSiteLicense()) {
					Integer avail = parentDomain.getAvr16portLicenseAvailable();
					if (avr16portLicense - domain.getAvr16portLicense() > avail) {
						messages.add(encodedStrings[77], new ActionError(encodedStrings[82]));
						invalid = true;
					}
				}
				if (!parentDomain.isAvr32portSiteLicense()) {
					Integer avail = parentDomain.getAvr32portLicenseAvailable();
					if (avr32portLicense - domain.getAvr32portLicense() > avail) {
						messages.add(encodedStrings[47], new ActionError(encodedStrings[65]));
						invalid = true;
					}
				}
				if (!parentDomain.isCiscoMergepointSiteLicense()) {
					Integer avail = parentDomain.getCiscoMergepointLicenseAvailable();
					if (ciscoMergepointLicense
							- domain.getCiscoMergepointLicense() > avail) {
						messages.add(encodedStrings[40], new ActionError(encodedStrings[76]));
						invalid = true;
					}
				}
			}

			// invalid stays false only when no check above added a message, so nothing is written
			// unless the whole request is acceptable.
			if (!invalid) {
				// It is safe to update the database instance of this object
				BeanUtils.copyProperties(domain, dynaForm.getMap());
				domain.save();
				String username = User.getThreadUser().getName();
				ResourceBundle resources = DSViewI18n.getResourceBundle();
				// Two audit entries are written: this one against the edited domain, and the next
				// one against the acting user's own domain. Each entry carries a localized message
				// and the edited domain's name.
				AuditLogService.log(domain, AuditEvent.EVENT_DOMAIN_MODIFIED,
						username + "" //$NON-NLS-1$
								+ User.getThreadUser().getDomain().getName(),
						new String[] {resources.getString(encodedStrings[68]), domain.getName()});
				AuditLogService.log(User.getThreadUser().getDomain(),
						AuditEvent.EVENT_DOMAIN_MODIFIED, username,
						new String[] {resources.getString(encodedStrings[35]), domain.getName()});
			}
			// Summaries are rebuilt from the domain object whether or not it was saved. After a
			// valid save they show the copied values; after a rejected request they show the
			// values it held before.
			addLicenseSummaries(request, domain);
		} catch (SQLException e) {
			// Failures here add a message only, and control falls through to the same input
			// forward as a normal return.
			messages.add(encodedStrings[56], new ActionError(encodedStrings[38]));
		} catch (InvocationTargetException e) {
			messages.add(encodedStrings[53], new ActionError(encodedStrings[52]));
		} catch (IllegalAccessException e) {
			messages.add(encodedStrings[44], new ActionError(encodedStrings[81]));
		}
		return actionMapping.getInputForward();
	}

	/**
	 * Puts three request attributes in place: a number parsed from a resource string, a request
	 * parameter read through ActionUtils.getParameter, and the summary list. new Integer throws
	 * NumberFormatException if that resource string is not a decimal integer.
	 */
	private void addLicenseSummaries(HttpServletRequest request, Domain domain)
			throws SQLException {
		ResourceBundle msg = DSViewI18n.getResourceBundle();
		request.setAttribute(encodedStrings[4], new Integer(msg.getString(encodedStrings[1])));
		String domainName = ActionUtils.getParameter(request, encodedStrings[3], encodedStrings[0]);
		request.setAttribute(encodedStrings[2], domainName);
		// Build the summaries:-

		List<LicenseKeyDomainSummary> topSummaries = new ArrayList<LicenseKeyDomainSummary>();
		// The list holds eight summaries in a fixed order: client, third-party power, domain, then
		// the 4-, 8-, 16- and 32-port types, then Cisco Mergepoint.
		topSummaries.add(buildClientLicenseSummary(request, domain));
		topSummaries.add(buildThirdPartyPowerLicenseSummary(request, domain));
		topSummaries.add(buildDomainLicenseSummary(request, domain));
		topSummaries.add(buildAvr4portLicenseSummary(request, domain));
		topSummaries.add(buildAvr8portLicenseSummary(request, domain));
		topSummaries.add(buildAvr16portLicenseSummary(request, domain));
		topSummaries.add(buildAvr32portLicenseSummary(request, domain));
		topSummaries
				.add(buildCiscoMergepointLicenseSummary(request, domain));
		// The list is published under a single attribute so a page can iterate over all license
		// types the same way.
		request.setAttribute(encodedStrings[5],
				topSummaries);
	}

	/**
	 * Builds one summary row. Licensed shows a localized site-license text when the domain has a
	 * site license and the numeric count when it does not. InUse is always the used count.
	 * ParentAvailable is filled only when a parent exists, using the same site-license-or-count
	 * rule on the parent. The request parameter is not read.
	 */
	private LicenseKeyDomainSummary buildDomainLicenseSummary(
			HttpServletRequest request, Domain domain) throws SQLException {

		LicenseKeyDomainSummary summary = new LicenseKeyDomainSummary();

		ResourceBundle msg = DSViewI18n.getResourceBundle();
		if (domain.isDomainSiteLicense())
			summary.setLicensed(msg.getString(encodedStrings[14]));
		else
			summary.setLicensed(Integer.toString(domain.getDomainLicense()));
		summary.setInUse(Integer.toString(domain.getDomainLicenseUsed()));
		summary.setLicenseName(msg.getString(encodedStrings[13]));

		// A summary without a parent keeps whatever default parentAvailable the summary class
		// gives it.
		Domain parent = domain.getDomain();
		// A domain without a parent gets no parent availability
		if (parent == null)
			return summary;

		if (parent.isDomainSiteLicense())
			summary.setParentAvailable(msg.getString(encodedStrings[12]));
		else
			summary.setParentAvailable(Integer.toString(parent.getDomainLicenseAvailable()));
		return summary;
	}

	/**
	 * Same pattern as the domain summary, applied to the 4-port counts and their own message keys.
	 */
	private LicenseKeyDomainSummary buildAvr4portLicenseSummary(
			HttpServletRequest request, Domain domain) throws SQLException {

		LicenseKeyDomainSummary summary = new LicenseKeyDomainSummary();

		ResourceBundle msg = DSViewI18n.getResourceBundle();
		if (domain.isAvr4portSiteLicense())
			summary.setLicensed(msg.getString(encodedStrings[19]));
		else
			summary.setLicensed(Integer.toString(domain.getAvr4portLicense()));
		summary.setInUse(Integer.toString(domain.getAvr4portLicenseUsed()));
		summary.setLicenseName(msg.getString(encodedStrings[18]));

		Domain parent = domain.getDomain();
		// A domain without a parent gets no parent availability
		if (parent == null)
			return summary;

		if (parent.isAvr4portSiteLicense())
			summary.setParentAvailable(msg.getString(encodedStrings[20]));
		else
			summary.setParentAvailable(Integer.toString(parent.getAvr4portLicenseAvailable()));
		return summary;
	}

	/**
	 * Same pattern, applied to the 8-port counts.
	 */
	private LicenseKeyDomainSummary buildAvr8portLicenseSummary(
			HttpServletRequest request, Domain domain) throws SQLException {
		LicenseKeyDomainSummary summary = new LicenseKeyDomainSummary();
		ResourceBundle msg = DSViewI18n.getResourceBundle();
		if (domain.isAvr8portSiteLicense())
			summary.setLicensed(msg.getString(encodedStrings[21]));
		else
			summary.setLicensed(Integer.toString(domain.getAvr8portLicense()));
		summary.setInUse(Integer.toString(domain.getAvr8portLicenseUsed()));
		summary.setLicenseName(msg.getString(encodedStrings[22]));

		Domain parent = domain.getDomain();
		// A domain without a parent gets no parent availability
		if (parent == null)
			return summary;

		if (parent.isAvr8portSiteLicense())
			summary.setParentAvailable(msg.getString(encodedStrings[23]));
		else
			summary.setParentAvailable(Integer.toString(parent.getAvr8portLicenseAvailable()));
		return summary;
	}

	/**
	 * Same pattern, applied to the 16-port counts.
	 */
	private LicenseKeyDomainSummary buildAvr16portLicenseSummary(
			HttpServletRequest request, Domain domain) throws SQLException {

		LicenseKeyDomainSummary summary = new LicenseKeyDomainSummary();

		ResourceBundle msg = DSViewI18n.getResourceBundle();
		if (domain.isAvr16portSiteLicense())
			summary.setLicensed(msg.getString(encodedStrings[11]));
		else
			summary.setLicensed(Integer.toString(domain.getAvr16portLicense()));
		summary.setInUse(Integer.toString(domain.getAvr16portLicenseUsed()));
		summary.setLicenseName(msg.getString(encodedStrings[10]));

		Domain parent = domain.getDomain();
		// A domain without a parent gets no parent availability
		if (parent == null)
			return summary;

		if (parent.isAvr16portSiteLicense())
			summary.setParentAvailable(msg.getString(encodedStrings[9]));
		else
			summary.setParentAvailable(Integer.toString(parent.getAvr16portLicenseAvailable()));
		return summary;
	}

	/**
	 * Same pattern, applied to the 32-port counts.
	 */
	private LicenseKeyDomainSummary buildAvr32portLicenseSummary(
			HttpServletRequest request, Domain domain) throws SQLException {

		LicenseKeyDomainSummary summary = new LicenseKeyDomainSummary();

		ResourceBundle msg = DSViewI18n.getResourceBundle();
		if (domain.isAvr32portSiteLicense())
			summary.setLicensed(msg.getString(encodedStrings[24]));
		else
			summary.setLicensed(Integer.toString(domain.getAvr32portLicense()));
		summary.setInUse(Integer.toString(domain.getAvr32portLicenseUsed()));
		summary.setLicenseName(msg.getString(encodedStrings[26]));

		Domain parent = domain.getDomain();
		// A domain without a parent gets no parent availability
		if (parent == null)
			return summary;

		if (parent.isAvr32portSiteLicense())
			summary.setParentAvailable(msg.getString(encodedStrings[25]));
		else
			summary.setParentAvailable(Integer.toString(parent.getAvr32portLicenseAvailable()));
		return summary;
	}
	
	/**
	 * Same pattern, applied to the Cisco Mergepoint counts.
	 */
	private LicenseKeyDomainSummary buildCiscoMergepointLicenseSummary(
			HttpServletRequest request, Domain domain) throws SQLException {

		LicenseKeyDomainSummary summary = new LicenseKeyDomainSummary();

		ResourceBundle msg = DSViewI18n.getResourceBundle();
		if (domain.isCiscoMergepointSiteLicense())
			summary.setLicensed(msg.getString(encodedStrings[7]));
		else
			summary.setLicensed(Integer.toString(domain.getCiscoMergepointLicense()));
		summary.setInUse(Integer.toString(domain.getCiscoMergepointLicenseUsed()));
		summary.setLicenseName(msg.getString(encodedStrings[8]));

		Domain parent = domain.getDomain();
		// A domain without a parent gets no parent availability
		if (parent == null)
			return summary;

		if (parent.isCiscoMergepointSiteLicense())
			summary.setParentAvailable(msg.getString(encodedStrings[6]));
		else
			summary.setParentAvailable(Integer.toString(parent.getCiscoMergepointLicenseAvailable()));
		return summary;
	}

	/**
	 * Same pattern, applied to the third-party power counts.
	 */
	private LicenseKeyDomainSummary buildThirdPartyPowerLicenseSummary(
			HttpServletRequest request, Domain domain) throws SQLException {

		LicenseKeyDomainSummary summary = new LicenseKeyDomainSummary();

		ResourceBundle msg = DSViewI18n.getResourceBundle();
		if (domain.isThirdPartyPowerSiteLicense())
			summary.setLicensed(msg.getString(encodedStrings[28]));
		else
			summary.setLicensed(Integer.toString(domain.getThirdPartyPowerLicense()));
		summary.setInUse(Integer.toString(domain.getThirdPartyPowerLicenseUsed()));
		summary.setLicenseName(msg.getString(encodedStrings[27]));

		Domain parent = domain.getDomain();
		// A domain without a parent gets no parent availability
		if (parent == null)
			return summary;

		if (parent.isThirdPartyPowerSiteLicense())
			summary.setParentAvailable(msg.getString(encodedStrings[29]));
		else
			summary.setParentAvailable(Integer.toString(parent.getThirdPartyPowerLicenseAvailable()));
		return summary;
	}

	/**
	 * Follows the shared summary pattern, except that the parent's available client count is
	 * adjusted the same way as in the startAction check and then kept from going below zero.
	 */
	private LicenseKeyDomainSummary buildClientLicenseSummary(
			HttpServletRequest request, Domain domain) throws SQLException {

		LicenseKeyDomainSummary summary = new LicenseKeyDomainSummary();

		ResourceBundle msg = DSViewI18n.getResourceBundle();
		int clientLicenses = domain.getClientLicense();
		if (domain.isClientSiteLicense())
			summary.setLicensed(msg.getString(encodedStrings[17]));
		else
			summary.setLicensed(Integer.toString(clientLicenses));
		summary.setInUse(Integer.toString(domain.getClientLicenseUsed()));
		summary.setLicenseName(msg.getString(encodedStrings[15]));

		Domain parent = domain.getDomain();
		if (parent == null)
			return summary;

		if (parent.isClientSiteLicense()) {
			summary.setParentAvailable(msg.getString(encodedStrings[16]));
		} else {
			// For example, with available 0 and the parent's allocated count equal to its used
			// count, the value becomes -1 and the clamp below shows 0.
			int clientLicenseAvailable = parent.getClientLicenseAvailable();
			// One license fewer is shown when the parent's allocated count
			// equals its used count
			if (parent.getClientLicenseAllocated() == parent
					.getClientLicenseUsed()) {
				clientLicenseAvailable = clientLicenseAvailable - 1;
			}
			// The clamp keeps the displayed figure non-negative; startAction compares against the
			// unclamped value.
			if (clientLicenseAvailable < 0)
				clientLicenseAvailable = 0;
			summary.setParentAvailable(Integer.toString(clientLicenseAvailable));
		}
		return summary;
	}
	
	/**
	 * Built once when the class loads, with each entry passed through toXorChars and then
	 * xorToString. Code refers to entries only by index, so moving or removing an entry changes
	 * every later index that the methods rely on.
	 */
	private static final String[] encodedStrings = {
        // 0
        xorToString(toXorChars("")),
        // 1
        xorToString(toXorChars("")),
        // 2
        xorToString(toXorChars("")),
        // 3
        xorToString(toXorChars("")),
        // 4
        xorToString(toXorChars("")),
        // 5
        xorToString(toXorChars("")),
        // 6
        xorToString(toXorChars("")),
        // 7
        xorToString(toXorChars("")),
        // 8
        xorToString(toXorChars("")),
        // 9
        xorToString(toXorChars("")),
        // 10
        xorToString(toXorChars("")),
        // 11
        xorToString(toXorChars("")),
        // 12
        xorToString(toXorChars("")),
        // 13
        xorToString(toXorChars("")),
        // 14
        xorToString(toXorChars("")),
        // 15
        xorToString(toXorChars("")),
        // 16
        xorToString(toXorChars("")),
        // 17
        xorToString(toXorChars("")),
        // 18
        xorToString(toXorChars("")),
        // 19
        xorToString(toXorChars("")),
        // 20
        xorToString(toXorChars("")),
        // 21
        xorToString(toXorChars("")),
        // 22
        xorToString(toXorChars("")),
        // 23
        xorToString(toXorChars("")),
        // 24
        xorToString(toXorChars("")),
        // 25
        xorToString(toXorChars("")),
        // 26
        xorToString(toXorChars("")),
        // 27
        xorToString(toXorChars("")),
        // 28
        xorToString(toXorChars("")),
        // 29
        xorToString(toXorChars("")),
        // 30
        xorToString(toXorChars("")),
        // 31
        xorToString(toXorChars("")),
        // 32
        xorToString(toXorChars("")),
        // 33
        xorToString(toXorChars("")),
        // 34
        xorToString(toXorChars("")),
        // 35
        xorToString(toXorChars("")),
        // 36
        xorToString(toXorChars("")),
        // 37
        xorToString(toXorChars("")),
        // 38
        xorToString(toXorChars("")),
        // 39
        xorToString(toXorChars("")),
        // 40
        xorToString(toXorChars("")),
        // 41
        xorToString(toXorChars("")),
        // 42
        xorToString(toXorChars("")),
        // 43
        xorToString(toXorChars("")),
        // 44
        xorToString(toXorChars("")),
        // 45
        xorToString(toXorChars("")),
        // 46
        xorToString(toXorChars("")),
        // 47
        xorToString(toXorChars("")),
        // 48
        xorToString(toXorChars("")),
        // 49
        xorToString(toXorChars("")),
        // 50
        xorToString(toXorChars("")),
        // 51
        xorToString(toXorChars("")),
        // 52
        xorToString(toXorChars("")),
        // 53
        xorToString(toXorChars("")),
        // 54
        xorToString(toXorChars("")),
        // 55
        xorToString(toXorChars("")),
        // 56
        xorToString(toXorChars("")),
        // 57
        xorToString(toXorChars("")),
        // 58
        xorToString(toXorChars("")),
        // 59
        xorToString(toXorChars("")),
        // 60
        xorToString(toXorChars("")),
        // 61
        xorToString(toXorChars("")),
        // 62
        xorToString(toXorChars("")),
        // 63
        xorToString(toXorChars("")),
        // 64
        xorToString(toXorChars("")),
        // 65
        xorToString(toXorChars("")),
        // 66
        xorToString(toXorChars("")),
        // 67
        xorToString(toXorChars("")),
        // 68
        xorToString(toXorChars("")),
        // 69
        xorToString(toXorChars("")),
        // 70
        xorToString(toXorChars("")),
        // 71
        xorToString(toXorChars("")),
        // 72
        xorToString(toXorChars("")),
        // 73
        xorToString(toXorChars("")),
        // 74
        xorToString(toXorChars("")),
        // 75
        xorToString(toXorChars("")),
        // 76
        xorToString(toXorChars("")),
        // 77
        xorToString(toXorChars("")),
        // 78
        xorToString(toXorChars("")),
        // 79
        xorToString(toXorChars("")),
        // 80
        xorToString(toXorChars("")),
        // 81
        xorToString(toXorChars("")),
        // 82
        xorToString(toXorChars("")),
        // 83
        xorToString(toXorChars("")),
        // 84
        xorToString(toXorChars("")),   
        // 85
        xorToString(toXorChars("")),  
        // 86
        xorToString(toXorChars("")), 
        // 87
        xorToString(toXorChars("")),   
        // 88
        xorToString(toXorChars("")), 
        // 89
        xorToString(toXorChars("")), 
        // 90
        xorToString(toXorChars("")), 
        // 91
        xorToString(toXorChars("")),      
        // 92
        xorToString(toXorChars("")),  
        // 93
        xorToString(toXorChars("")), 
        // 94
        xorToString(toXorChars("")), 
        // 95
        xorToString(toXorChars("")), 
        // 96
        xorToString(toXorChars(""))};
	
	/**
	 * Changes the array in place: each character is XORed with one of five constants, picked by
	 * the character's position modulo 5, so positions 0, 5, 10 and so on share a constant. The
	 * result is then interned.
	 */
	static private String xorToString(char[] chars) {
        
        for (int key=0; chars.length>key;key++) {
            // The key variable is the character's index, not a key value. Its remainder picks the
            // constant, and the default branch covers remainder 4.
            switch(key %5) {
                case 0:
                    chars[key] = (char) (chars[key] ^  0x1B);
                    break;
                case 1:
                    chars[key] = (char) (chars[key] ^  0x5B);
                    break;
                case 2:
                    chars[key] = (char) (chars[key] ^ 0x3D);
                    break;
                case 3:
                    chars[key] = (char) (chars[key] ^ 0x56);
                    break;
                default:
                    chars[key] = (char) (chars[key] ^ 0x39);
                    break;
            }
        }
        // Interning makes equal results share one String instance across the table.
        return new String(chars).intern();
    }

    /**
     * Returns the source's characters as a new array for xorToString to transform.
     */
    static private char[] toXorChars(String source) {
        char[] charArray = source.toCharArray();
        // A one-character source has that character XORed with 0x39 here, and xorToString then
        // applies its own position-0 constant on top of that.
        if (charArray.length < 2) {
            charArray[0] ^= 0x39;
        }
        return charArray;
    }
}
