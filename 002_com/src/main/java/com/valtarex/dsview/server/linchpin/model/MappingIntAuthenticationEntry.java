/*
 * Keeps one static did/rid map for this type, filled in one of two ways. buildDuplexMap takes it
 * from DuplexMapFactory. setMappingMap builds it from every row findAll returns. The static
 * getters read whichever map was assigned last.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.server.linchpin.util.DuplexMap;
import com.valtarex.dsview.server.linchpin.util.DuplexMapFactory;

import java.sql.SQLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("MappingIntAuthenticationEntry")
public class MappingIntAuthenticationEntry extends AbstractMappingIntAuthenticationEntry {

	/**
	 * Both builders write to this field, and both static getters read it; it stays null until one
	 * of them succeeds.
	 */
	public static DuplexMap<Long, Long> mappingMap;

	public boolean buildDuplexMap() {
		try {
			// When the factory throws, the exception is logged at SEVERE, false is returned and
			// the old map is kept.
			mappingMap = DuplexMapFactory.getInstance().getDuplexMap(this.getClass().getName(), tranz);
			return true;
		} catch (Exception ex) {
			Logger.getLogger(MappingDomain.class.getName()).log(Level.SEVERE, null, ex);
		}
		return false;
	}

	/**
	 * This pairs each row's did (key) with its rid. The field is replaced only after the loop
	 * ends, so a failure in findAll leaves readers on the old map.
	 */
	public DuplexMap<Long, Long> setMappingMap() throws SQLException {
		List<MappingIntAuthenticationEntry> mappings = findAll();
		DuplexMap<Long, Long> map = new DuplexMap<Long, Long>();
		for (MappingIntAuthenticationEntry mapping : mappings) {
			map.put(mapping.getDid(), mapping.getRid());
		}
		mappingMap = map;
		return map;
	}

	/**
	 * Returns the rid paired with the given did.
	 */
	public static Long getRPMTempOid(Long did) throws SQLException {
		return mappingMap.getByKey(did);
	}

	/**
	 * Goes the other way, from rid to did.
	 */
	public static Long getDSVTempOid(Long rid) throws SQLException {
		return mappingMap.getbyValue(rid);
	}

}
