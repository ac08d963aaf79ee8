/*
 * Translates replicated rows of the services table from a remote system into local identifiers
 * before they are applied. Each sync method first requires the row's remote unit to have an entry
 * in the unit mapping table. It then either rejects the event by returning false, or rewrites the
 * row's OID and UNIT_ID columns to local ids and returns true. Changes to the service mapping
 * table are not written here; they are attached to the CsvData as MAPPING_DATA and
 * MAPPING_DATA_EVENT attributes. A remote row only overwrites a local one when its timestamp is
 * strictly newer.
 */
package com.valtarex.dsview.server.linchpin.service.sync.rule;

import com.valtarex.dsview.server.linchpin.service.sync.mapping.MappingDataAdapter;
import com.valtarex.dsview.server.linchpin.service.sync.model.SyncService;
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
 * The class is also the row mapper it passes to DBUtil queries, so mapRow decides how services
 * rows become SyncService objects.
 */
public class ServiceRule extends AbstractRule implements ISqlRowMapper<SyncService> {
	public ServiceRule() {
	}

	@Override
	public boolean syncInsertData(DataContext dc, Table table, CsvData cd) {
		Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);

		// Long.parseLong throws NumberFormatException on a missing or null column value, so a row
		// lacking OID, UNIT_ID, TYPE or TIMESTAMP fails the whole call.
		long oid = Long.parseLong(columnValuesMap.get(LinchpinContext.SERVICE_COLUMN.OID.value()));
		long rUnitId = Long.parseLong(columnValuesMap
				.get(LinchpinContext.SERVICE_COLUMN.UNIT_ID.value()));
		int type = Integer
				.parseInt(columnValuesMap.get(LinchpinContext.SERVICE_COLUMN.TYPE.value()));
		long rTimeStamp = Long.parseLong(columnValuesMap.get(LinchpinContext.SERVICE_COLUMN.TIMESTAMP.value()));

        // step 1: check unit
		if (!isSupportedInDSV(rUnitId)) {
			// Rows for units with no local mapping are rejected; the helpers below depend on this
			// check having passed.
			return false;
		}

		// step 2: get same service
		SyncService service = getSameService(rUnitId, type);

		// step 3: replace entity id with dsview.entity_id
		if (service == null) {
			// insert this service
			insertService(table, cd, columnValuesMap, oid);
		} else {
			// the same service exists
			// check the mapping table
			MappingDataAdapter mapping = new MappingDataAdapter(
					LinchpinContext.SYNC_TABLE_NAME.MAPPING_SERVICES.value());
			mapping = mapping.getSingleMappingByRid(oid);
			// A BOTH mapping is attached when no mapping exists or when the existing one points
			// elsewhere, e.g. remote oid 7 mapped to local 12 while the matched service is 15; the
			// event is INSERT in both cases.
			if (mapping == null || mapping.getDid() != service.getOid()) {
				MappingDataAdapter serviceMapping = createServiceMapping(service.getOid(), oid, "BOTH");
				cd.putAttribute("MAPPING_DATA_EVENT", DataEventType.INSERT);
				cd.putAttribute("MAPPING_DATA", serviceMapping);
			}

			// The mapping attribute is already set before this check. Equal timestamps also
			// reject, e.g. local 500 and remote 500 leaves the local row unchanged.
			if (service.getTimestamp() >= rTimeStamp) {
				return false;
			}

			// Turns the incoming insert into an update of the existing local service.
			updateService(table, cd, service, columnValuesMap);
		}

