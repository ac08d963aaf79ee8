/*
 * JPA entity with a static two-way id map for domain licenses, loaded from DuplexMapFactory. Both
 * lookups pass ids straight to that map, so buildDuplexMap has to succeed first.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.server.linchpin.util.DuplexMap;
import com.valtarex.dsview.server.linchpin.util.DuplexMapFactory;

import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity @DiscriminatorValue("MappingDomainLicense")
public class MappingDomainLicense extends AbstractMappingDomainLicense {
    public static DuplexMap<Long, Long> mappingMap;

    /**
     * On an exception it logs at SEVERE and returns false, leaving the earlier map, or null, in
     * place.
     */
    public boolean buildDuplexMap() {
        try {
            mappingMap = DuplexMapFactory.getInstance().getDuplexMap(this.getClass().getName(), tranz);
            return true;
        } catch (Exception ex) {
            Logger.getLogger(MappingDomainLicense.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    public static Long getRPMTempOid(Long dsvOid) throws SQLException {
        return mappingMap.getByKey(dsvOid);
    }

    public static Long getDSVTempOid(Long rpmOid) throws SQLException {
        return mappingMap.getbyValue(rpmOid);
    }
}
