/*
 * Applies incoming sync rows for the property table to the local database, choosing for each
 * insert, update or delete whether to apply it and rewriting its keys first. Each handler parses
 * oid, owner_id, target_id and timestamp from the row and drops the row when owner or target has
 * no entry in any of five mapping tables (servers, domains, services, users, units). Remote ids
 * are turned into local ids through the property-table mapping and those five mappings, and the
 * CsvData is edited in place before it is applied. Mapping changes are not written here; they are
 * attached to the CsvData as MAPPING_DATA and MAPPING_DATA_EVENT attributes.
 */
package com.valtarex.dsview.server.linchpin.service.sync.rule;

import com.valtarex.dsview.server.linchpin.service.sync.mapping.MappingDataAdapter;
import com.valtarex.dsview.server.linchpin.service.sync.model.SyncPropertyTable;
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
 * sync propertyTable 
 *
 */
public class PropertyTableRule extends AbstractRule implements ISqlRowMapper<SyncPropertyTable> {
	
	@Override
	public boolean syncInsertData(DataContext dc, Table table, CsvData cd) {
		// Long.parseLong below throws NumberFormatException if any of these columns is missing or
		// not numeric.
		Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);
		long oid = Long.parseLong((columnValuesMap.get(LinchpinContext.PROPERTYTABLE_COLUMN.OID.value())));
		long ownerId = Long.parseLong((columnValuesMap.get(LinchpinContext.PROPERTYTABLE_COLUMN.OWNER_ID.value())));
		long targetId = Long.parseLong((columnValuesMap.get(LinchpinContext.PROPERTYTABLE_COLUMN.TARGET_ID.value())));
		long rTimeStamp = Long.parseLong((columnValuesMap.get(LinchpinContext.PROPERTYTABLE_COLUMN.TIMESTAMP.value())));
		String groups = (columnValuesMap.get(LinchpinContext.PROPERTYTABLE_COLUMN.GROUPS.value()));
		String name = (columnValuesMap.get(LinchpinContext.PROPERTYTABLE_COLUMN.NAME.value()));
		