		return true;
	}

	@Override
	public boolean syncUpdateData(DataContext dc, Table table, CsvData cd) {
		Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);

		long oid = Long.parseLong(columnValuesMap.get(LinchpinContext.SERVICE_COLUMN.OID.value()));
		long rUnitId = Long.parseLong(columnValuesMap.get(LinchpinContext.SERVICE_COLUMN.UNIT_ID.value()));
		long rTimeStamp = Long
				.parseLong(columnValuesMap.get(LinchpinContext.SERVICE_COLUMN.TIMESTAMP.value()));

        // step 1: check unit
		if (!isSupportedInDSV(rUnitId)) {
			return false;
		}

		// step 2: get matched service
		List<SyncService> matchedServices = getMatchedServices(oid);

		// getMatchedServices returns null when the remote oid has no mapping, and only the first
		// matching local row is used.
		if (null != matchedServices && matchedServices.size() > 0) {
			SyncService matchedService = matchedServices.get(0);
			if (matchedService.getTimestamp() >= rTimeStamp) {
				return false;
			}

			// replace entity id with dsview.entity_id
			updateService(table, cd, matchedService, columnValuesMap);
		} else {
			return false;
		}

		return true;
	}

	@Override
	public boolean syncDeleteData(DataContext dc, Table table, CsvData cd) {
		Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);

		long oid = Long.parseLong(columnValuesMap.get(LinchpinContext.SERVICE_COLUMN.OID.value()));
		long rUnitId = Long.parseLong(columnValuesMap.get(LinchpinContext.SERVICE_COLUMN.UNIT_ID.value()));

	        // step 1: check unit
		if (!isSupportedInDSV(rUnitId)) {
			return false;
		}

		// step 2: get matched service mapping
		MappingDataAdapter serviceMapping = new MappingDataAdapter(
				LinchpinContext.SYNC_TABLE_NAME.MAPPING_SERVICES.value());
		serviceMapping = serviceMapping.getSingleMappingByRid(oid);

		// A delete for a service that was never mapped is rejected.
		if (null != serviceMapping) {
			deleteService(table, cd, serviceMapping);
		} else {
			return false;
		}

		return true;
	}

	@Override
	public SyncService mapRow(Row row) {
		SyncService service = new SyncService();

		// Columns are read by the same names the sync methods use, so this mapping must stay
		// aligned with LinchpinContext.SERVICE_COLUMN.
		service.setTimestamp(row.getLong(LinchpinContext.SERVICE_COLUMN.TIMESTAMP.value()));
		service.setOid(row.getLong(LinchpinContext.SERVICE_COLUMN.OID.value()));
		service.setUnit_id(row.getLong(LinchpinContext.SERVICE_COLUMN.UNIT_ID.value()));
		service.setType(row.getInt(LinchpinContext.SERVICE_COLUMN.TYPE.value()));
		service.setName(row.getString(LinchpinContext.SERVICE_COLUMN.NAME.value()));
		service.setOptlock(row.getInt(LinchpinContext.SERVICE_COLUMN.OPTLOCK.value()));
		service.setEntitytype(row.getString(LinchpinContext.SERVICE_COLUMN.ENTITYTYPE.value()));

		return service;
	}

	/**
	 * Checks whether the remote unit has a mapping in the mapping_units table.
	 */
	private boolean isSupportedInDSV(long rUnitId) {
		MappingDataAdapter unitMapping = new MappingDataAdapter(
				LinchpinContext.SYNC_TABLE_NAME.MAPPING_UNITS.value());
		unitMapping = unitMapping.getSingleMappingByRid(rUnitId);
		if (unitMapping == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Finds a local service of the same type on the mapped unit.
	 */
	private SyncService getSameService(long rUnitId, int type) {
		MappingDataAdapter unitMapping = new MappingDataAdapter(
				LinchpinContext.SYNC_TABLE_NAME.MAPPING_UNITS.value());
		unitMapping = unitMapping.getSingleMappingByRid(rUnitId);
		// No null check here, so this must only run after isSupportedInDSV has returned true for
		// the same unit.
		long dUnitId = unitMapping.getDid();

		String sql = "select * from avocentdatabase.services where unit_id=? and type=?";
		List<SyncService> list = DBUtil.getMappingDataList(sql, this, new Object[] { dUnitId, type },
				new int[] { Types.NUMERIC, Types.NUMERIC });
		if (list != null && !list.isEmpty()) {
			return list.get(0);
		}
		return null;
	}

	private void insertService(Table table, CsvData cd, Map<String, String> columnValuesMap,
			long oid) {
		// Newly synced services get a fresh local id from the sequence, not the remote oid.
		long newDOid = DBUtil.getSequenceNextValue();
		// replace entity id with dsview entity id
		modifyCsvData(table, cd, LinchpinContext.SERVICE_COLUMN.OID.value(),
				String.valueOf(newDOid));
		replaceForeignKeys(columnValuesMap, table, cd);
		// create mapping info here
		MappingDataAdapter serviceMapping = createServiceMapping(newDOid, oid, "RPM");
		cd.putAttribute("MAPPING_DATA_EVENT", DataEventType.INSERT);
		cd.putAttribute("MAPPING_DATA", serviceMapping);
	}

	private MappingDataAdapter createServiceMapping(long newDOid, long oid, String fromFlag) {
		MappingDataAdapter serviceMapping = new MappingDataAdapter(
				LinchpinContext.SYNC_TABLE_NAME.MAPPING_SERVICES.value());
		serviceMapping.setRid(oid);
		serviceMapping.setDid(newDOid);
		serviceMapping.setFromflag(fromFlag);
		// The mapping timestamp is the local clock at creation, not the row's remote timestamp.
		serviceMapping.setTimestamp(System.currentTimeMillis());
		serviceMapping.setEntitytype(LinchpinContext.ENTITY_TYPE.MAPPING_SERVICE.value());
		return serviceMapping;
	}

	private void updateService(Table table, CsvData cd, SyncService service,
			Map<String, String> columnValuesMap) {
		modifyCsvData(table, cd, LinchpinContext.SERVICE_COLUMN.OID.value(),
				String.valueOf(service.getOid()));
		replaceForeignKeys(columnValuesMap, table, cd);
		// The event type is forced to UPDATE so the row replaces the existing local service
		// instead of inserting a new one.
		cd.setDataEventType(DataEventType.UPDATE);
	}

	/**
	 * Replaces all the foreign keys based on the mapping tables.
	 */
	private void replaceForeignKeys(Map<String, String> columnValuesMap, Table table, CsvData cd) {
		// Like getSameService, this assumes the unit mapping exists, which the earlier unit check
		// guarantees.
		long rUnitId = Long.parseLong(columnValuesMap.get(LinchpinContext.SERVICE_COLUMN.UNIT_ID
				.value()));
		MappingDataAdapter unitMapping = new MappingDataAdapter(
				LinchpinContext.SYNC_TABLE_NAME.MAPPING_UNITS.value());
		unitMapping = unitMapping.getSingleMappingByRid(rUnitId);
		long dUnitId = unitMapping.getDid();
		modifyCsvData(table, cd, LinchpinContext.SERVICE_COLUMN.UNIT_ID.value(),
				String.valueOf(dUnitId));
	}

	private List<SyncService> getMatchedServices(long oid) {
		MappingDataAdapter serviceMapping = new MappingDataAdapter(
				LinchpinContext.SYNC_TABLE_NAME.MAPPING_SERVICES.value());
		serviceMapping = serviceMapping.getSingleMappingByRid(oid);
		// -1 marks the case where no mapping was found, which leads to a null return rather than a
		// query.
		long did = -1;
		if (null != serviceMapping) {
			did = serviceMapping.getDid();
		}
		if (did != -1) {
			String sql = "select * from avocentdatabase.services where oid=?";
			return DBUtil.getMappingDataList(sql, this, new Object[] { did },
					new int[] { Types.NUMERIC });
		} else {
			return null;
		}
		
	}

	private void deleteService(Table table, CsvData cd, MappingDataAdapter serviceMapping) {
		long did = serviceMapping.getDid();
		// replace entity id with dsview entity id
		modifyCsvData(table, cd, LinchpinContext.SERVICE_COLUMN.OID.value(), String.valueOf(did));

		// The found mapping is attached with a DELETE event, and the row's OID now holds the local
		// id.
		cd.putAttribute("MAPPING_DATA_EVENT", DataEventType.DELETE);
		cd.putAttribute("MAPPING_DATA", serviceMapping);
	}
}
