/*
 * Rewrites incoming domain-license sync rows so their ids point at local rows, and decides whether
 * each one goes ahead. Incoming ids (rid) are translated to local ids (did) through the
 * domain-license and domain mapping tables, read via MappingDataAdapter. An insert either becomes
 * a local insert under a new sequence id, or turns into an update of an existing license with the
 * same domain and type. Updates and deletes are applied only to rows that already have a mapping.
 * Any mapping change is attached to the CsvData as the MAPPING_DATA and MAPPING_DATA_EVENT
 * attributes for later handling.
 */
package com.valtarex.dsview.server.linchpin.service.sync.rule;

import com.valtarex.dsview.server.linchpin.service.sync.mapping.MappingDataAdapter;
import com.valtarex.dsview.server.linchpin.service.sync.model.SyncDomainLicense;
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

public class DomainLicenseRule extends AbstractRule implements
		ISqlRowMapper<SyncDomainLicense> {

	@Override
	public boolean syncInsertData(DataContext dc, Table table, CsvData cd) {
		// Every numeric column read below goes through Long.parseLong, so a missing or non-numeric
		// value throws NumberFormatException instead of returning false.
		Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);
		long oid = Long.parseLong(columnValuesMap
				.get(LinchpinContext.DOMAIN_LICENSES_COLUMN.OID.value()));
		long domainId = Long.parseLong(columnValuesMap
				.get(LinchpinContext.DOMAIN_LICENSES_COLUMN.DOMAIN_ID.value()));
		long type = Long.parseLong(columnValuesMap
				.get(LinchpinContext.DOMAIN_LICENSES_COLUMN.TYPE.value()));
		long rTimeStamp = Long.parseLong(columnValuesMap
				.get(LinchpinContext.DOMAIN_LICENSES_COLUMN.TIMESTAMP.value()));
		// The incoming domain id is first mapped to its local domain; if that domain has no
		// mapping, the result is null and the row is inserted as new.
		SyncDomainLicense domainLicense = getSameDomainLicense(domainId, type);
		if (domainLicense == null) {
			insertDomainLicense(table, cd, columnValuesMap, oid);
		} else {
			// a matching row already exists; add or correct its mapping entry
			MappingDataAdapter mapping = new MappingDataAdapter(
					LinchpinContext.SYNC_TABLE_NAME.MAPPING_DOMAIN_LICENSES
							.value());
			// Looked up by the incoming oid, so a mapping that points at a different local row
			// counts as dirty and gets a fresh "BOTH" mapping.
			mapping = mapping.getSingleMappingByRid(oid);
			if (mapping == null || mapping.getDid() != domainLicense.getOid()) {
				// missing or dirty mapping, insert a new one
				MappingDataAdapter domainLicenseMapping = createDomainLicenseMapping(
						domainLicense.getOid(), oid, "BOTH");
				cd.putAttribute("MAPPING_DATA_EVENT",
						DataEventType.INSERT);
				cd.putAttribute("MAPPING_DATA", domainLicenseMapping);
			}

			// Ties go to the local row: a local timestamp of 500 against an incoming 500 returns
			// false, while an incoming 600 becomes an update. Any mapping attribute set above
			// stays on cd even when false is returned.
			if (domainLicense.getTimestamp() >= rTimeStamp) {
				return false;
			}
			updateDomainLicense(table, cd, domainLicense, columnValuesMap);
		}

		return true;
	}

	@Override
	public boolean syncUpdateData(DataContext dc, Table table, CsvData cd) {
		Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);
		long oid = Long.parseLong(columnValuesMap
				.get(LinchpinContext.DOMAIN_LICENSES_COLUMN.OID.value()));
		long rTimeStamp = Long.parseLong(columnValuesMap
				.get(LinchpinContext.DOMAIN_LICENSES_COLUMN.TIMESTAMP.value()));
		// Empty when either the mapping or the mapped local row is missing; both cases return
		// false.
		List<SyncDomainLicense> matchedDomainLicenses = getMatchedDomainLicenses(oid);
		if (matchedDomainLicenses != null && matchedDomainLicenses.size() > 0) {
			// Only the first match is used; the query is by oid, so at most one row is expected.
			SyncDomainLicense domainLicense = matchedDomainLicenses.get(0);
			if (domainLicense.getTimestamp() >= rTimeStamp) {
				return false;
			}
			updateDomainLicense(table, cd, domainLicense, columnValuesMap);
			return true;
		} else { // no row found, no mapping found
			return false;
		}
	}

	@Override
	public boolean syncDeleteData(DataContext dc, Table table, CsvData cd) {
		Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);
		long oid = Long.parseLong(columnValuesMap
				.get(LinchpinContext.DOMAIN_LICENSES_COLUMN.OID.value()));

		MappingDataAdapter domainLicenseMapping = new MappingDataAdapter(
				LinchpinContext.SYNC_TABLE_NAME.MAPPING_DOMAIN_LICENSES
						.value());
		// Without a mapping, the local id of the row is unknown, and false is returned.
		domainLicenseMapping = domainLicenseMapping.getSingleMappingByRid(oid);
		if (null != domainLicenseMapping) {
			deleteDomainLicense(table, cd, domainLicenseMapping);
			return true;
		}
		return false;

	}

	@Override
	public SyncDomainLicense mapRow(Row row) {
		SyncDomainLicense domainLicense = new SyncDomainLicense();
		domainLicense
				.setTimestamp(row
						.getLong(LinchpinContext.DOMAIN_LICENSES_COLUMN.TIMESTAMP
								.value()));
		domainLicense
				.setDomainId(row
						.getLong(LinchpinContext.DOMAIN_LICENSES_COLUMN.DOMAIN_ID
								.value()));
		domainLicense
				.setOid(row.getLong(LinchpinContext.DOMAIN_LICENSES_COLUMN.OID
						.value()));
		domainLicense
				.setType(row.getLong(LinchpinContext.DOMAIN_LICENSES_COLUMN.TYPE
						.value()));
		domainLicense
				.setLicenses(row
						.getLong(LinchpinContext.DOMAIN_LICENSES_COLUMN.LICENSES
								.value()));
		domainLicense
				.setEntitytype(row
						.getString(LinchpinContext.DOMAIN_LICENSES_COLUMN.ENTITYTYPE
								.value()));
		return domainLicense;
	}

	private List<SyncDomainLicense> getMatchedDomainLicenses(long oid) {
		MappingDataAdapter mapping = new MappingDataAdapter(
				LinchpinContext.SYNC_TABLE_NAME.MAPPING_DOMAIN_LICENSES
						.value());
		mapping = mapping.getSingleMappingByRid(oid);
		// -1 marks "no mapping"; a mapping whose did is itself -1 is treated the same way.
		long did = -1;
		if (null != mapping) {
			did = mapping.getDid();
		}
		if (did != -1) {
			String sql = "select * from avocentdatabase.domain_licenses where oid=?";
			// The int arrays hold java.sql.Types codes: 2 is NUMERIC (12, used elsewhere, is
			// VARCHAR).
			return DBUtil.getMappingDataList(sql, this,
					new Object[]{Long.valueOf(did)},
					new int[]{2});
		}
		return null;
	}

	private void updateDomainLicense(Table table, CsvData cd,
			SyncDomainLicense matchedDomainLicense,
			Map<String, String> columnValuesMap) {
		// Targets the existing local row by giving cd its oid, remaps the domain id, and then
		// switches the event type from insert to update.
		modifyCsvData(
				table,
				cd,
				LinchpinContext.DOMAIN_LICENSES_COLUMN.OID.value(),
				String.valueOf(matchedDomainLicense.getOid()));
		replaceForeignKeys(columnValuesMap, table, cd);
		cd.setDataEventType(DataEventType.UPDATE);
	}

	private void replaceForeignKeys(Map<String, String> columnValuesMap,
			Table table, CsvData cd) {
		long domainId = Long
				.parseLong(columnValuesMap
						.get(LinchpinContext.DOMAIN_LICENSES_COLUMN.DOMAIN_ID
								.value()));
		MappingDataAdapter domainMapping = new MappingDataAdapter(
				LinchpinContext.SYNC_TABLE_NAME.MAPPING_DOMAINS.value());
		domainMapping = domainMapping.getSingleMappingByRid(domainId);
		// When the domain has no mapping, the incoming domain id is left unchanged.
		if (domainMapping != null) {
			modifyCsvData(
					table,
					cd,
					LinchpinContext.DOMAIN_LICENSES_COLUMN.DOMAIN_ID.value(),
					String.valueOf(domainMapping.getDid()));
		}
	}

	private void deleteDomainLicense(Table table, CsvData cd,
			MappingDataAdapter domainLicenseMapping) {
		// The delete is aimed at the local row; the mapping is also attached with a DELETE event
		// so it can be dropped.
		long did = domainLicenseMapping.getDid();
		modifyCsvData(table, cd,
				LinchpinContext.DOMAIN_LICENSES_COLUMN.OID.value(),
				String.valueOf(did));
		cd.putAttribute("MAPPING_DATA_EVENT", DataEventType.DELETE);
		cd.putAttribute("MAPPING_DATA", domainLicenseMapping);
	}

	private SyncDomainLicense getSameDomainLicense(long domainId, long type) {
		MappingDataAdapter domainMapping = new MappingDataAdapter(
				LinchpinContext.SYNC_TABLE_NAME.MAPPING_DOMAINS.value());
		domainMapping = domainMapping.getSingleMappingByRid(domainId);
		if (domainMapping != null) {
			long dDomainId = domainMapping.getDid();
			// Matches on the local domain id together with the license type, so one license per
			// domain and type is assumed.
			String sql = "select * from avocentdatabase.domain_licenses where domain_id=? and type=?";
			List<SyncDomainLicense> list = DBUtil.getMappingDataList(sql,
					this, new Object[]{Long.valueOf(dDomainId),
							Long.valueOf(type)}, new int[]{
							2, 2});
			if (list != null && !list.isEmpty()) {
				return list.get(0);
			}
		}
		return null;
	}

	private void insertDomainLicense(Table table, CsvData cd,
			Map<String, String> columnValuesMap, long oid) {
		// A fresh local id is taken from the sequence, and the mapping records it as did with the
		// incoming oid as rid.
		long newDOid = DBUtil.getSequenceNextValue();
		modifyCsvData(table, cd,
				LinchpinContext.DOMAIN_LICENSES_COLUMN.OID.value(),
				String.valueOf(newDOid));
		replaceForeignKeys(columnValuesMap, table, cd);
		MappingDataAdapter domainLicenseMapping = createDomainLicenseMapping(
				newDOid, oid, "RPM");
		cd.putAttribute("MAPPING_DATA_EVENT", DataEventType.INSERT);
		cd.putAttribute("MAPPING_DATA", domainLicenseMapping);
	}

	private MappingDataAdapter createDomainLicenseMapping(long did, long rid,
			String fromFlag) {
		MappingDataAdapter domainLicenseMapping = new MappingDataAdapter(
				LinchpinContext.SYNC_TABLE_NAME.MAPPING_DOMAIN_LICENSES
						.value());
		domainLicenseMapping.setRid(rid);
		domainLicenseMapping.setDid(did);
		domainLicenseMapping.setFromflag(fromFlag);
		// The mapping timestamp is the local time of creation, not the timestamp of the incoming
		// row.
		domainLicenseMapping.setTimestamp(System.currentTimeMillis());
		domainLicenseMapping
				.setEntitytype(LinchpinContext.ENTITY_TYPE.MAPPING_DOMAIN_LICENSES
						.value());
		return domainLicenseMapping;
	}

}
