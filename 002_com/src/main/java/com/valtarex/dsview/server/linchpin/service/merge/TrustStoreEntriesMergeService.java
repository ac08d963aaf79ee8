/*
 * Merges trust store entries between the DSV and RPM temporary tables and records which rows
 * correspond in a mapping table. init loads both sides once into the list fields and clears the
 * old trust store mappings, and the initialized flag guards it. merge then makes two nested
 * passes. In the first, an RPM entry that matches a DSV entry gets a mapping row, and an unmatched
 * RPM entry is copied to DSV. In the second, each unmatched DSV entry is copied to RPM. It then
 * rebuilds the mapping's duplex map and calls reset, so the next call loads fresh data. getMapData
 * and getFinalCount read the same loaded lists to give per-domain counts and a predicted total.
 */
package com.valtarex.dsview.server.linchpin.service.merge;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.linchpin.model.DSVTempTrustStoreEntry;
import com.valtarex.dsview.server.linchpin.model.MappingDomain;
import com.valtarex.dsview.server.linchpin.model.MappingTrustStoreEntry;
import com.valtarex.dsview.server.linchpin.model.RPMTempTrustStoreEntry;
import com.valtarex.dsview.server.linchpin.service.merge.rule.TrustStoreEntriesMergeRule;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Make merge action for truststore entries:
 *
 * 1.Get all temp datas from DSV and RPM; entries which are in the same domain and have
 * the same cert are recorded in the mapping table.<br>
 * 2.Compare the different part and sync to the corresponding table.
 */
public class TrustStoreEntriesMergeService implements IMergeService {

    /**
     * Static and injected, so all instances share one transaction, and every load and save in this
     * class goes through it.
     */
    @Inject
    protected static TransactionManager transaction;
    /**
     * Set by init after a successful load and cleared by reset when a merge succeeds; while it is
     * true, init does nothing and the loaded lists are reused.
     */
    private boolean initialized = false;
    private List<DSVTempTrustStoreEntry> dsvTrustStoreEntryList;
    private List<RPMTempTrustStoreEntry> rpmTrustStoreEntryList;

    public TrustStoreEntriesMergeService() {
    }

    public boolean isIsInit() {
        return initialized;
    }

    /**
     * Setting true makes init skip loading even if the lists were never filled; setting false
     * forces a reload on the next init.
     */
    public void setIsInit(boolean isInit) {
        this.initialized = isInit;
    }

    public List<DSVTempTrustStoreEntry> getDsvTrustStoreEntryList() {
        return dsvTrustStoreEntryList;
    }

    public void setDsvTrustStoreEntryList(List<DSVTempTrustStoreEntry> dsvTrustStoreEntryList) {
        this.dsvTrustStoreEntryList = dsvTrustStoreEntryList;
    }

    public List<RPMTempTrustStoreEntry> getRpmTrustStoreEntryList() {
        return rpmTrustStoreEntryList;
    }

    public void setRpmTrustStoreEntryList(List<RPMTempTrustStoreEntry> rpmTrustStoreEntryList) {
        this.rpmTrustStoreEntryList = rpmTrustStoreEntryList;
    }

    /**
     * Get all data from dsv and rpm, and mapping domain, prepare for merging
     *
     * @throws SQLException
     */
    public void init() throws SQLException {
        // Loads only once per cycle, so getMapData followed by merge reads the database a single
        // time.
        if (false == initialized) {
            try {
                dsvTrustStoreEntryList = DSVTempTrustStoreEntry.findAll(transaction);
                rpmTrustStoreEntryList = RPMTempTrustStoreEntry.findAll(transaction);
                // Runs only after both lists loaded; it deletes every trust store mapping row
                // before new ones are written and makes sure the domain mapping exists, which the
                // copy methods need for domain lookups.
                resetMappings();
                // Set only after both loads and resetMappings succeed; a SQLException leaves it
                // false, so the next call retries the whole load.
                initialized = true;
            } catch (SQLException e) {
                throw e;
            }
        }
    }

