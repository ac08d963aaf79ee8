/*
 * Translates replicated unit rows from the R side into D form before they are applied: each sync
 * method first requires the R unit type to have a type mapping, then swaps the R oid for a D oid
 * and rewrites foreign keys through the mapping tables. Insert takes a fresh D oid from the
 * sequence, while update and delete reuse the D oid already recorded in the unit mapping. Insert
 * and delete hand the mapping entry and its event type to later processing through the
 * "MAPPING_DATA" and "MAPPING_DATA_EVENT" attributes on the CsvData; update attaches neither. A
 * false return tells the caller to skip the row, and mapRow turns D units rows into SyncUnit
 * objects for the update timestamp check.
 */
package com.valtarex.dsview.server.linchpin.service.sync.rule;

import com.valtarex.dsview.server.linchpin.service.merge.rule.UnitMergeRule;
import com.valtarex.dsview.server.linchpin.service.sync.mapping.MappingDataAdapter;
import com.valtarex.dsview.server.linchpin.service.sync.mapping.TypeMappingMapping;
import com.valtarex.dsview.server.linchpin.service.sync.model.SyncDSViewServer;
import com.valtarex.dsview.server.linchpin.service.sync.model.SyncUnit;
import com.valtarex.dsview.server.linchpin.util.DBUtil;
import com.valtarex.dsview.server.linchpin.util.LinchpinContext;

import java.sql.Types;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jumpmind.db.model.Table;
import org.jumpmind.db.sql.ISqlRowMapper;
import org.jumpmind.db.sql.Row;
import org.jumpmind.symmetric.io.data.CsvData;
import org.jumpmind.symmetric.io.data.DataContext;
import org.jumpmind.symmetric.io.data.DataEventType;

public class UnitRule extends AbstractRule implements ISqlRowMapper<SyncUnit>
{	
	public static final int UNIT_TYPE = 0;
	/**
	 * Role value used to find the hub server row whose oid is written into each unit's
	 * dsview_server_id column.
	 */
	public static final int DSVIEW_HUB_ROLE = 1;
	/**
	 * D type id for which only UNIT_TYPE is rewritten and the TYPE column is left as received.
	 */
	public static final long TARGET_TYPE_VALUE = 27L;
	
	@Override
	/**
	 * BASIC FLOW:
	 * 0) Prepare: check if the insert unit type is supported, if not, 
	 * pass and skip this unit.
	 * 1) Insert the unit into D with a new D oid and mapped foreign keys.
	 */
	public boolean syncInsertData(DataContext dc, Table table, CsvData cd)
	{
		// get R technology unit_id
		Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);
		// Long.parseLong throws NumberFormatException on a missing or non-numeric value, and
		// nothing here catches it, so a bad oid fails the whole call rather than skipping the row.
		long rUnitId = Long.parseLong(columnValuesMap
				.get(LinchpinContext.UNITS_COLUMN.OID.value()));
		
		int rUnitType = Integer
				.parseInt(columnValuesMap.get(LinchpinContext.UNITS_COLUMN.UNIT_TYPE.value()));
		// preprocess outlet data here, only supported type can go to D	
		if (!isUnitSupported(rUnitType)) {
			return false;
		}
		
