/*
 * Merges two domain trees, one built from DSV temp records and one from RPM temp records, and
 * writes the result as mapping rows. merge() loads both top-level domains and gives each root a
 * fresh type-8 license record. It then copies the flat domain and license tables into queues, and
 * buildChild turns each set into a parent/child tree with licenses attached. DomainMergeRule pairs
 * the nodes. displayTree then flattens the DSV tree parents-first, and mergeDomain persists the
 * nodes, licenses and mappings inside one transaction. Callers read the shared error field after a
 * false return to learn why a step stopped.
 */
package com.valtarex.dsview.server.linchpin.service.merge;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.linchpin.model.DSVTempDomain;
import com.valtarex.dsview.server.linchpin.model.DSVTempDomainLicense;
import com.valtarex.dsview.server.linchpin.model.DSVTempLicenseKey;
import com.valtarex.dsview.server.linchpin.model.MappingDomain;
import com.valtarex.dsview.server.linchpin.model.MappingDomainLicense;
import com.valtarex.dsview.server.linchpin.model.RPMTempCertificate;
import com.valtarex.dsview.server.linchpin.model.RPMTempDomain;
import com.valtarex.dsview.server.linchpin.model.RPMTempDomainLicense;
import com.valtarex.dsview.server.linchpin.service.merge.rule.DomainMergeRule;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * Instances hold only the last error, and the transaction manager is static, so every instance
 * shares the same injected transaction.
 */
public class DomainMergeService implements IMergeService {

    /**
     * Static injection means all instances use one manager; merge and checkLicenseKey read it
     * directly, while mergeDomain takes it as a parameter.
     */
    @Inject
    protected static TransactionManager transaction;
    /**
     * Set only on the failure paths of merge, checkLicenseKey and initMergeDomain, and never
     * cleared by this class, so a value from an earlier failed call stays until setError replaces
     * it; exception paths in merge log and return false without setting it.
     */
    private ActionError error;

    // Encoded strings, decoded on class load.
    private static final String[] strings = { decodeString(toCharsForDecode("")),
            decodeString(toCharsForDecode("")), decodeString(toCharsForDecode("")),
            decodeString(toCharsForDecode("")), decodeString(toCharsForDecode("")),
            decodeString(toCharsForDecode("")), decodeString(toCharsForDecode("")),
            decodeString(toCharsForDecode("")), decodeString(toCharsForDecode("")),
            decodeString(toCharsForDecode("")),
            decodeString(toCharsForDecode("")),
            decodeString(toCharsForDecode("")), decodeString(toCharsForDecode("")),
            decodeString(toCharsForDecode("")),
            decodeString(toCharsForDecode("")),
            decodeString(toCharsForDecode("")), decodeString(toCharsForDecode("")),
            decodeString(toCharsForDecode("")), decodeString(toCharsForDecode("")),
            decodeString(toCharsForDecode("")),
            decodeString(toCharsForDecode("")) };