    @Override
    public boolean merge() {
        boolean ok = true;
        long startTime = System.currentTimeMillis();
        Trace.logInfo(encodedStrings[5], encodedStrings[7]);
        try {
            // If getMapData already loaded the lists, this reuses them instead of querying again.
            init();
            //compile all data, if the operation could be merged, add into mapping table for later use
            //Step1: copy new truststore entries from RPM to DSV
            for (RPMTempTrustStoreEntry tempRtse : rpmTrustStoreEntryList) {
                // The inner loop does not break, so an RPM entry that matches two DSV entries gets
                // two mapping rows.
                boolean isExisting = false;
                for (DSVTempTrustStoreEntry tempDtse : dsvTrustStoreEntryList) {
                    try {
                        // A match needs both the same domain and the same certificate; a matching
                        // certificate in a different domain counts as a new entry.
                        if (TrustStoreEntriesMergeRule.isSameDomain(tempRtse, tempDtse)
                                && TrustStoreEntriesMergeRule.isSameCertificate(tempRtse, tempDtse)) {

                            isExisting = true;
                            // If entry existing in dsv, added mapping information to mapping table
                            updateMappingTable(tempDtse.getOid(), tempRtse.getOid(), encodedStrings[6]);
                        }
                    } catch (SQLException e) {
                        throw e;
                    }
                }
                try {
                    if (isExisting == false) {
                        // The copy is saved to the DSV table but never appended to
                        // dsvTrustStoreEntryList, so step 2 does not see it and does not copy it
                        // back to RPM.
                        addTrustStoreEntry2DSV(tempRtse);
                    }

                } catch (SQLException e) {
                    throw e;
                }
            }

            //Step2: copy new truststore entries from DSV to RPM
            for (DSVTempTrustStoreEntry tempDtse : dsvTrustStoreEntryList) {
                // No mapping row is written here on a match, because step 1 already recorded every
                // matching pair.
                boolean isExisting = false;

                for (RPMTempTrustStoreEntry tempRtse : rpmTrustStoreEntryList) {
                    try {
                        if (TrustStoreEntriesMergeRule.isSameDomain(tempRtse, tempDtse)
                                && TrustStoreEntriesMergeRule.isSameCertificate(tempRtse, tempDtse)) {
                            isExisting = true;
                        }
                    } catch (SQLException e) {
                        throw e;
                    }
                }
                try {
                    if (isExisting == false) {
                        // As in step 1, rows created here are not added to rpmTrustStoreEntryList.
                        addTrustStoreEntry2RPM(tempDtse);
                    }

                } catch (SQLException e) {
                    throw e;
                }
            }
            //after processing, update the src-des map
            GlobalInjectService.getService(MappingTrustStoreEntry.class).buildDuplexMap();
            //release the resource
            reset();
            // The elapsed time is logged as whole minutes and leftover seconds; for example,
            // 125000 ms gives 125000/1000/60 = 2 and 125000/1000%60 = 5.
            long endTime = System.currentTimeMillis();
            Trace.logInfo(encodedStrings[11], encodedStrings[10] 
                    + (endTime - startTime) / 1000 / 60 + encodedStrings[8]
                    + (endTime - startTime) / 1000 % 60 + encodedStrings[9]);

        } catch (SQLException e) {
            // Any SQLException from loading, matching or saving ends the merge here with false;
            // reset is not reached, so the lists and the initialized flag stay as they were.
            Trace.logError(encodedStrings[13], encodedStrings[12]);
            ok = false;
        }
        return ok;
    }

