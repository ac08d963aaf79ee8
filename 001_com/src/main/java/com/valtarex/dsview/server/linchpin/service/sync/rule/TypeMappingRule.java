/*
 * Pairs incoming type_mapping rows with rows already stored in avocentdatabase.type_mapping. It
 * records each pairing as a TypeMappingMapping attached to the CsvData, and the row values
 * themselves are never rewritten. On insert, compareSame looks for a stored row with the same
 * internalvalue, externalvalue, scope and dependentvalue, using this class as the row mapper for
 * its query. A mapping with rid set to the incoming oid and did set to the stored oid is then
 * attached. On delete, the existing mapping for the incoming oid is attached with a DELETE event.
 * Every sync method returns false.
 */
package com.valtarex.dsview.server.linchpin.service.sync.rule;

import com.valtarex.dsview.server.linchpin.service.sync.mapping.MappingDataAdapter;
import com.valtarex.dsview.server.linchpin.service.sync.mapping.TypeMappingMapping;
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

public class TypeMappingRule extends AbstractRule implements ISqlRowMapper<SyncTypeMapping> {
	@Override
	public boolean syncInsertData(DataContext dc, Table table, CsvData cd) {
		// Long.parseLong throws NumberFormatException on a missing or non-numeric value, so each
		// column read below must be present in the new values.
		Map<String, String> columnValuesMap = getColumnNewValuesMap(table,cd);
		long r_typeId = Long.parseLong(columnValuesMap.get(LinchpinContext.TYPE_MAPPING_COLUMN.OID.value()));
		long r_internalvalue = Long.parseLong(columnValuesMap.get(LinchpinContext.TYPE_MAPPING_COLUMN.INTERNALVALUE.value()));
		String r_externalvalue = columnValuesMap.get(LinchpinContext.TYPE_MAPPING_COLUMN.EXTERNALVALUE.value());
		long r_scope = Long.parseLong(columnValuesMap.get(LinchpinContext.TYPE_MAPPING_COLUMN.SCOPE.value()));
		long r_dependentvalue = Long.parseLong(columnValuesMap.get(LinchpinContext.TYPE_MAPPING_COLUMN.DEPENDENTVALUE.value()));
		SyncTypeMapping typeMapping = compareSame(r_internalvalue, r_externalvalue, r_scope, r_dependentvalue);
		// When no stored row matches, nothing is attached and the CsvData is left as it arrived.
		if(typeMapping != null){
			MappingDataAdapter mapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_TYPE_MAPPING.value());
			mapping = mapping.getSingleMappingByRid(r_typeId);
			// A mapping that already points at the matched row is kept, so repeating the same
			// insert adds no second mapping. A mapping that points at another oid, or no mapping
			// at all, gets a new INSERT mapping attached.
			if(mapping == null || mapping.getDid() != typeMapping.getOid()){
				insertTypeMapping(cd, table,typeMapping.getOid(),r_typeId,columnValuesMap);
			}
		}
		return false;
	}

	public TypeMappingMapping createTypeMappingMapping(long r_typeId, long d_typeId, Map<String, String> columnValuesMap) {
		TypeMappingMapping tmm = new TypeMappingMapping();
		tmm.setDid(d_typeId);
		tmm.setRid(r_typeId);
		tmm.setFromflag("BOTH");
		// Integer.parseInt throws for values outside the int range, even though syncInsertData
		// already accepted internalvalue as a long.
		tmm.setRInternalValue(Integer.parseInt(columnValuesMap.get(LinchpinContext.TYPE_MAPPING_COLUMN.INTERNALVALUE.value())));
		tmm.setRClassfication(Integer.parseInt(columnValuesMap.get(LinchpinContext.TYPE_MAPPING_COLUMN.CLASSIFICATION.value())));
		// Both sides take internalvalue and classification from the incoming row. Classification
		// is not part of compareSame's match, so it is copied rather than read from the stored
		// row.
		tmm.setDInternalValue(Integer.parseInt(columnValuesMap.get(LinchpinContext.TYPE_MAPPING_COLUMN.INTERNALVALUE.value())));
		tmm.setDClassfication(Integer.parseInt(columnValuesMap.get(LinchpinContext.TYPE_MAPPING_COLUMN.CLASSIFICATION.value())));
		
		tmm.setTimestamp(System.currentTimeMillis());
		tmm.setEntitytype(LinchpinContext.ENTITY_TYPE.MAPPING_TYPEMAPPING.value());		
		return tmm;
	}

	public SyncTypeMapping compareSame(long internalvalue, String externalvalue, long scope, long dependentvalue) {
		// internalvalue and scope are bound as INTEGER and externalvalue as VARCHAR.
		// dependentvalue is filtered in Java below rather than in the query.
		String sql = "select * from avocentdatabase.type_mapping where internalvalue=? and externalvalue=? and scope=?";
		List<SyncTypeMapping> typeMapping = DBUtil.getMappingDataList(sql,this,
				new Object[] { internalvalue,externalvalue,scope},
				new int[] { Types.INTEGER,Types.VARCHAR,Types.INTEGER});
		if(typeMapping != null){
			// A dependentvalue of -1 skips this check, so the first row the query returns is
			// taken; else the first row with that dependentvalue.
			for(SyncTypeMapping row : typeMapping){
				if(dependentvalue == -1 || dependentvalue == row.getDependentvalue()){
					return row;
				}
			}
		}
		// null covers both a null result list and a list with no row that passes the
		// dependentvalue filter.
		return null;
	}
	
	public void insertTypeMapping(CsvData cd, Table table, long d_typeId, long r_typeId,Map<String, String> columnValuesMap) {
		TypeMappingMapping typeMappingMapping = createTypeMappingMapping(r_typeId, d_typeId, columnValuesMap);
		// The mapping is only attached to cd under these two keys; no table is written here.
		cd.putAttribute("MAPPING_DATA_EVENT",DataEventType.INSERT);
		cd.putAttribute("MAPPING_DATA",typeMappingMapping);
	}

	
	@Override
	public boolean syncUpdateData(DataContext dc, Table table, CsvData cd) {
		return false;
	}

	@Override
	public boolean syncDeleteData(DataContext dc, Table table, CsvData cd) {
		Map<String, String> columnValuesMap = getColumnNewValuesMap(table,cd);
		long r_typeId = Long.parseLong(columnValuesMap.get(LinchpinContext.TYPE_MAPPING_COLUMN.OID.value()));
		TypeMappingMapping typeMappingMapping = new TypeMappingMapping();
		// getSingleMappingByRid returns a separate object, so the empty instance above only serves
		// to make the call. A null result means no mapping exists, and nothing is attached.
		typeMappingMapping = typeMappingMapping.getSingleMappingByRid(r_typeId);
		if(null != typeMappingMapping){
			cd.putAttribute("MAPPING_DATA_EVENT", DataEventType.DELETE);
			cd.putAttribute("MAPPING_DATA",typeMappingMapping);
		}
		return false;
	}

	/**
	 * Row mapper for compareSame's query, copying each type_mapping column into a SyncTypeMapping.
	 */
	@Override
	public SyncTypeMapping mapRow(Row row) {
		SyncTypeMapping typeMapping = new SyncTypeMapping();
		typeMapping.setTimestamp(row.getLong(LinchpinContext.TYPE_MAPPING_COLUMN.TIMESTAMP.value()));
		typeMapping.setOid(row.getLong(LinchpinContext.TYPE_MAPPING_COLUMN.OID.value()));
		typeMapping.setClassification(row.getLong(LinchpinContext.TYPE_MAPPING_COLUMN.CLASSIFICATION.value()));
		typeMapping.setInternalvalue(row.getLong(LinchpinContext.TYPE_MAPPING_COLUMN.INTERNALVALUE.value()));
		typeMapping.setExternalvalue(row.getString(LinchpinContext.TYPE_MAPPING_COLUMN.EXTERNALVALUE.value()));
		typeMapping.setScope(row.getLong(LinchpinContext.TYPE_MAPPING_COLUMN.SCOPE.value()));
		typeMapping.setDependentvalue(row.getLong(LinchpinContext.TYPE_MAPPING_COLUMN.DEPENDENTVALUE.value()));
		typeMapping.setParam1(row.getString(LinchpinContext.TYPE_MAPPING_COLUMN.PARAM1.value()));
		typeMapping.setOptlock(row.getLong(LinchpinContext.TYPE_MAPPING_COLUMN.OPTLOCK.value()));
		typeMapping.setEntitytype(row.getString(LinchpinContext.TYPE_MAPPING_COLUMN.ENTITYTYPE.value()));
		return typeMapping;
	}
}
