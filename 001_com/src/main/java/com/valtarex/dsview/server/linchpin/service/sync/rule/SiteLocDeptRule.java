/*
 * Applies replicated sites_locs_depts row events, which arrive as CsvData, to the local
 * avocentdatabase table, using mapping tables to rewrite oid and domain_id. Each sync method reads
 * the row's new column values and finds the local counterpart. Inserts match by mapped domain plus
 * type and name; updates and deletes match through the oid mapping. The method then edits cd in
 * place: oid becomes the local oid, domain_id becomes the mapped domain id when a domain mapping
 * exists, and the event becomes UPDATE when a local row matched. Mapping records to store travel
 * back on cd as the MAPPING_DATA and MAPPING_DATA_EVENT attributes. The class is also the row
 * mapper for its own queries.
 */
package com.valtarex.dsview.server.linchpin.service.sync.rule;

import com.valtarex.dsview.server.linchpin.service.sync.mapping.MappingDataAdapter;
import com.valtarex.dsview.server.linchpin.service.sync.model.SyncSiteLocDept;
import com.valtarex.dsview.server.linchpin.util.DBUtil;
import com.valtarex.dsview.server.linchpin.util.LinchpinContext;

import java.sql.Types;
import java.util.List;
import java.util.Map;

import org.jumpmind.db.model.Table;
import org.jumpmind.db.sql.ISqlRowMapper;
import org.jumpmind.db.sql.Row;
import org.jumpmind.symmetric.io.data.CsvData;
import org.jumpmind.symmetric.io.data.DataContext;
import org.jumpmind.symmetric.io.data.DataEventType;

/**
 * Holds no fields, which is why new instances can be passed freely as mappers to DBUtil queries
 * that only need mapRow.
 */
public class SiteLocDeptRule extends AbstractRule implements ISqlRowMapper<SyncSiteLocDept> {

    @Override
    public boolean syncInsertData(DataContext dc, Table table, CsvData cd) {

        // Values arrive as strings keyed by column name, so each numeric field below goes through
        // Long.parseLong, which throws NumberFormatException when the column is null or not
        // numeric.
        Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);

        MappingDataAdapter mapping;

        long r_domainId = Long.parseLong(columnValuesMap
                .get(LinchpinContext.SITE_LOC_DEPT_COLUMN.DOMAIN_ID.value()));
        long r_sldType = Long.parseLong(columnValuesMap
                .get(LinchpinContext.SITE_LOC_DEPT_COLUMN.TYPE.value()));
        String r_sldName = columnValuesMap
                .get(LinchpinContext.SITE_LOC_DEPT_COLUMN.NAME.value());

        // Inserts match on natural key rather than oid: a local row with the same mapped domain,
        // type and name counts as the same entity even when no oid mapping exists yet.
        SyncSiteLocDept syncSiteLocDept = compareSiteLocDeptByDomainAndTypeAndName(r_domainId,
                r_sldType, r_sldName);

        if (syncSiteLocDept != null) {

            long oid = Long.parseLong(columnValuesMap.get(LinchpinContext.SITE_LOC_DEPT_COLUMN.OID.value()));

            mapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_SITES_LOCS_DEPTS.value());
            // Null here means this incoming oid has never been paired with a local row.
            mapping = mapping.getSingleMappingByRid(oid);

            // A BOTH mapping is staged when the oid is unmapped or points at a different local row
            // than the name match, e.g. incoming oid 7 mapped to local 40 while the name match is
            // local 52 stages 7 to 52.
            if (mapping == null
                    || mapping.getDid() != syncSiteLocDept.getOid()) {

                MappingDataAdapter sldMapping = createSiteLocDeptMapping(
                        syncSiteLocDept.getOid(), oid, "BOTH");

                // These attributes are set before the timestamp test below, so they are already on
                // cd when the method then returns false.
                cd.putAttribute("MAPPING_DATA_EVENT",
                        DataEventType.INSERT);
                cd.putAttribute("MAPPING_DATA", sldMapping);
            }

