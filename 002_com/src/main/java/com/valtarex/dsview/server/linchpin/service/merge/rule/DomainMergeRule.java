/*
 * Merges two parallel domain trees, one of DSVTempDomain and one of RPMTempDomain, then saves the
 * result. mergeNode pairs children by name, links each pair and its ten licenses in both
 * directions, and copies unpaired children to the other tree. It then checks that a parent's
 * domain-license count covers its children. Failures are added to the caller's ActionErrors and
 * also stored in lastError. saveMergeDomain follows the links set by mergeNode, so it must run
 * after a successful merge.
 */
package com.valtarex.dsview.server.linchpin.service.merge.rule;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.linchpin.model.DSVTempDomain;
import com.valtarex.dsview.server.linchpin.model.DSVTempDomainLicense;
import com.valtarex.dsview.server.linchpin.model.MappingDomain;
import com.valtarex.dsview.server.linchpin.model.RPMTempDomain;
import com.valtarex.dsview.server.linchpin.model.RPMTempDomainLicense;
import com.valtarex.dsview.server.service.GlobalInjectService;

import java.sql.SQLException;
import java.util.Arrays;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * Holds lastError across calls, so one instance should serve one merge at a time.
 */
public class DomainMergeRule {
	/**
	 * Holds the summary error of the most recent failure. It is overwritten on each failure and
	 * never cleared on success, so read it only after a false return.
	 */
	private ActionError lastError;

	// encoded message keys and mapping types, decoded at class load
	private static final String[] messages = { decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")),
			decryptString(toXorChars("")) };

	/**
	 * Returns the summary error left by the last failed merge step, or whatever setError stored.
	 */
	public ActionError getError() {
		return lastError;
	}

	/**
	 * Replaces the stored summary error. Merge methods overwrite it again on their next failure.
	 */
	public void setError(ActionError error) {
		lastError = error;
	}

	/**
	 * Merge node rule
	 * 
	 * @param from
	 *            source merge domain
	 * @param to
	 *            target merge domain
	 * @return return merge success or not
	 */
	public boolean mergeNode(DSVTempDomain from, RPMTempDomain to, ActionErrors errors) {
		// Sums, over all children of from after the merge, each child's domain-license count plus
		// one for the child itself.
		int licenseCount = 0;

		// Pairs children by exact, case-sensitive name, comparing every DSV child with every RPM
		// child. If two RPM children share a name, each is linked and the DSV child keeps the last
		// one.
		for (DSVTempDomain domain : from.getChildren()) {
			for (RPMTempDomain node : to.getChildren()) {
				if (domain.getName().equals(node.getName())) {
					domain.setMappedNode(node);
					node.setMappedNode(domain);

					// On a count mismatch the summary error set inside checkLicenseCounts is
					// replaced here, but the detailed entry it added to errors stays.
					if (!checkLicenseCounts(domain, node, errors)) {
						lastError = new ActionError(messages[3]);
						return false;
					}
					// Runs only after checkLicenseCounts passed, so both domain licenses are
					// non-null. The other nine licenses must also exist on both sides, or this
					// call fails.
					linkLicenses(domain, node);

					// merge children
					if (domain.getChildren().size() > 0 || node.getChildren().size() > 0) {
						// Recurses when either side has children, so a subtree that exists on only
						// one side is still merged and copied.
						if (!mergeNode(domain, node, errors)) {
							return false;
						}
					}

					// When rights differ, the DSV side wins. The RPM node takes the DSV rights and
					// its flag is reset so the change is saved.
					if (!Arrays.equals(domain.getRights(), node.getRights())) {
						node.setRights(domain.getRights());
						node.setIudFlag("");
					}
				}
			}
			// An unpaired DSV child gets a new RPM counterpart, but only if it carries a domain
			// license, because copyToRpmNode copies from it.
			if (domain.getMappedNode() == null) {
				if (domain.getDomainLicense() == null) {
					errors.add(messages[5], new ActionError(messages[6], domain.getName()));
					lastError = new ActionError(messages[0]);
					return false;
				}
				// The new node is attached to its parent before copying, so nested calls can reach
				// the parent through the tree.
				RPMTempDomain node = GlobalInjectService.getService(RPMTempDomain.class);
				node.setParentNode(to);
				to.addChild(node);
				// copy domain data and licenses to RPM node
				if (!copyToRpmNode(domain, node, errors)) {
					return false;
				}
			}
		}

		// Nodes added in the first loop already have a mapped node, so they are skipped here. Only
		// RPM children without a DSV partner are copied back.
		for (RPMTempDomain node : to.getChildren()) {
			if (node.getMappedNode() == null) {
				if (node.getDomainLicense() == null) {
					errors.add(messages[8], new ActionError(messages[2], node.getName()));
					lastError = new ActionError(messages[9]);
					return false;
				}
				// Mirrors the first loop: a new DSV domain is attached under from and filled from
				// the RPM node.
				DSVTempDomain domain = GlobalInjectService.getService(DSVTempDomain.class);
				domain.setParentNode(from);
				from.addChild(domain);
				// copy node data and licenses to DSV domain
				if (!copyToDsvNode(domain, node, errors)) {
					return false;
				}
			}
		}
		// count domain licenses used by the children
		for (DSVTempDomain domain : from.getChildren()) {
			// By now every child has a domain license. Paired children passed checkLicenseCounts
			// and copied ones were just given one. Example: children holding 2 and 0 licenses give
			// (2+1)+(0+1)=4.
			licenseCount += domain.getDomainLicense().getLicenses() + 1;
		}
		// The used count is stored before the limit check, so it is recorded even when the check
		// fails.
		from.getDomainLicense().setUsedDomainLicenses(licenseCount);

		// Continuing the example, a parent with 3 licenses fails because 3 < 4, and a parent with
		// 4 or more passes.
		if (from.getDomainLicense().getLicenses() < licenseCount) {
			errors.add(messages[1], new ActionError(messages[7], from.getName()));
			lastError = new ActionError(messages[4]);
			return false;
		}
		return true;
	}

