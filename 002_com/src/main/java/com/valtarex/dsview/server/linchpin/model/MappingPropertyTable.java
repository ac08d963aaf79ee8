/*
 * buildDuplexMap loads a static did/rid map for property-table mappings from DuplexMapFactory,
 * keyed by this class's name. The static getters translate identifiers in either direction through
 * it, so a successful build has to come before them.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.server.linchpin.util.DuplexMap;
import com.valtarex.dsview.server.linchpin.util.DuplexMapFactory;

import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("MappingPropertyTable")
public class MappingPropertyTable extends AbstractMappingPropertyTable {

	/**
	 * All instances share this map; each successful build replaces it.
	 */
	public static DuplexMap<Long, Long> mappingMap;

	public boolean buildDuplexMap() {
		try {
			// On any exception the failure is logged at SEVERE, false is returned and the earlier
			// map is kept.
			mappingMap = DuplexMapFactory.getInstance().getDuplexMap(this.getClass().getName(), tranz);
			return true;
		} catch (Exception ex) {
			Logger.getLogger(MappingPropertyTable.class.getName()).log(
					Level.SEVERE, null, ex);
		}
		return false;
	}

	/**
	 * Returns the rid for a did.
	 */
	public static Long getRPMTempOid(Long did) throws SQLException {
		return mappingMap.getByKey(did);
	}

	/**
	 * Returns the did for a rid.
	 */
	public static Long getDSVTempOid(Long rid) throws SQLException {
		return mappingMap.getbyValue(rid);
	}

}
