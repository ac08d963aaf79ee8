/*
 * Filters and rewrites replicated user row changes (insert, update, delete) before they are
 * applied locally, returning false to drop a row and true to let the rewritten row through. Each
 * sync method rejects rows by auth server and virtual flag, then swaps incoming ids for local ones
 * using the mapping tables: the user oid plus the domain_id and auth_server_id foreign keys. A
 * user mapping record and its event type are attached to the CsvData under "MAPPING_DATA" and
 * "MAPPING_DATA_EVENT". The class also serves as the row mapper that turns users table rows into
 * SyncUser objects for its own queries.
 */
package com.valtarex.dsview.server.linchpin.service.sync.rule;

import com.valtarex.dsview.server.linchpin.service.sync.mapping.MappingDataAdapter;
import com.valtarex.dsview.server.linchpin.service.sync.model.SyncAuthServer;
import com.valtarex.dsview.server.linchpin.service.sync.model.SyncUser;
import com.valtarex.dsview.server.linchpin.util.DBUtil;
import com.valtarex.dsview.server.linchpin.util.LinchpinContext.ENTITY_TYPE;
import com.valtarex.dsview.server.linchpin.util.LinchpinContext.SYNC_TABLE_NAME;
import com.valtarex.dsview.server.linchpin.util.LinchpinContext.USER_COLUMN;

import java.sql.Types;
import java.util.List;
import java.util.Map;