		// Insert units into D
		insertUnit(table, cd, columnValuesMap, rUnitId);
		return true;
	}

	/**
	 * Applies an R update only to a unit already mapped into D, and only when the R timestamp is
	 * strictly newer than the D row's timestamp.
	 */
	@Override
	public boolean syncUpdateData(DataContext dc, Table table, CsvData cd)
	{
		Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);
		long rUnitId = Long.parseLong(columnValuesMap
				.get(LinchpinContext.UNITS_COLUMN.OID.value()));
		long rTimeStamp = Long.parseLong(columnValuesMap
				.get(LinchpinContext.UNITS_COLUMN.TIMESTAMP.value()));
		int rUnitType = Integer
				.parseInt(columnValuesMap.get(LinchpinContext.UNITS_COLUMN.UNIT_TYPE.value()));
		
		// preprocess outlet data here, only supported type can go to D	
		if (!isUnitSupported(rUnitType))
		{
			return false;
		}
		
		// Update the D unit mapped to the R unit
		List<SyncUnit> matchedUnits = getMatchedUnits(rUnitId);
		if(null != matchedUnits && matchedUnits.size() > 0)
		{
			SyncUnit matchedUnit = matchedUnits.get(0);
			// Example: D timestamp 1000 and R timestamp 1000 skips the row; R timestamp 1001
			// proceeds to the update.
			if (matchedUnit.getTimestamp() >= rTimeStamp)
			{
				return false;
			}
			updateUnit(table, cd, matchedUnit, columnValuesMap);
			return true;
		} else 
			return false;
	}

	/**
	 * The type check runs before the mapping lookup, so an unsupported unit is skipped even if a
	 * mapping for it exists.
	 */
	@Override
	public boolean syncDeleteData(DataContext dc, Table table, CsvData cd)
	{
		Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);
		long rUnitId = 
				Long.parseLong(columnValuesMap.get(
						LinchpinContext.UNITS_COLUMN.OID.value()));
		int rUnitType = Integer
				.parseInt(columnValuesMap.get(LinchpinContext.UNITS_COLUMN.UNIT_TYPE.value()));
		
		// preprocess outlet data here, only supported type can go to D	
		if (!isUnitSupported(rUnitType))
		{
			return false;
		}
		
		// Delete the D unit mapped to the R unit
		MappingDataAdapter unitMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_UNITS.value());
		unitMapping = (MappingDataAdapter)unitMapping.getSingleMappingByRid(rUnitId);
		
		if(null != unitMapping)
		{
			// The mapping object itself is attached so the delete of the unit can also remove its
			// mapping entry.
			deleteUnit(table, cd, unitMapping);
			return true;
		}
		return false;
	}
	
	/**
	 * The oid is replaced with the mapped D oid before the foreign keys, and the event type is set
	 * to UPDATE explicitly; no mapping attribute is attached because the mapping already exists.
	 */
	private void updateUnit(Table table, CsvData cd, SyncUnit matchedUnit, Map<String, String> columnValuesMap) throws NumberFormatException
	{
		modifyCsvData(table, cd, LinchpinContext.UNITS_COLUMN.OID.value(), String.valueOf(matchedUnit.getOid()));
		replaceForeignKeys(columnValuesMap, table, cd);
		cd.setDataEventType(DataEventType.UPDATE);
	}
	/**
	 * The new D oid is written into the row and also becomes the mapping's did, with rUnitId as
	 * its rid; the mapping is only attached to the CsvData here, not stored.
	 */
	private void insertUnit(Table table, CsvData cd, Map<String, String> columnValuesMap, long rUnitId) throws NumberFormatException
	{
		// Insert into Mapping
		// get next value from D sequence table
		long newDOid = DBUtil.getSequenceNextValue();
		modifyCsvData(table, cd, LinchpinContext.UNITS_COLUMN.OID.value(), String.valueOf(newDOid));
		replaceForeignKeys(columnValuesMap, table, cd);
		MappingDataAdapter unitMapping = createUnitMapping(rUnitId, newDOid);

		cd.putAttribute("MAPPING_DATA_EVENT",DataEventType.INSERT);
		cd.putAttribute("MAPPING_DATA",unitMapping);
	}
	
	private void deleteUnit(Table table, CsvData cd, MappingDataAdapter unitMapping)
	{
		long dUnitId = unitMapping.getDid();
		modifyCsvData(table, cd, LinchpinContext.UNITS_COLUMN.OID.value(), String.valueOf(dUnitId));
		cd.putAttribute("MAPPING_DATA_EVENT", DataEventType.DELETE);
		cd.putAttribute("MAPPING_DATA", unitMapping);
	}
	
	/**
	 * Builds a units mapping entry flagged as coming from RPM, stamped with the current time in
	 * milliseconds.
	 */
	private MappingDataAdapter createUnitMapping(long rUnitId, long newDOid)
    {
		MappingDataAdapter unitMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_UNITS.value());
		unitMapping.setRid(rUnitId);
		unitMapping.setDid(newDOid);
		unitMapping.setFromflag(LinchpinContext.FROM_FLAG.FROM_RPM.value());
		unitMapping.setTimestamp(System.currentTimeMillis());
		unitMapping.setEntitytype(LinchpinContext.ENTITY_TYPE.MAPPING_UNITS.value());
    	return unitMapping;
    }
	
	/**
	 * Each foreign key is rewritten only when a mapping for its R value is found; otherwise the R
	 * value stays in the row unchanged. The R values are read from columnValuesMap, so a missing
	 * or non-numeric domain, location, site, department or profile id throws NumberFormatException
	 * out of this method.
	 */
	private void replaceForeignKeys(Map<String, String> columnValuesMap, 
			Table table, CsvData cd) throws NumberFormatException
	{
		// Get domain uid from Mapping table
		String rDomainId = columnValuesMap
				.get(LinchpinContext.UNITS_COLUMN.DOMAIN_ID.value());
		
		MappingDataAdapter domainMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_DOMAINS.value());
		domainMapping = (MappingDataAdapter) domainMapping.getSingleMappingByRid(Long.parseLong(rDomainId));
		
		if (null != domainMapping)
		{
			modifyCsvData(table, cd, LinchpinContext.UNITS_COLUMN.DOMAIN_ID.value(), String
					.valueOf(domainMapping.getDid()));
		}
		
        // find the oid of the DSView hub server
        String sql = "select * from avocentdatabase.dsview_servers where role=?";
        // Only the first row with the hub role is used; if no such row exists the dsview_server_id
        // column keeps its R value.
        List<SyncDSViewServer> dsviewServer = (List<SyncDSViewServer>) DBUtil.getMappingDataList(sql,
                new DSViewServerRule(), new Object[] { new Integer(DSVIEW_HUB_ROLE) }, new int[] { Types.INTEGER });
        if(null != dsviewServer && !dsviewServer.isEmpty())
        {
            long dsviewServerId = dsviewServer.get(0).getOid();
            modifyCsvData(table, cd, LinchpinContext.UNITS_COLUMN.DSVIEW_SERVER_ID.value(), String
                            .valueOf(dsviewServerId));
        }
		
		
		// Replace with the right type in D
		try
		{
			String rUnitType = columnValuesMap
					.get(LinchpinContext.UNITS_COLUMN.UNIT_TYPE.value());
			Integer rTypeId = Integer.parseInt(rUnitType);
			
			TypeMappingMapping typeMappingMapping = new TypeMappingMapping();
			typeMappingMapping = (TypeMappingMapping) typeMappingMapping
					.getSingleMappingByRPMInternalValue(rTypeId);
			
			if (null != typeMappingMapping)
			{
				// The D internal value replaces the R unit type, using the same type mapping that
				// isUnitSupported found.
				long dTypeId = typeMappingMapping.getDInternalValue();
				modifyCsvData(table, cd, LinchpinContext.UNITS_COLUMN.UNIT_TYPE.value(),
						String.valueOf(dTypeId));
				// Example: a mapped D type of 27 sets UNIT_TYPE to 27 and leaves TYPE alone; any
				// other D type, say 12, also writes "12" into TYPE.
				if(dTypeId != TARGET_TYPE_VALUE)
				{
					// set the type name unless the D type is the target type
					modifyCsvData(table, cd, LinchpinContext.UNITS_COLUMN.TYPE.value(), String.valueOf(dTypeId));
				}
			}
		} catch (NumberFormatException e)
		{
			Logger.getLogger(UnitMergeRule.class.getName()).log(Level.SEVERE, null, e);
		}

		
		// Replace with the right Loc/Dep/Sit in D
		String rLocId = columnValuesMap.get(LinchpinContext.UNITS_COLUMN.LOC_ID
				.value());
		// Location, site and department ids are all resolved through the same
		// MAPPING_SITES_LOCS_DEPTS table, each by its own R id.
		MappingDataAdapter locMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_SITES_LOCS_DEPTS.value());
		locMapping = (MappingDataAdapter)locMapping.getSingleMappingByRid(Long.parseLong(rLocId));
		if (null != locMapping) {
			modifyCsvData(table, cd, LinchpinContext.UNITS_COLUMN.LOC_ID.value(),
					String.valueOf(locMapping.getDid()));
		}

		String rSiteId = columnValuesMap.get(LinchpinContext.UNITS_COLUMN.SITE_ID
				.value());
		MappingDataAdapter siteMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_SITES_LOCS_DEPTS.value());
		siteMapping = (MappingDataAdapter)siteMapping.getSingleMappingByRid(Long.parseLong(rSiteId));
		if (null != siteMapping) {
			modifyCsvData(table, cd, LinchpinContext.UNITS_COLUMN.SITE_ID.value(),
					String.valueOf(siteMapping.getDid()));
		}
		
		String rDeptId = columnValuesMap.get(LinchpinContext.UNITS_COLUMN.DEPT_ID
				.value());
		MappingDataAdapter deptMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_SITES_LOCS_DEPTS.value());
		deptMapping = (MappingDataAdapter)deptMapping.getSingleMappingByRid(Long.parseLong(rDeptId));
		if (null != deptMapping) {
			modifyCsvData(table, cd, LinchpinContext.UNITS_COLUMN.DEPT_ID.value(),
					String.valueOf(deptMapping.getDid()));
		}
		
		// Replace with the right KVM profile in D
		String rProfileId = columnValuesMap.get(LinchpinContext.UNITS_COLUMN.KVM_PROFILE_ID
				.value());
		// The KVM profile id is mapped last and follows the same rule: rewritten on a match, kept
		// otherwise.
		MappingDataAdapter profileMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_KVMPROFILES.value());
		profileMapping = (MappingDataAdapter)profileMapping.getSingleMappingByRid(Long.parseLong(rProfileId));
		if (null != profileMapping) {
			modifyCsvData(table, cd, LinchpinContext.UNITS_COLUMN.KVM_PROFILE_ID.value(),
					String.valueOf(profileMapping.getDid()));
		}
	}
	
	/**
	 * Returns true exactly when a type mapping exists for the R internal value; the sync methods
	 * call this before any oid or foreign-key work.
	 */
	private boolean isUnitSupported(int rTypeId)
	{
		TypeMappingMapping typeMappingMapping = new TypeMappingMapping();
		typeMappingMapping = (TypeMappingMapping) typeMappingMapping.getSingleMappingByRPMInternalValue(rTypeId);
		
		if(null != typeMappingMapping)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * The D oid defaults to -1 so that a missing mapping returns null without querying; otherwise
	 * the query result is returned as DBUtil gives it, so callers must check for both null and an
	 * empty list.
	 */
	private List<SyncUnit> getMatchedUnits(long rUnitId)
	{
		MappingDataAdapter unitMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_UNITS.value());
		unitMapping = (MappingDataAdapter) unitMapping.getSingleMappingByRid(rUnitId);
		long dUnitId = -1;
		if (null != unitMapping) 
		{
			dUnitId = unitMapping.getDid();
		}
 
		if (dUnitId != -1)
		{
			// This instance is passed as the row mapper, so each units row is turned into a
			// SyncUnit by mapRow below.
			String sql = "select * from avocentdatabase.units where oid=?";
			List<SyncUnit> matchedUnits = (List<SyncUnit>) DBUtil.getMappingDataList(sql,
					this,new Object[] { dUnitId }, new int[] { Types.NUMERIC });		
			return matchedUnits;
		}
		return null;
	}
	
	@Override
	public SyncUnit mapRow(Row row) 
	{
		// Columns are read by name from the D units row; in this class only the timestamp and oid
		// of the result feed the update check and the oid replacement.
		SyncUnit unit = new SyncUnit();
		unit.setTimestamp(row.getLong(LinchpinContext.UNITS_COLUMN.TIMESTAMP.value()));
		unit.setOid(row.getLong(LinchpinContext.UNITS_COLUMN.OID.value()));
		unit.setDomain_id(row.getLong(LinchpinContext.UNITS_COLUMN.DOMAIN_ID.value())); // foreign key
		unit.setName(row.getString(LinchpinContext.UNITS_COLUMN.NAME.value()));
		unit.setUnit_type(row.getInt(LinchpinContext.UNITS_COLUMN.UNIT_TYPE.value()));
		unit.setType(row.getString(LinchpinContext.UNITS_COLUMN.TYPE.value()));
		unit.setIcon(row.getInt(LinchpinContext.UNITS_COLUMN.ICON.value()));
		unit.setSite_id(row.getLong(LinchpinContext.UNITS_COLUMN.SITE_ID.value())); // foreign key
		unit.setDept_id(row.getLong(LinchpinContext.UNITS_COLUMN.DEPT_ID.value())); // foreign key
		unit.setLoc_id(row.getLong(LinchpinContext.UNITS_COLUMN.LOC_ID.value())); // foreign key
		unit.setMigration_status(row.getInt(LinchpinContext.UNITS_COLUMN.MIGRATION_STATUS.value()));
		unit.setBrowser_url(row.getString(LinchpinContext.UNITS_COLUMN.BROWSER_URL.value()));
		unit.setIp_address(row.getString(LinchpinContext.UNITS_COLUMN.IP_ADDRESS.value()));
		unit.setTelnet_port(row.getInt(LinchpinContext.UNITS_COLUMN.TELNET_PORT.value()));
		unit.setAcct_info(row.getString(LinchpinContext.UNITS_COLUMN.ACCT_INFO.value()));
		unit.setDescription(row.getString(LinchpinContext.UNITS_COLUMN.DESCRIPTION.value()));
		unit.setFirst_contact_name(row.getString(LinchpinContext.UNITS_COLUMN.FIRST_CONTACT_NAME.value()));
		unit.setFirst_contact_phone(row.getString(LinchpinContext.UNITS_COLUMN.FIRST_CONTACT_PHONE.value()));
		unit.setSecond_contact_name(row.getString(LinchpinContext.UNITS_COLUMN.SECOND_CONTACT_NAME.value()));
		unit.setSecond_contact_phone(row.getString(LinchpinContext.UNITS_COLUMN.SECOND_CONTACT_PHONE.value()));
		unit.setPart_number(row.getString(LinchpinContext.UNITS_COLUMN.PART_NUMBER.value()));
		unit.setSerial_number(row.getString(LinchpinContext.UNITS_COLUMN.SERIAL_NUMBER.value()));
		unit.setModel_number(row.getString(LinchpinContext.UNITS_COLUMN.MODEL_NUMBER.value()));
		unit.setAsset_tag_number(row.getString(LinchpinContext.UNITS_COLUMN.ASSET_TAG_NUMBER.value()));
		unit.setCustom_0(row.getString(LinchpinContext.UNITS_COLUMN.CUSTOM_0.value()));
		unit.setCustom_1(row.getString(LinchpinContext.UNITS_COLUMN.CUSTOM_1.value()));
		unit.setCustom_2(row.getString(LinchpinContext.UNITS_COLUMN.CUSTOM_2.value()));
		unit.setNotes(row.getString(LinchpinContext.UNITS_COLUMN.NOTES.value()));
		unit.setKvm_profile_id(row.getLong(LinchpinContext.UNITS_COLUMN.KVM_PROFILE_ID.value()));
		unit.setCustom_3(row.getString(LinchpinContext.UNITS_COLUMN.CUSTOM_3.value()));
		unit.setCustom_4(row.getString(LinchpinContext.UNITS_COLUMN.CUSTOM_4.value()));
		unit.setCustom_5(row.getString(LinchpinContext.UNITS_COLUMN.CUSTOM_5.value()));
		unit.setCustom_6(row.getString(LinchpinContext.UNITS_COLUMN.CUSTOM_6.value()));
		unit.setCustom_7(row.getString(LinchpinContext.UNITS_COLUMN.CUSTOM_7.value()));
		unit.setCustom_8(row.getString(LinchpinContext.UNITS_COLUMN.CUSTOM_8.value()));
		unit.setCustom_9(row.getString(LinchpinContext.UNITS_COLUMN.CUSTOM_9.value()));
		
		return unit;
	}
	
}
