/*
 * Translates incoming domain sync rows to local domains by going through the domain mapping table,
 * which links incoming ids (rid) to local ids (did). An insert is accepted only once its parent
 * domain is mapped. It then becomes either a new local domain with a sequence-generated id, or an
 * update of the local domain with the same parent and name. Updates and deletes need an existing
 * mapping for the incoming oid. Mapping changes travel on the CsvData as the MAPPING_DATA and
 * MAPPING_DATA_EVENT attributes.
 */
package com.valtarex.dsview.server.linchpin.service.sync.rule;

import com.valtarex.dsview.server.linchpin.service.sync.mapping.MappingDataAdapter;
import com.valtarex.dsview.server.linchpin.service.sync.model.SyncDomain;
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

public class DomainRule extends AbstractRule implements ISqlRowMapper<SyncDomain> {

	@Override
	public boolean syncInsertData(DataContext dc, Table table, CsvData cd) {
		Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);
		long oid = Long.parseLong(columnValuesMap.get(LinchpinContext.DOMAIN_COLUMN.OID.value()));
		long parentId = Long.parseLong(columnValuesMap
				.get(LinchpinContext.DOMAIN_COLUMN.DOMAIN_ID.value()));
		String name = columnValuesMap.get(LinchpinContext.DOMAIN_COLUMN.NAME.value());
		long rTimeStamp = Long.parseLong(columnValuesMap
				.get(LinchpinContext.DOMAIN_COLUMN.TIMESTAMP.value()));
		MappingDataAdapter mappingDomain = new MappingDataAdapter(
				LinchpinContext.SYNC_TABLE_NAME.MAPPING_DOMAINS.value());
		// The parent must already be mapped, so a child that arrives before its parent returns
		// false.
		mappingDomain = mappingDomain.getSingleMappingByRid(parentId);
		if (mappingDomain == null) {
			return false;
		}
		// Duplicates are found by the local parent id and the exact name, and not by oid.
		SyncDomain syncDomain = getSameDomain(mappingDomain.getDid(), name);
		if (syncDomain == null) {
			insertDomain(table, cd, columnValuesMap, oid);
		} else {
			// a matching row already exists; add or correct its mapping entry
			MappingDataAdapter mapping = new MappingDataAdapter(
					LinchpinContext.SYNC_TABLE_NAME.MAPPING_DOMAINS.value());
			mapping = mapping.getSingleMappingByRid(oid);
			// A missing mapping, or one that points elsewhere, is replaced by a "BOTH" mapping to
			// the matched local domain.
			if (mapping == null || mapping.getDid() != syncDomain.getOid()) {
				// missing or dirty mapping, insert a new one
				MappingDataAdapter domainnMapping = createDomainMapping(
						syncDomain.getOid(), oid, "BOTH");
				cd.putAttribute("MAPPING_DATA_EVENT", DataEventType.INSERT);
				cd.putAttribute("MAPPING_DATA", domainnMapping);
			}
			// A local timestamp at or above the incoming one keeps the local row; equal values
			// count as local wins.
			if (syncDomain.getTimestamp() >= rTimeStamp) {
				return false;
			}
			updateDomain(table, cd, syncDomain, columnValuesMap);
		}
		return true;
	}

	@Override
	public boolean syncUpdateData(DataContext dc, Table table, CsvData cd) {
		Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);
		long oid = Long.parseLong(columnValuesMap.get(LinchpinContext.DOMAIN_COLUMN.OID.value()));
		long rTimeStamp = Long.parseLong(columnValuesMap
				.get(LinchpinContext.DOMAIN_COLUMN.TIMESTAMP.value()));
		List<SyncDomain> matchedDomains = getMatchedDomains(oid);
		// The row is rejected both when there is no mapping and when the mapped local row is gone.
		if (null != matchedDomains && matchedDomains.size() > 0) {
			SyncDomain matchedDomain = matchedDomains.get(0);
			if (matchedDomain.getTimestamp() >= rTimeStamp) {
				return false;
			}
			updateDomain(table, cd, matchedDomain, columnValuesMap);
			return true;
		} else { // no row found, no mapping found
			return false;
		}

	}

	@Override
	public boolean syncDeleteData(DataContext dc, Table table, CsvData cd) {
		Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);
		long oid = Long.parseLong(columnValuesMap.get(LinchpinContext.DOMAIN_COLUMN.OID.value()));
		MappingDataAdapter domainMapping = new MappingDataAdapter(
				LinchpinContext.SYNC_TABLE_NAME.MAPPING_DOMAINS.value());
		// Without a mapping, nothing is deleted.
		domainMapping = domainMapping.getSingleMappingByRid(oid);
		if (null != domainMapping) {
			deleteDomain(table, cd, domainMapping);
			return true;
		}
		return false;

	}

	@Override
	public SyncDomain mapRow(Row row) {
		SyncDomain domain = new SyncDomain();
		domain.setDomainId(row.getLong(LinchpinContext.DOMAIN_COLUMN.DOMAIN_ID.value()));
		domain.setName(row.getString(LinchpinContext.DOMAIN_COLUMN.NAME.value()));
		domain.setOid(row.getLong(LinchpinContext.DOMAIN_COLUMN.OID.value()));
		domain.setRights(row.getBytes(LinchpinContext.DOMAIN_COLUMN.RIGHTS.value()));
		domain.setTimestamp(row.getLong(LinchpinContext.DOMAIN_COLUMN.TIMESTAMP.value()));
		return domain;
	}

	private MappingDataAdapter createDomainMapping(Long dDomainId, Long rDomainId, String fromFlag) {
		MappingDataAdapter domainMapping = new MappingDataAdapter(
				LinchpinContext.SYNC_TABLE_NAME.MAPPING_DOMAINS.value());
		domainMapping.setDid(dDomainId);
		domainMapping.setRid(rDomainId);
		domainMapping.setFromflag(fromFlag);
		domainMapping.setTimestamp(System.currentTimeMillis());
		domainMapping.setEntitytype(LinchpinContext.ENTITY_TYPE.MAPPING_DOMAINS.value());
		return domainMapping;
	}

	private SyncDomain getSameDomain(long parentId, String name) {
		String sql = "select * from avocentdatabase.domains where domain_id=? and name=?";
		// The type codes are java.sql.Types NUMERIC (2) for the parent id and VARCHAR (12) for the
		// name.
		List<SyncDomain> domainList = DBUtil.getMappingDataList(sql, this, new Object[]{Long
				.valueOf(parentId), name}, new int[]{2,
				12});
		if (domainList != null && !domainList.isEmpty()) {
			return domainList.get(0);
		}
		return null;
	}

	private void insertDomain(Table table, CsvData cd, Map<String, String> columnValuesMap, long oid) {
		// Each new domain gets a fresh local id from the sequence and an "RPM" mapping from the
		// incoming oid to that id.
		long newDOid = DBUtil.getSequenceNextValue();
		modifyCsvData(table, cd, LinchpinContext.DOMAIN_COLUMN.OID.value(), String.valueOf(newDOid));
		replaceForeignKeys(columnValuesMap, table, cd);
		MappingDataAdapter domainMapping = createDomainMapping(newDOid, oid, "RPM");
		cd.putAttribute("MAPPING_DATA_EVENT", DataEventType.INSERT);
		cd.putAttribute("MAPPING_DATA", domainMapping);
	}

	private void replaceForeignKeys(Map<String, String> columnValuesMap, Table table, CsvData cd) {
		// Here DOMAIN_ID is the parent domain, so it is remapped through the same domain mapping
		// table as the row itself.
		long parentId = Long.parseLong(columnValuesMap
				.get(LinchpinContext.DOMAIN_COLUMN.DOMAIN_ID.value()));
		MappingDataAdapter domainMapping = new MappingDataAdapter(
				LinchpinContext.SYNC_TABLE_NAME.MAPPING_DOMAINS.value());
		domainMapping = domainMapping.getSingleMappingByRid(parentId);
		// An unmapped parent leaves the column unchanged; syncInsertData has already rejected that
		// case.
		if (domainMapping != null) {
			modifyCsvData(table, cd, LinchpinContext.DOMAIN_COLUMN.DOMAIN_ID.value(),
					String.valueOf(domainMapping.getDid()));
		}
	}

	private void updateDomain(Table table, CsvData cd, SyncDomain syncDomain,
			Map<String, String> columnValuesMap) {
		// Points the row at the existing local oid and marks it as an UPDATE, so it overwrites
		// that domain instead of adding a new one.
		modifyCsvData(table, cd, LinchpinContext.DOMAIN_COLUMN.OID.value(),
				String.valueOf(syncDomain.getOid()));
		replaceForeignKeys(columnValuesMap, table, cd);
		cd.setDataEventType(DataEventType.UPDATE);
	}

	private List<SyncDomain> getMatchedDomains(long oid) {
		MappingDataAdapter domainMapping = new MappingDataAdapter(
				LinchpinContext.SYNC_TABLE_NAME.MAPPING_DOMAINS.value());
		domainMapping = domainMapping.getSingleMappingByRid(oid);
		// -1 stands for "no mapping"; a did of -1 is handled as unmapped too.
		long did = -1;
		if (null != domainMapping) {
			did = domainMapping.getDid();
		}
		if (did != -1) {
			String sql = "select * from avocentdatabase.domains where oid=?";
			return DBUtil.getMappingDataList(sql, this, new Object[]{Long.valueOf(did)},
					new int[]{2});
		}
		return null;
	}

	private void deleteDomain(Table table, CsvData cd, MappingDataAdapter domainMapping) {
		// The delete targets the local oid, and the mapping travels with a DELETE event so it can
		// be removed as well.
		long did = domainMapping.getDid();
		modifyCsvData(table, cd, LinchpinContext.DOMAIN_COLUMN.OID.value(),
				String.valueOf(did));
		cd.putAttribute("MAPPING_DATA_EVENT", DataEventType.DELETE);
		cd.putAttribute("MAPPING_DATA", domainMapping);
	}
}
