/*
 * Applies incoming replicated unit-connection rows by rewriting the CsvData in place, and returns
 * false to reject a change or true to accept it. An insert is accepted only when both endpoint
 * units have a MAPPING_UNITS entry. If a local connection already joins the same two mapped units
 * on the same user port, the insert is turned into an update of that row, but only when the
 * incoming timestamp is newer. Otherwise the row gets a new oid from the sequence. Updates and
 * deletes find the local row through the connection mapping table, and every mapping change is
 * handed on through the "MAPPING_DATA_EVENT" and "MAPPING_DATA" attributes of cd.
 */
package com.valtarex.dsview.server.linchpin.service.sync.rule;

import com.valtarex.dsview.server.linchpin.service.sync.mapping.MappingDataAdapter;
import com.valtarex.dsview.server.linchpin.service.sync.model.SyncUnitConnection;
import com.valtarex.dsview.server.linchpin.util.DBUtil;
import com.valtarex.dsview.server.linchpin.util.LinchpinContext;

import java.util.List;
import java.util.Map;

import org.jumpmind.db.model.Table;
import org.jumpmind.db.sql.ISqlRowMapper;
import org.jumpmind.db.sql.Row;
import org.jumpmind.symmetric.io.data.CsvData;
import org.jumpmind.symmetric.io.data.DataContext;
import org.jumpmind.symmetric.io.data.DataEventType;

/**
 * Implements ISqlRowMapper so that it can pass itself to DBUtil.getMappingDataList, which builds
 * SyncUnitConnection results through mapRow.
 */
