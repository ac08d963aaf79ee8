/*
 * JPA entity that keeps a static two-way map between DSView-side and RPM-side domain ids. The map
 * is filled from DuplexMapFactory or rebuilt from every stored row. Both lookups answer -1 with -1
 * and consult the map only for other ids.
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
@DiscriminatorValue("MappingDomain")
public class MappingDomain extends AbstractMappingDomain {
    public static DuplexMap<Long, Long> mappingMap;

    /**
     * Failures are logged and reported as false, and the previous map is kept.
     */
    public boolean buildDuplexMap() {
        try {
            mappingMap = DuplexMapFactory.getInstance().getDuplexMap(this.getClass().getName(), tranz);
            return true;
        } catch (Exception ex) {
            Logger.getLogger(MappingDomain.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

	/**
	 * Each row contributes its did as key and its rid as value, and the new map replaces the old
	 * one only after every row has been added. The method returns true whenever it completes; an
	 * error from findAll propagates as an exception instead.
	 */
	public boolean setMapping() throws SQLException {
		List<MappingDomain> domains = findAll();
		DuplexMap<Long, Long> dml = new DuplexMap<Long, Long>();
		// loop over all the domains
		for (MappingDomain md : domains) {

			dml.put( md.getDid(),  md.getRid());
		}
		mappingMap = dml;

		return true;
	}

    /**
     * Because the -1 check comes before the lookup, -1 is answered even before mappingMap has been
     * built.
     */
    public static Long getRPMTempOid(Long dsvOid) throws SQLException {
        // -1 maps to itself
        if (-1 == dsvOid) return (long) -1;
        return mappingMap.getByKey(dsvOid);
    }
	
	
    public static Long getDSVTempOid(Long rpmOid) throws SQLException {
        // -1 maps to itself
        if (-1 == rpmOid) return (long) -1;
        return mappingMap.getbyValue(rpmOid);

    }

	
}