    public void addTrustStoreEntry2DSV(RPMTempTrustStoreEntry trustStoreEntry) throws SQLException {
        // Entries whose domain has no DSV mapping are skipped without a copy or a mapping row.
        if (MappingDomain.getDSVTempOid(trustStoreEntry.getDomainId()) != null) {
            DSVTempTrustStoreEntry dsvTrustStoreEntry = GlobalInjectService.getService(DSVTempTrustStoreEntry.class);
            /*
             save data from rpm to dsv
             */
            dsvTrustStoreEntry.setBase64Key(trustStoreEntry.getBase64Key());
            dsvTrustStoreEntry.setCRLLocation(trustStoreEntry.getCRLLocation());
            dsvTrustStoreEntry.setCertificate(trustStoreEntry.getCertificate());
            dsvTrustStoreEntry.setDeleted(trustStoreEntry.isDeleted());
            // A domain id of -1 is kept as -1, and any other id is translated to the mapped DSV
            // temp domain oid.
            dsvTrustStoreEntry.setDomainId(trustStoreEntry.getDomainId() == -1 ? -1 : MappingDomain.getDSVTempOid(trustStoreEntry.getDomainId())); //domain mapping
            dsvTrustStoreEntry.setJavaCertificate(trustStoreEntry.isJavaCertificate());
            // The copy's version is taken from the source's table version.
            dsvTrustStoreEntry.setVersion(trustStoreEntry.getTableVersion());
            dsvTrustStoreEntry.setIudFlag(trustStoreEntry.getIudFlag());

            // Saved before updateMappingTable, which reads the new entry's oid.
            dsvTrustStoreEntry.save(transaction);

            // The did is always the DSV oid and the rid the RPM oid, whichever side the entry came
            // from.
            updateMappingTable(dsvTrustStoreEntry.getOid(), trustStoreEntry.getOid(), encodedStrings[14]);
        }
    }

    public void addTrustStoreEntry2RPM(DSVTempTrustStoreEntry trustStoreEntry) throws SQLException {
        // Mirror of addTrustStoreEntry2DSV; entries whose domain has no RPM mapping are skipped.
        if (MappingDomain.getRPMTempOid(trustStoreEntry.getDomainId()) != null) {
            RPMTempTrustStoreEntry rpmtruststoreentries = GlobalInjectService.getService(RPMTempTrustStoreEntry.class);
            /*
             save data from dsv to rpm
             */
            rpmtruststoreentries.setBase64Key(trustStoreEntry.getBase64Key());
            rpmtruststoreentries.setCRLLocation(trustStoreEntry.getCRLLocation());
            rpmtruststoreentries.setCertificate(trustStoreEntry.getCertificate());
            rpmtruststoreentries.setDeleted(trustStoreEntry.isDeleted());
            rpmtruststoreentries.setDomainId(trustStoreEntry.getDomainId() == -1 ? -1
                    : MappingDomain.getRPMTempOid(trustStoreEntry.getDomainId())); //domain mapping
            rpmtruststoreentries.setJavaCertificate(trustStoreEntry.isJavaCertificate());
            rpmtruststoreentries.setVersion(trustStoreEntry.getTableVersion());
            rpmtruststoreentries.setIudFlag(trustStoreEntry.getIudFlag());

            rpmtruststoreentries.save(transaction);

            // The argument order is swapped from addTrustStoreEntry2DSV, so the DSV source oid
            // still goes in did and the new RPM oid in rid.
            updateMappingTable(trustStoreEntry.getOid(), rpmtruststoreentries.getOid(), encodedStrings[4]);
        }
    }

    /**
     * Saves a new mapping row on every call and does not check for an existing pair first.
     */
    public void updateMappingTable(Long did, Long rid, String fromType) throws SQLException {
        MappingTrustStoreEntry map = GlobalInjectService.getService(MappingTrustStoreEntry.class);
        map.setDid(did);
        map.setRid(rid);
        map.setFromType(fromType);
        map.save(transaction);
    }

    /**
     * Count the entries of the given table per domain
     *
     * @return key is domainId, value is count number of each domain id
     *
     * @throws SQLException
     */
    public Map<Long, Integer> getMapData(String tablename) throws SQLException {
        // Loads the lists if needed but does not reset them, so a merge that follows works on the
        // same snapshot.
        init();
        // Counts each domain id; for example, DSV domain ids 3, 3, 7 give {3=2, 7=1}. A tablename
        // that matches neither key gives an empty map, and a null tablename throws
        // NullPointerException.
        Map<Long, Integer> map = new HashMap<Long, Integer>();
        if (tablename.equals(encodedStrings[3])) {
            //dsv
            for (DSVTempTrustStoreEntry t : dsvTrustStoreEntryList) {
                if (map.containsKey(t.getDomainId())) {
                    int count = map.get(t.getDomainId()) + 1;
                    map.put(t.getDomainId(), count);
                } else {
                    map.put(t.getDomainId(), 1);
                }
            }

        }
        if (tablename.equals(encodedStrings[2])) {
            //rpm
            for (RPMTempTrustStoreEntry t : rpmTrustStoreEntryList) {
                if (map.containsKey(t.getDomainId())) {
                    int count = map.get(t.getDomainId()) + 1;
                    map.put(t.getDomainId(), count);
                } else {
                    map.put(t.getDomainId(), 1);
                }
            }
        }
        return map;
    }

