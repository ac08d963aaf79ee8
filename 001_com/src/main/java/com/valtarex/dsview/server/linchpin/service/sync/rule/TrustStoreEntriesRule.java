/*
 * Applies replicated trust_store_entries row events to the local avocentdatabase table, rewriting
 * oid and domain_id through mapping tables and choosing between insert and update. An insert first
 * maps the incoming domain_id to a local one and loads every local entry in that domain. It treats
 * an entry as the same certificate when both X.509 certificates parse and have equal subject
 * names; such a match becomes an update of that entry. A domain with no local entries leads to a
 * new row with a fresh oid. Updates and deletes find the local row only through the trust-store
 * oid mapping. Mapping records to store are attached to cd as MAPPING_DATA with
 * MAPPING_DATA_EVENT, and the class doubles as the row mapper for its own queries.
 */
package com.valtarex.dsview.server.linchpin.service.sync.rule;

import com.valtarex.dsview.server.linchpin.service.sync.mapping.MappingDataAdapter;
import com.valtarex.dsview.server.linchpin.service.sync.model.SyncTrustStoreEntries;
import com.valtarex.dsview.server.linchpin.util.DBUtil;
import com.valtarex.dsview.server.linchpin.util.LinchpinContext;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.sql.Types;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jumpmind.db.model.Table;
import org.jumpmind.db.sql.ISqlRowMapper;
import org.jumpmind.db.sql.Row;
import org.jumpmind.symmetric.io.data.CsvData;
import org.jumpmind.symmetric.io.data.DataContext;
import org.jumpmind.symmetric.io.data.DataEventType;

public class TrustStoreEntriesRule extends AbstractRule implements ISqlRowMapper<SyncTrustStoreEntries> {

    @Override
    public boolean syncInsertData(DataContext dc, Table table, CsvData cd) {

        Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);

        MappingDataAdapter mapping;

        long r_tseId = Long.parseLong(columnValuesMap
                .get(LinchpinContext.TRUST_STORE_ENTRIES_COLUMN.OID.value()));
        // The certificate column arrives as a string and is turned into bytes with the platform
        // default charset before it is parsed as a certificate.
        byte[] r_certificate = columnValuesMap
                .get(LinchpinContext.TRUST_STORE_ENTRIES_COLUMN.CERTIFICATE.value()).getBytes();

