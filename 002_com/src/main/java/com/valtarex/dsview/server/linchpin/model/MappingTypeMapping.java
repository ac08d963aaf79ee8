/*
 * Type mappings keep three static maps: the did/rid map from DuplexMapFactory, plus one
 * oid/internal-value map for RPMTempTypeMapping rows and one for DSVTempTypeMapping rows.
 * buildDuplexMap fills all three in order. The static getters translate between oids, internal
 * values and paired identifiers, so a build has to come first. Instances also carry an external
 * value that is kept in memory only.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.linchpin.util.DuplexMap;
import com.valtarex.dsview.server.linchpin.util.DuplexMapFactory;
import com.valtarex.dsview.server.service.GlobalInjectService;

import java.sql.SQLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Transient;

@Entity
@DiscriminatorValue("MappingTypeMapping")

public class MappingTypeMapping extends AbstractMappingTypeMapping {
	@Transient
	private String m_szExternalValue;

	public MappingTypeMapping() {
	}

	/**
	 * Sets only the external value and the did/rid pair; the internal-value and classification
	 * fields keep their defaults.
	 */
	public MappingTypeMapping(String szExternalValue, Long lDid, Long lRid) {
		this.m_szExternalValue = szExternalValue;
		this.m_lDid = lDid;
		this.m_lRid = lRid;
	}

	/**
	 * Fills every field, including the internal values and classifications for both the D and R
	 * sides.
	 */
	public MappingTypeMapping(String szExternalValue, Long lDid, Long lRid,
			Integer nDInternalValue, Integer nRInternalValue, Integer nDClassfication, Integer nRClassfication) {
		this.m_szExternalValue = szExternalValue;
		this.m_lDid = lDid;
		this.m_lRid = lRid;
		this.m_nDInternalValue = nDInternalValue;
		this.m_nRInternalValue = nRInternalValue;
		this.m_nDClassfication = nDClassfication;
		this.m_nRClassfication = nRClassfication;
	}

	public String getExternalValue() {
		return m_szExternalValue;
	}

	public void setExternalValue(String szExternalValue) {
		this.m_szExternalValue = szExternalValue;
	}

	/**
	 * These three maps are static and shared; each build replaces them.
	 */
	public static DuplexMap<Long, Long> mappingMap;
	public static DuplexMap<Long, Integer> rUnitTypeMap;
	public static DuplexMap<Long, Integer> dUnitTypeMap;

	/**
	 * The order matters. mappingMap is set first, then the RPM map, then the DSV map. If the RPM
	 * load throws, the DSV map is not reloaded, false is returned and mappingMap has already been
	 * replaced.
	 */
	public boolean buildDuplexMap() {
		try {
			mappingMap = DuplexMapFactory.getInstance().getDuplexMap(this.getClass().getName(), tranz);
			loadRpmUnitTypeMap();
			loadDsvUnitTypeMap();
			return true;
		} catch (Exception ex) {
			Logger.getLogger(MappingDomain.class.getName()).log(Level.SEVERE,
					null, ex);
		}
		return false;
	}

	private void loadDsvUnitTypeMap() throws SQLException {
		// The new map is assigned before any rows are read, so a failure partway through leaves it
		// partly filled.
		dUnitTypeMap = new DuplexMap<Long, Integer>();
		List<DSVTempTypeMapping> mapping = DSVTempTypeMapping.findAll(tranz);
		for (DSVTempTypeMapping map : mapping) {
			Long oid = map.getOid();
			Integer integer = map.getInternalValue();
			// Only classification 0 rows are kept. For example, oid 7 with internal value 3 and
			// classification 0 is stored as 7↔3, while a row with classification 1 is skipped.
			if (map.getClassification() == 0)
				dUnitTypeMap.put(oid, integer);
		}
	}

	private void loadRpmUnitTypeMap() throws SQLException {
		// This works the same way as the DSV loader, but reads RPMTempTypeMapping rows.
		rUnitTypeMap = new DuplexMap<Long, Integer>();
		List<RPMTempTypeMapping> mapping = RPMTempTypeMapping.findAll(tranz);
		for (RPMTempTypeMapping map : mapping) {
			Long oid = map.getOid();
			Integer integer = map.getInternalValue();
			if (map.getClassification() == 0)
				rUnitTypeMap.put(oid, integer);
		}
	}

	public static Long getRPMTempOid(Long did) throws SQLException {
		return mappingMap.getByKey(did);
	}

	public static Long getDSVTempOid(Long rid) throws SQLException {
		return mappingMap.getbyValue(rid);
	}

	/**
	 * With the example pair 7↔3 in the RPM map, oid 7 gives 3.
	 */
	public static Integer getRPMInternalvalueFromOid(Long oid) {
		return rUnitTypeMap.getByKey(oid);
	}

	/**
	 * The int is boxed and used for a lookup by value; in the example, 3 gives back oid 7.
	 */
	public static Long getRPMOidFromInteralvalue(int value) {
		return rUnitTypeMap.getbyValue(value);
	}

	/**
	 * Reads the DSV map, which holds only classification 0 rows.
	 */
	public static Integer getDSVInternalvalueFromOid(Long oid) {
		return dUnitTypeMap.getByKey(oid);
	}

	/**
	 * This is the DSV counterpart of the value-to-oid lookup.
	 */
	public static Long getDSVOidFromInteralvalue(int value) {
		return dUnitTypeMap.getbyValue(value);
	}

	/**
	 * The transaction manager is fetched from GlobalInjectService only when none is set yet, so an
	 * existing one is never replaced.
	 */
	public void setTransaction() {
		if (transaction == null) {
			transaction =GlobalInjectService.getService(TransactionManager.class);
		}
		return;
	}
}
