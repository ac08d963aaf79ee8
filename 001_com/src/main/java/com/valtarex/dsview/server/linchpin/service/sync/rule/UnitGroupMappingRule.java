/*
 * Applies incoming replicated unit-group membership rows by rewriting cd in place, with true
 * meaning the change is accepted. On insert, the unit group id and the unit id are translated to
 * local ids through the mapping tables, and the row is rejected if either is missing. An accepted
 * insert gets a new oid from the sequence, and its mapping record is attached to cd as an INSERT
 * event. Every update is rejected. A delete rewrites the oid to the mapped local id and attaches
 * the existing mapping as a DELETE event.
 */
package com.valtarex.dsview.server.linchpin.service.sync.rule;

import com.valtarex.dsview.server.linchpin.service.sync.mapping.MappingDataAdapter;
import com.valtarex.dsview.server.linchpin.service.sync.model.SyncUnitGroupMapping;
import com.valtarex.dsview.server.linchpin.util.DBUtil;
import com.valtarex.dsview.server.linchpin.util.LinchpinContext;

import java.util.Map;

import org.jumpmind.db.model.Table;
import org.jumpmind.db.sql.ISqlRowMapper;
import org.jumpmind.db.sql.Row;
import org.jumpmind.symmetric.io.data.CsvData;
import org.jumpmind.symmetric.io.data.DataContext;
import org.jumpmind.symmetric.io.data.DataEventType;