	/**
	 * Both of domain and rpm node must equals the license count
	 */
	private boolean checkLicenseCounts(DSVTempDomain from, RPMTempDomain to, ActionErrors errors) {
		// Fails when either domain license is missing or their counts differ. Example: 5 on one
		// side and 5 on the other passes, while 5 against 4 fails.
		if (from.getDomainLicense() == null || to.getDomainLicense() == null || from.getDomainLicense().getLicenses() != to.getDomainLicense().getLicenses()) {
			errors.add(messages[12], new ActionError(messages[10], from.getName()));
			lastError = new ActionError(messages[11]);
			return false;
		}
		return true;
	}

	/**
	 * Fills the RPM node to from the DSV domain from, so every one of from's ten licenses must be
	 * non-null. Each new license object gets the type code shown, the source count and a two-way
	 * link to its source.
	 */
	private boolean copyToRpmNode(DSVTempDomain from, RPMTempDomain to, ActionErrors errors) {
		to.setIudFlag("");
		to.setName(from.getName());
		to.setRights(from.getRights());
		to.setMappedNode(from);
		from.setMappedNode(to);
		// node license
		RPMTempDomainLicense licenses = GlobalInjectService.getService(RPMTempDomainLicense.class);
		// Each license kind below follows the same pattern: get a new object, set its type and
		// count, reset its flag, attach it to the node, then link it both ways with its source.
		licenses.setType(8);
		licenses.setLicenses(from.getDomainLicense().getLicenses());
		licenses.setIudFlag("");
		to.setDomainLicense(licenses);
		from.getDomainLicense().setMappedNode(licenses);
		licenses.setMappedNode(from.getDomainLicense());
		// client license
		licenses = GlobalInjectService.getService(RPMTempDomainLicense.class);
		licenses.setType(1);
		licenses.setLicenses(from.getClientLicense().getLicenses());
		licenses.setIudFlag("");
		to.setClientLicense(licenses);
		from.getClientLicense().setMappedNode(licenses);
		licenses.setMappedNode(from.getClientLicense());
		// third party power license
		licenses = GlobalInjectService.getService(RPMTempDomainLicense.class);
		licenses.setType(2);
		licenses.setLicenses(from.getThirdPartyPowerLicense().getLicenses());
		licenses.setIudFlag("");
		to.setThirdPartyPowerLicense(licenses);
		from.getThirdPartyPowerLicense().setMappedNode(licenses);
		licenses.setMappedNode(from.getThirdPartyPowerLicense());
		// avr4 port license
		licenses = GlobalInjectService.getService(RPMTempDomainLicense.class);
		licenses.setType(9);
		licenses.setLicenses(from.getAvr4portLicense().getLicenses());
		licenses.setIudFlag("");
		to.setAvr4portLicense(licenses);
		from.getAvr4portLicense().setMappedNode(licenses);
		licenses.setMappedNode(from.getAvr4portLicense());
		// avr8 port license
		licenses = GlobalInjectService.getService(RPMTempDomainLicense.class);
		licenses.setType(10);
		licenses.setLicenses(from.getAvr8portLicense().getLicenses());
		licenses.setIudFlag("");
		to.setAvr8portLicense(licenses);
		from.getAvr8portLicense().setMappedNode(licenses);
		licenses.setMappedNode(from.getAvr8portLicense());
		// avr16port license
		licenses = GlobalInjectService.getService(RPMTempDomainLicense.class);
		licenses.setType(11);
		licenses.setLicenses(from.getAvr16portLicense().getLicenses());
		licenses.setIudFlag("");
		to.setAvr16portLicense(licenses);
		from.getAvr16portLicense().setMappedNode(licenses);
		licenses.setMappedNode(from.getAvr16portLicense());
		// avr32 port license
		licenses = GlobalInjectService.getService(RPMTempDomainLicense.class);
		licenses.setType(12);
		licenses.setLicenses(from.getAvr32portLicense().getLicenses());
		licenses.setIudFlag("");
		to.setAvr32portLicense(licenses);
		from.getAvr32portLicense().setMappedNode(licenses);
		licenses.setMappedNode(from.getAvr32portLicense());
		// cisco mergepoint
		licenses = GlobalInjectService.getService(RPMTempDomainLicense.class);
		licenses.setType(14);
		licenses.setLicenses(from.getCiscoMergepointLicense().getLicenses());
		licenses.setIudFlag("");
		to.setCiscoMergepointLicense(licenses);
		from.getCiscoMergepointLicense().setMappedNode(licenses);
		licenses.setMappedNode(from.getCiscoMergepointLicense());
		// datalog license
		licenses = GlobalInjectService.getService(RPMTempDomainLicense.class);
		licenses.setType(4);
		licenses.setLicenses(from.getDatalogLicense().getLicenses());
		licenses.setIudFlag("");
		to.setDatalogLicense(licenses);
		from.getDatalogLicense().setMappedNode(licenses);
		licenses.setMappedNode(from.getDatalogLicense());
		// virtual media license
		licenses = GlobalInjectService.getService(RPMTempDomainLicense.class);
		licenses.setType(5);
		licenses.setLicenses(from.getVirtualLicense().getLicenses());
		licenses.setIudFlag("");
		to.setVirtualLicense(licenses);
		from.getVirtualLicense().setMappedNode(licenses);
		licenses.setMappedNode(from.getVirtualLicense());

		// check sub nodes
		if (from.getChildren().size() > 0) {
			// With the node just created, the recursive merge pairs from's children with to's
			// children and copies the unpaired ones down the whole subtree.
			if (!mergeNode(from, to, errors)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * The data flows the other way here. to is the RPM source and from is the DSV domain being
	 * filled, so all ten of to's licenses must be non-null.
	 */
	private boolean copyToDsvNode(DSVTempDomain from, RPMTempDomain to, ActionErrors errors) {
		// The name, rights and both mapped links are set before the licenses, matching
		// copyToRpmNode.
		from.setIudFlag("");
		from.setName(to.getName());
		from.setRights(to.getRights());
		from.setMappedNode(to);
		to.setMappedNode(from);
		// node license
		DSVTempDomainLicense licenses = GlobalInjectService.getService(DSVTempDomainLicense.class);
		licenses.setType(8);
		licenses.setLicenses(to.getDomainLicense().getLicenses());
		licenses.setIudFlag("");
		from.setDomainLicense(licenses);
		to.getDomainLicense().setMappedNode(licenses);
		licenses.setMappedNode(to.getDomainLicense());
		// client license
		licenses = GlobalInjectService.getService(DSVTempDomainLicense.class);
		licenses.setType(1);
		licenses.setLicenses(to.getClientLicense().getLicenses());
		licenses.setIudFlag("");
		from.setClientLicense(licenses);
		to.getClientLicense().setMappedNode(licenses);
		licenses.setMappedNode(to.getClientLicense());
		// third party power license
		licenses = GlobalInjectService.getService(DSVTempDomainLicense.class);
		licenses.setType(2);
		licenses.setLicenses(to.getThirdPartyPowerLicense().getLicenses());
		licenses.setIudFlag("");
		from.setThirdPartyPowerLicense(licenses);
		to.getThirdPartyPowerLicense().setMappedNode(licenses);
		licenses.setMappedNode(to.getThirdPartyPowerLicense());
		// avr4 port license
		licenses = GlobalInjectService.getService(DSVTempDomainLicense.class);
		licenses.setType(9);
		licenses.setLicenses(to.getAvr4portLicense().getLicenses());
		licenses.setIudFlag("");
		from.setAvr4portLicense(licenses);
		to.getAvr4portLicense().setMappedNode(licenses);
		licenses.setMappedNode(to.getAvr4portLicense());
		// avr8 port license
		licenses = GlobalInjectService.getService(DSVTempDomainLicense.class);
		licenses.setType(10);
		licenses.setLicenses(to.getAvr8portLicense().getLicenses());
		licenses.setIudFlag("");
		from.setAvr8portLicense(licenses);
		to.getAvr8portLicense().setMappedNode(licenses);
		licenses.setMappedNode(to.getAvr8portLicense());
		// avr16port license
		licenses = GlobalInjectService.getService(DSVTempDomainLicense.class);
		licenses.setType(11);
		licenses.setLicenses(to.getAvr16portLicense().getLicenses());
		licenses.setIudFlag("");
		from.setAvr16portLicense(licenses);
		to.getAvr16portLicense().setMappedNode(licenses);
		licenses.setMappedNode(to.getAvr16portLicense());
		// avr32 port license
		licenses = GlobalInjectService.getService(DSVTempDomainLicense.class);
		licenses.setType(12);
		licenses.setLicenses(to.getAvr32portLicense().getLicenses());
		licenses.setIudFlag("");
		from.setAvr32portLicense(licenses);
		to.getAvr32portLicense().setMappedNode(licenses);
		licenses.setMappedNode(to.getAvr32portLicense());
		// cisco mergepoint
		licenses = GlobalInjectService.getService(DSVTempDomainLicense.class);
		licenses.setType(14);
		licenses.setLicenses(to.getCiscoMergepointLicense().getLicenses());
		licenses.setIudFlag("");
		from.setCiscoMergepointLicense(licenses);
		to.getCiscoMergepointLicense().setMappedNode(licenses);
		licenses.setMappedNode(to.getCiscoMergepointLicense());
		// datalog license
		licenses = GlobalInjectService.getService(DSVTempDomainLicense.class);
		licenses.setType(4);
		licenses.setLicenses(to.getDatalogLicense().getLicenses());
		licenses.setIudFlag("");
		from.setDatalogLicense(licenses);
		to.getDatalogLicense().setMappedNode(licenses);
		licenses.setMappedNode(to.getDatalogLicense());
		// virtual media license
		licenses = GlobalInjectService.getService(DSVTempDomainLicense.class);
		licenses.setType(5);
		licenses.setLicenses(to.getVirtualLicense().getLicenses());
		licenses.setIudFlag("");
		from.setVirtualLicense(licenses);
		to.getVirtualLicense().setMappedNode(licenses);
		licenses.setMappedNode(to.getVirtualLicense());

		// merge sub nodes
		if (to.getChildren().size() > 0) {
			// Checks the RPM side's children because that is the side being copied from.
			if (!mergeNode(from, to, errors)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Walks the merged DSV tree depth-first and writes each node or its RPM partner, plus one
	 * MappingDomain row per node. Every node must have a mapped node, so mergeNode must have
	 * succeeded first. Any SQLException is rethrown unchanged, which stops the walk.
	 */
	public void saveMergeDomain(DSVTempDomain tree, TransactionManager tm) throws SQLException {
		// Which record is written depends on the iud flags of the node and of its mapped node. The
		// first branch whose test matches wins.
		for (DSVTempDomain node : tree.getChildren()) {
			// save node
			if ("".equals(node.getIudFlag()))
				try {
					node.save(tm);
				} catch (SQLException e) {
					throw e;
				}
			// save mapped node
			else if ("".equals(node.getMappedNode().getIudFlag()))
				try {
					node.getMappedNode().save(tm);
				} catch (SQLException e) {
					throw e;
				}
			// save node under its parent and its license
			else if ("".equals(node.getIudFlag()))
				try {
					// The parent's oid becomes this node's domain id. The node's own oid then
					// becomes its license's domain id, so parents must be saved before children.
					node.setDomainId(node.getParentNode().getOid());
					node.save(tm);
					node.getDomainLicense().setDomainId(node.getOid());
					node.getDomainLicense().save(tm);
				} catch (SQLException e) {
					throw e;
				}
			else if ("".equals(node.getMappedNode().getIudFlag()))
				try {
					RPMTempDomain tempNode = node.getMappedNode();
					tempNode.setDomainId(tempNode.getParentNode().getOid());
					tempNode.save(tm);
					tempNode.getDomainLicense().setDomainId(tempNode.getOid());
					tempNode.getDomainLicense().save(tm);
				} catch (SQLException e) {
					throw e;
				}

			// The mapping row is built after the saves above and links the DSV oid (rid) to the
			// mapped RPM oid (did). Its from-type is picked by the same flag tests.
			MappingDomain mapping = GlobalInjectService.getService(MappingDomain.class);
			mapping.setRid(node.getOid());
			mapping.setDid(node.getMappedNode().getOid());

			if ("".equals(node.getIudFlag()))
				mapping.setFromType(messages[15]);
			else if ("".equals(node.getMappedNode().getIudFlag()))
				mapping.setFromType(messages[14]);
			else
				mapping.setFromType(messages[13]);

			try {
				mapping.save(tm);
			} catch (SQLException e) {
				throw e;
			}
			// Children are saved only after the parent and its mapping, which keeps the parent oid
			// available to them.
			if (node.getChildren().size() > 0)
				saveMergeDomain(node, tm);
		}
	}

	/**
	 * Links each of the ten license kinds both ways between a paired DSV domain and RPM node.
	 * Every getter here must return non-null on both sides.
	 */
	private void linkLicenses(DSVTempDomain domain, RPMTempDomain node) {
		domain.getDomainLicense().setMappedNode(node.getDomainLicense());
		node.getDomainLicense().setMappedNode(domain.getDomainLicense());

		domain.getClientLicense().setMappedNode(node.getClientLicense());
		node.getClientLicense().setMappedNode(domain.getClientLicense());

		domain.getThirdPartyPowerLicense().setMappedNode(node.getThirdPartyPowerLicense());
		node.getThirdPartyPowerLicense().setMappedNode(domain.getThirdPartyPowerLicense());

		domain.getAvr4portLicense().setMappedNode(node.getAvr4portLicense());
		node.getAvr4portLicense().setMappedNode(domain.getAvr4portLicense());

		domain.getAvr8portLicense().setMappedNode(node.getAvr8portLicense());
		node.getAvr8portLicense().setMappedNode(domain.getAvr8portLicense());

		domain.getAvr16portLicense().setMappedNode(node.getAvr16portLicense());
		node.getAvr16portLicense().setMappedNode(domain.getAvr16portLicense());

		domain.getAvr32portLicense().setMappedNode(node.getAvr32portLicense());
		node.getAvr32portLicense().setMappedNode(domain.getAvr32portLicense());

		domain.getCiscoMergepointLicense().setMappedNode(node.getCiscoMergepointLicense());
		node.getCiscoMergepointLicense().setMappedNode(domain.getCiscoMergepointLicense());

		domain.getDatalogLicense().setMappedNode(node.getDatalogLicense());
		node.getDatalogLicense().setMappedNode(domain.getDatalogLicense());

		domain.getVirtualLicense().setMappedNode(node.getVirtualLicense());
		node.getVirtualLicense().setMappedNode(domain.getVirtualLicense());
	}

	private static char[] toXorChars(String message) {
		// For a one-character string, that character is XORed with 0x3B here as well as in
		// decryptString. Longer strings are passed on unchanged.
		char[] msg = message.toCharArray();
		if (msg.length < 2)
			msg[0] ^= 0x3B;

		return msg;
	}

	/**
	 * XORs each character in place with a key chosen by its position modulo 5, then interns the
	 * result. Applying it twice restores the input, because XOR with the same key cancels out.
	 */
	private static String decryptString(char[] msg) {
		int len = msg.length;
		for (int i = 0; i < len; i++) {
			int keyOfPos = 0;
			// Example: position 7 gives 7 % 5 = 2, so key 0x38. Position 4 falls to the default,
			// key 0x3B.
			switch (i % 5) {
			case 0:
				keyOfPos = 0x13;
				break;
			case 1:
				keyOfPos = 0x34;
				break;
			case 2:
				keyOfPos = 0x38;
				break;
			case 3:
				keyOfPos = 0x62;
				break;
			default:
				keyOfPos = 0x3B;
				break;
			}

			keyOfPos ^= msg[i];
			msg[i] = (char) keyOfPos;
		}

		// Interning makes equal message keys share one String instance.
		return (new String(msg)).intern();
	}
}
