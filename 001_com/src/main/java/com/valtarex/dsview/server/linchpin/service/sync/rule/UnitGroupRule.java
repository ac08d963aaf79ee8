package com.valtarex.dsview.server.linchpin.service.sync.rule;

import com.valtarex.dsview.server.linchpin.service.sync.mapping.MappingDataAdapter;
import com.valtarex.dsview.server.linchpin.service.sync.model.SyncUnitGroup;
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
 * Sync rule for unit groups. It rewrites incoming R rows so their oid and owner refer to D ids. It
 * also maps D unit_groups rows to SyncUnitGroup for the timestamp check on update.
 */
public class UnitGroupRule extends AbstractRule implements ISqlRowMapper<SyncUnitGroup>
{		
	@Override
	/**
	 * BASIC FLOW:
  	 * 0) Prepare: get a matched domain or user owner, if any; otherwise just return
	 * 1) Generate a new D oid
  	 * 2) Replace with D OID and the D owner
  	 * 3) Attach a new Mapping entry to the data
	 */
	public boolean syncInsertData(DataContext dc, Table table, CsvData cd) {
		// Get unit group oid and owner
		Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);
		// Long.parseLong throws NumberFormatException when the column is missing or not numeric,
		// so a malformed row aborts instead of being skipped.
		long rOID =
						Long.parseLong(columnValuesMap.get(LinchpinContext.UNIT_GROUP_COLUMN.OID.value()));
		long rOwner =
						Long.parseLong(columnValuesMap.get(LinchpinContext.UNIT_GROUP_COLUMN.OWNER_ID.value()));
		long dOwner = getMatchedOwner(rOwner);
		// -1 means neither a domain nor a user mapping exists for the R owner, and the group is
		// then not inserted.
		if (dOwner == -1) {
			return false;
		}
		// get next value from D sequence table
		long newDOid = DBUtil.getSequenceNextValue();
		// The R oid was read into rOID before this overwrite; the mapping below needs both ids.
		modifyCsvData(table, cd, LinchpinContext.UNIT_GROUP_COLUMN.OID.value(), String.valueOf(newDOid));
        replaceForeignKeys(table, cd, dOwner);

