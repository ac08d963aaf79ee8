/*
 * Rewrites user-right rows from the sync stream (the RPM side) so that they fit the local
 * user_rights table. Each sync method first maps the row's group and target ids to local ids
 * through the mapping tables, and gives up when either has no mapping. An insert either matches an
 * existing local right with the same group and target, or takes a new oid from the sequence.
 * Updates and deletes find the local oid through the user-rights mapping table. Mapping records
 * are handed on through the CsvData attributes "MAPPING_DATA_EVENT" and "MAPPING_DATA", and each
 * method returns true only after it has rewritten the row's key columns.
 */
package com.valtarex.dsview.server.linchpin.service.sync.rule;

import com.valtarex.dsview.server.linchpin.service.sync.mapping.MappingDataAdapter;
import com.valtarex.dsview.server.linchpin.service.sync.model.SyncUserRight;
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
 * Acting as its own row mapper lets findSame and getMatchedUserRight pass this to
 * DBUtil.getMappingDataList, so query results arrive as SyncUserRight objects.
 */
public class UserRightRule extends AbstractRule implements ISqlRowMapper<SyncUserRight> {
	public static final int AUTH_SERVER_TYPE_SECUREID = 6;

	@Override
	public boolean syncInsertData(DataContext dc, Table table, CsvData cd) {
		Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);
		// Both lookups return -1 when the remote id has no mapping, and the check below rejects
		// the row in that case, because its foreign keys could not be translated.
		long dsvGroupId = getMappingGroupID(table, cd);
		long dsvTargetId = getMappingTargetID(table, cd);
		if (-1 == dsvGroupId || -1 == dsvTargetId) {
			return false;
		}

		// The incoming OID and TIMESTAMP must be numeric strings, otherwise Long.parseLong throws
		// NumberFormatException.
		long rid = Long.parseLong(columnValuesMap.get(LinchpinContext.User_Right_COLUMN.OID.value()));
		Long rtimestamp = Long.parseLong(columnValuesMap.get(LinchpinContext.User_Right_COLUMN.TIMESTAMP.value()));

