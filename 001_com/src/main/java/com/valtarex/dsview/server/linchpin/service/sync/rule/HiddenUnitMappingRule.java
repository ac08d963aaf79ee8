/*
 * Translates incoming hidden-unit-mapping rows from the sync stream into local ids before they are
 * applied. Insert and delete first require that the unit has a units mapping and that the local
 * unit's unit_type matches a type_mapping row with classification 0. An insert is dropped if a row
 * with the same translated user and unit pair already exists. Otherwise it gets a fresh sequence
 * oid, its user and unit columns are rewritten to local ids, and a rid-to-did mapping record is
 * attached to the CsvData. A delete rewrites the oid through the stored mapping and attaches that
 * mapping; updates are always refused.
 */
package com.valtarex.dsview.server.linchpin.service.sync.rule;

import com.valtarex.dsview.server.linchpin.service.sync.mapping.MappingDataAdapter;
import com.valtarex.dsview.server.linchpin.service.sync.model.SyncHiddenUnitMapping;
import com.valtarex.dsview.server.linchpin.service.sync.model.SyncTypeMapping;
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
 * Acts as its own row mapper, so compareSame reads hidden_unit_mapping rows through mapRow.
 */
public class HiddenUnitMappingRule extends AbstractRule implements ISqlRowMapper<SyncHiddenUnitMapping> {

    @Override
    public boolean syncInsertData(DataContext dc, Table table, CsvData cd) {
        /*
         * 1 - get user id and unit id from csvData
         * 2 - check if the unit is supported
         * 3 - look for an existing hidden unit mapping with the same user id and unit id
         * 4 - if none exists, insert it and record the mapping; otherwise return false
         */
    	Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);
        // Both ids are remote ids from the incoming new values; Long.parseLong throws
        // NumberFormatException if a column is missing or not numeric.
        long r_userId = Long.parseLong(columnValuesMap.get(LinchpinContext.HIDDEN_UNIT_MAPPING_COLUMN.USER_ID.value()));
        long r_unitId = Long.parseLong(columnValuesMap.get(LinchpinContext.HIDDEN_UNIT_MAPPING_COLUMN.UNIT_ID.value()));

        // An unsupported unit rejects the row before any lookup or rewrite of cd.
        if (!isUnitSupported(r_unitId)) {
            return false;
        }

