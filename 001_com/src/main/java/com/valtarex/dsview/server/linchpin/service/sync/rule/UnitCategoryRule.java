/*
 * Applies incoming unit_category_mappings rows to avocentdatabase.unit_category_mappings. It
 * rewrites the CsvData in place and attaches a mapping that links the incoming oid (rid) to the
 * stored oid (did). Rows whose unit has no entry in the units mapping are skipped. An insert
 * becomes a new row with an oid taken from the sequence. If a row with the same translated unit_id
 * and category_id already exists, the insert instead becomes an UPDATE of that row, but only when
 * the incoming timestamp is newer. Updates and deletes find their stored row through the
 * rid-to-did mapping, and each sync method returns true only after rewriting the CsvData.
 */
package com.valtarex.dsview.server.linchpin.service.sync.rule;

import com.valtarex.dsview.server.linchpin.service.sync.mapping.MappingDataAdapter;
import com.valtarex.dsview.server.linchpin.service.sync.model.SyncUnitCategory;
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

public class UnitCategoryRule extends AbstractRule implements ISqlRowMapper<SyncUnitCategory> {

	@Override
	public boolean syncInsertData(DataContext dc, Table table, CsvData cd) {
		Map<String, String> columnValuesMap = getColumnNewValuesMap(table,cd);
		long oid = Long.parseLong(columnValuesMap.get(LinchpinContext.UNIT_CATEGORY_COLUMN.OID.value()));
		long unitId = Long.parseLong(columnValuesMap.get(LinchpinContext.UNIT_CATEGORY_COLUMN.UNIT_ID.value()));
		long categoryId = Long.parseLong(columnValuesMap.get(LinchpinContext.UNIT_CATEGORY_COLUMN.CATEGORY_ID.value()));
		long rTimeStamp = Long.parseLong(columnValuesMap.get(LinchpinContext.UNIT_CATEGORY_COLUMN.TIMESTAMP.value()));
		
		// An unmapped unit stops the row before any lookup, which also means getDUnitId below
		// finds a mapping on this path.
		if(!isSupportedInDSV(unitId)){
			return false;
		}
		SyncUnitCategory unitCategory = getSameUnitCategory(unitId,categoryId);
		if(unitCategory == null){
			insertUnitCategory(table,cd,columnValuesMap,oid);
		}else{
			MappingDataAdapter mapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_UNIT_CATEGORY_MAPPINGS.value());
			mapping = mapping.getSingleMappingByRid(oid);
			// A BOTH mapping is attached when the incoming oid has no mapping or points at another
			// stored row. This happens even when the timestamp check below then keeps the stored
			// row.
			if(mapping == null || mapping.getDid() != unitCategory.getOid()){
				MappingDataAdapter unitCategoryMapping = createUnitCategoryMapping(unitCategory.getOid(), oid,"BOTH");
				cd.putAttribute("MAPPING_DATA_EVENT",DataEventType.INSERT);
				cd.putAttribute("MAPPING_DATA",unitCategoryMapping);
			}
			// Example: a stored timestamp of 1000 against an incoming 1000 returns false and keeps
			// the stored row. An incoming 1001 rewrites cd as an UPDATE of the stored oid.
			if(unitCategory.getTimestamp() >= rTimeStamp){
				return false;
			}
			updateUnitCategory(table,cd,unitCategory,columnValuesMap);
		}
		return true;
	}

	@Override
	public boolean syncUpdateData(DataContext dc, Table table, CsvData cd) {
		Map<String, String> columnValuesMap = getColumnNewValuesMap(table,cd);
		long oid = Long.parseLong(columnValuesMap.get(LinchpinContext.UNIT_CATEGORY_COLUMN.OID.value()));
		Long.parseLong(columnValuesMap.get(LinchpinContext.UNIT_CATEGORY_COLUMN.UNIT_ID.value()));
		long rTimeStamp = Long.parseLong(columnValuesMap.get(LinchpinContext.UNIT_CATEGORY_COLUMN.TIMESTAMP.value()));
		List<SyncUnitCategory> matchedUnitCategorys = getMatchedUnitCategorys(oid);
		// A null result means there is no mapping for oid, and an empty list means the mapped row
		// is not found. Both end the update with false.
		if(null == matchedUnitCategorys || matchedUnitCategorys.size() <=0){
			return false;
		}
		SyncUnitCategory matchedUnitCategory =  matchedUnitCategorys.get(0);
		if(matchedUnitCategory.getTimestamp() >= rTimeStamp){
			return false;
		}
		updateUnitCategory(table,cd,matchedUnitCategory,columnValuesMap);
		return true;
	}

	@Override
	public boolean syncDeleteData(DataContext dc, Table table, CsvData cd) {
		Map<String, String> columnValuesMap = getColumnNewValuesMap(table,cd);
		long oid = Long.parseLong(columnValuesMap.get(LinchpinContext.UNIT_CATEGORY_COLUMN.OID.value()));
		Long.parseLong(columnValuesMap.get(LinchpinContext.UNIT_CATEGORY_COLUMN.UNIT_ID.value()));
		MappingDataAdapter unitCategoryMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_UNIT_CATEGORY_MAPPINGS.value());
		unitCategoryMapping = unitCategoryMapping.getSingleMappingByRid(oid);
		// Without a mapping there is no stored oid to aim the delete at, so cd is left unchanged
		// and false is returned.
		if(null != unitCategoryMapping){
			deleteUnitCategory(table,cd,unitCategoryMapping);
			return true;
		}
		return false;
	}

	/**
	 * Row mapper for both unit_category_mappings queries in this class; only timestamp, oid,
	 * unit_id and category_id are read.
	 */
	@Override
	public SyncUnitCategory mapRow(Row row) {
		SyncUnitCategory unitCategory = new SyncUnitCategory();
		unitCategory.setTimestamp(row.getLong(LinchpinContext.UNIT_CATEGORY_COLUMN.TIMESTAMP.value()));
		unitCategory.setOid(row.getLong(LinchpinContext.UNIT_CATEGORY_COLUMN.OID.value()));
		unitCategory.setUnit_id(row.getLong(LinchpinContext.UNIT_CATEGORY_COLUMN.UNIT_ID.value()));
		unitCategory.setCategory_id(row.getLong(LinchpinContext.UNIT_CATEGORY_COLUMN.CATEGORY_ID.value()));
		return unitCategory;
	}
	
	private boolean isSupportedInDSV(long unitId){
		MappingDataAdapter unitMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_UNITS.value());
		unitMapping = unitMapping.getSingleMappingByRid(unitId);
		if(unitMapping == null){
			return false;
		}
		return true;
	}
	
	private void insertUnitCategory(Table table, CsvData cd,Map<String, String> columnValuesMap,long oid) {
		// OID is replaced before the mapping is built so that did equals the oid the row will
		// carry. This mapping gets the flag RPM, while syncInsertData uses BOTH for a row that
		// already existed.
		long newDOid = DBUtil.getSequenceNextValue();
		modifyCsvData(table, cd, LinchpinContext.UNIT_CATEGORY_COLUMN.OID.value(), String.valueOf(newDOid));
		replaceForeignKeys(columnValuesMap, table, cd);
		MappingDataAdapter unitCategoryMapping = createUnitCategoryMapping(newDOid, oid,"RPM");
		cd.putAttribute("MAPPING_DATA_EVENT",DataEventType.INSERT);
		cd.putAttribute("MAPPING_DATA",unitCategoryMapping);
	}

	private SyncUnitCategory getSameUnitCategory(long unitId, long categoryId) {
		// Incoming unit ids are translated to stored ones before the query. An unmapped unit would
		// give 0, and that case is ruled out by isSupportedInDSV in syncInsertData.
		long dUnitId = getDUnitId(unitId);
		String sql = "select * from avocentdatabase.unit_category_mappings where unit_id=? and category_id=?";
		List<SyncUnitCategory> list = DBUtil.getMappingDataList(sql,this,
				new Object[] { dUnitId,categoryId},
				new int[] { Types.NUMERIC, Types.NUMERIC});
		// Both values are bound as NUMERIC. When several rows match, only the first row returned
		// is used.
		if(list != null && !list.isEmpty()){
			return list.get(0);
		}
		return null;
	}

	private long getDUnitId(long rUnitId) {
		MappingDataAdapter unitMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_UNITS.value());
		unitMapping = unitMapping.getSingleMappingByRid(rUnitId);
		if(unitMapping != null){
			return unitMapping.getDid();
		}
		return 0;
	}
	
	/**
	 * Only unit_id is translated; category_id passes through unchanged. Without a unit mapping,
	 * the column keeps its incoming value.
	 */
	private void replaceForeignKeys(Map<String, String> columnValuesMap, Table table, CsvData cd) {
		long unitId = Long.parseLong(columnValuesMap.get(LinchpinContext.UNIT_CATEGORY_COLUMN.UNIT_ID.value()));
		MappingDataAdapter unitMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_UNITS.value());
		unitMapping = unitMapping.getSingleMappingByRid(unitId);
		if(unitMapping != null){
			modifyCsvData(table, cd, LinchpinContext.UNIT_CATEGORY_COLUMN.UNIT_ID.value(), String.valueOf(unitMapping.getDid()));
		}
	}

	/**
	 * rid takes the incoming oid and did the stored one; callers pass the stored oid first.
	 */
	private MappingDataAdapter createUnitCategoryMapping(long newDOid, long oid, String fromFlag) {
		MappingDataAdapter unitCategoryMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_UNIT_CATEGORY_MAPPINGS.value());
		unitCategoryMapping.setRid(oid);
		unitCategoryMapping.setDid(newDOid);
		unitCategoryMapping.setFromflag(fromFlag);
		unitCategoryMapping.setTimestamp(System.currentTimeMillis());
		unitCategoryMapping.setEntitytype(LinchpinContext.ENTITY_TYPE.MAPPINGUNITCATEGORYMAPPINGS.value());		
		return unitCategoryMapping;
	}

	private List<SyncUnitCategory> getMatchedUnitCategorys(long oid) {
		MappingDataAdapter unitCategoryMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_UNIT_CATEGORY_MAPPINGS.value());
		unitCategoryMapping = unitCategoryMapping.getSingleMappingByRid(oid);
		// -1 marks a missing mapping, so a stored did of -1 is treated the same way, and null is
		// returned.
		long did = -1;
		if(null != unitCategoryMapping){
			did = unitCategoryMapping.getDid();
		}
		if(did != -1){
			String sql = "select * from avocentdatabase.unit_category_mappings where oid=?";
			return DBUtil.getMappingDataList(sql, this,new Object[] { did },new int[] { Types.NUMERIC });
		}else{
			return null;
		}
	}
	
	private void updateUnitCategory(Table table, CsvData cd, SyncUnitCategory matchedUnitCategory,Map<String, String> columnValuesMap) {
		// Pointing OID at the matched row and setting the event to UPDATE makes cd describe an
		// update of that row, whether it arrived as an insert or an update.
		modifyCsvData(table,cd,LinchpinContext.UNIT_CATEGORY_COLUMN.OID.value(),String.valueOf(matchedUnitCategory.getOid()));
		replaceForeignKeys(columnValuesMap, table, cd);
		cd.setDataEventType(DataEventType.UPDATE);
	}
	
	private void deleteUnitCategory(Table table, CsvData cd, MappingDataAdapter unitCategoryMapping) {
		long did = unitCategoryMapping.getDid();
		// OID is set to the stored oid so that the delete targets that row, and the existing
		// mapping is attached with a DELETE event.
		modifyCsvData(table,cd,LinchpinContext.UNIT_CATEGORY_COLUMN.OID.value(),String.valueOf(did));
		cd.putAttribute("MAPPING_DATA_EVENT", DataEventType.DELETE);
		cd.putAttribute("MAPPING_DATA",unitCategoryMapping);
	}
}