		// add a new mapping
		MappingDataAdapter unitGroupMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_UNIT_GROUPS.value());
		unitGroupMapping.setRid(rOID);
		unitGroupMapping.setDid(newDOid);
		unitGroupMapping.setTimestamp(System.currentTimeMillis());
		unitGroupMapping.setEntitytype(LinchpinContext.ENTITY_TYPE.MAPPINGUNITGROUP.value());

		// The mapping is only attached to the row here; this method never writes it to the mapping
		// table.
		cd.putAttribute("MAPPING_DATA_EVENT",DataEventType.INSERT);
		cd.putAttribute("MAPPING_DATA",unitGroupMapping);
		return true;
	}

	@Override
	/**
	 * BASIC FLOW:
	 * 0) Prepare: get a matched domain or user owner
	 * 1) Get Mapping D OID Second, if can't find return
  	 * 2) If there is a D OID, check the Timestamp in D, if newer replace with D OID and the
  	 * D owner
	 */
	public boolean syncUpdateData(DataContext dc, Table table, CsvData cd) {
		Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);
		long rid =
						Long.parseLong(columnValuesMap.get(LinchpinContext.UNIT_GROUP_COLUMN.OID.value()));
		long rTimeStamp =
						Long.parseLong(columnValuesMap.get(LinchpinContext.UNIT_GROUP_COLUMN.TIMESTAMP.value()));
		long rOwner =
						Long.parseLong(columnValuesMap.get(LinchpinContext.UNIT_GROUP_COLUMN.OWNER_ID.value()));
		long dOwner = getMatchedOwner(rOwner);
		// an owner of -1 stays -1; any other owner that has no mapping drops the update
		if (dOwner == -1 && rOwner != -1) {
			return false;
		}
		// null means either no mapping or no D row; both drop the update.
		List<SyncUnitGroup> matchedUnitGroups = getMatchedUnitGroup(rid);
		if (null != matchedUnitGroups && matchedUnitGroups.size() > 0) {
			SyncUnitGroup matchedUnitGroup = matchedUnitGroups.get(0);
			// Ties go to D: with a D timestamp of 1000, an R update stamped 1000 is dropped and
			// one stamped 1001 is applied.
			if (matchedUnitGroup.getTimestamp() >= rTimeStamp) {
				return false;
			}
			modifyCsvData(table, cd, LinchpinContext.UNIT_GROUP_COLUMN.OID.value(), String
							.valueOf(matchedUnitGroup.getOid()));
	        replaceForeignKeys(table, cd, dOwner);
			return true;
		} else {
			return false;
		}
	}

	@Override
	/**
	 * BASIC FLOW:
	 * 1) Get Mapping D OID, if can't find return 
  	 * 2) If there is a D OID, replace with D OID and attach the Mapping object for removal
	 */
	public boolean syncDeleteData(DataContext dc, Table table, CsvData cd) {
		Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);
		long rid =
						Long.parseLong(columnValuesMap.get(LinchpinContext.UNIT_GROUP_COLUMN.OID.value()));
		MappingDataAdapter mapping = 
				new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_UNIT_GROUPS.value());
		// Unlike updates, deletes compare no timestamps; a mapping alone is enough.
		mapping = (MappingDataAdapter) mapping.getSingleMappingByRid(rid);
		if (null != mapping) {
			long did = mapping.getDid();
			modifyCsvData(table, cd, LinchpinContext.UNIT_GROUP_COLUMN.OID.value(),
							String.valueOf(did));
			cd.putAttribute("MAPPING_DATA_EVENT", DataEventType.DELETE);
			cd.putAttribute("MAPPING_DATA", mapping);
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public SyncUnitGroup mapRow(Row row) {
		SyncUnitGroup syncUnitGroup = new SyncUnitGroup();
        syncUnitGroup.setTimestamp(row.getLong(LinchpinContext.UNIT_GROUP_COLUMN.TIMESTAMP.value()));
        syncUnitGroup.setOid(row.getLong(LinchpinContext.UNIT_GROUP_COLUMN.OID.value()));
        syncUnitGroup.setOwner_id(row.getLong(LinchpinContext.UNIT_GROUP_COLUMN.OWNER_ID.value()));
        syncUnitGroup.setName(row.getString(LinchpinContext.UNIT_GROUP_COLUMN.NAME.value()));
        syncUnitGroup.setExclusive(row.getBoolean(LinchpinContext.UNIT_GROUP_COLUMN.EXCLUSIVE.value()));
		return syncUnitGroup;
	}

    /**
     * Owner is the only unit group column rewritten as a foreign key.
     */
    public void replaceForeignKeys(Table table, CsvData cd, long dOwnerID)
      throws NumberFormatException {
      modifyCsvData(table, cd, LinchpinContext.UNIT_GROUP_COLUMN.OWNER_ID.value(),
                    String.valueOf(dOwnerID));
    }
    
  	public List<SyncUnitGroup> getMatchedUnitGroup(long rid) {
  		MappingDataAdapter unitGroupMapping = new MappingDataAdapter(
  				LinchpinContext.SYNC_TABLE_NAME.MAPPING_UNIT_GROUPS.value());
  		unitGroupMapping = (MappingDataAdapter) unitGroupMapping.getSingleMappingByRid(rid);
  		// -1 marks "no mapping"; a stored D id of -1 is treated the same way.
  		long did = -1;
  		if (null != unitGroupMapping) {
  			did = unitGroupMapping.getDid();
  		}
 		
  		if (did != -1) {
  			String sql = "select * from avocentdatabase.unit_groups where oid=?";
  			List<SyncUnitGroup> matchedUnitGroups = (List<SyncUnitGroup>) DBUtil.getMappingDataList(sql,this,new Object[] { did }, new int[] { Types.NUMERIC });
  			if (null != matchedUnitGroups && !matchedUnitGroups.isEmpty())
  				return matchedUnitGroups;
  			}
    	// Returns null, never an empty list, when nothing matches, so callers must check for null.
    	return null;
   }
  	    
      // a user mapping takes precedence over a domain mapping
      private long getMatchedOwner(long rOwner) {
  		MappingDataAdapter domainMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_DOMAINS.value());
  		long ownerID = -1;
  		domainMapping = (MappingDataAdapter) domainMapping.getSingleMappingByRid(rOwner);
  	    
  		if (null != domainMapping) {
  			ownerID = domainMapping.getDid();
  		}
  	    
  	    // The user lookup runs second, so when both mappings exist its D id replaces the domain's.
  	    MappingDataAdapter userMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_USERS.value());
  	    userMapping = (MappingDataAdapter) userMapping.getSingleMappingByRid(rOwner);
  	    
  	    if (null != userMapping) {
  	  		ownerID = userMapping.getDid();
  	    }
  	    
  	    return ownerID;
      }
}