public class UnitConnectionRule extends AbstractRule implements
		ISqlRowMapper<SyncUnitConnection> {

	@Override
	public boolean syncInsertData(DataContext dc, Table table, CsvData cd) {
		// 1. get columnValuesMap
		Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);

		// 2. Get column values from columnValuesMap
		long rSUnitId = Long.parseLong(columnValuesMap
				.get(LinchpinContext.UNITCONN_COLUMN.USER_SIDE_UNIT_ID.value()));
		long rTUnitId = Long
				.parseLong(columnValuesMap
						.get(LinchpinContext.UNITCONN_COLUMN.TARGET_SIDE_UNIT_ID
								.value()));
		int rUserPort = Integer.parseInt(columnValuesMap
				.get(LinchpinContext.UNITCONN_COLUMN.USER_PORT.value()));
		long rTimeStamp = Long.parseLong(columnValuesMap
				.get(LinchpinContext.UNITCONN_COLUMN.TIMESTAMP.value()));
		long rConnId = Long.parseLong(columnValuesMap
				.get(LinchpinContext.UNITCONN_COLUMN.OID.value()));
		// 3. identify its master / slave unit, if either is not exist, then
		// return false;
		if (!(isUnitExists(rSUnitId) && isUnitExists(rTUnitId))) {
			return false;
		}
		// 4.Query the current data, if return null then insert and insert its
		// mapping into mapping table
		List<SyncUnitConnection> sameConns = getSameConnections(rSUnitId,
				rTUnitId, rUserPort);
		// getSameConnections returns null when either unit id cannot be mapped, so the null check
		// treats that case the same as finding no match.
		if (null != sameConns && sameConns.size() > 0) {
			// only one record
			SyncUnitConnection sameConn = sameConns.get(0);
			// Stale or equal data is rejected: with a local timestamp of 1000, an incoming 1000
			// returns false, while 1001 goes on to overwrite the row.
			if (sameConn.getTimestamp() >= rTimeStamp) {
				return false;// reject
			}

			// mapping UserSideUnitId and TargetSideUnitId before updating
			updateConnection(table, cd, sameConn, columnValuesMap);
			insertMapping(rConnId, sameConn.getOid(), cd);
		} else {
			// No local match was found, so a new local row is created under a freshly allocated
			// oid.
			insertConnection(table, cd, columnValuesMap, rConnId);
		}
		return true;
	}

	@Override
	public boolean syncUpdateData(DataContext dc, Table table, CsvData cd) {
		// 1. get columnValuesMap
		Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);

		// 2. get rid timestamp,use to filter the invalid data
		long rConnId = Long.parseLong(columnValuesMap
				.get(LinchpinContext.UNITCONN_COLUMN.OID.value()));
		long rTimeStamp = Long.parseLong(columnValuesMap
				.get(LinchpinContext.UNITCONN_COLUMN.TIMESTAMP.value()));
		// get master unit and slave unit rid, will use these to verify do the
		// client has
		// the data
		long rSUnitId = Long.parseLong(columnValuesMap
				.get(LinchpinContext.UNITCONN_COLUMN.USER_SIDE_UNIT_ID.value()));
		long rTUnitId = Long
				.parseLong(columnValuesMap
						.get(LinchpinContext.UNITCONN_COLUMN.TARGET_SIDE_UNIT_ID
								.value()));
		// if client doesn't have the unit, return false
		if (!(isUnitExists(rSUnitId) && isUnitExists(rTUnitId))) {
			return false;
		}

		// 3.Query the current data
		List<SyncUnitConnection> matchedConns = getMatchedConns(rConnId);
		// The incoming oid is first translated to a local oid through the connection mapping, so a
		// connection that was never mapped falls through to return false.
		if (null != matchedConns && matchedConns.size() > 0) {
			// now we only have not more than one record
			SyncUnitConnection matchedConn = matchedConns.get(0);
			// reject old connection
			if (matchedConn.getTimestamp() >= rTimeStamp) {
				return false;
			}
			updateConnection(table, cd, matchedConn, columnValuesMap);
			return true;
		}
		return false;
	}

	@Override
	public boolean syncDeleteData(DataContext dc, Table table, CsvData cd) {
		// 1. get columnValuesMap
		Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);
		// 2. get rid oid
		long rConnId = Long.parseLong(columnValuesMap
				.get(LinchpinContext.UNITCONN_COLUMN.OID.value()));
		// 3. Query the connection mapping table
		MappingDataAdapter connMapping = new MappingDataAdapter(
				LinchpinContext.SYNC_TABLE_NAME.MAPPING_UNIT_CONNECTIVITY_MAPPINGS
						.value());
		connMapping = connMapping.getSingleMappingByRid(rConnId);
		if (null != connMapping) {
			deleteConn(table, cd, connMapping);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public SyncUnitConnection mapRow(Row row) {
		SyncUnitConnection conn = new SyncUnitConnection();
		conn.setTimestamp(row
				.getLong(LinchpinContext.UNITCONN_COLUMN.TIMESTAMP.value()));
		conn.setOid(row.getLong(LinchpinContext.UNITCONN_COLUMN.OID.value()));

		conn.setTarget_port(row
				.getInt(LinchpinContext.UNITCONN_COLUMN.TARGET_PORT.value()));
		conn.setTarget_port_label(row
				.getString(LinchpinContext.UNITCONN_COLUMN.TARGET_PORT_LABEL
						.value()));
		conn.setTarget_side_relationship_type(row
				.getInt(LinchpinContext.UNITCONN_COLUMN.TARGET_SIDE_RELATIONSHIP_TYPE
						.value()));
		conn.setTarget_side_unit_id(row
				.getLong(LinchpinContext.UNITCONN_COLUMN.TARGET_SIDE_UNIT_ID
						.value()));
		conn.setType(row.getInt(LinchpinContext.UNITCONN_COLUMN.TYPE.value()));
		conn.setUser_port(row
				.getInt(LinchpinContext.UNITCONN_COLUMN.USER_PORT.value()));
		conn.setUser_port_label(row
				.getString(LinchpinContext.UNITCONN_COLUMN.USER_PORT_LABEL
						.value()));
		conn.setUser_side_relationship_type(row
				.getInt(LinchpinContext.UNITCONN_COLUMN.USER_SIDE_RELATIONSHIP_TYPE
						.value()));
		conn.setUser_side_unit_id(row
				.getLong(LinchpinContext.UNITCONN_COLUMN.USER_SIDE_UNIT_ID
						.value()));
		conn.setConnection_id(row
				.getString(LinchpinContext.UNITCONN_COLUMN.CONNECTION_ID
						.value()));
		return conn;

	}

	/**
	 * The mapping is not written here; it is attached to cd as an INSERT event together with the
	 * mapping object.
	 */
	private void insertMapping(long rConnId, long newDOid, CsvData cd) {
		// update mapping table
		MappingDataAdapter ConnectionMapping = createConnMapping(rConnId,
				newDOid);
		cd.putAttribute("MAPPING_DATA_EVENT",
				DataEventType.INSERT);
		cd.putAttribute("MAPPING_DATA", ConnectionMapping);
	}

	private boolean isUnitExists(long rSUnitId) {
		MappingDataAdapter unitMapping = new MappingDataAdapter(
				LinchpinContext.SYNC_TABLE_NAME.MAPPING_UNITS.value());
		if (null != unitMapping.getSingleMappingByRid(rSUnitId)) {
			return true;
		}
		return false;
	}

	/**
	 * Looks up existing connections by the local ids of both units; the user port is compared as
	 * given, without translation, and -1 from getMatchedUnitId means that no mapping exists.
	 */
	private List<SyncUnitConnection> getSameConnections(long rSUnitId,
			long rTUnitId, int rUserPort) {
		long dSUnitId = getMatchedUnitId(rSUnitId);
		long dTUnitId = getMatchedUnitId(rTUnitId);
		if (dSUnitId != -1 && dTUnitId != -1) {
			String sql = "select * from avocentdatabase.unit_connectivity_mappings where user_side_unit_id=? and target_side_unit_id=? and user_port=?";
			return DBUtil.getMappingDataList(sql, this, new Object[] {
					dSUnitId, dTUnitId, rUserPort }, new int[] {
					java.sql.Types.NUMERIC, java.sql.Types.NUMERIC,
					java.sql.Types.INTEGER });
		}
		return null;
	}

	/**
	 * Returns -1 when rSUnitId has no MAPPING_UNITS entry, and otherwise returns the mapped did.
	 */
	private long getMatchedUnitId(long rSUnitId) {
		// get the dSUnitId
		long unitId = -1;
		MappingDataAdapter unitMapping = new MappingDataAdapter(
				LinchpinContext.SYNC_TABLE_NAME.MAPPING_UNITS.value());
		unitMapping = unitMapping.getSingleMappingByRid(rSUnitId);
		if (null != unitMapping) {
			unitId = unitMapping.getDid();
		}
		return unitId;
	}

	/**
	 * The OID is set to the existing local row's oid, the unit ids are remapped, and then the
	 * event type becomes UPDATE, so the changed row targets that local record.
	 */
	private void updateConnection(Table table, CsvData cd,
			SyncUnitConnection sameConn, Map<String, String> columnValuesMap) {
		modifyCsvData(table, cd,
				LinchpinContext.UNITCONN_COLUMN.OID.value(),
				String.valueOf(sameConn.getOid()));
		replaceForeignKeys(columnValuesMap, table, cd);
		cd.setDataEventType(DataEventType.UPDATE);
	}

	private void insertConnection(Table table, CsvData cd,
			Map<String, String> columnValuesMap, long rConnId) {
		// because have no same connections , need to generate oid
		// and insert the data
		long newDOid = DBUtil.getSequenceNextValue();
		modifyCsvData(table, cd,
				LinchpinContext.UNITCONN_COLUMN.OID.value(),
				String.valueOf(newDOid));
		// mapping UserSideUnitId and TargetSideUnitId
		replaceForeignKeys(columnValuesMap, table, cd);
		insertMapping(rConnId, newDOid, cd);
	}

	/**
	 * Each unit id column is rewritten to its mapped did only when a mapping is found; otherwise
	 * the incoming value stays in cd.
	 */
	private void replaceForeignKeys(Map<String, String> columnValuesMap,
			Table table, CsvData cd) {
		String rSUnitId = columnValuesMap
				.get(LinchpinContext.UNITCONN_COLUMN.USER_SIDE_UNIT_ID.value());
		MappingDataAdapter unitMapping = new MappingDataAdapter(
				LinchpinContext.SYNC_TABLE_NAME.MAPPING_UNITS.value());
		unitMapping = unitMapping.getSingleMappingByRid(Long
				.parseLong(rSUnitId));
		if (null != unitMapping) {
			modifyCsvData(table, cd,
					LinchpinContext.UNITCONN_COLUMN.USER_SIDE_UNIT_ID.value(),
					String.valueOf(unitMapping.getDid()));
		}
		String rTUnitId = columnValuesMap
				.get(LinchpinContext.UNITCONN_COLUMN.TARGET_SIDE_UNIT_ID
						.value());
		unitMapping = unitMapping.getSingleMappingByRid(Long
				.parseLong(rTUnitId));
		if (null != unitMapping) {
			modifyCsvData(table, cd,
					LinchpinContext.UNITCONN_COLUMN.TARGET_SIDE_UNIT_ID.value(),
					String.valueOf(unitMapping.getDid()));
		}
	}

	/**
	 * Builds a mapping from rConnId to dConnId, tagged with the FROM_RPM flag, the current time in
	 * milliseconds and the connection entity type.
	 */
	private MappingDataAdapter createConnMapping(long rConnId, long dConnId) {
		MappingDataAdapter connMapping = new MappingDataAdapter(
				LinchpinContext.SYNC_TABLE_NAME.MAPPING_UNIT_CONNECTIVITY_MAPPINGS
						.value());
		connMapping.setRid(rConnId);
		connMapping.setDid(dConnId);
		connMapping.setFromflag(LinchpinContext.FROM_FLAG.FROM_RPM.value());
		connMapping.setTimestamp(System.currentTimeMillis());
		connMapping.setEntitytype(LinchpinContext.ENTITY_TYPE.MAPPINGUNITCONNECTION
				.value());
		return connMapping;
	}

	/**
	 * The OID is rewritten to the mapped local id so that the delete hits the local row, and the
	 * mapping itself is attached as a DELETE event.
	 */
	private void deleteConn(Table table, CsvData cd,
			MappingDataAdapter connMapping) {
		// 4.get did, Delete the matched record and it's mapping
		long dConnId = connMapping.getDid();
		modifyCsvData(table, cd,
				LinchpinContext.UNITCONN_COLUMN.OID.value(),
				String.valueOf(dConnId));

		// set mapping table finial step : set mapping_data_event
		cd.putAttribute("MAPPING_DATA_EVENT",
				DataEventType.DELETE);
		cd.putAttribute("MAPPING_DATA", connMapping);
	}

	/**
	 * Returns null when the connection mapping has no entry for rConnId; otherwise it queries the
	 * local row by the mapped oid.
	 */
	private List<SyncUnitConnection> getMatchedConns(long rConnId) {
		// get the dConnId
		MappingDataAdapter connMapping = new MappingDataAdapter(
				LinchpinContext.SYNC_TABLE_NAME.MAPPING_UNIT_CONNECTIVITY_MAPPINGS
						.value());
		connMapping = connMapping.getSingleMappingByRid(rConnId);
		long dConnId = -1;
		if (null != connMapping) {
			dConnId = connMapping.getDid();
		}
		if (dConnId != -1) {
			String sql = "select * from avocentdatabase.unit_connectivity_mappings where oid=?";
			return DBUtil.getMappingDataList(sql, this,
					new Object[] { dConnId }, new int[] { java.sql.Types.NUMERIC });
		}
		return null;
	}

}