		MappingDataAdapter mappingDataAdapter = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_USER_RIGHTS.value());

		// A local right with the same mapped group and target counts as the same entity, so no
		// second row is created.
		SyncUserRight sameUserRight = findSame(dsvGroupId, dsvTargetId);
		if (sameUserRight != null) {
			// same one exists on both sides: add a mapping record, and update
			// only if the RPM side is newer
			long did = sameUserRight.getOid();
			mappingDataAdapter.setDid(did);
			mappingDataAdapter.setRid(rid);
			mappingDataAdapter.setFromflag("BOTH");
			mappingDataAdapter.setTimestamp(System.currentTimeMillis());
			mappingDataAdapter.setEntitytype(LinchpinContext.ENTITY_TYPE.MAPPING_USERRIGHT.value());

			// The mapping attributes are set before the timestamp check, so a BOTH mapping is
			// recorded even when the method returns false below.
			cd.putAttribute("MAPPING_DATA_EVENT", DataEventType.INSERT);
			cd.putAttribute("MAPPING_DATA", mappingDataAdapter);

			Long dtimestamp = sameUserRight.getTimestamp();
			// Only a strictly newer remote timestamp wins. For example, remote 200 against local
			// 150 turns the insert into an update, while 150 against 150 returns false.
			if (rtimestamp.compareTo(dtimestamp) > 0) {
				// The OID is overwritten with the local id so that the converted UPDATE targets
				// the existing local row and not the remote key.
				modifyCsvData(table, cd, LinchpinContext.User_Right_COLUMN.OID.value(), String.valueOf(did));
				replaceForeignKeys(table, cd, dsvGroupId, dsvTargetId);
				cd.setDataEventType(DataEventType.UPDATE);
				return true;
			} else {
				log.info("syncInsertData#this authserver has the same one, need sync, not need insert into auth_servers table, just add a mapping_auth_servers record");
				return false;
			}
		}

		// not exist same one
		long new_oid = DBUtil.getSequenceNextValue();
		// The fresh sequence value becomes both the row's new local OID and the did of the "RPM"
		// mapping record, which keeps the two in step.
		mappingDataAdapter.setDid(new_oid);
		mappingDataAdapter.setRid(rid);
		mappingDataAdapter.setFromflag("RPM");
		mappingDataAdapter.setTimestamp(System.currentTimeMillis());
		mappingDataAdapter.setEntitytype(LinchpinContext.ENTITY_TYPE.MAPPING_USERRIGHT.value());

		cd.putAttribute("MAPPING_DATA_EVENT", DataEventType.INSERT);
		cd.putAttribute("MAPPING_DATA", mappingDataAdapter);

		// Group and target are rewritten together with the OID, so the inserted row refers only to
		// local ids.
		modifyCsvData(table, cd, LinchpinContext.User_Right_COLUMN.OID.value(), String.valueOf(new_oid));
		replaceForeignKeys(table, cd, dsvGroupId, dsvTargetId);
		return true;
	}

	@Override
	public boolean syncUpdateData(DataContext dc, Table table, CsvData cd) {
		Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);
		long dsvGroupId = getMappingGroupID(table, cd);
		long dsvTargetId = getMappingTargetID(table, cd);
		if (-1 == dsvGroupId || -1 == dsvTargetId) {
			return false;
		}
		long rid = Long.parseLong(columnValuesMap.get(LinchpinContext.User_Right_COLUMN.OID.value()));
		long rtimestamp = Long.parseLong(columnValuesMap.get(LinchpinContext.User_Right_COLUMN.TIMESTAMP.value()));
		// The result is null when the remote oid has no mapping or the mapped local row is gone,
		// and in both cases the update is skipped.
		List<SyncUserRight> matchedUserRights = getMatchedUserRight(rid);
		if (null != matchedUserRights && matchedUserRights.size() > 0) {
			SyncUserRight matchedUserRight = matchedUserRights.get(0);
			// Ties go to the local row. A remote timestamp equal to the local one, for example 300
			// against 300, is not applied.
			if (matchedUserRight.getTimestamp() >= rtimestamp) { // it has been
																	// updated
																// recently
																// don't update
				return false;
			} else // it has not been updated...it's ok to update
			{
				modifyCsvData(table, cd, LinchpinContext.User_Right_COLUMN.OID.value(),
						String.valueOf(matchedUserRight.getOid()));
				replaceForeignKeys(table, cd, dsvGroupId, dsvTargetId);
				return true;
			}
		}
		// An update for a right that was never mapped is dropped and is not turned into an insert.
		return false;
	}

	@Override
	public boolean syncDeleteData(DataContext dc, Table table, CsvData cd) {
		Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);
		long dsvGroupId = getMappingGroupID(table, cd);
		long dsvTargetId = getMappingTargetID(table, cd);
		if (-1 == dsvGroupId || -1 == dsvTargetId) {
			return false;
		}
		long rid = Long.parseLong(columnValuesMap.get(LinchpinContext.User_Right_COLUMN.OID.value()));
		MappingDataAdapter userRightsMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_USER_RIGHTS.value());
		// The mapping found by the remote oid supplies the local did, and it is passed along with
		// the DELETE event so the mapping record can be removed as well.
		userRightsMapping = userRightsMapping.getSingleMappingByRid(rid);
		if (null != userRightsMapping) {
			long did = userRightsMapping.getDid();
			modifyCsvData(table, cd, LinchpinContext.User_Right_COLUMN.OID.value(), String.valueOf(did));
			cd.putAttribute("MAPPING_DATA_EVENT", DataEventType.DELETE);
			cd.putAttribute("MAPPING_DATA", userRightsMapping);
			return true;
		}
		return false;
	}

	@Override
	public SyncUserRight mapRow(Row row) {
		SyncUserRight userRight = new SyncUserRight();
		userRight.setTimestamp(row.getLong(LinchpinContext.User_Right_COLUMN.TIMESTAMP.value()));
		userRight.setOid(row.getLong(LinchpinContext.User_Right_COLUMN.OID.value()));
		userRight.setGroupid(row.getLong(LinchpinContext.User_Right_COLUMN.GROUP_ID.value()));
		// TARGET_ID is read as a string and parsed to an int, while GROUP_ID is read directly as a
		// long, so a non-numeric target throws here.
		userRight.setTargetid(Integer.parseInt(row.getString(LinchpinContext.User_Right_COLUMN.TARGET_ID.value())));
		userRight.setAllow_rights(row.getBytes(LinchpinContext.User_Right_COLUMN.ALLOW_RIGHTS.value()));
		userRight.setDeny_rights(row.getBytes(LinchpinContext.User_Right_COLUMN.DENY_RIGHTS.value()));
		userRight.setInherit_rights(row.getBytes(LinchpinContext.User_Right_COLUMN.INHRIT_RIGHTS.value()));
		return userRight;
	}

	/**
	 * The remote group id is checked first against user mappings and then against user-group
	 * mappings. When both match, the user-group did wins because it is assigned last, for example
	 * remote 42 mapped to user 7 and group 9 gives 9.
	 */
	public long getMappingGroupID(Table table, CsvData cd) {
		Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);
		long rpmgroupid = Long.parseLong(columnValuesMap.get(LinchpinContext.User_Right_COLUMN.GROUP_ID.value()));
		long dsvgroupid = -1;
		MappingDataAdapter mappingUser = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_USERS.value());
		mappingUser = mappingUser.getSingleMappingByRid(rpmgroupid);
		if (null != mappingUser) {
			dsvgroupid = mappingUser.getDid();
		}

		MappingDataAdapter mappingUserGroup = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_USER_GROUPS.value());
		mappingUserGroup = mappingUserGroup.getSingleMappingByRid(rpmgroupid);
		if (null != mappingUserGroup) {
			dsvgroupid = mappingUserGroup.getDid();
		}
		return dsvgroupid;
	}

	/**
	 * The remote target id is checked in turn against unit, unit-group and domain mappings, and
	 * the last match overwrites earlier ones. The result is -1 only if none match.
	 */
	public long getMappingTargetID(Table table, CsvData cd) {
		Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);
		long rpmtargetid = Long.parseLong(columnValuesMap.get(LinchpinContext.User_Right_COLUMN.TARGET_ID.value()));
		long dsvtargetid = -1;
		MappingDataAdapter mappingUnit = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_UNITS.value());
		mappingUnit = mappingUnit.getSingleMappingByRid(rpmtargetid);
		if (null != mappingUnit) {
			dsvtargetid = mappingUnit.getDid();
		}

		MappingDataAdapter mappingUnitGroup = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_UNIT_GROUPS.value());
		mappingUnitGroup = mappingUnitGroup.getSingleMappingByRid(rpmtargetid);
		if (null != mappingUnitGroup) {
			dsvtargetid = mappingUnitGroup.getDid();
		}

		MappingDataAdapter mappingDomain = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_DOMAINS.value());
		mappingDomain = mappingDomain.getSingleMappingByRid(rpmtargetid);
		if (null != mappingDomain) {
			dsvtargetid = mappingDomain.getDid();
		}
		return dsvtargetid;
	}

	public SyncUserRight findSame(long dsvGroupId, long dsvTargetId) {
		// Both ids are bound as INTEGER. Only the first matching row is returned, even if several
		// share the same group and target.
		String sql = "select * from avocentdatabase.user_rights where group_id = ? and target_id= ?;";
		List<SyncUserRight> dsvUserRights = DBUtil.getMappingDataList(sql, this, new Object[] { dsvGroupId,dsvTargetId},
				new int[] {Types.INTEGER,Types.INTEGER });
		if (dsvUserRights == null || dsvUserRights.isEmpty()) {
			return null;
		}
		return dsvUserRights.get(0);
	}

	/**
	 * Returns the whole query list, but callers use only element 0. Returns null, never an empty
	 * list, when nothing matches.
	 */
	private List<SyncUserRight> getMatchedUserRight(long rUserRightId) {
		MappingDataAdapter userRightMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_USER_RIGHTS.value());
		userRightMapping = userRightMapping.getSingleMappingByRid(rUserRightId);
		long userRightId = -1;
		if (null != userRightMapping) {
			userRightId = userRightMapping.getDid();
		}
		if (userRightId != -1) {
			String sql = "select * from avocentdatabase.user_rights where oid=?";
			List<SyncUserRight> matchedUseRights = DBUtil.getMappingDataList(sql, this, new Object[] { userRightId },
					new int[] { Types.NUMERIC });
			if (null != matchedUseRights && !matchedUseRights.isEmpty()) {
				return matchedUseRights;
			}
		}
		return null;
	}

	/**
	 * Rewrites both foreign-key columns of the row in place with the local ids found by
	 * getMappingGroupID and getMappingTargetID.
	 */
	public void replaceForeignKeys(Table table, CsvData cd, long dsvGroupId, long dsvTargetId) {
		modifyCsvData(table, cd, LinchpinContext.User_Right_COLUMN.GROUP_ID.value(), String.valueOf(dsvGroupId));
		modifyCsvData(table, cd, LinchpinContext.User_Right_COLUMN.TARGET_ID.value(), String.valueOf(dsvTargetId));
	}
}