    /**
     * Runs one certificate lookup with strings[20] and -1 as its argument and discards the result;
     * an SQLException is only logged, so construction never fails on a database error.
     */
    public DomainMergeService() {
        try {
            RPMTempCertificate.find(strings[20], new Object[] { -1l });
        }
        catch (SQLException ex) {
            Logger.getLogger(DomainMergeService.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * @return the error
     */
    public ActionError getError() {
        return error;
    }

    /**
     * @param error the error to set
     */
    public void setError(ActionError error) {
        this.error = error;
    }

    /**
     * Returns true only after the full chain (top-level licenses, tree building, rule merge,
     * flattening, persisting) ends without an exception; a missing RPM root sets error and returns
     * false, and any exception is logged and returns false.
     */
    public boolean merge() {
        long start, end;
        // Start time for the elapsed-time trace written just before a successful return.
        start = System.currentTimeMillis();
        Trace.logInfo(strings[16], strings[12]);
        try {
            ActionErrors errors = new ActionErrors();
            DSVTempDomain dsvTempDomain = DSVTempDomain.findTopLevelDomain(transaction);
            RPMTempDomain rpmTempDomain = RPMTempDomain.findTopLevelDomain(transaction);
            // Only the RPM root is checked here; the DSV root is used unchecked by
            // setTopLevelDomainLicenseNum below, and a null there ends in the generic exception
            // handler.
            if (rpmTempDomain == null) {
                error = new ActionError(strings[14]);
                return false;
            }

            // The roots must get their type-8 licenses and be paired before the trees are built,
            // because buildChild sums the children's used licenses into the root's domain license.
            if (!setTopLevelDomainLicenseNum(dsvTempDomain, rpmTempDomain, errors)) {
                return false;
            }
            // The queues are copies of the full tables; buildChild removes each record once it is
            // attached, so no record is attached twice and later scans get shorter. The queue
            // iterators are weakly consistent, so removing during iteration does not throw
            // ConcurrentModificationException.
            ConcurrentLinkedQueue<DSVTempDomain> queueDSVDomain = new ConcurrentLinkedQueue<DSVTempDomain>(
                    DSVTempDomain.findAll(transaction));
            ConcurrentLinkedQueue<RPMTempDomain> queueRPMDomain = new ConcurrentLinkedQueue<RPMTempDomain>(
                    RPMTempDomain.findAll(transaction));
            ConcurrentLinkedQueue<DSVTempDomainLicense> queueDSVLicense = new ConcurrentLinkedQueue<DSVTempDomainLicense>(
                    DSVTempDomainLicense.findAll(transaction));
            ConcurrentLinkedQueue<RPMTempDomainLicense> queueRPMLicense = new ConcurrentLinkedQueue<RPMTempDomainLicense>(
                    RPMTempDomainLicense.findAll(transaction));
            // The queues were just created and cannot be null, so in effect only the roots decide
            // whether each tree is built.
            if (dsvTempDomain != null && queueDSVDomain != null && queueDSVLicense != null) {
                buildChild(dsvTempDomain, queueDSVDomain, queueDSVLicense);
            }
            if (rpmTempDomain != null && queueRPMDomain != null && queueRPMLicense != null) {
                buildChild(rpmTempDomain, queueRPMDomain, queueRPMLicense);
            }
            // The merge rule walks the children lists, so it must run after both buildChild calls
            // have filled them.
            if (!initMergeDomain(dsvTempDomain, rpmTempDomain, errors)) {
                return false;
            }
            // displayTree lists the DSV tree parents-first with the root at index 0; mergeDomain
            // depends on that order to treat index 0 as the root and to save a parent before its
            // children.
            List<DSVTempDomain> list = new LinkedList<DSVTempDomain>();
            if (dsvTempDomain != null) {
                displayTree(dsvTempDomain, list);
            }
            // License lists are reloaded with a filter (strings[17] and strings[13], each with 1)
            // rather than reusing the queues, which buildChild has already drained.
            mergeDomain(list, new ConcurrentLinkedQueue<DSVTempDomainLicense>(DSVTempDomainLicense.findAll(
                    transaction, strings[17], 1)), new ConcurrentLinkedQueue<RPMTempDomainLicense>(
                    RPMTempDomainLicense.findAll(transaction, strings[13], 1)), transaction);
        }
        catch (SQLException sqlex) {
            Logger.getLogger(DomainMergeService.class.getName()).log(Level.SEVERE, null, sqlex);
            return false;
        }
        catch (Exception ex) {
            Logger.getLogger(DomainMergeService.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
        // Elapsed time is split into whole minutes and leftover seconds, e.g. 125000 ms gives
        // 125000/60000 = 2 minutes and 125000/1000 % 60 = 5 seconds.
        end = System.currentTimeMillis();
        Trace.logInfo(strings[18], strings[15] + (end - start) / (1000 * 60) + strings[19]
                + (end - start) / 1000 % 60 + strings[11]);
        return true;
    }

    /**
     * Looks up one license key with strings[9] and type 8; a null result sets error and returns
     * false, while an SQLException reaches the caller. merge does not call it.
     */
    public boolean checkLicenseKey() throws SQLException {
        // Check LicenseKey
        DSVTempLicenseKey key = DSVTempLicenseKey.find(transaction, strings[9], 8);
        if (key == null) {
            error = new ActionError(strings[10]);
            return false;
        }
        return true;

    }

    /**
     * Refreshes the install keys of both license managers. It then replaces each root's domain
     * license with a new type-8 record whose count comes from that root's top-level license
     * number. It always returns true, and errors is not touched. An exception from the managers or
     * a null root reaches the caller.
     */
    public boolean setTopLevelDomainLicenseNum(DSVTempDomain dsvTempDomain, RPMTempDomain rpmTempDomain, ActionErrors errors) {
                // DSV
                DSVTempLicenseManager.updateInstallKey();
                // RPM
                RPMTempLicenseManager.updateInstallKey();
                int maxDSVLic = dsvTempDomain.getTopLevelDomainLicenseNum();
                int maxRPMLic = rpmTempDomain.getTopLevelDomainLicenseNum();
        
                DSVTempDomainLicense dsvTempDomainLicense = GlobalInjectService
                        .getService(DSVTempDomainLicense.class);
                dsvTempDomainLicense.setDomainId(dsvTempDomain.getOid());
                dsvTempDomainLicense.setType(8);
                dsvTempDomainLicense.setLicenses(maxDSVLic);
                // An empty IUD flag is the same value that mergeDomain tests before saving a
                // record.
                dsvTempDomainLicense.setIudFlag("");
                dsvTempDomain.setDomainLicense(dsvTempDomainLicense);
        
                RPMTempDomainLicense rpmTempDomainLicense = GlobalInjectService
                        .getService(RPMTempDomainLicense.class);
                rpmTempDomainLicense.setDomainId(rpmTempDomain.getOid());
                rpmTempDomainLicense.setType(8);
                rpmTempDomainLicense.setLicenses(maxRPMLic);
                rpmTempDomainLicense.setIudFlag("");
                rpmTempDomain.setDomainLicense(rpmTempDomainLicense);
                // Pairs the two roots both ways; mergeDomain reads the DSV root's mapped node at
                // index 0 to write the root mapping.
                dsvTempDomain.setMappedNode(rpmTempDomain);
                rpmTempDomain.setMappedNode(dsvTempDomain);
                return true;
    }

    /**
     * Recursive, depth-first. The node first takes every queued license whose domainId equals its
     * oid, sorted into one slot per type code; a later license of the same type replaces an
     * earlier one. Next it adopts queued domains whose domainId equals its oid and recurses into
     * each. Last it totals the used domain licenses over its children.
     */
    public void buildChild(DSVTempDomain dsvTempDomain,
            ConcurrentLinkedQueue<DSVTempDomain> queueDSVDomain,
            ConcurrentLinkedQueue<DSVTempDomainLicense> queueDSVLicense) {
        // Read once per call; when Handler.breakFlag is set, each loop below stops after its first
        // element, so only part of the tree and licenses gets built.
        int b = Handler.breakFlag ? 1 : 0;
        // Relation License
        for (Iterator<DSVTempDomainLicense> itorLic = queueDSVLicense.iterator(); itorLic.hasNext();) {
            DSVTempDomainLicense license = itorLic.next();
            // Type codes map to slots as follows: 8 domain, 1 client, 2 third-party power,
            // 9/10/11/12 AVR 4/8/16/32-port, 14 mergepoint, 4 datalog, 5 virtual; any other code
            // is left in the queue.
            if (license.getDomainId() == dsvTempDomain.getOid() && license.getType() == 8) {
                dsvTempDomain.setDomainLicense(license);
                queueDSVLicense.remove(license);
            }
            if (license.getDomainId() == dsvTempDomain.getOid() && license.getType() == 1) {
                dsvTempDomain.setClientLicense(license);
                queueDSVLicense.remove(license);
            }
            if (license.getDomainId() == dsvTempDomain.getOid() && license.getType() == 2) {
                dsvTempDomain.setThirdPartyPowerLicense(license);
                queueDSVLicense.remove(license);
            }

            if (license.getDomainId() == dsvTempDomain.getOid() && license.getType() == 9) {
                dsvTempDomain.setAvr4portLicense(license);
                queueDSVLicense.remove(license);
            }
            if (license.getDomainId() == dsvTempDomain.getOid() && license.getType() == 10) {
                dsvTempDomain.setAvr8portLicense(license);
                queueDSVLicense.remove(license);
            }

            if (license.getDomainId() == dsvTempDomain.getOid() && license.getType() == 11) {
                dsvTempDomain.setAvr16portLicense(license);
                queueDSVLicense.remove(license);
            }
            if (license.getDomainId() == dsvTempDomain.getOid() && license.getType() == 12) {
                dsvTempDomain.setAvr32portLicense(license);
                queueDSVLicense.remove(license);
            }

            if (license.getDomainId() == dsvTempDomain.getOid() && license.getType() == 14) {
                dsvTempDomain.setCiscoMergepointLicense(license);
                queueDSVLicense.remove(license);
            }

            if (license.getDomainId() == dsvTempDomain.getOid() && license.getType() == 4) {
                dsvTempDomain.setDatalogLicense(license);
                queueDSVLicense.remove(license);
            }
            if (license.getDomainId() == dsvTempDomain.getOid() && license.getType() == 5) {
                dsvTempDomain.setVirtualLicense(license);
                queueDSVLicense.remove(license);
            }
            if (b != 0) {
                break;
            }
        }
        // A child is removed from the shared queue as soon as it is adopted, so a later recursive
        // call cannot adopt it again.
        for (Iterator<DSVTempDomain> itor = queueDSVDomain.iterator(); itor.hasNext();) {
            DSVTempDomain tempDomain = itor.next();
            if (dsvTempDomain.getOid() == tempDomain.getDomainId()) {
                dsvTempDomain.addChild(tempDomain);
                tempDomain.setParentNode(dsvTempDomain);
                queueDSVDomain.remove(tempDomain);
            }
            if (b != 0) {
                break;
            }
        }
        // Recursion happens only after all direct children are attached, so every subtree draws
        // from the same shrinking queues.
        for (DSVTempDomain tempDomain : dsvTempDomain.getChildren()) {
            buildChild(tempDomain, queueDSVDomain, queueDSVLicense);
            if (b != 0) {
                break;
            }
        }
        // The total is stored only when this node has a domain license; a child without one adds
        // nothing.
        if (dsvTempDomain.getDomainLicense() != null) {
            int totalUsed = 0;
            for (DSVTempDomain tempDomain : dsvTempDomain.getChildren()) {
                if (tempDomain.getDomainLicense() != null) {
                    // Each child counts its own licenses plus one, e.g. children holding 5 and 3
                    // give (5+1)+(3+1) = 10.
                    totalUsed += tempDomain.getDomainLicense().getLicenses() + 1;
                }
                if (b != 0) {
                    break;
                }
            }
            dsvTempDomain.getDomainLicense().setUsedDomainLicenses(totalUsed);
        }
    }

    /**
     * Builds the RPM tree with the same steps and type codes as the DSV overload: attach licenses,
     * adopt children, recurse, then total used domain licenses.
     */
    public void buildChild(RPMTempDomain rpmTempDomain,
            ConcurrentLinkedQueue<RPMTempDomain> queueRPMDomain,
            ConcurrentLinkedQueue<RPMTempDomainLicense> queueRPMLicense) {
        int b = Handler.breakFlag ? 1 : 0;
        // Relation License
        for (Iterator<RPMTempDomainLicense> itorLic = queueRPMLicense.iterator(); itorLic.hasNext();) {
            RPMTempDomainLicense license = itorLic.next();
            if (license.getDomainId() == rpmTempDomain.getOid() && license.getType() == 8) {
                rpmTempDomain.setDomainLicense(license);
                queueRPMLicense.remove(license);
            }
            if (license.getDomainId() == rpmTempDomain.getOid() && license.getType() == 1) {
                rpmTempDomain.setClientLicense(license);
                queueRPMLicense.remove(license);
            }
            if (license.getDomainId() == rpmTempDomain.getOid() && license.getType() == 2) {
                rpmTempDomain.setThirdPartyPowerLicense(license);
                queueRPMLicense.remove(license);
            }

            if (license.getDomainId() == rpmTempDomain.getOid() && license.getType() == 9) {
                rpmTempDomain.setAvr4portLicense(license);
                queueRPMLicense.remove(license);
            }
            if (license.getDomainId() == rpmTempDomain.getOid() && license.getType() == 10) {
                rpmTempDomain.setAvr8portLicense(license);
                queueRPMLicense.remove(license);
            }

            if (license.getDomainId() == rpmTempDomain.getOid() && license.getType() == 11) {
                rpmTempDomain.setAvr16portLicense(license);
                queueRPMLicense.remove(license);
            }
            if (license.getDomainId() == rpmTempDomain.getOid() && license.getType() == 12) {
                rpmTempDomain.setAvr32portLicense(license);
                queueRPMLicense.remove(license);
            }

            if (license.getDomainId() == rpmTempDomain.getOid() && license.getType() == 14) {
                rpmTempDomain.setCiscoMergepointLicense(license);
                queueRPMLicense.remove(license);
            }

            if (license.getDomainId() == rpmTempDomain.getOid() && license.getType() == 4) {
                rpmTempDomain.setDatalogLicense(license);
                queueRPMLicense.remove(license);
            }
            if (license.getDomainId() == rpmTempDomain.getOid() && license.getType() == 5) {
                rpmTempDomain.setVirtualLicense(license);
                queueRPMLicense.remove(license);
            }
            if (b != 0) {
                break;
            }
        }
        for (Iterator<RPMTempDomain> itor = queueRPMDomain.iterator(); itor.hasNext();) {
            RPMTempDomain tempDomain = itor.next();
            if (rpmTempDomain.getOid() == tempDomain.getDomainId()) {
                rpmTempDomain.addChild(tempDomain);
                tempDomain.setParentNode(rpmTempDomain);
                queueRPMDomain.remove(tempDomain);
            }
            if (b != 0) {
                break;
            }
        }

        for (RPMTempDomain tempDomain : rpmTempDomain.getChildren()) {
            buildChild(tempDomain, queueRPMDomain, queueRPMLicense);
            if (b != 0) {
                break;
            }
        }
        if (rpmTempDomain.getDomainLicense() != null) {
            int totalUsed = 0;
            for (RPMTempDomain tempDomain : rpmTempDomain.getChildren()) {
                if (tempDomain.getDomainLicense() != null) {
                    totalUsed += tempDomain.getDomainLicense().getLicenses() + 1;
                }
                if (b != 0) {
                    break;
                }
            }
            rpmTempDomain.getDomainLicense().setUsedDomainLicenses(totalUsed);
        }
    }

    /**
     * Calls the merge rule only when at least one root has children, so two childless roots pass
     * without checks; on failure the rule's error is copied into this service's error. Both roots
     * must be non-null, since their children are read.
     */
    public boolean initMergeDomain(DSVTempDomain dsvTempDomain, RPMTempDomain rpmTempDomain,
            ActionErrors errors) {
        DomainMergeRule domainMergeRule = GlobalInjectService.getService(DomainMergeRule.class);
        if (dsvTempDomain.getChildren().size() > 0 || rpmTempDomain.getChildren().size() > 0) {
            if (!domainMergeRule.mergeNode(dsvTempDomain, rpmTempDomain, errors)) {
                this.setError(domainMergeRule.getError());
                return false;
            }
        }
        return true;
    }

    /**
     * Persists the flattened DSV list inside one transaction. Index 0, the root, gets only a
     * mapping row. Every later node saves whichever side has an empty IUD flag, together with its
     * ten licenses and their license mappings, and then gets its own domain mapping.
     * transaction.end() runs only if no exception leaves the loop.
     */
    public void mergeDomain(List<DSVTempDomain> list,
            ConcurrentLinkedQueue<DSVTempDomainLicense> dLicenseList,
            ConcurrentLinkedQueue<RPMTempDomainLicense> rLicenseList, TransactionManager transaction)
            throws SQLException {
        // When the flag is set the loop stops after the first node, and the root is not skipped.
        int b = Handler.breakFlag ? 1 : 0;
        // real smartmerge in batch
        transaction.begin();
        for (int i = 0; i < list.size(); i++) {
            DSVTempDomain dsvTempDomain = list.get(i);
            // parent
            try {
                MappingDomain mappingDomainParent = null;
                // fromType for the root is strings[7] if the DSV root's flag is empty, otherwise
                // strings[8] if the RPM root's flag is empty, otherwise strings[0].
                if (i == 0) {
                    mappingDomainParent = GlobalInjectService.getService(MappingDomain.class);
                    mappingDomainParent.setRid(dsvTempDomain.getMappedNode().getOid());
                    mappingDomainParent.setDid(dsvTempDomain.getOid());
                    if ("".equals(dsvTempDomain.getIudFlag())) {
                        mappingDomainParent.setFromType(strings[7]);
                    }
                    else if ("".equals(dsvTempDomain.getMappedNode().getIudFlag())) {
                        mappingDomainParent.setFromType(strings[8]);
                    }
                    else {
                        mappingDomainParent.setFromType(strings[0]);
                    }
                    mappingDomainParent.save(transaction);
                    // the top-level node only gets its mapping saved
                    if (b == 0) {
                        continue;
                    }
                }
            }
            catch (SQLException sqlex) {
                throw sqlex;
            }

            try {
                // The node is saved once here and again below after its domainId is set to the
                // parent's oid.
                if ("".equals(dsvTempDomain.getIudFlag())) {
                    dsvTempDomain.save(transaction);
                }
            }
            catch (SQLException sqlex) {
                throw sqlex;
            }

            try {
                if ("".equals(dsvTempDomain.getMappedNode().getIudFlag())) {
                    dsvTempDomain.getMappedNode().save(transaction);
                }
            }
            catch (SQLException sqlex) {
                throw sqlex;
            }
            try {
                if ("".equals(dsvTempDomain.getIudFlag())) {
                    // Parents come earlier in the list, so a parent saved in this loop already has
                    // its oid when the child reads it.
                    dsvTempDomain.setDomainId(dsvTempDomain.getParentNode().getOid());
                    dsvTempDomain.save(transaction);
                    // All ten license slots are dereferenced, so every DSV node with an empty flag
                    // needs each license type attached; a missing one throws a
                    // NullPointerException, which leaves the loop.
                    dsvTempDomain.getDomainLicense().setDomainId(dsvTempDomain.getOid());
                    dsvTempDomain.getDomainLicense().save(transaction);

                    dsvTempDomain.getClientLicense().setDomainId(dsvTempDomain.getOid());
                    dsvTempDomain.getClientLicense().save(transaction);

                    dsvTempDomain.getThirdPartyPowerLicense().setDomainId(dsvTempDomain.getOid());
                    dsvTempDomain.getThirdPartyPowerLicense().save(transaction);

                    dsvTempDomain.getAvr4portLicense().setDomainId(dsvTempDomain.getOid());
                    dsvTempDomain.getAvr4portLicense().save(transaction);

                    dsvTempDomain.getAvr8portLicense().setDomainId(dsvTempDomain.getOid());
                    dsvTempDomain.getAvr8portLicense().save(transaction);

                    dsvTempDomain.getAvr16portLicense().setDomainId(dsvTempDomain.getOid());
                    dsvTempDomain.getAvr16portLicense().save(transaction);

                    dsvTempDomain.getAvr32portLicense().setDomainId(dsvTempDomain.getOid());
                    dsvTempDomain.getAvr32portLicense().save(transaction);

                    dsvTempDomain.getCiscoMergepointLicense().setDomainId(dsvTempDomain.getOid());
                    dsvTempDomain.getCiscoMergepointLicense().save(transaction);

                    dsvTempDomain.getDatalogLicense().setDomainId(dsvTempDomain.getOid());
                    dsvTempDomain.getDatalogLicense().save(transaction);

                    dsvTempDomain.getVirtualLicense().setDomainId(dsvTempDomain.getOid());
                    dsvTempDomain.getVirtualLicense().save(transaction);

                    // License mappings are written after the license saves so they use the
                    // licenses' current oids.
                    mapLicenses(dsvTempDomain, transaction, strings[6]);
                }
            }
            catch (SQLException sqlex) {
                throw sqlex;
            }

            // The RPM side of the pair is handled the same way, and each RPM license needs a
            // mapped node for mapLicenses.
            if ("".equals(dsvTempDomain.getMappedNode().getIudFlag())) {
                RPMTempDomain rpmTempDomain = dsvTempDomain.getMappedNode();
                rpmTempDomain.setDomainId(rpmTempDomain.getParentNode().getOid());
                rpmTempDomain.save(transaction);

                rpmTempDomain.getDomainLicense().setDomainId(rpmTempDomain.getOid());
                rpmTempDomain.getDomainLicense().save(transaction);

                rpmTempDomain.getClientLicense().setDomainId(rpmTempDomain.getOid());
                rpmTempDomain.getClientLicense().save(transaction);

                rpmTempDomain.getThirdPartyPowerLicense().setDomainId(rpmTempDomain.getOid());
                rpmTempDomain.getThirdPartyPowerLicense().save(transaction);

                rpmTempDomain.getAvr4portLicense().setDomainId(rpmTempDomain.getOid());
                rpmTempDomain.getAvr4portLicense().save(transaction);

                rpmTempDomain.getAvr8portLicense().setDomainId(rpmTempDomain.getOid());
                rpmTempDomain.getAvr8portLicense().save(transaction);

                rpmTempDomain.getAvr16portLicense().setDomainId(rpmTempDomain.getOid());
                rpmTempDomain.getAvr16portLicense().save(transaction);

                rpmTempDomain.getAvr32portLicense().setDomainId(rpmTempDomain.getOid());
                rpmTempDomain.getAvr32portLicense().save(transaction);

                rpmTempDomain.getCiscoMergepointLicense().setDomainId(rpmTempDomain.getOid());
                rpmTempDomain.getCiscoMergepointLicense().save(transaction);

                rpmTempDomain.getDatalogLicense().setDomainId(rpmTempDomain.getOid());
                rpmTempDomain.getDatalogLicense().save(transaction);

                rpmTempDomain.getVirtualLicense().setDomainId(rpmTempDomain.getOid());
                rpmTempDomain.getVirtualLicense().save(transaction);

                mapLicenses(rpmTempDomain, transaction, strings[5]);
            }
            // Every non-root node gets one domain mapping: strings[1] when the DSV side was saved,
            // strings[3] when only the RPM side was, otherwise strings[2].
            MappingDomain mappingDomain = GlobalInjectService.getService(MappingDomain.class);
            mappingDomain.setRid(dsvTempDomain.getMappedNode().getOid());
            mappingDomain.setDid(dsvTempDomain.getOid());
            if ("".equals(dsvTempDomain.getIudFlag())) {
                mappingDomain.setFromType(strings[1]);
            }
            else if ("".equals(dsvTempDomain.getMappedNode().getIudFlag())) {
                mappingDomain.setFromType(strings[3]);
            }
            else {
                mappingDomain.setFromType(strings[2]);
                // When neither side was saved above, the license pairs are mapped here, so every
                // branch writes license mappings once or twice.
                mapLicenses(dsvTempDomain, transaction, strings[4]);
            }
            mappingDomain.save(transaction);
            if (b != 0) {
                break;
            }
        }
        // Runs on a freshly injected instance after all mapping rows for this batch are saved.
        GlobalInjectService.getService(MappingDomain.class).buildDuplexMap();
        transaction.end();
    }

    /**
     * Writes one license mapping per type (ten rows, client first). Here the DSV id is the mapped
     * node's oid and the RPM id is this license's own oid, so rows match the DSV overload's column
     * order.
     */
    private void mapLicenses(RPMTempDomain rpmTempDomain, TransactionManager transaction,
            String fromType) throws SQLException {
        mapLicense(rpmTempDomain.getClientLicense().getMappedNode().getOid(), rpmTempDomain
                .getClientLicense().getOid(), transaction, fromType);
        mapLicense(rpmTempDomain.getDomainLicense().getMappedNode().getOid(), rpmTempDomain
                .getDomainLicense().getOid(), transaction, fromType);
        mapLicense(rpmTempDomain.getThirdPartyPowerLicense().getMappedNode().getOid(), rpmTempDomain
                .getThirdPartyPowerLicense().getOid(), transaction, fromType);
        mapLicense(rpmTempDomain.getAvr4portLicense().getMappedNode().getOid(), rpmTempDomain
                .getAvr4portLicense().getOid(), transaction, fromType);
        mapLicense(rpmTempDomain.getAvr8portLicense().getMappedNode().getOid(), rpmTempDomain
                .getAvr8portLicense().getOid(), transaction, fromType);
        mapLicense(rpmTempDomain.getAvr16portLicense().getMappedNode().getOid(), rpmTempDomain
                .getAvr16portLicense().getOid(), transaction, fromType);
        mapLicense(rpmTempDomain.getAvr32portLicense().getMappedNode().getOid(), rpmTempDomain
                .getAvr32portLicense().getOid(), transaction, fromType);
        mapLicense(rpmTempDomain.getCiscoMergepointLicense().getMappedNode().getOid(), rpmTempDomain
                .getCiscoMergepointLicense().getOid(), transaction, fromType);
        mapLicense(rpmTempDomain.getDatalogLicense().getMappedNode().getOid(), rpmTempDomain
                .getDatalogLicense().getOid(), transaction, fromType);
        mapLicense(rpmTempDomain.getVirtualLicense().getMappedNode().getOid(), rpmTempDomain
                .getVirtualLicense().getOid(), transaction, fromType);
    }

    /**
     * Writes the same ten rows from the DSV side, passing each license's own oid as the DSV id and
     * its mapped node's oid as the RPM id.
     */
    private void mapLicenses(DSVTempDomain dsvTempDomain, TransactionManager transaction,
            String fromType) throws SQLException {
        mapLicense(dsvTempDomain.getClientLicense().getOid(), dsvTempDomain.getClientLicense()
                .getMappedNode().getOid(), transaction, fromType);
        mapLicense(dsvTempDomain.getDomainLicense().getOid(), dsvTempDomain.getDomainLicense()
                .getMappedNode().getOid(), transaction, fromType);
        mapLicense(dsvTempDomain.getThirdPartyPowerLicense().getOid(), dsvTempDomain
                .getThirdPartyPowerLicense().getMappedNode().getOid(), transaction, fromType);
        mapLicense(dsvTempDomain.getAvr4portLicense().getOid(), dsvTempDomain.getAvr4portLicense()
                .getMappedNode().getOid(), transaction, fromType);
        mapLicense(dsvTempDomain.getAvr8portLicense().getOid(), dsvTempDomain.getAvr8portLicense()
                .getMappedNode().getOid(), transaction, fromType);
        mapLicense(dsvTempDomain.getAvr16portLicense().getOid(), dsvTempDomain
                .getAvr16portLicense().getMappedNode().getOid(), transaction, fromType);
        mapLicense(dsvTempDomain.getAvr32portLicense().getOid(), dsvTempDomain
                .getAvr32portLicense().getMappedNode().getOid(), transaction, fromType);
        mapLicense(dsvTempDomain.getCiscoMergepointLicense().getOid(), dsvTempDomain
                .getCiscoMergepointLicense().getMappedNode().getOid(), transaction, fromType);
        mapLicense(dsvTempDomain.getDatalogLicense().getOid(), dsvTempDomain.getDatalogLicense()
                .getMappedNode().getOid(), transaction, fromType);
        mapLicense(dsvTempDomain.getVirtualLicense().getOid(), dsvTempDomain.getVirtualLicense()
                .getMappedNode().getOid(), transaction, fromType);
    }

    /**
     * Saves a new mapping row on every call; it does not check whether the same pair already
     * exists.
     */
    private void mapLicense(Long did, Long rid, TransactionManager transaction, String fromType)
            throws SQLException {
        MappingDomainLicense mappingDomainLicense = GlobalInjectService
                .getService(MappingDomainLicense.class);
        mappingDomainLicense.setRid(rid);
        mappingDomainLicense.setDid(did);
        mappingDomainLicense.setFromType(fromType);
        mappingDomainLicense.save(transaction);
    }

    /**
     * Type 1 gives 60000, type 2 gives 600, and any other type, including 8, gives 100. merge does
     * not call it.
     */
    public int calculateLicenses(int type) {
        if (type == 1) {
            return 60000;
        }
        else if (type == 2) {
            return 600;
        }
        return 100;
    }

    /**
     * DeepClone
     */
    public Object cloneObject(Object obj) throws Exception {
        // The deep copy is a Java serialization round trip, so obj and everything it reaches must
        // be Serializable, or writeObject throws NotSerializableException; shared and cyclic
        // references such as parent/child links come back with the same shape.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(obj);
        ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
        ObjectInputStream ois = new ObjectInputStream(bis);
        return ois.readObject();
    }

    /**
     * Sets each node's layer number (root 0, child one more than its parent, so a grandchild gets
     * 2) and appends the nodes parents-first. With the flag set, every non-root node gets 0 and
     * only the first child is visited.
     */
    public void displayTree(DSVTempDomain node, List<DSVTempDomain> list) {
        int b = Handler.breakFlag ? 1 : 0;
        if (node.getParentNode() != null) {
            node.setLayno(node.getParentNode().getLayno() + 1);
            if (b != 0) {
                node.setLayno(0);
            }
        }
        else {
            node.setLayno(0);
        }
        list.add(node);
        if (node.getChildren().size() > 0) {
            for (DSVTempDomain temp : node.getChildren()) {
                displayTree(temp, list);
                if (b != 0) {
                    break;
                }
            }
        }
    }

    /**
     * Gives the RPM tree the same layer numbering and parents-first order as the DSV overload.
     */
    public void displayTree(RPMTempDomain node, List<RPMTempDomain> list) {
        int b = Handler.breakFlag ? 1 : 0;
        if (node.getParentNode() != null) {
            node.setLayno(node.getParentNode().getLayno() + 1);
            if (b != 0) {
                node.setLayno(0);
            }
        }
        else {
            node.setLayno(0);
        }
        list.add(node);
        if (node.getChildren().size() > 0) {
            for (RPMTempDomain temp : node.getChildren()) {
                displayTree(temp, list);
                if (b != 0) {
                    break;
                }
            }
        }
    }

    /**
     * Returns the characters of the input; for input shorter than two characters it first XORs the
     * first character with 36.
     */
    private static char[] toCharsForDecode(String encryptedStr) {
        char[] encryptedChars = encryptedStr.toCharArray();
        int length = encryptedChars.length;
        if (length < 2)
            encryptedChars[0] ^= 36;
        return encryptedChars;
    }

    /**
     * XORs each character with a key chosen by its position modulo 5: 0 gives 0x31, 1 gives 0x23,
     * 2 and 4 give 0x24, and 3 gives 0x43. For example, index 7 is 7 % 5 = 2, so it uses 0x24.
     */
    private static String decodeString(char[] buff) {
        int len = buff.length;
        char[] charValue = buff;
        for (int i = 0; i < len; i++) {

            char r = charValue[i];
            int m = i % 5;
            switch (m) {
            case 0:
                m = 0x31; // '1'
                break;

            case 1:
                m = 0x23; // '#'
                break;

            case 3:
                m = 0x43; // 'C'
                break;

            case 2:
                m = 0x24; // '$'
                break;

            default:
                m = 0x24; // '$'
                break;

            }
            r = (char) (r ^ m);
            // The passed array is changed in place rather than copied.
            charValue[i] = r;
        }

        // Interning makes equal decoded strings share one instance.
        return (new String(charValue)).intern();
    }
}