import org.jumpmind.db.model.Table;
import org.jumpmind.db.sql.ISqlRowMapper;
import org.jumpmind.db.sql.Row;
import org.jumpmind.symmetric.io.data.CsvData;
import org.jumpmind.symmetric.io.data.DataContext;
import org.jumpmind.symmetric.io.data.DataEventType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserRule extends AbstractRule implements ISqlRowMapper<SyncUser> {

	final static protected Logger log = LoggerFactory.getLogger(UserRule.class);

	/**
	 * Reads oid, domain id, auth server id and virtual from the incoming new values; a missing or
	 * non-numeric value makes Long.parseLong throw before any check runs.
	 */
	@Override
	public boolean syncInsertData(DataContext dc, Table table, CsvData cd) {
		log.info("------------Synchronize user, insert user start------------");
		Map<String, String> dataMap = getColumnNewValuesMap(table, cd);

		Long oid = Long.parseLong(dataMap.get(USER_COLUMN.OID.value()));
		String name = String.valueOf(dataMap.get(USER_COLUMN.NAME.value()));
		Long domainId = Long.parseLong(dataMap.get(USER_COLUMN.DOMAIN_ID.value()));
		Long authServerId = Long.parseLong(dataMap.get(USER_COLUMN.AUTH_SERVER_ID.value()));
		Long virtual = Long.parseLong(dataMap.get(USER_COLUMN.VIRTUAL.value()));

		// Check if the user already exists
		SyncUser user = isUserExist(name, domainId);

		// Get internal auth server mapping 
		MappingDataAdapter internalServerMapping = getAuthServerMapping(1);
		// Get RSA auth server mapping 
		MappingDataAdapter rsaServerMapping = getAuthServerMapping(6);

		// Without the internal server mapping the existing-user branch has nothing to compare
		// against, so every row is rejected.
		if(internalServerMapping == null) {
			log.error("syncInsertData : NO Internal server mapping found!");
			return false;
		}
		
		// Virtual user will not be synchronized
		if(virtual == 0) {
			log.error("syncInsertData : Virtual User!");
			return false;
		}

		// User from RSA auth server will not be synchronized
		if(rsaServerMapping != null && rsaServerMapping.getRid() == authServerId) {
			log.error("syncInsertData : RSA authServer !");
			return false;
		}

		if (user != null) { // user already exists
			// Only a user that is internal on both sides, matched by the incoming auth server id
			// against the mapping's rid and the local user's server against its did, is merged
			// into the existing local row.
			if(authServerId == internalServerMapping.getRid() && user.getAuthServerId() == internalServerMapping.getDid()) {
				// Internal server users
				MappingDataAdapter mapping = new MappingDataAdapter(
						SYNC_TABLE_NAME.MAPPING_USERS.value());
				mapping = mapping.getSingleMappingByRid(oid);
				// The mapping is rebuilt with flag "BOTH" when none exists for the incoming oid or
				// when it points at a different local user.
				if(mapping == null || mapping.getDid() != user.getOid()) {
					// user already exists but mapping not, rebuild mapping
					MappingDataAdapter userMapping = createUserMapping(user.getOid(), oid, "BOTH");
					cd.putAttribute("MAPPING_DATA_EVENT", DataEventType.INSERT);
					cd.putAttribute("MAPPING_DATA", userMapping);
				}
				// Ties are dropped: local timestamp 500 with incoming 500 returns false, while
				// incoming 501 goes on to the update. Mapping attributes set just above stay on cd
				// even when false is returned.
				if (user.getTimstamp() >= Long.parseLong(dataMap.get(USER_COLUMN.TIMESTAMP.value()))) {
					return false;
				} else {
					updateUser(table, cd, user,dataMap);
				}
			} else if (authServerId != internalServerMapping.getRid() || user.getAuthServerId() != internalServerMapping.getDid()) {
				// Duplicate external user
				log.info("syncInsertData : Duplicate external user will not be synchronized : user " + name);
				return false;
			}

		} else {
			// No local user with this name in the mapped domain, so the row stays an insert with a
			// fresh local oid.
			insertUser(table, cd, dataMap);
		}
		log.info("------------Synchronize user, insert user end------------");
		return true;
	}

	/**
	 * Uses the same filters as insert, but finds the local user through the user mapping keyed by
	 * the incoming oid instead of by name and domain.
	 */
	@Override
	public boolean syncUpdateData(DataContext dc, Table table, CsvData cd) {
		log.info("------------Synchronize user, update user start------------");
		Map<String, String> dataMap = getColumnNewValuesMap(table, cd);

		Long authServerId = Long.parseLong(dataMap.get(USER_COLUMN.AUTH_SERVER_ID.value()));
		Long virtual = Long.parseLong(dataMap.get(USER_COLUMN.VIRTUAL.value()));

		// Get internal auth server mapping
		MappingDataAdapter internalServerMapping = getAuthServerMapping(1);
		// Get RSA auth server mapping 
		MappingDataAdapter rsaServerMapping = getAuthServerMapping(6);


		if(internalServerMapping == null) {
			log.error("syncInsertData : NO Internal server mapping found!");
			return false;
		}

		// Virtual user will not be synchronized
		if(virtual == 0) {
			log.error("syncInsertData : Virtual User!");
			return false;
		}

		// User from RSA auth server will not be synchronized
		if(rsaServerMapping != null && rsaServerMapping.getRid() == authServerId) {
			log.error("syncInsertData : RSA authServer !");
			return false;
		}
		List<SyncUser> matchedList = getMatchedUsers(dataMap);

		if (matchedList != null && !matchedList.isEmpty()) {
			// do update
			SyncUser user = matchedList.get(0);

			// Unlike the insert path, equal timestamps are applied: local 500 with incoming 500
			// updates, and only a strictly newer local row wins.
			if (user.getTimstamp() > Long.valueOf(dataMap.get(USER_COLUMN.TIMESTAMP
					.value()))) {
				return false;
			} else {
				updateUser(table, cd, user,dataMap);
			}
		} else {
			log.error("syncUpdateData : Could not find the matched user!");
			return false;
		}

		log.info("------------Synchronize user, update user end------------");
		return true;
	}

	/**
	 * Only the oid is translated here; domain and auth server foreign keys are left as received,
	 * since a delete needs just the key.
	 */
	@Override
	public boolean syncDeleteData(DataContext dc, Table table, CsvData cd) {
		log.info("------------Synchronize user, delete user start------------");

		Map<String, String> dataMap = getColumnNewValuesMap(table, cd);
		Long authServerId = Long.parseLong(dataMap.get(USER_COLUMN.AUTH_SERVER_ID.value()));
		Long virtual = Long.parseLong(dataMap.get(USER_COLUMN.VIRTUAL.value()));

		// Get internal auth server mapping
		MappingDataAdapter internalServerMapping = getAuthServerMapping(1);
		// Get RSA auth server mapping 
		MappingDataAdapter rsaServerMapping = getAuthServerMapping(6);


		if(internalServerMapping == null) {
			log.error("syncInsertData : NO Internal server mapping found!");
			return false;
		}

		// Virtual user will not be synchronized
		if(virtual == 0) {
			log.error("syncInsertData : Virtual User!");
			return false;
		}

		// User from RSA auth server will not be synchronized
		if(rsaServerMapping != null && rsaServerMapping.getRid() == authServerId) {
			log.error("syncInsertData : RSA authServer !");
			return false;
		}
		
		MappingDataAdapter userMappings = new MappingDataAdapter(SYNC_TABLE_NAME.MAPPING_USERS.value());
		MappingDataAdapter userMapping = userMappings.getSingleMappingByRid(Long.parseLong(dataMap.get(USER_COLUMN.OID.value())));
		if(userMapping == null) {
			log.error("syncDeleteData : Could not find the matched user!");
			return false;
		}
		// The delete must target the local row, so the incoming oid is replaced by the mapped
		// local did.
		modifyCsvData(table, cd, USER_COLUMN.OID.value(),
				String.valueOf(userMapping.getDid()));

		// The existing mapping is attached with a DELETE event rather than a new one being built.
		cd.putAttribute("MAPPING_DATA_EVENT", DataEventType.DELETE);
		cd.putAttribute("MAPPING_DATA", userMapping);

		log.info("------------Synchronize user, delete user end------------");
		return true;
	}

	/**
	 * Used by the DBUtil queries in this class to copy each users column, by name, into a
	 * SyncUser.
	 */
	@Override
	public SyncUser mapRow(Row row) {
		SyncUser user = new SyncUser();
		user.setOid(row.getLong(USER_COLUMN.OID.value()));
		user.setDomainId(row.getLong(USER_COLUMN.DOMAIN_ID.value()));
		user.setAuthServerId(row.getLong(USER_COLUMN.AUTH_SERVER_ID.value()));

		user.setTimstamp(row.getLong(USER_COLUMN.TIMESTAMP.value()));
		user.setVirtual(row.getInt(USER_COLUMN.VIRTUAL.value()));
		user.setSuspicious(row.getInt(USER_COLUMN.SUSPICIOUS.value()));
		user.setPreemptionLevel(row.getInt(USER_COLUMN.PREEMPTION_LEVEL
				.value()));
		user.setOptLock(row.getInt(USER_COLUMN.OPTLOCK.value()));

		user.setName(row.getString(USER_COLUMN.NAME.value()));
		user.setFullName(row.getString(USER_COLUMN.FULL_NAME.value()));
		user.setNotes(row.getString(USER_COLUMN.NOTES.value()));
		user.setBusinessAddress(row.getString(USER_COLUMN.BUSINESS_ADDRESS
				.value()));
		user.setBusinessPager(row.getString(USER_COLUMN.BUSINESS_PAGER.value()));
		user.setBusinessPhone(row.getString(USER_COLUMN.BUSINESS_PHONE.value()));
		user.setEntityType(row.getString(USER_COLUMN.ENTITYTYPE.value()));
		user.setMobileBusinessPhone(row
				.getString(USER_COLUMN.MOBILE_BUSINESS_PHONE.value()));
		user.setHomeAddress(row.getString(USER_COLUMN.HOME_ADDRESS.value()));
		user.setHomePhone(row.getString(USER_COLUMN.HOME_PHONE.value()));
		user.setMobilePhone(row.getString(USER_COLUMN.MOBILE_PHONE.value()));
		user.setCustom0(row.getString(USER_COLUMN.CUSTOM_0.value()));
		user.setCustom1(row.getString(USER_COLUMN.CUSTOM_1.value()));
		user.setCustom2(row.getString(USER_COLUMN.CUSTOM_2.value()));
		user.setCustom3(row.getString(USER_COLUMN.CUSTOM_3.value()));
		user.setCustom4(row.getString(USER_COLUMN.CUSTOM_4.value()));
		user.setCustom4(row.getString(USER_COLUMN.CUSTOM_5.value()));
		user.setEmail0(row.getString(USER_COLUMN.EMAIL_0.value()));
		user.setEmail1(row.getString(USER_COLUMN.EMAIL_1.value()));
		user.setEmail2(row.getString(USER_COLUMN.EMAIL_2.value()));
		user.setEmail3(row.getString(USER_COLUMN.EMAIL_3.value()));
		user.setEmail4(row.getString(USER_COLUMN.EMAIL_4.value()));
		user.setEmail5(row.getString(USER_COLUMN.EMAIL_5.value()));
		return user;
	}

	/**
	 * Returns the first local user with this exact name in the local domain mapped from the
	 * incoming domain id. Returns null both when the domain has no mapping and when no user
	 * matches, so callers treat an unmapped domain as a new user.
	 */
	private SyncUser isUserExist(String userName, Long domainId) {
		// Check if the user already exists
		MappingDataAdapter domainMappings = new MappingDataAdapter(SYNC_TABLE_NAME.MAPPING_DOMAINS.value());
		MappingDataAdapter domainMapping = domainMappings.getSingleMappingByRid(domainId);
		
		if (domainMapping == null) {
			log.error("isUserExist : Could not find the matched domain");
			return null;
		}
		
		List<SyncUser> list = DBUtil.getMappingDataList(
				"select * from avocentdatabase.users where name=? and domain_id=?", this,
				new Object[] { userName, domainMapping.getDid() }, new int[] { Types.VARCHAR, Types.NUMERIC });

		if (list != null && !list.isEmpty()) {
			SyncUser user = list.get(0);

			return user;
		}

		return null;
	}

	/**
	 * Takes the oid of the first local auth server of the given type and returns the auth server
	 * mapping whose did is that oid. Returns null when no server of that type exists; callers also
	 * null-check, covering a server without a mapping.
	 */
	private MappingDataAdapter getAuthServerMapping(int type) {
		List<SyncAuthServer> list = DBUtil.getMappingDataList(
				"select * from avocentdatabase.auth_servers where type=?", new AuthServerRule(),
				new Object[] { type }, new int[] { Types.NUMERIC });


		if(list != null && !list.isEmpty()) {
			Long dsvAuthServerId = list.get(0).getOid();
			MappingDataAdapter authServerMapping = new MappingDataAdapter(SYNC_TABLE_NAME.MAPPING_AUTH_SERVERS.value());
			authServerMapping = authServerMapping.getSingleMappingByDid(dsvAuthServerId);
			return authServerMapping;
		} else  {
			log.error("NO type is"+  type + " authentication server could be found!");
			return null;
		}
	}
	
	/**
	 * Rewrites domain_id and auth_server_id in cd to their mapped local ids; a key with no mapping
	 * keeps its incoming value. Values come from dataMap, so an earlier oid rewrite in cd does not
	 * affect them.
	 */
	private void replaceForeignKeys(Map<String, String> dataMap, Table table, CsvData cd) {
		/***************** replace FK domain_id ***********************/
		String rDomainId = dataMap.get(USER_COLUMN.DOMAIN_ID.value());
		MappingDataAdapter domainMappings = new MappingDataAdapter(
				SYNC_TABLE_NAME.MAPPING_DOMAINS.value());
		MappingDataAdapter domainMapping = domainMappings
				.getSingleMappingByRid(Long.parseLong(rDomainId));

		if (domainMapping != null) {
			modifyCsvData(table, cd, USER_COLUMN.DOMAIN_ID.value(),
					String.valueOf(domainMapping.getDid()));
		}

		/***************** replace FK auth_server_id ***********************/

		String rAuthServerId = dataMap
				.get(USER_COLUMN.AUTH_SERVER_ID.value());
		MappingDataAdapter authServerMappings = new MappingDataAdapter(
				SYNC_TABLE_NAME.MAPPING_AUTH_SERVERS.value());
		MappingDataAdapter authServerMapping = authServerMappings
				.getSingleMappingByRid(Long.parseLong(rAuthServerId));

		if (authServerMapping != null) {
			modifyCsvData(table, cd, USER_COLUMN.AUTH_SERVER_ID.value(),
					String.valueOf(authServerMapping.getDid()));
		}
	}
	
	/**
	 * Takes a new local oid from the sequence and records a mapping with did as that oid, rid as
	 * the incoming oid and flag "RPM".
	 */
	private void insertUser(Table table, CsvData cd,
			Map<String, String> dataMap) {
		Long newOid = DBUtil.getSequenceNextValue();
		modifyCsvData(table, cd, USER_COLUMN.OID.value(),
				String.valueOf(newOid));

		replaceForeignKeys(dataMap, table, cd);

		// The rid is read from dataMap, which still holds the incoming oid after cd's oid was
		// replaced above.
		MappingDataAdapter userMapping = this.createUserMapping(newOid,
				Long.parseLong(dataMap.get(USER_COLUMN.OID.value())), "RPM");
		cd.putAttribute("MAPPING_DATA_EVENT", DataEventType.INSERT);
		cd.putAttribute("MAPPING_DATA", userMapping);

	}

	/**
	 * Points the row at the existing local oid and translates foreign keys. Setting the event type
	 * to UPDATE matters on the insert path, where an incoming insert for an existing user must
	 * become an update.
	 */
	private void updateUser(Table table, CsvData cd, SyncUser user,
			Map<String, String> dataMap) {

		modifyCsvData(table, cd, USER_COLUMN.OID.value(),
				String.valueOf(user.getOid()));

		replaceForeignKeys(dataMap, table, cd);

		cd.setDataEventType(DataEventType.UPDATE);
	}

	/**
	 * Builds an unsaved user mapping record stamped with the current time in milliseconds; callers
	 * attach it to cd rather than storing it here.
	 */
	private MappingDataAdapter createUserMapping(Long dUserId, Long rUserId,
			String fromFlag) {
		MappingDataAdapter mda = new MappingDataAdapter(
				SYNC_TABLE_NAME.MAPPING_USERS.value());
		mda.setDid(dUserId);
		mda.setRid(rUserId);
		mda.setFromflag(fromFlag);
		mda.setEntitytype(ENTITY_TYPE.MAPPING_USER.value());
		mda.setTimestamp(System.currentTimeMillis());

		return mda;
	}

	/**
	 * The subquery picks the local did mapped to the incoming oid; with no mapping the outer query
	 * matches nothing and an empty list comes back.
	 */
	private List<SyncUser> getMatchedUsers(Map<String, String> dataMap) {
		List<SyncUser> list = DBUtil.getMappingDataList(
				"select * from avocentdatabase.users where oid="
				+ "(select did from avocentdatabase.mapping_users where rid=?)",
				this, new Object[] { Long.parseLong(dataMap.get(USER_COLUMN.OID
						.value())) }, new int[] { Types.NUMERIC });

		return list;
	}
}