        // Local rows carry local domain ids, so the incoming domain_id is mapped first.
        long r_domainId = Long.parseLong(columnValuesMap
                .get(LinchpinContext.TRUST_STORE_ENTRIES_COLUMN.DOMAIN_ID.value()));
        MappingDataAdapter domainMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_DOMAINS.value());
        domainMapping = domainMapping.getSingleMappingByRid(r_domainId);
        // Falls back to the incoming id when the domain is unmapped, e.g. an unmapped domain 5
        // searches local entries whose domain_id is 5.
        long d_domainId = (null != domainMapping) ? domainMapping.getDid() : r_domainId;

        List<SyncTrustStoreEntries> tse_list = compareDomain(d_domainId);

        if (tse_list != null && !tse_list.isEmpty()) {
            // Every entry in the domain is compared, so each certificate match in turn runs the
            // mapping and timestamp steps, and a stale match returns false at once, ending the
            // loop.
            for (SyncTrustStoreEntries syncTrustStoreEntries : tse_list) {
                if (compareTrustStoreEntriesCertificate(syncTrustStoreEntries.getCertificate(), r_certificate)) {

                    long oid = Long.parseLong(columnValuesMap.get(LinchpinContext.TRUST_STORE_ENTRIES_COLUMN.OID.value()));

                    mapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_TRUST_STORE_ENTRIES.value());
                    mapping = mapping.getSingleMappingByRid(oid);

                    // A BOTH mapping is staged when the incoming oid is unmapped or mapped to a
                    // different local entry; this helper takes rid first and did second.
                    if (mapping == null
                            || mapping.getDid() != syncTrustStoreEntries.getOid()) {

                        MappingDataAdapter tseMapping = createTrustStoreEntriesMapping(
                                oid, syncTrustStoreEntries.getOid(),
                                "BOTH");

                        // save trust store entry and mapping together
                        cd.putAttribute("MAPPING_DATA_EVENT",
                                DataEventType.INSERT);
                        // Set before the timestamp test, so a stale match still leaves these
                        // attributes on cd.
                        cd.putAttribute("MAPPING_DATA", tseMapping);
                    }

                    // An equal or newer local timestamp returns false; only a strictly newer
                    // incoming timestamp goes on to the update.
                    if (syncTrustStoreEntries.getTimestamp()
                            >= Long.parseLong(columnValuesMap
                                            .get(LinchpinContext.TRUST_STORE_ENTRIES_COLUMN.TIMESTAMP
                                                    .value()))) {
                        return false;
                    }

                    updateTrustStoreEntries(table, cd, syncTrustStoreEntries,
                            columnValuesMap);

                }
            }

        } else {

            // r_tseId is passed in rather than parsed again; it becomes the rid of the new RPM
            // mapping.
            insertTrustStoreEntries(table, cd, columnValuesMap, r_tseId);

        }

        return true;
    }

    //这段代码是同步[domain_id]

    private List<SyncTrustStoreEntries> compareDomain(long r_domain) {
        // Lists every local trust store entry in the given domain, binding the id as INTEGER and
        // mapping rows with a fresh instance of this class.
        String sql = "select * from avocentdatabase.trust_store_entries where domain_id=?";
        List<SyncTrustStoreEntries> tse_list
                = DBUtil.getMappingDataList(sql,
                        new TrustStoreEntriesRule(),
                        new Object[]{r_domain},
                        new int[]{Types.INTEGER});

        if (null == tse_list) {
            return null;
        }
        return tse_list;
    }

    /**
     * Parses both byte arrays as X.509 and compares only the subject names returned by getName(),
     * so two certificates with the same subject but different keys or issuers count as equal.
     */
    private boolean compareTrustStoreEntriesCertificate(byte[] d_certificate, byte[] r_certificate) {

        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate dsvCertificate = null;
            X509Certificate rpmCertificate = null;
            ByteArrayInputStream dsvCer = new ByteArrayInputStream(d_certificate);
            ByteArrayInputStream rpmCer = new ByteArrayInputStream(r_certificate);
            dsvCertificate = (X509Certificate) cf.generateCertificate(dsvCer);
            rpmCertificate = (X509Certificate) cf.generateCertificate(rpmCer);

            if (!dsvCertificate.getSubjectX500Principal().getName().equals(rpmCertificate.getSubjectX500Principal().getName())) {
                return false;
            }
        } catch (CertificateException ex) {
            // A certificate that fails to parse is logged at SEVERE and counts as no match.
            Logger.getLogger(TrustStoreEntriesRule.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
        return true;
    }

    /**
     * Gives the incoming entry a new local oid from the sequence, maps its domain_id, and stages
     * an RPM mapping from the incoming oid to that new oid.
     */
    private void insertTrustStoreEntries(Table table, CsvData cd,
            Map<String, String> columnValuesMap, long r_tseId)
            throws NumberFormatException {
        // create new oid for current insert
        long new_d_oid = DBUtil.getSequenceNextValue();
        modifyCsvData(table, cd, LinchpinContext.TRUST_STORE_ENTRIES_COLUMN.OID.value(),
                String.valueOf(new_d_oid));
        replaceForeignKeys(columnValuesMap, table, cd);

        // create mapping between the two databases
        MappingDataAdapter tseMapping = createTrustStoreEntriesMapping(
                r_tseId, new_d_oid, "RPM");

        // save trust store entry and mapping together
        cd.putAttribute("MAPPING_DATA_EVENT",
                DataEventType.INSERT);
        cd.putAttribute("MAPPING_DATA", tseMapping);
    }

    /**
     * With no domain mapping, domain_id in cd keeps the incoming value; a null domain_id makes
     * parseLong throw NumberFormatException.
     */
    private void replaceForeignKeys(Map<String, String> columnValuesMap,
            org.jumpmind.db.model.Table table, CsvData cd) throws NumberFormatException {

        // replace domain_id

        String r_DomainId = columnValuesMap
                .get(LinchpinContext.TRUST_STORE_ENTRIES_COLUMN.DOMAIN_ID.value());
        MappingDataAdapter domainMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_DOMAINS.value());
        domainMapping = domainMapping.getSingleMappingByRid(Long.parseLong(r_DomainId));
        if (null != domainMapping) {
            modifyCsvData(table, cd, LinchpinContext.TRUST_STORE_ENTRIES_COLUMN.DOMAIN_ID.value(),
                    String.valueOf(domainMapping.getDid()));
        }

    }

    /**
     * Builds an unsaved mapping with rid as the incoming oid and did as the local oid, timestamped
     * with the current time.
     */
    private MappingDataAdapter createTrustStoreEntriesMapping(long r_tseId, long new_d_oid, String fromFlag) {
        MappingDataAdapter tseMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_TRUST_STORE_ENTRIES.value());
        tseMapping.setRid(r_tseId);
        tseMapping.setDid(new_d_oid);
        tseMapping.setFromflag(fromFlag);
        tseMapping.setTimestamp(System.currentTimeMillis());
        tseMapping.setEntitytype(LinchpinContext.ENTITY_TYPE.MAPPING_TRUSTSTOREENTRITY.value());
        return tseMapping;
    }

    @Override
    public boolean syncUpdateData(DataContext dc, Table table, CsvData cd) {


        Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);

        long r_tseId = Long.parseLong(columnValuesMap
                .get(LinchpinContext.TRUST_STORE_ENTRIES_COLUMN.OID.value()));
        long r_tseTimeStamp = Long.parseLong(columnValuesMap
                .get(LinchpinContext.TRUST_STORE_ENTRIES_COLUMN.TIMESTAMP.value()));

        // Only entries already paired in the mapping table can be updated; anything else returns
        // false.
        List<SyncTrustStoreEntries> matchedSyncTrustStoreEntries = getMatchedSyncTrustStoreEntries(r_tseId);

        if (null != matchedSyncTrustStoreEntries && !matchedSyncTrustStoreEntries.isEmpty()) {
            SyncTrustStoreEntries matchedSTSE = matchedSyncTrustStoreEntries.get(0);
            // Unlike the insert path, a tie goes to the incoming row here: local 1000 against
            // incoming 1000 still updates, while a local 1001 returns false.
            if (matchedSTSE.getTimestamp() > r_tseTimeStamp) {
                return false;
            }
            updateTrustStoreEntries(table, cd, matchedSTSE, columnValuesMap);
            return true;
        }
        return false;
    }

    /**
     * Returns the local entry for the mapped oid, or null when there is no mapping, the did is -1,
     * or the query finds nothing, so callers never get an empty list.
     */
    private List<SyncTrustStoreEntries> getMatchedSyncTrustStoreEntries(long r_tseId) {
        // get oid from mapping database 
        MappingDataAdapter tseMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_TRUST_STORE_ENTRIES.value());
        tseMapping = tseMapping.getSingleMappingByRid(r_tseId);
        long d_tseId = -1;
        if (null != tseMapping) {
            d_tseId = tseMapping.getDid();
        }

        if (d_tseId != -1) {
            String sql = "select * from avocentdatabase.trust_store_entries where oid=?";
            List<SyncTrustStoreEntries> storeEntrieses
                    = DBUtil.getMappingDataList(sql, this,
                            new Object[]{d_tseId},
                            new int[]{Types.NUMERIC});

            if (null != storeEntrieses && !storeEntrieses.isEmpty()) {
                return storeEntrieses;
            }
        }
        return null;


    }

    /**
     * Points cd at the matched local oid, rewrites domain_id, and forces the event to UPDATE; this
     * is how an incoming insert becomes an update.
     */
    public void updateTrustStoreEntries(Table table, CsvData cd,
            SyncTrustStoreEntries matchedSTSE, Map<String, String> columnValuesMap) {
        modifyCsvData(table, cd,
                LinchpinContext.TRUST_STORE_ENTRIES_COLUMN.OID.value(), String
                .valueOf(matchedSTSE.getOid()));
        replaceForeignKeys(columnValuesMap, table, cd);
        cd.setDataEventType(DataEventType.UPDATE);
    }

    @Override
    public boolean syncDeleteData(DataContext dc, Table table, CsvData cd) {
        Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);

        long r_tseId = Long.parseLong(columnValuesMap
                .get(LinchpinContext.TRUST_STORE_ENTRIES_COLUMN.OID.value()));

        MappingDataAdapter tseMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_TRUST_STORE_ENTRIES.value());
        tseMapping = tseMapping.getSingleMappingByRid(r_tseId);

        // Unmapped deletes return false; mapped ones get the local oid and carry the mapping with
        // a DELETE event.
        if (null != tseMapping) {

            modifyCsvData(table, cd, LinchpinContext.TRUST_STORE_ENTRIES_COLUMN.OID.value(),
                    String.valueOf(tseMapping.getDid()));
            cd.putAttribute("MAPPING_DATA_EVENT",
                    DataEventType.DELETE);
            cd.putAttribute("MAPPING_DATA", tseMapping);
            return true;
        }

        return false;
    }

    /**
     * mapRow: map a trust_store_entries row
     */
    @Override
    public SyncTrustStoreEntries mapRow(Row row) {

        SyncTrustStoreEntries trustStoreEntries = new SyncTrustStoreEntries();

        trustStoreEntries.setTimestamp(row
                .getLong(LinchpinContext.TRUST_STORE_ENTRIES_COLUMN.TIMESTAMP.value()));
        trustStoreEntries.setOid(row
                .getLong(LinchpinContext.TRUST_STORE_ENTRIES_COLUMN.OID.value()));
        trustStoreEntries.setDomain_id(row
                .getLong(LinchpinContext.TRUST_STORE_ENTRIES_COLUMN.DOMAIN_ID.value()));
        // The certificate is read as raw bytes, the form that compareTrustStoreEntriesCertificate
        // parses.
        trustStoreEntries.setCertificate(row
                .getBytes(LinchpinContext.TRUST_STORE_ENTRIES_COLUMN.CERTIFICATE.value()));
        trustStoreEntries.setCrl_location(row
                .getString(LinchpinContext.TRUST_STORE_ENTRIES_COLUMN.CRL_LOCATION.value()));
        trustStoreEntries.setJava_certificate(row
                .getLong(LinchpinContext.TRUST_STORE_ENTRIES_COLUMN.JAVA_CERTIFICATE.value()));
        trustStoreEntries.setDeleted(row
                .getLong(LinchpinContext.TRUST_STORE_ENTRIES_COLUMN.DELETED.value()));
        trustStoreEntries.setOptlock(row
                .getLong(LinchpinContext.TRUST_STORE_ENTRIES_COLUMN.OPTLOCK.value()));
        trustStoreEntries.setEntitytype(row
                .getString(LinchpinContext.TRUST_STORE_ENTRIES_COLUMN.ENTITYTYPE.value()));

        return trustStoreEntries;
    }
}