public class UnitGroupMappingRule extends AbstractRule implements
		ISqlRowMapper<SyncUnitGroupMapping> {

	@Override
	public boolean syncInsertData(DataContext dc, Table table, CsvData cd) {
		Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);

		// This incoming oid becomes the rid of the new mapping entry, while the local row uses
		// newDOid.
		long rUnitGroupMappingId = Long
				.parseLong(columnValuesMap
						.get(LinchpinContext.UNIT_GROUP_MAPPING_COLUMN.OID
								.value()));// rid

		long dsvUnitGroupId = getMappingUnitGroupID(table, cd);
		long dsvUnitId = getMappingUnitID(table, cd);
		// If the UnitGroup Id or unit id does not exisit then just reject.
		if ((-1) == dsvUnitGroupId || (-1) == dsvUnitId) {
			return false;
		}
		long newDOid = DBUtil.getSequenceNextValue();
		modifyCsvData(table, cd,
				LinchpinContext.UNIT_GROUP_MAPPING_COLUMN.OID.value(),
				String.valueOf(newDOid));
		// The foreign keys are overwritten with the ids that were already resolved, so no second
		// lookup is made.
		replaceForeignKeys(table, cd, dsvUnitGroupId, dsvUnitId);

		// Now lets create an entry in the unit group mapping table
		MappingDataAdapter mappingUnitGroupMapping = new MappingDataAdapter(
				LinchpinContext.SYNC_TABLE_NAME.MAPPING_UNIT_GROUPS_MAPPING
						.value());
		mappingUnitGroupMapping.setRid(rUnitGroupMappingId);
		mappingUnitGroupMapping.setDid(newDOid);
		mappingUnitGroupMapping.setFromflag("RPM");
		mappingUnitGroupMapping.setTimestamp(System.currentTimeMillis());
		mappingUnitGroupMapping
				.setEntitytype(LinchpinContext.ENTITY_TYPE.MAPPINGUNITGROUPMAPPING
						.value());
		cd.putAttribute("MAPPING_DATA_EVENT",
				DataEventType.INSERT);
		cd.putAttribute("MAPPING_DATA", mappingUnitGroupMapping);

		return true;
	}

	@Override
	public boolean syncUpdateData(DataContext dc, Table table, CsvData cd) {
		// Unit-group membership rows are never updated in place, so every update returns false.
		return false;
	}

	@Override
	public boolean syncDeleteData(DataContext dc, Table table, CsvData cd) {
		Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);

		long rid = Long.parseLong(columnValuesMap
				.get(LinchpinContext.UNIT_GROUP_MAPPING_COLUMN.OID.value()));// rid
		MappingDataAdapter mapping = new MappingDataAdapter(
				LinchpinContext.SYNC_TABLE_NAME.MAPPING_UNIT_GROUPS_MAPPING
						.value());
		mapping = mapping.getSingleMappingByRid(rid);
		// A delete whose oid has no mapping entry is rejected, and cd is left unchanged.
		if (null != mapping) {
			long did = mapping.getDid();
			modifyCsvData(table, cd,
					LinchpinContext.UNIT_GROUP_MAPPING_COLUMN.OID.value(),
					String.valueOf(did));
			cd.putAttribute("MAPPING_DATA_EVENT",
					DataEventType.DELETE);
			cd.putAttribute("MAPPING_DATA", mapping);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public SyncUnitGroupMapping mapRow(Row row) {
		SyncUnitGroupMapping unitGroupMapping = new SyncUnitGroupMapping();
		unitGroupMapping
				.setTimestamp(row
						.getLong(LinchpinContext.UNIT_GROUP_MAPPING_COLUMN.TIMESTAMP
								.value()));
		unitGroupMapping.setOid(row
				.getLong(LinchpinContext.UNIT_GROUP_MAPPING_COLUMN.OID.value()));
		unitGroupMapping
				.setUnit_group_id(row
						.getLong(LinchpinContext.UNIT_GROUP_MAPPING_COLUMN.UNIT_GROUP_ID
								.value()));
		// unit_id is read as a string and parsed to an int, so a null value or one outside the int
		// range throws NumberFormatException.
		unitGroupMapping
				.setUnit_id(Integer
						.parseInt(row
								.getString(LinchpinContext.UNIT_GROUP_MAPPING_COLUMN.UNIT_ID
										.value())));
		return unitGroupMapping;

	}

	/**
	 * Returns the MAPPING_UNIT_GROUPS did for the row's UNIT_GROUP_ID, or -1 when there is no
	 * entry.
	 */
	public long getMappingUnitGroupID(Table table, CsvData cd) {
		Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);
		long rpmUnitGroupid = Long
				.parseLong(columnValuesMap
						.get(LinchpinContext.UNIT_GROUP_MAPPING_COLUMN.UNIT_GROUP_ID
								.value()));
		long dsvUnitGroupid = -1;
		MappingDataAdapter mappingUnitGroup = new MappingDataAdapter(
				LinchpinContext.SYNC_TABLE_NAME.MAPPING_UNIT_GROUPS.value());
		mappingUnitGroup = mappingUnitGroup
				.getSingleMappingByRid(rpmUnitGroupid);
		if (null != mappingUnitGroup) {
			dsvUnitGroupid = mappingUnitGroup.getDid();
		}
		return dsvUnitGroupid;
	}

	/**
	 * The unit id is looked up first in MAPPING_UNIT_GROUPS and then in MAPPING_UNITS, and a hit
	 * in the second table replaces the first. For example, if rid 7 maps to 20 in the first table
	 * and to 30 in the second, 30 is returned; if it is found only in the first, 20 is returned;
	 * if it is found in neither, -1 is returned.
	 */
	public long getMappingUnitID(Table table, CsvData cd) {
		Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);
		long rpmUnitId = Long.parseLong(columnValuesMap
				.get(LinchpinContext.UNIT_GROUP_MAPPING_COLUMN.UNIT_ID.value()));
		long dsvUnitId = -1;
		MappingDataAdapter mappingUnitGroup = new MappingDataAdapter(
				LinchpinContext.SYNC_TABLE_NAME.MAPPING_UNIT_GROUPS.value());
		mappingUnitGroup = mappingUnitGroup.getSingleMappingByRid(rpmUnitId);
		if (null != mappingUnitGroup) {
			dsvUnitId = mappingUnitGroup.getDid();
		}
		// a unit mapping, if present, takes precedence
		MappingDataAdapter mappingUnit = new MappingDataAdapter(
				LinchpinContext.SYNC_TABLE_NAME.MAPPING_UNITS.value());
		mappingUnit = mappingUnit.getSingleMappingByRid(rpmUnitId);
		if (null != mappingUnit) {
			dsvUnitId = mappingUnit.getDid();
		}

		return dsvUnitId;
	}

	/**
	 * Writes both resolved local ids into cd, and is called only after both have been checked
	 * against -1.
	 */
	public void replaceForeignKeys(Table table, CsvData cd,
			long dsvUnitGroupId, long dsvUnitId) {
		modifyCsvData(
				table,
				cd,
				LinchpinContext.UNIT_GROUP_MAPPING_COLUMN.UNIT_GROUP_ID.value(),
				String.valueOf(dsvUnitGroupId));
		modifyCsvData(table, cd,
				LinchpinContext.UNIT_GROUP_MAPPING_COLUMN.UNIT_ID.value(),
				String.valueOf(dsvUnitId));
	}

}
