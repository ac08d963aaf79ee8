/*
 * Synchronises incoming user group rows into the local user_groups table, rewriting oid, domain_id
 * and auth_server_id from incoming ids (rid) to local ids (did) through the MAPPING_USER_GROUPS,
 * MAPPING_DOMAINS and MAPPING_AUTH_SERVERS tables. Insert, update and delete each first drop
 * groups rejected by isUserGroupSupported. An insert either matches an existing local group by
 * name plus translated domain and auth server, becoming an update when the incoming timestamp is
 * newer, or takes a new local oid from the sequence. Updates and deletes reach their local row
 * only through the rid mapping. Each new or removed mapping is attached to the row as MAPPING_DATA
 * with its MAPPING_DATA_EVENT.
 */
package com.valtarex.dsview.server.linchpin.service.sync.rule;

import com.valtarex.dsview.server.linchpin.service.sync.mapping.MappingDataAdapter;
import com.valtarex.dsview.server.linchpin.service.sync.model.SyncAuthServer;
import com.valtarex.dsview.server.linchpin.service.sync.model.SyncUserGroup;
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
 * The class is also the row mapper for its own user_groups queries, so mapRow must fill every
 * field the timestamp checks and rewrites read.
 */
public class UserGroupRule extends AbstractRule implements ISqlRowMapper<SyncUserGroup>{
	@Override
	public boolean syncInsertData(DataContext dc, Table table, CsvData cd) {
		Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);
		long rid = Long.parseLong(columnValuesMap.get(LinchpinContext.USERGROUPS_COLUMN.OID.value()));
		String rName = columnValuesMap.get(LinchpinContext.USERGROUPS_COLUMN.NAME.value());
		// Each parse throws NumberFormatException on a missing or non-numeric column, before any
		// lookup runs.
		long rDomianId = Long.parseLong(columnValuesMap.get(LinchpinContext.USERGROUPS_COLUMN.DOMAIN_ID.value()));
		long rAuthServerId = Long.parseLong(columnValuesMap.get(LinchpinContext.USERGROUPS_COLUMN.AUTH_SERVER_ID.value()));
		int rType = Integer.parseInt(columnValuesMap.get(LinchpinContext.USERGROUPS_COLUMN.TYPE.value()));

