/*
 * Translates incoming rows of a user-to-group membership table into changes on the local
 * user_group_mapping table, using mapping tables that pair each incoming id (rid) with a local id
 * (did). An insert first requires the group's mapping, then either rewrites the row with a fresh
 * local oid and translated foreign keys, or, when the same user/group pair already exists locally,
 * only records a link to that row. A delete rewrites the oid to its local value and leaves a
 * "userId-groupId" flag in the DataContext; a later insert in the same context reads that flag and
 * skips the duplicate check. Each rewrite attaches the pending mapping record and its event type
 * to the row as MAPPING_DATA and MAPPING_DATA_EVENT.
 */
package com.valtarex.dsview.server.linchpin.service.sync.rule;

import com.valtarex.dsview.server.linchpin.service.sync.mapping.MappingDataAdapter;
import com.valtarex.dsview.server.linchpin.service.sync.model.SyncUserGroupMapping;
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
 * The class is also the row mapper for its own lookup query, so mapRow must read every column that
 * getExistUserGroupMapping uses from a result.
 */
public class UserGroupMappingRule extends AbstractRule 
implements ISqlRowMapper<SyncUserGroupMapping>
{
	@Override
	public boolean syncInsertData(DataContext dc, Table table, CsvData cd) 
	{
		Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);
		// Long.parseLong throws NumberFormatException when a column is absent (null) or not
		// numeric, so a malformed row fails here before any lookup runs.
		long rid = Long.parseLong(columnValuesMap.get(LinchpinContext.USER_GROUP_MAPPING_COLUMN.OID.value()));
		long rUserId = Long.parseLong(columnValuesMap.get(LinchpinContext.USER_GROUP_MAPPING_COLUMN.USER_ID.value()));
		long rUserGroupId = Long.parseLong(columnValuesMap.get(LinchpinContext.USER_GROUP_MAPPING_COLUMN.USER_GROUP_ID.value()));
		
		MappingDataAdapter userGroupMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_USER_GROUPS.value());
		userGroupMapping = userGroupMapping.getSingleMappingByRid(rUserGroupId);
		// A membership is taken only once its group already has an entry in MAPPING_USER_GROUPS;
		// without it the group id could not be translated to a local id.
		if(userGroupMapping == null){
			// Can not insert if user_group's mapping is null
			return false;
		}
		SyncUserGroupMapping matchedUserGroupMapping = getExistUserGroupMapping(rUserId, rUserGroupId);
		// The DataContext key joins the two incoming ids, e.g. user 7 and group 12 give "7-12"; if
		// a delete of that pair set the flag earlier in this context, the existing-row branch is
		// skipped and a fresh row is inserted.
		if(matchedUserGroupMapping != null && dc.get(rUserId+"-"+rUserGroupId)==null){
			long rTimeStamp = Long.parseLong(columnValuesMap.get(LinchpinContext.USER_GROUP_MAPPING_COLUMN.TIMESTAMP.value()));
			// Equal timestamps also skip: with a local timestamp of 1000, an incoming 1000 is
			// dropped and only 1001 or later goes on to link the rows.
			if(matchedUserGroupMapping.getTimestamp() >= rTimeStamp)
				return false;
			insertMapping(cd, matchedUserGroupMapping, rid);
            // Returns false even when insertMapping attached a link, because the row itself is not
            // written; only the mapping record is queued.
            return false;
		}
		insertUserGroupMapping(table, cd, columnValuesMap, rid);
		return true;	
	}
	
	@Override
	public boolean syncUpdateData(DataContext dc, Table table, CsvData cd) 
	{
		// Updates to memberships are never applied; every update event returns false.
		return false;
	}
	
	@Override
	public boolean syncDeleteData(DataContext dc, Table table, CsvData cd) 
	{
	
		Map<String, String > columnValuesMap = getColumnNewValuesMap(table, cd);	
		long rid = Long.parseLong(columnValuesMap.get(LinchpinContext.USER_GROUP_MAPPING_COLUMN.OID.value()));
		MappingDataAdapter mapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_USER_GROUP_MAPPING.value());
		// Deletes are located through the membership mapping table by incoming oid, not by the
		// user/group pair.
		mapping = mapping.getSingleMappingByRid(rid);		
		if(null != mapping)
		{
			deleteUserGroupMapping(table, cd, mapping);
			// set flag into data_context
			String rUserId = columnValuesMap.get(LinchpinContext.USER_GROUP_MAPPING_COLUMN.USER_ID.value());	
			String rUserGroupId = columnValuesMap.get(LinchpinContext.USER_GROUP_MAPPING_COLUMN.USER_GROUP_ID.value());	
			// The key is built from the raw column strings, so it matches the insert-side key
			// built from the parsed longs only when the text is the plain decimal form, e.g. "7"
			// and "12".
			dc.put(rUserId+"-"+rUserGroupId, true);
			return true;
		}
		return false;
	}
	
	private void insertUserGroupMapping(Table table, CsvData cd, Map<String, String> columnValuesMap, long rid)
			 throws NumberFormatException {
		// The incoming oid is replaced by a new local oid from the sequence, and that same value
		// becomes the did of the new mapping record.
		long newDOid = DBUtil.getSequenceNextValue();
		modifyCsvData(table, cd, LinchpinContext.USER_GROUP_MAPPING_COLUMN.OID.value(), String.valueOf(newDOid));
		// replace user_id & user_group_id, modify csvdata
		replaceForeignKeys(columnValuesMap, table, cd);
		// create the record to be inserted into the mapping table
		MappingDataAdapter mapping = createMappingUserGroupMapping(rid, newDOid, LinchpinContext.FROM_FLAG.FROM_RPM.value());
		
		cd.putAttribute("MAPPING_DATA_EVENT", DataEventType.INSERT);
		cd.putAttribute("MAPPING_DATA", mapping);
	}
	
	private void insertMapping(CsvData cd, SyncUserGroupMapping matchedUserGroupMapping, long rid)
             throws NumberFormatException {
		MappingDataAdapter existMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_USER_GROUP_MAPPING.value());
		existMapping = existMapping.getSingleMappingByRid(rid);
		// A link is queued only when the rid has no membership mapping yet, so repeating the same
		// insert does not add a second mapping.
		if(existMapping == null){
			MappingDataAdapter mapping = createMappingUserGroupMapping(rid, matchedUserGroupMapping.getOid(),
				 LinchpinContext.FROM_FLAG.FROM_BOTH.value()); // set from_flag to both
			cd.putAttribute("MAPPING_DATA_EVENT", DataEventType.INSERT);
			cd.putAttribute("MAPPING_DATA", mapping);
		}
	}
	
	private void deleteUserGroupMapping(Table table, CsvData cd, MappingDataAdapter mapping) {
		long did = mapping.getDid();	
		// The delete is pointed at the local row by rewriting the oid to the mapped did.
		modifyCsvData(table, cd, LinchpinContext.USER_GROUP_MAPPING_COLUMN.OID.value(), String.valueOf(did));
		cd.putAttribute("MAPPING_DATA_EVENT", DataEventType.DELETE);
		cd.putAttribute("MAPPING_DATA", mapping);
	}
	
	private MappingDataAdapter createMappingUserGroupMapping(long rid, long newDOid, String fromFlag) {
		MappingDataAdapter mapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_USER_GROUP_MAPPING.value());
		mapping.setRid(rid);
		mapping.setDid(newDOid);
		mapping.setFromflag(fromFlag);
		// The mapping's timestamp is the time it was created here, not the row's own timestamp
		// column.
		mapping.setTimestamp(System.currentTimeMillis());
		mapping.setEntitytype(LinchpinContext.ENTITY_TYPE.MAPPING_USER_GROUP_MAPPING.value());
		return mapping;
	}

	private void replaceForeignKeys(Map<String, String> columnValuesMap, Table table, CsvData cd) throws NumberFormatException {
		String rUserId = columnValuesMap.get(LinchpinContext.USER_GROUP_MAPPING_COLUMN.USER_ID.value());	
		MappingDataAdapter userMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_USERS.value());
		userMapping = userMapping.getSingleMappingByRid(Long.parseLong(rUserId));
		// When a user or group has no mapping, its column keeps the incoming id unchanged.
		if(null != userMapping){
			modifyCsvData(table, cd, LinchpinContext.USER_GROUP_MAPPING_COLUMN.USER_ID.value(),
					String.valueOf(userMapping.getDid()));
		}
		
		String rUserGroupId = columnValuesMap.get(LinchpinContext.USER_GROUP_MAPPING_COLUMN.USER_GROUP_ID.value());
		MappingDataAdapter userGroupMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_USER_GROUPS.value());
		userGroupMapping = userGroupMapping.getSingleMappingByRid(Long.parseLong(rUserGroupId));
		if(null != userGroupMapping)
		{
			modifyCsvData(table, cd, LinchpinContext.USER_GROUP_MAPPING_COLUMN.USER_GROUP_ID.value(), 
					String.valueOf(userGroupMapping.getDid()));
		}
		
	}

	// For user_group_mapping, all of rUserId, rUserGroupId are foreign key
	// We need to find out records in avocentdatabase which rUserId and rUserGroupId corresponding to
	private SyncUserGroupMapping getExistUserGroupMapping(long rUserId, long rUserGroupId) {
		// get did(-1 if no mapping) of user
		MappingDataAdapter userMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_USERS.value());
		userMapping = userMapping.getSingleMappingByRid(rUserId);
		// -1 stands in for a missing mapping and is still passed to the query as the column value.
		long dUserId = -1;
		if(null != userMapping){
			dUserId = userMapping.getDid();
		}
		// get did(-1 if no mapping) of user_group
		MappingDataAdapter userGroupMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_USER_GROUPS.value());
		userGroupMapping = userGroupMapping.getSingleMappingByRid(rUserGroupId);
		long dUserGroupId = -1;
		if(null != userGroupMapping){
			dUserGroupId = userGroupMapping.getDid();
		}	
		String sql = "select * from avocentdatabase.user_group_mapping"
				 +" where user_id=?" + " and user_group_id=?";
		List<SyncUserGroupMapping> matchedUserGroupMappings = 
				DBUtil.getMappingDataList(sql,this, new Object[]{dUserId, dUserGroupId}, new int[]{Types.NUMERIC, Types.NUMERIC});
		if(matchedUserGroupMappings != null && matchedUserGroupMappings.size() > 0){
			// Only the first match is used if several local rows share the same user/group pair.
			return matchedUserGroupMappings.get(0);
		}
		return null;
	}

	@Override
	public SyncUserGroupMapping mapRow(Row row) 
	{
		// Only timestamp, oid, user_id and user_group_id are read; other columns of the selected
		// rows are ignored.
		SyncUserGroupMapping mapping = new SyncUserGroupMapping();
		mapping.setTimestamp(row.getLong(LinchpinContext.USER_GROUP_MAPPING_COLUMN.TIMESTAMP.value()));
		mapping.setOid(row.getLong(LinchpinContext.USER_GROUP_MAPPING_COLUMN.OID.value()));
		mapping.setUser_id(row.getLong(LinchpinContext.USER_GROUP_MAPPING_COLUMN.USER_ID.value()));
		mapping.setUser_group_id(row.getLong(LinchpinContext.USER_GROUP_MAPPING_COLUMN.USER_GROUP_ID.value()));
		return mapping;
	}
}