    /**
     * Get the final number of entries after merging
     */
    public int getFinalCount() {
        // Uses the lists as they stand and does not call init, so they must already be loaded and
        // not yet cleared by a merge.
        int count = -1;
        try {
            // Starts from the DSV size and adds one for each RPM entry with no match; for example,
            // 4 DSV entries and 3 RPM entries with 1 match give 4 + 2 = 6.
            count = dsvTrustStoreEntryList.size();
            for (RPMTempTrustStoreEntry tempRtse : rpmTrustStoreEntryList) {
                boolean isExisting = false;
                for (DSVTempTrustStoreEntry tempDtse : dsvTrustStoreEntryList) {
                    try {
                        if (TrustStoreEntriesMergeRule.isSameDomain(tempRtse, tempDtse)
                                && TrustStoreEntriesMergeRule.isSameCertificate(tempRtse, tempDtse)) {
                            isExisting = true;
                            // One match is enough to count an RPM entry as existing, so the search
                            // stops here, unlike the loop in merge.
                            break;
                        }
                    } catch (SQLException e) {
                        throw e;
                    }
                }
                if (!isExisting) {
                    count++;
                }
            }
        } catch (SQLException e) {
            // The error is logged and the count reached so far is returned.
            Trace.logError(encodedStrings[0], encodedStrings[1]);
        }
        return count;
    }

    /**
     * FOR MERGE ONLY: clear the trust store mappings and make sure the domain mapping is built
     *
     * @throws SQLException
     */
    private void resetMappings() throws SQLException {
        MappingTrustStoreEntry trustStoreMapping = GlobalInjectService.getService(MappingTrustStoreEntry.class);
        // Removes every trust store mapping row, so a merge always starts from an empty mapping
        // table.
        MappingTrustStoreEntry.deleteAll();
        // The domain map is built only when absent; an existing one is reused as it is.
        if (MappingDomain.mappingMap == null) {
            GlobalInjectService.getService(MappingDomain.class).buildDuplexMap();
        }
    }

    /**
     * release resources to save memory
     */
    private void reset() {
        // The lists are emptied in place rather than set to null, so later reads see empty lists,
        // not null.
        if (dsvTrustStoreEntryList != null && false == dsvTrustStoreEntryList.isEmpty()) {
            dsvTrustStoreEntryList.clear();
        }
        if (rpmTrustStoreEntryList != null && false == rpmTrustStoreEntryList.isEmpty()) {
            rpmTrustStoreEntryList.clear();
        }
        // Cleared so that the next init reloads both tables.
        initialized = false;
    }
    /**
     * Holds the log categories and messages, the fromType tags and the getMapData table keys; each
     * is built through toXorChars and then fromXorChars when the class is initialized.
     */
    private static final String[] encodedStrings = {fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))};

    private static char[] toXorChars(String string) {
        char[] ret = string.toCharArray();
        if (ret.length < 2) {
            ret[0] = (char) (ret[0] ^ (char) (92));
        }
        return ret;
    }

    /**
     * Changes the given array in place, XORing each char with one of five keys picked by index
     * modulo 5 (index 6 uses the key for case 1), and returns the interned result.
     */
    private static String fromXorChars(char[] array) {
        for (int i = 0, n = array.length; i < n; i = i + 1) {
            int key = (i % 5);
            switch (key) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 92;
            }
            array[i] = (char) (array[i] ^ key);
        }
        return new String(array).intern();
    }
}