        // Insert only when no row with this user id and unit id exists, so a duplicate pair
        // returns false. The query is given the ids translated to their local ids where mapped.
        SyncHiddenUnitMapping hiddenUnitMapping = compareSame(r_userId, r_unitId);
        if (hiddenUnitMapping == null) {
            // hiddenUnitMapping is null on this branch, because it runs only when compareSame
            // found nothing.
            insertHiddenUnitMapping(columnValuesMap, table, cd, hiddenUnitMapping);
            return true;
        } else {
            return false;
        }
    }

    /**
     * A unit counts as supported only when it has an entry in the units mapping table and the
     * local unit's unit_type equals the internalvalue of a classification 0 row in type_mapping.
     * The query is keyed by the local id (getDid), not the remote one, and its rows are mapped by
     * TypeMappingRule. A null or empty result means unsupported.
     */
    private boolean isUnitSupported(long r_unitId) {
        MappingDataAdapter unitMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_UNITS.value());
        unitMapping = unitMapping.getSingleMappingByRid(r_unitId);
        if (null == unitMapping) {
            return false;
        }

        String sql = "select * from avocentdatabase.type_mapping where "
                + "classification=0 and " + "internalvalue in (select unit_type from avocentdatabase.units where oid =  ?)";
        List<SyncTypeMapping> matchedTypes = DBUtil.getMappingDataList(
                sql,
                new TypeMappingRule(),
                new Object[] { unitMapping.getDid() },
                new int[] { Types.INTEGER });
        if (null == matchedTypes || matchedTypes.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Translates each remote id through its mapping table, falling back to the remote id when
     * there is no mapping. Example: remote user 5 mapped to local 12 and remote unit 7 mapped to
     * local 40 give a query on user_id=12 and unit_id=40; with no user mapping it queries
     * user_id=5. Only the first matching row is returned.
     */
    private SyncHiddenUnitMapping compareSame(long r_userId, long r_unitId) {
        MappingDataAdapter userMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_USERS.value());
        userMapping = userMapping.getSingleMappingByRid(r_userId);
        long d_userId = (null != userMapping) ? userMapping.getDid() : r_userId;
        MappingDataAdapter unitMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_UNITS.value());
        unitMapping = unitMapping.getSingleMappingByRid(r_unitId);
        long d_unitId = (null != unitMapping) ? unitMapping.getDid() : r_unitId;
        String sql = "select * from avocentdatabase.hidden_unit_mapping where user_id=? and unit_id=?";
        List<SyncHiddenUnitMapping> hiddenUnitMapping = DBUtil.getMappingDataList(
                                                                    sql,
                                                                    this,
                                                                    new Object[] { d_userId, d_unitId },
                                                                    new int[] { Types.INTEGER, Types.INTEGER });

        if (hiddenUnitMapping == null || hiddenUnitMapping.isEmpty()) {
            return null;
        } else {
            return hiddenUnitMapping.get(0);
        }
    }

    /**
     * Rewrites user_id and unit_id in cd to their local ids; an id with no mapping keeps its
     * remote value. The ids are read from columnValuesMap, not from cd.
     */
    private void replaceForeignKeys(Map<String, String> columnValuesMap, Table table, CsvData cd)
            throws NumberFormatException {
    	// 1. Replace user id.
        String userId = columnValuesMap.get(LinchpinContext.HIDDEN_UNIT_MAPPING_COLUMN.USER_ID.value());
        MappingDataAdapter userMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_USERS.value());
        userMapping = userMapping.getSingleMappingByRid(Long.parseLong(userId));
        if (null != userMapping) {
        	modifyCsvData(table, cd, LinchpinContext.HIDDEN_UNIT_MAPPING_COLUMN.USER_ID.value(), String.valueOf(userMapping.getDid()));
        }

        // 2. Replace unit id.
        String unitId = columnValuesMap.get(LinchpinContext.HIDDEN_UNIT_MAPPING_COLUMN.UNIT_ID.value());
        MappingDataAdapter unitMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_UNITS.value());
        unitMapping = unitMapping.getSingleMappingByRid(Long.parseLong(unitId));
        if (null != unitMapping) {
        	modifyCsvData(table, cd, LinchpinContext.HIDDEN_UNIT_MAPPING_COLUMN.UNIT_ID.value(), String.valueOf(unitMapping.getDid()));
        }
    }

    /**
     * Links the remote oid (rid) to the local oid (did), stamped with the current time and the
     * hidden-unit-mapping entity type.
     */
    private MappingDataAdapter createHiddenUnitMappingMapping(long r_hiddenUnitId, long d_hiddenUnitId) {
        MappingDataAdapter hiddenUnitMappingMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_HIDDEN_UNIT_MAPPING.value());
        hiddenUnitMappingMapping.setRid(r_hiddenUnitId);
        hiddenUnitMappingMapping.setDid(d_hiddenUnitId);
        hiddenUnitMappingMapping.setTimestamp(System.currentTimeMillis());
        hiddenUnitMappingMapping.setEntitytype(LinchpinContext.ENTITY_TYPE.MAPPING_HIDDEN_UNIT_MAPPING.value());
        return hiddenUnitMappingMapping;
    }

    private void insertHiddenUnitMapping(Map<String, String> columnValuesMap, Table table, CsvData cd,
    		SyncHiddenUnitMapping hiddenUnitMapping) {
    	// The OID column is rewritten to a new sequence value, and the remote oid is then parsed
    	// from columnValuesMap, the map read before this rewrite. The two values become the rid
    	// and did of the mapping.
    	Long newOid = DBUtil.getSequenceNextValue();
    	modifyCsvData(table, cd, LinchpinContext.HIDDEN_UNIT_MAPPING_COLUMN.OID.value(), String.valueOf(newOid));
    	long r_hiddenUnitId = Long.parseLong(columnValuesMap.get(LinchpinContext.HIDDEN_UNIT_MAPPING_COLUMN.OID.value()));

    	replaceForeignKeys(columnValuesMap, table, cd);

    	MappingDataAdapter hiddenUnitMappingMapping = createHiddenUnitMappingMapping(r_hiddenUnitId, newOid);
    	// Nothing is stored here. The mapping and its event are only attached to cd under
    	// MAPPING_DATA_EVENT and MAPPING_DATA, the same keys syncDeleteData uses.
    	cd.putAttribute("MAPPING_DATA_EVENT", DataEventType.INSERT);
        cd.putAttribute("MAPPING_DATA", hiddenUnitMappingMapping);
    }

    @Override
    public boolean syncUpdateData(DataContext dc, Table table, CsvData cd) {
        // Updates are not synchronized.
        return false;
    }

    /**
     * The unit support check runs before the oid lookup, so a row for an unsupported unit is
     * refused even if a mapping exists for its oid.
     */
    @Override
    public boolean syncDeleteData(DataContext dc, Table table, CsvData cd) {
        Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);
        long r_hiddenUnitId = Long.parseLong(columnValuesMap.get(LinchpinContext.HIDDEN_UNIT_MAPPING_COLUMN.OID.value()));
        long r_unitId = Long.parseLong(columnValuesMap.get(LinchpinContext.HIDDEN_UNIT_MAPPING_COLUMN.UNIT_ID.value()));

        if (!isUnitSupported(r_unitId)) {
            return false;
        }

        MappingDataAdapter hiddenUnitMappingMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_HIDDEN_UNIT_MAPPING.value());
        hiddenUnitMappingMapping = hiddenUnitMappingMapping.getSingleMappingByRid(r_hiddenUnitId);
        if (null != hiddenUnitMappingMapping) {
            // The OID becomes the local oid so the delete targets the local row, and the found
            // mapping is attached with a DELETE event.
            modifyCsvData(table, cd, LinchpinContext.HIDDEN_UNIT_MAPPING_COLUMN.OID.value(), String.valueOf(hiddenUnitMappingMapping.getDid()));
            cd.putAttribute("MAPPING_DATA_EVENT", DataEventType.DELETE);
            cd.putAttribute("MAPPING_DATA", hiddenUnitMappingMapping);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Every named column must be present in the select * result that compareSame runs.
     */
    @Override
    public SyncHiddenUnitMapping mapRow(Row row) {
        SyncHiddenUnitMapping hiddenUnitMapping = new SyncHiddenUnitMapping();
        hiddenUnitMapping.setTimestamp(row.getLong(LinchpinContext.HIDDEN_UNIT_MAPPING_COLUMN.TIMESTAMP.value()));
        hiddenUnitMapping.setOid(row.getLong(LinchpinContext.HIDDEN_UNIT_MAPPING_COLUMN.OID.value()));
        hiddenUnitMapping.setUser_id(row.getLong(LinchpinContext.HIDDEN_UNIT_MAPPING_COLUMN.USER_ID.value()));
        hiddenUnitMapping.setUnit_id(row.getLong(LinchpinContext.HIDDEN_UNIT_MAPPING_COLUMN.UNIT_ID.value()));
        hiddenUnitMapping.setOptlock(row.getLong(LinchpinContext.HIDDEN_UNIT_MAPPING_COLUMN.OPTLOCK.value()));
        hiddenUnitMapping.setEntitytype(row.getString(LinchpinContext.HIDDEN_UNIT_MAPPING_COLUMN.ENTITYTYPE.value()));

        return hiddenUnitMapping;
    }

}