		// Returning false skips the row, e.g. a property whose owner id appears in none of the
		// five mapping tables.
		if(isIgnoredData(ownerId) || isIgnoredData(targetId)){
			return false;
		}
		// Finds a local row with the same owner, target, groups and name, so an insert of a
		// property that already exists locally is merged into it rather than duplicated.
		SyncPropertyTable propertyTable = getSamePropertyTable(ownerId, targetId, groups, name);
		if(propertyTable == null){
			insertPropertyTable(table, cd, columnValuesMap, oid);
		}else{
			MappingDataAdapter mapping =new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_PROPERTYTABLE.value());
			mapping = mapping.getSingleMappingByRid(oid);
			// The mapping is (re)written when the remote oid is unmapped or points to a different
			// local row; the "BOTH" flag marks a row that exists on both sides.
			if(mapping == null || mapping.getDid() != propertyTable.getOid()){
				MappingDataAdapter propertyTableMapping = createPropertyTableMapping(propertyTable.getOid(), oid, "BOTH");
				cd.putAttribute("MAPPING_DATA_EVENT", DataEventType.INSERT);
				cd.putAttribute("MAPPING_DATA", propertyTableMapping);
			}
			// The mapping attributes set above stay on cd even when the row is then skipped here.
			// Example: local timestamp 500 and incoming 500 is skipped; incoming 501 goes on.
			if(propertyTable.getTimestamp() >= rTimeStamp){
				return false;
			}
			// Turns the incoming insert into an update of the matched local row.
			updatePropertyTable(table, cd, propertyTable, columnValuesMap);
		}
		return true;
	}
	
	@Override
	public boolean syncUpdateData(DataContext dc, Table table, CsvData cd) {
		Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);
		long oid = Long.parseLong((columnValuesMap.get(LinchpinContext.PROPERTYTABLE_COLUMN.OID.value())));
		long ownerId = Long.parseLong((columnValuesMap.get(LinchpinContext.PROPERTYTABLE_COLUMN.OWNER_ID.value())));
		long targetId = Long.parseLong((columnValuesMap.get(LinchpinContext.PROPERTYTABLE_COLUMN.TARGET_ID.value())));
		long rTimeStamp = Long.parseLong((columnValuesMap.get(LinchpinContext.PROPERTYTABLE_COLUMN.TIMESTAMP.value())));
		
		if(isIgnoredData(ownerId) || isIgnoredData(targetId)){
			return false;
		}
		
		// Yields null when the remote oid has no mapping, and an empty list when the mapped local
		// row no longer exists; both skip the row.
		List<SyncPropertyTable> matchedPropertyTables = getMatchedPropertyTables(oid);
		
		if(null == matchedPropertyTables || matchedPropertyTables.size()<=0){
			return false;
		}
		SyncPropertyTable matchedPropertyTable = matchedPropertyTables.get(0);
		// Last write wins: the update is applied only when the incoming timestamp is strictly
		// newer than the local one.
		if(matchedPropertyTable.getTimestamp() >= rTimeStamp){
			return false;
		}
		updatePropertyTable(table, cd, matchedPropertyTable, columnValuesMap);
		return true;
	}
	
	@Override
	public boolean syncDeleteData(DataContext dc, Table table, CsvData cd) {
		Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);
		long oid = Long.parseLong((columnValuesMap.get(LinchpinContext.PROPERTYTABLE_COLUMN.OID.value())));
		long ownerId = Long.parseLong((columnValuesMap.get(LinchpinContext.PROPERTYTABLE_COLUMN.OWNER_ID.value())));
		long targetId = Long.parseLong((columnValuesMap.get(LinchpinContext.PROPERTYTABLE_COLUMN.TARGET_ID.value())));
		
		if(isIgnoredData(ownerId) || isIgnoredData(targetId)){
			return false;
		}
		
		// Only rows that were mapped before can be deleted; an unmapped oid returns false and
		// nothing is removed.
		MappingDataAdapter propertyTableMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_PROPERTYTABLE.value());
		propertyTableMapping = propertyTableMapping.getSingleMappingByRid(oid);
		
		if(null != propertyTableMapping){
			deletePropertyTable(table, cd, propertyTableMapping);
			return true;
		}
		return false;
	}
	
	/**
	 * The class implements ISqlRowMapper, and override the method to change database row(Row) to PropertyTable (SyncPropertyTable)
	 * @param row
	 * @return SyncPropertyTable
	 */
	@Override
	public SyncPropertyTable mapRow(Row row) {
		// Reads all seven columns, including the raw bytes of the value column, so rows fetched by
		// the select * queries in this class convert fully.
		SyncPropertyTable propertyTable = new SyncPropertyTable();
		propertyTable.setTimestamp(row.getLong(LinchpinContext.PROPERTYTABLE_COLUMN.TIMESTAMP.value()));
		propertyTable.setOid(row.getLong(LinchpinContext.PROPERTYTABLE_COLUMN.OID.value()));
		propertyTable.setOwner_id((row.getLong(LinchpinContext.PROPERTYTABLE_COLUMN.OWNER_ID.value())));
		propertyTable.setTarget_id((row.getLong(LinchpinContext.PROPERTYTABLE_COLUMN.TARGET_ID.value())));
		propertyTable.setGroups(row.getString(LinchpinContext.PROPERTYTABLE_COLUMN.GROUPS.value()));
		propertyTable.setName(row.getString(LinchpinContext.PROPERTYTABLE_COLUMN.NAME.value()));
		propertyTable.setValue(row.getBytes(LinchpinContext.PROPERTYTABLE_COLUMN.VALUE.value()));
		return propertyTable;
	}
	
	private void insertPropertyTable(Table table, CsvData cd,Map<String, String> columnValuesMap,long oid){
		// A fresh local oid is taken from the sequence, so the new local row never reuses the
		// remote oid.
		long newDOid = DBUtil.getSequenceNextValue();
		// rid != did
		modifyCsvData(table, cd, LinchpinContext.PROPERTYTABLE_COLUMN.OID.value(), String.valueOf(newDOid));
		// Owner and target ids are rewritten after the oid, so the inserted row points at local
		// records.
		replaceForeignKeys(columnValuesMap, table, cd);
		// "RPM" marks a local row created from a remote insert, unlike the "BOTH" flag used when
		// an existing row is matched.
		MappingDataAdapter propertyTableMapping = createPropertyTableMapping(newDOid, oid, "RPM");
		cd.putAttribute("MAPPING_DATA_EVENT", DataEventType.INSERT);
		cd.putAttribute("MAPPING_DATA", propertyTableMapping);
	}
	
	private SyncPropertyTable getSamePropertyTable(long ownerId, long targetId, String groups, String name){
		// Unmapped ids come back as 0, so the query then looks for rows whose owner or target is
		// 0.
		long dOwnerId = getDSVId(ownerId);
		long dTargetId = getDSVId(targetId);
		String sql = "select * from avocentdatabase.propertytable where owner_id=? and target_id=? and groups=? and name=?";
		List<SyncPropertyTable> list = DBUtil.getMappingDataList(sql, this, 
																new Object[]{dOwnerId, dTargetId, groups, name}, 
																new int[]{Types.NUMERIC,Types.NUMERIC,Types.VARCHAR,Types.VARCHAR});
		if(list != null && !list.isEmpty()){
			// When more than one local row matches, only the first one returned is used.
			return list.get(0);
		}
		return null;
	}
	
	private long getDSVId(long ownerId){
		// -1 is passed through unchanged, so a row using -1 as its owner or target keeps that
		// value locally.
		if(ownerId == -1){
			return ownerId;
		}
		MappingDataAdapter dsviewServerMapping = null;
		MappingDataAdapter domainMapping = null;
		MappingDataAdapter serviceMapping = null;
		MappingDataAdapter userMapping = null;
		MappingDataAdapter unitMapping = null;
		// The category fixes which mapping table is asked a second time for the local id. Example:
		// remote id 42 found in the domains mapping with did 7 gives "Domain" and returns 7.
		String category = getCurrentItemCategory(ownerId);
		if(category.equals("Server")){
			dsviewServerMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_DSVIEW_SERVERS.value());
			dsviewServerMapping = dsviewServerMapping.getSingleMappingByRid(ownerId);
			if(null != dsviewServerMapping){
				return dsviewServerMapping.getDid();
			}
		}
		if(category.equals("Domain")){
			domainMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_DOMAINS.value());
			domainMapping = domainMapping.getSingleMappingByRid(ownerId);
			if(null != domainMapping){
				return domainMapping.getDid();
			}
		}
		if(category.equals("Service")){
			serviceMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_SERVICES.value());
			serviceMapping = serviceMapping.getSingleMappingByRid(ownerId);
			if(null != serviceMapping){
				return serviceMapping.getDid();
			}
		}
		if(category.equals("User")){
			userMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_USERS.value());
			userMapping = userMapping.getSingleMappingByRid(ownerId);
			if(null != userMapping){
				return userMapping.getDid();
			}
		}
		if(category.equals("Unit")){
			unitMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_UNITS.value());
			unitMapping = unitMapping.getSingleMappingByRid(ownerId);
			if(null != unitMapping){
				return unitMapping.getDid();
			}
		}
		// Reached when no category matches ("Nmm") or the second lookup finds nothing.
		return 0;
	}
	
	/**
	 * Check if data is ignored, check the id defined in mapping data with 5 items
	 * @param id
	 * @return true or false
	 */
	private boolean isIgnoredData(long id){
		MappingDataAdapter dsviewServerMapping = null;
		MappingDataAdapter domainMapping = null;
		MappingDataAdapter serviceMapping = null;
		MappingDataAdapter userMapping = null;
		MappingDataAdapter unitMapping = null;
		dsviewServerMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_DSVIEW_SERVERS.value());
		dsviewServerMapping = dsviewServerMapping.getSingleMappingByRid(id);
		if(null != dsviewServerMapping){
			return false;
		}
		domainMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_DOMAINS.value());
		domainMapping = domainMapping.getSingleMappingByRid(id);
		if(null != domainMapping){
			return false;
		}
		
		serviceMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_SERVICES.value());
		serviceMapping = serviceMapping.getSingleMappingByRid(id);
		if(null != serviceMapping){
			return false;
		}
		userMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_USERS.value());
		userMapping = userMapping.getSingleMappingByRid(id);
		if(null != userMapping){
			return false;
		}
		unitMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_UNITS.value());
		unitMapping = unitMapping.getSingleMappingByRid(id);
		if(null != unitMapping){
			return false;
		}
		return true;
		
	}
	/**
	 * Synchronize column data from RPM to DSV: replace old column (contains RPM id) with new a dsv_id column
	 * @param columnValuesMap
	 * @param table
	 * @param cd
	 */
	private void replaceForeignKeys(Map<String, String> columnValuesMap, Table table, CsvData cd){
		// Reads the ids from the original column map, not from cd, so the translation uses the
		// remote ids even after cd has been edited.
		long dOwnerId = getDSVId((Long.parseLong(columnValuesMap.get(LinchpinContext.PROPERTYTABLE_COLUMN.OWNER_ID.value()))));
		long dTargetId = getDSVId((Long.parseLong(columnValuesMap.get(LinchpinContext.PROPERTYTABLE_COLUMN.TARGET_ID.value()))));
		modifyCsvData(table, cd, LinchpinContext.PROPERTYTABLE_COLUMN.OWNER_ID.value(), String.valueOf(dOwnerId));
		modifyCsvData(table, cd, LinchpinContext.PROPERTYTABLE_COLUMN.TARGET_ID.value(), String.valueOf(dTargetId));
	}

	/**
	 * rid holds the remote oid and did the local oid; the mapping timestamp is the current
	 * wall-clock time, not the row's timestamp.
	 */
	private MappingDataAdapter createPropertyTableMapping(long newDOid, long oid, String fromFlag){
		MappingDataAdapter propertyTableMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_PROPERTYTABLE.value());
		propertyTableMapping.setRid(oid);
		propertyTableMapping.setDid(newDOid);
		propertyTableMapping.setFromflag(fromFlag);
		propertyTableMapping.setTimestamp(System.currentTimeMillis());
		propertyTableMapping.setEntitytype(LinchpinContext.ENTITY_TYPE.MAPPINGPROPERTYTABLE.value());
		return propertyTableMapping;
	}
	
	/**
	 * The order matters when an id appears in more than one mapping: the first table that matches
	 * (servers, then domains, services, users, units) decides the category.
	 */
	private String getCurrentItemCategory(long id){
		MappingDataAdapter dsviewServerMapping = null;
		MappingDataAdapter domainMapping = null;
		MappingDataAdapter serviceMapping = null;
		MappingDataAdapter userMapping = null;
		MappingDataAdapter unitMapping = null;
		dsviewServerMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_DSVIEW_SERVERS.value());
		dsviewServerMapping = dsviewServerMapping.getSingleMappingByRid(id);
		if(null != dsviewServerMapping){
			return "Server";
		}
		domainMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_DOMAINS.value());
		domainMapping = domainMapping.getSingleMappingByRid(id);
		if(null != domainMapping){
			return "Domain";
		}
		
		serviceMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_SERVICES.value());
		serviceMapping = serviceMapping.getSingleMappingByRid(id);
		if(null != serviceMapping){
			return "Service";
		}
		userMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_USERS.value());
		userMapping = userMapping.getSingleMappingByRid(id);
		if(null != userMapping){
			return "User";
		}
		
		unitMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_UNITS.value());
		unitMapping = unitMapping.getSingleMappingByRid(id);
		if(null != unitMapping){
			return "Unit";
		}
		return "Nmm";
	}
	
	private List<SyncPropertyTable> getMatchedPropertyTables(long oid){
		List<SyncPropertyTable> list = null;
		MappingDataAdapter propertyTableMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_PROPERTYTABLE.value());
		propertyTableMapping = propertyTableMapping.getSingleMappingByRid(oid);
		
		// -1 is used as a "no mapping" marker, and then the method returns null without running a
		// query.
		long did = -1;
		if(null != propertyTableMapping){
			did = propertyTableMapping.getDid();
		}
		if(did != -1){
			String sql = "select * from avocentdatabase.propertytable where oid=?";
			list = DBUtil.getMappingDataList(sql, this, 
					new Object[]{did}, 
					new int[]{Types.NUMERIC});
		}
		return list;
	}
	
	private void updatePropertyTable(Table table, CsvData cd,SyncPropertyTable matchedPropertyTable,Map<String, String> columnValuesMap){
		// Points the row at the existing local oid, so the apply step changes that row instead of
		// creating a new one.
		modifyCsvData(table, cd, LinchpinContext.PROPERTYTABLE_COLUMN.OID.value(), String.valueOf(matchedPropertyTable.getOid()));
		replaceForeignKeys(columnValuesMap, table, cd);
		// Forces the event type to UPDATE, which is how syncInsertData turns a duplicate insert
		// into an update.
		cd.setDataEventType(DataEventType.UPDATE);
	}
	
	private void deletePropertyTable(Table table, CsvData cd,MappingDataAdapter propertyTableMapping){
		long did = propertyTableMapping.getDid();
		// Only the oid is rewritten for deletes; owner and target keep their remote values.
		modifyCsvData(table, cd, LinchpinContext.PROPERTYTABLE_COLUMN.OID.value(), String.valueOf(did));
		cd.putAttribute("MAPPING_DATA_EVENT", DataEventType.DELETE);
		// The mapping found by remote oid is handed on with a DELETE event, so its removal is left
		// to whatever reads these attributes.
		cd.putAttribute("MAPPING_DATA", propertyTableMapping);
	}
}