            // A local timestamp of 1000 against an incoming 1000 returns false; only an incoming
            // 1001 or later goes on to the update.
            if (syncSiteLocDept.getTimestamp() >= Long
                    .parseLong(columnValuesMap.get(LinchpinContext.SITE_LOC_DEPT_COLUMN.TIMESTAMP.value()))) {
                return false;
            }
            // Turns the incoming insert into an update of the matched local row.
            updateSiteLocDept(table, cd, syncSiteLocDept, columnValuesMap);

        } else {

            // No natural-key match, which includes an unmapped domain, so the row gets a fresh
            // local oid.
            insertSiteLocDept(table, cd, columnValuesMap);
        }

        return true;
    }

    /**
     * Returns the first local row whose domain_id equals the mapped local domain id and whose type
     * and name equal the incoming ones; returns null when the domain has no mapping or no row
     * matches.
     */
    private SyncSiteLocDept compareSiteLocDeptByDomainAndTypeAndName(long r_domainId,
            long r_type, String r_name) {

        MappingDataAdapter domainMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_DOMAINS.value());
        domainMapping = domainMapping.getSingleMappingByRid(r_domainId);
        if (null == domainMapping) {
            return null;
        }

        String sql = "select * from avocentdatabase.sites_locs_depts where domain_id=? and type=? and name=?";
        // domain_id and type are bound as INTEGER and name as VARCHAR; the mapper instance is used
        // only for mapRow.
        List<SyncSiteLocDept> sld_list = DBUtil.
                getMappingDataList(sql,
                        new SiteLocDeptRule(),
                        new Object[]{domainMapping.getDid(), r_type, r_name},
                        new int[]{Types.INTEGER, Types.INTEGER, Types.VARCHAR});

        if (null == sld_list || sld_list.isEmpty()) {
            return null;
        }
        // If several rows share the key, the first one the query returns wins.
        return sld_list.get(0);
    }

    /**
     * Rewrites domain_id in cd to the local id from the domains mapping; with no mapping, the
     * incoming value is left unchanged.
     */
    private void replaceForeignKeys(Map<String, String> columnValuesMap,
            org.jumpmind.db.model.Table table, CsvData cd) throws NumberFormatException {

        // replace domain_id
        String rDomainId = columnValuesMap
                .get(LinchpinContext.SITE_LOC_DEPT_COLUMN.DOMAIN_ID.value());
        MappingDataAdapter domainMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_DOMAINS.value());
        domainMapping = domainMapping.getSingleMappingByRid(Long.parseLong(rDomainId));
        if (null != domainMapping) {
            modifyCsvData(table, cd, LinchpinContext.SITE_LOC_DEPT_COLUMN.DOMAIN_ID.value(),
                    String.valueOf(domainMapping.getDid()));
        }
    }

    /**
     * Builds an unsaved mapping with rid as the incoming oid and did as the local oid, timestamped
     * now; this class passes BOTH for natural-key matches and RPM for new inserts.
     */
    private MappingDataAdapter createSiteLocDeptMapping(long new_oid, long r_sldId, String fromFlag) {
        MappingDataAdapter sldMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_SITES_LOCS_DEPTS.value());
        sldMapping.setRid(r_sldId);
        sldMapping.setDid(new_oid);
        sldMapping.setFromflag(fromFlag);
        sldMapping.setTimestamp(System.currentTimeMillis());
        sldMapping.setEntitytype(LinchpinContext.ENTITY_TYPE.MAPPING_SITELOCDEPT.value());
        return sldMapping;
    }

    private void insertSiteLocDept(Table table, CsvData cd, Map<String, String> columnValuesMap) {
        long r_sldId = Long.parseLong(columnValuesMap
                .get(LinchpinContext.SITE_LOC_DEPT_COLUMN.OID.value()));
        // create new oid for current insert
        long new_oid = DBUtil.getSequenceNextValue();
        // oid is replaced first, so cd ends up carrying both the local oid and the local domain
        // id.
        modifyCsvData(table, cd, LinchpinContext.SITE_LOC_DEPT_COLUMN.OID.value(),
                String.valueOf(new_oid));
        replaceForeignKeys(columnValuesMap, table, cd);

        // create mapping between the two databases
        MappingDataAdapter sldMapping = createSiteLocDeptMapping(
                new_oid, r_sldId, "RPM");
        // save sites_locs_depts and mapping together
        cd.putAttribute("MAPPING_DATA_EVENT",
                DataEventType.INSERT);
        // The mapping rides on cd with an INSERT event so that it can be stored with the row.
        cd.putAttribute("MAPPING_DATA", sldMapping);
    }

    @Override
    public boolean syncUpdateData(DataContext dc, Table table, CsvData cd) {

        Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);

        long r_sldId = Long.parseLong(columnValuesMap
                .get(LinchpinContext.SITE_LOC_DEPT_COLUMN.OID.value()));
        long sldTimeStamp = Long.parseLong(columnValuesMap
                .get(LinchpinContext.SITE_LOC_DEPT_COLUMN.TIMESTAMP.value()));

        // Updates match only through the oid mapping, so a row that was never paired returns false
        // and is not applied.
        List<SyncSiteLocDept> matchedSiteLocDepts = getMatchedSiteLocDepts(r_sldId);

        if (null != matchedSiteLocDepts && matchedSiteLocDepts.size() > 0) {
            SyncSiteLocDept matchedSiteLocDept = matchedSiteLocDepts
                    .get(0);
            // Same tie rule as the insert path: an equal timestamp keeps the local row.
            if (matchedSiteLocDept.getTimestamp() >= sldTimeStamp) {
                return false;
            }

            updateSiteLocDept(table, cd, matchedSiteLocDept, columnValuesMap);
            return true;
        }
        return false;
    }

    /**
     * Resolves the incoming oid to the local oid and queries that row; -1 marks a missing mapping,
     * so a stored did of -1 is also treated as missing.
     */
    private List<SyncSiteLocDept> getMatchedSiteLocDepts(long _sldId) {
        // get d_id from mapping database
        MappingDataAdapter sldMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_SITES_LOCS_DEPTS.value());
        long sldId = -1;
        sldMapping = sldMapping.getSingleMappingByRid(_sldId);
        if (null != sldMapping) {
            sldId = sldMapping.getDid();
        }
        if (sldId != -1) {
            String sql = "select * from avocentdatabase.sites_locs_depts where oid=?";
            List<SyncSiteLocDept> matchedSiteLocDepts
                    = DBUtil.getMappingDataList(sql,
                            this, new Object[]{sldId}, new int[]{Types.NUMERIC});

            // This can be an empty list when the mapped local row is gone, which is why the caller
            // checks the size as well as null.
            if (null != matchedSiteLocDepts) {
                return matchedSiteLocDepts;
            }
        }
        return null;
    }

    /**
     * Retargets cd at the existing local oid, rewrites domain_id, and forces the event type to
     * UPDATE whatever it was before.
     */
    public void updateSiteLocDept(Table table, CsvData cd, SyncSiteLocDept syncSiteLocDept, Map<String, String> columnValuesMap) {
        modifyCsvData(table, cd, LinchpinContext.SITE_LOC_DEPT_COLUMN.OID.value(),
                String.valueOf(syncSiteLocDept.getOid()));
        replaceForeignKeys(columnValuesMap, table, cd);
        cd.setDataEventType(DataEventType.UPDATE);
    }

    @Override
    public boolean syncDeleteData(DataContext dc, Table table, CsvData cd) {

        Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);
        long r_sldId = Long.parseLong(columnValuesMap
                .get(LinchpinContext.SITE_LOC_DEPT_COLUMN.OID.value()));

        MappingDataAdapter sldMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_SITES_LOCS_DEPTS.value());
        sldMapping = sldMapping.getSingleMappingByRid(r_sldId);

        // Deletes apply only to mapped rows: oid is rewritten to the local did, and the same
        // mapping is attached with a DELETE event.
        if (null != sldMapping) {

            modifyCsvData(table, cd, LinchpinContext.SITE_LOC_DEPT_COLUMN.OID.value(),
                    String.valueOf(sldMapping.getDid()));
            cd.putAttribute("MAPPING_DATA_EVENT",
                    DataEventType.DELETE);
            cd.putAttribute("MAPPING_DATA", sldMapping);
            return true;
        }
        return false;
    }

    /**
     * mapRow: map a sites_locs_depts row
     */
    @Override
    public SyncSiteLocDept mapRow(Row row) {

        // Reads the columns that sync relies on; timestamp drives the freshness checks and oid
        // drives the mapping lookups.
        SyncSiteLocDept syncSiteLocDept = new SyncSiteLocDept();

        syncSiteLocDept.setTimestamp(row.getLong(LinchpinContext.SITE_LOC_DEPT_COLUMN.TIMESTAMP.value()));
        syncSiteLocDept.setOid(row.getLong(LinchpinContext.SITE_LOC_DEPT_COLUMN.OID.value()));
        syncSiteLocDept.setDomain_id(row.getLong(LinchpinContext.SITE_LOC_DEPT_COLUMN.DOMAIN_ID.value()));
        syncSiteLocDept.setName(row.getString(LinchpinContext.SITE_LOC_DEPT_COLUMN.NAME.value()));
        syncSiteLocDept.setType(row.getLong(LinchpinContext.SITE_LOC_DEPT_COLUMN.TYPE.value()));
        syncSiteLocDept.setDescription(row.getString(LinchpinContext.SITE_LOC_DEPT_COLUMN.DESCRIPTION.value()));
        syncSiteLocDept.setOptlock(row.getLong(LinchpinContext.SITE_LOC_DEPT_COLUMN.OPTLOCK.value()));
        syncSiteLocDept.setEntitytype(row.getString(LinchpinContext.SITE_LOC_DEPT_COLUMN.ENTITYTYPE.value()));

        return syncSiteLocDept;
    }

}