		// The supported check runs before any lookup, so groups it rejects never create a mapping
		// or reach the duplicate search.
		if (!isUserGroupSupported(rAuthServerId, rType)) {
			return false;
		}
		// The search uses the incoming name as is but translates domain and auth server ids; an
		// untranslatable id becomes -1 in the query.
		SyncUserGroup matchedUserGroup = getExistUserGroup(rName, rDomianId, rAuthServerId);
		if(matchedUserGroup != null){
			// record with <user_group_name + domain_id + auth_server_id> already exist in avocentdatabase
			long rTimeStamp = Long.parseLong(columnValuesMap.get(LinchpinContext.USERGROUPS_COLUMN.TIMESTAMP.value()));
			// Equal timestamps skip: a local 1000 against an incoming 1000 is dropped, while 1001
			// turns the insert into an update.
			if(matchedUserGroup.getTimestamp() >= rTimeStamp)
				return false;
			// rUserGroup is newer, update the existing record
			updateUserGroup(table, cd, matchedUserGroup, columnValuesMap);
			// Only when rUserGroup is newer, insert mapping into mapping table
			insertMapping(cd, matchedUserGroup, rid);
			// At this point the insert has been turned into an update of the matched local row, so
			// true reports that the row is still applied.
			return true;
		}	
		// No local group with this name, domain and auth server exists, so a new local row is
		// created.
		insertUserGroup(table, cd, columnValuesMap, rid);
		return true;
	}
	
	@Override
	public boolean syncUpdateData(DataContext dc, Table table, CsvData cd) 
	{
		Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);
		long rid = Long.parseLong(columnValuesMap.get(LinchpinContext.USERGROUPS_COLUMN.OID.value()));
		long rTimeStamp = Long.parseLong(columnValuesMap.get(LinchpinContext.USERGROUPS_COLUMN.TIMESTAMP.value()));

		long rAuthServerId = Long.parseLong(columnValuesMap.get(LinchpinContext.USERGROUPS_COLUMN.AUTH_SERVER_ID.value()));
		int rType = Integer.parseInt(columnValuesMap.get(LinchpinContext.USERGROUPS_COLUMN.TYPE.value()));

		if (!isUserGroupSupported(rAuthServerId, rType)) {
			return false;
		}
		// An empty or null list both mean there is nothing local to update, and the method falls
		// through to return false.
		List<SyncUserGroup> matchedUserGroups = getMatchedUserGroup(rid);
		if(null != matchedUserGroups && matchedUserGroups.size() > 0)
		{
			// Only the first row is used; the query selects by oid, so at most one local row is
			// expected.
			SyncUserGroup matchedUserGroup = matchedUserGroups.get(0);
			// UPDATE rGroup only when rGroup is newer.
			if(matchedUserGroup.getTimestamp() >= rTimeStamp)
				return false;
			updateUserGroup(table, cd, matchedUserGroup, columnValuesMap);	
			return true;
		}	
		// Updates for groups with no rid mapping or no local row are not turned into inserts; they
		// are dropped.
		return false;
	}
	
	@Override
	public boolean syncDeleteData(DataContext dc, Table table, CsvData cd) 
	{
		Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);
		long rid = Long.parseLong(columnValuesMap.get(LinchpinContext.USERGROUPS_COLUMN.OID.value()));
		// ignore userGroup types which are not supported
		long rAuthServerId = Long.parseLong(columnValuesMap.get(LinchpinContext.USERGROUPS_COLUMN.AUTH_SERVER_ID.value()));
		int rType = Integer.parseInt(columnValuesMap.get(LinchpinContext.USERGROUPS_COLUMN.TYPE.value()));

		// The delete still parses and checks type and auth server, so rows for rejected groups
		// never remove a mapping.
		if (!isUserGroupSupported(rAuthServerId, rType)) {
			return false;
		}
		MappingDataAdapter mapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_USER_GROUPS.value());
		mapping = mapping.getSingleMappingByRid(rid);	
		// Without a rid mapping the group was never synchronised here, so there is no local row to
		// delete.
		if(null != mapping)
		{
			deleteUserGroup(table, cd, mapping);	
			return true;
		}
		return false;
	}
	
	private void updateUserGroup(Table table, CsvData cd,
			SyncUserGroup matchedUserGroup,
			Map<String, String> columnValuesMap)
			throws NumberFormatException {
		// The row is pointed at the existing local oid, so the write lands on the matched record
		// instead of creating a new one.
		modifyCsvData(table, cd, LinchpinContext.USERGROUPS_COLUMN.OID.value(),
				String.valueOf(matchedUserGroup.getOid()));
		replaceForeignKeys(columnValuesMap, table, cd);
		// Switching the event type is what turns an incoming insert into an update when called
		// from syncInsertData.
		cd.setDataEventType(DataEventType.UPDATE);
	}
	
	private void insertUserGroup(Table table, CsvData cd, Map<String, String> columnValuesMap, long rid) 
			throws NumberFormatException{
		// get d_id from sequence table
		long newDOid = DBUtil.getSequenceNextValue();
		// modify d_id in csvdata
		modifyCsvData(table, cd, LinchpinContext.USERGROUPS_COLUMN.OID.value(), String.valueOf(newDOid));

		// get corresponding did from Mapping_XXX, then 
		// replace domain_id & auth_server_id, modify csvdata 
		replaceForeignKeys(columnValuesMap, table, cd);
		
		// create the record to be inserted into the mapping table
		MappingDataAdapter mapping = createUserGroupMapping(rid, newDOid, LinchpinContext.FROM_FLAG.FROM_RPM.value());
		// The mapping record and its event travel with the row as attributes, paired with the
		// rewritten oid.
		cd.putAttribute("MAPPING_DATA_EVENT", DataEventType.INSERT);
		cd.putAttribute("MAPPING_DATA", mapping);
	}
	
	private void insertMapping(CsvData cd, SyncUserGroup matchedUserGroup, long rid)
			 throws NumberFormatException{
		MappingDataAdapter existMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_USER_GROUPS.value());
		existMapping = existMapping.getSingleMappingByRid(rid);
		// A link is queued only when this rid has no mapping yet, so a newer repeat insert updates
		// the row without adding a second mapping.
		if(existMapping == null){
			MappingDataAdapter mapping = createUserGroupMapping(rid, matchedUserGroup.getOid(),
					 LinchpinContext.FROM_FLAG.FROM_BOTH.value()); // set from_flag to both
			cd.putAttribute("MAPPING_DATA_EVENT", DataEventType.INSERT);
			cd.putAttribute("MAPPING_DATA", mapping);
		}
	}
	
	private void deleteUserGroup(Table table, CsvData cd, MappingDataAdapter mapping) {
		long did = mapping.getDid();
		modifyCsvData(table, cd, LinchpinContext.USERGROUPS_COLUMN.OID.value(), String.valueOf(did));
		cd.putAttribute("MAPPING_DATA_EVENT", DataEventType.DELETE);
		cd.putAttribute("MAPPING_DATA", mapping);
	}
	
	private MappingDataAdapter createUserGroupMapping(long rid, long newDOid, String fromFlag) {
		MappingDataAdapter mapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_USER_GROUPS.value());
		mapping.setRid(rid);
		mapping.setDid(newDOid);
		mapping.setFromflag(fromFlag);
		mapping.setTimestamp(System.currentTimeMillis());
		// The entity type here is MAPPING_USER_GROUP, which keeps group mappings apart from
		// membership mappings in the same mapping structure.
		mapping.setEntitytype(LinchpinContext.ENTITY_TYPE.MAPPING_USER_GROUP.value());
		return mapping;
	}

	private void replaceForeignKeys(Map<String, String> columnValuesMap, Table table, CsvData cd) throws NumberFormatException {
		String rDomainId = columnValuesMap.get(LinchpinContext.USERGROUPS_COLUMN.DOMAIN_ID.value());
		MappingDataAdapter domainMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_DOMAINS.value());
		// A domain or auth server without a mapping leaves its column holding the incoming id.
		domainMapping = domainMapping.getSingleMappingByRid(Long.parseLong(rDomainId));
		if(null != domainMapping)
		{
			modifyCsvData(table, cd, LinchpinContext.USERGROUPS_COLUMN.DOMAIN_ID.value(), 
					String.valueOf(domainMapping.getDid()));
		}
		
		String rAuthServerId = columnValuesMap.get(LinchpinContext.USERGROUPS_COLUMN.AUTH_SERVER_ID.value());
		MappingDataAdapter authServerMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_AUTH_SERVERS.value());
		authServerMapping = authServerMapping.getSingleMappingByRid(Long.parseLong(rAuthServerId));
		if(null != authServerMapping){
			modifyCsvData(table, cd, LinchpinContext.USERGROUPS_COLUMN.AUTH_SERVER_ID.value(), 
					String.valueOf(authServerMapping.getDid()));
		}
	}
	
	/**
     * Get the auth_server record mapped from the given RPM auth_server id. 
     * 
     * @param rAuthServerId oid of the auth_server on the RPM side
     * @return the matched record, or null if there is no mapping or no record
     */
    private SyncAuthServer getAuthServerByRID(long rAuthServerId) {
        // Stays null when the auth server has no mapping, so the method then returns null without
        // querying.
        List<SyncAuthServer> matchedAuthServers = null;
        MappingDataAdapter mappingAuthServer = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_AUTH_SERVERS.value());
        mappingAuthServer = mappingAuthServer.getSingleMappingByRid(rAuthServerId);
        if (null != mappingAuthServer) {
            Long did = mappingAuthServer.getDid();
            String sql = "select * from avocentdatabase.auth_servers where oid=?";
            // AuthServerRule is used here as the row mapper for the auth_servers query.
            matchedAuthServers = DBUtil.getMappingDataList(sql, new AuthServerRule(), new Object[] { did },
                    new int[] { Types.NUMERIC });
        }
        // An empty list and a missing mapping both give null.
        return (matchedAuthServers != null && matchedAuthServers.size() > 0) ? matchedAuthServers.get(0) : null;
    }

    /**
     * Check whether user_group is supported based on type of auth_server and user_group.
     */
    private boolean isUserGroupSupported(long rAuthServerId, int rType) {
        // ignore groups of SecurID auth servers
        SyncAuthServer authServer = getAuthServerByRID(rAuthServerId);
        // The auth server check applies only when the auth server can be resolved; an unmapped or
        // missing auth server passes, leaving the type check alone.
        if (authServer != null && authServer.getType() == AuthServerRule.AUTH_SERVER_TYPE_SECUREID) {
            return false;
        }
        // unsupported type of group
        if (rType == 3) {
            // Groups with type 3 are rejected whatever their auth server.
            return false;
        }
        return true;
    }
	
	/**
	 * Get matched user_group records whose did is mapped from rid from object table user_groups
	 * 
	 * @param rid According to mapping table, rid is value of oid in RPM rm_table
	 * @return Return List<SyncUserGroup> if the mapping of rid exists and the query returns a list, 
	 * otherwise return null  
	 */
	private List<SyncUserGroup> getMatchedUserGroup(long rid) {
		MappingDataAdapter userGroupMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_USER_GROUPS.value());
		userGroupMapping = userGroupMapping.getSingleMappingByRid(rid);
		// If can not find corresponding did in avocentdatabase, return null
		long did = -1;
		// -1 marks a missing mapping, so a mapping whose did is really -1 is also treated as
		// missing.
		if(null != userGroupMapping){
			did = userGroupMapping.getDid();
		}
		if(did != -1){
			String sql = "select * from avocentdatabase.user_groups"
					+ " where oid=?";
			List<SyncUserGroup> matchedUserGroups = DBUtil.getMappingDataList(sql, this, 
					new Object[]{did}, new int[]{Types.NUMERIC});
			// The result may be an empty list; callers must check its size, not only null.
			if(null != matchedUserGroups){
				return matchedUserGroups;
			}
		}
		return null;
	}
	
	private SyncUserGroup getExistUserGroup(String rName, long rDomainId, long rAuthServerId) {
		// get did(-1 if no mapping) of domain
		MappingDataAdapter domainMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_DOMAINS.value());
		domainMapping = domainMapping.getSingleMappingByRid(rDomainId);
		// -1 is passed to the query as the column value when the domain has no mapping.
		long dDomainId = -1;
		if(null != domainMapping){
			dDomainId = domainMapping.getDid();
		}
		// get did(-1 if no mapping) of auth_server
		MappingDataAdapter authServerMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_AUTH_SERVERS.value());
		authServerMapping = authServerMapping.getSingleMappingByRid(rAuthServerId);
		long dAuthServerId = -1;
		if(null != authServerMapping){
			dAuthServerId = authServerMapping.getDid();
		}	
		// Matching is by name together with domain and auth server, so the same name under another
		// domain or auth server counts as a new group.
		String sql = "select * from avocentdatabase.user_groups" 
				+ " where name=?" + " and domain_id=?" + " and auth_server_id=?";
		List<SyncUserGroup> matchedUserGroups = 
				DBUtil.getMappingDataList(sql,this, new Object[]{rName, dDomainId, dAuthServerId}, 
						new int[]{Types.VARCHAR, Types.NUMERIC, Types.NUMERIC});
		// Only the first match is used if several local groups share the same name, domain and
		// auth server.
		if(matchedUserGroups != null && matchedUserGroups.size() > 0){
			return matchedUserGroups.get(0);
		}
		return null;
	}
	
	@Override
	public SyncUserGroup mapRow(Row row) {
		// Fields are read by the column names in USERGROUPS_COLUMN, so the selected columns must
		// include all seven.
		SyncUserGroup usergroup = new SyncUserGroup();
		usergroup.setTimestamp(row.getLong(LinchpinContext.USERGROUPS_COLUMN.TIMESTAMP.value()));
		usergroup.setOid(row.getLong(LinchpinContext.USERGROUPS_COLUMN.OID.value()));
		usergroup.setDomain_id(row.getLong(LinchpinContext.USERGROUPS_COLUMN.DOMAIN_ID.value()));
		usergroup.setAuth_server_id(row.getLong(LinchpinContext.USERGROUPS_COLUMN.AUTH_SERVER_ID.value()));
		usergroup.setName(row.getString(LinchpinContext.USERGROUPS_COLUMN.NAME.value()));
		usergroup.setPreemption_level(row.getInt(LinchpinContext.USERGROUPS_COLUMN.PREEMPTION_LEVEL.value()));
		usergroup.setType(row.getInt(LinchpinContext.USERGROUPS_COLUMN.TYPE.value()));
		return usergroup;
	}
}
