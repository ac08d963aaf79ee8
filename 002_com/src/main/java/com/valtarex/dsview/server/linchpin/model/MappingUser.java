/*
 * Holds a two-way map between the did and rid values of MappingUser rows in one static field that
 * every instance and both static lookups share. The map is filled either from the shared factory
 * by buildDuplexMap or by reading all rows in setMappingMap, and whichever call runs last wins.
 * Both lookups need one of those calls to have run first, because the field starts out null.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.linchpin.util.DuplexMap;
import com.valtarex.dsview.server.linchpin.util.DuplexMapFactory;

import java.sql.SQLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("MappingUser")
public class MappingUser extends AbstractMappingUser {

    public static DuplexMap<Long, Long> mappingMap;

    public boolean buildDuplexMap() {
        try {
            // The factory key is the runtime class name, and the inherited tranz is passed along.
            // If the factory throws, the error is logged, false is returned and the previous map
            // stays in place.
            mappingMap = DuplexMapFactory.getInstance().getDuplexMap(this.getClass().getName(), tranz);
            return true;
        } catch (Exception ex) {
            Logger.getLogger(MappingDomain.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }

    public DuplexMap<Long, Long> setMappingMap() throws SQLException {
        List<MappingUser> modelObjects = MappingUser.findAll();
        // The map is built aside and assigned only after the loop, so readers never see it half
        // filled.
        DuplexMap<Long, Long> tempMap = new DuplexMap<Long, Long>();

        for (MappingUser model : modelObjects) {
            tempMap.put(model.getDid(), model.getRid());
            // When Handler.controlFlowFlag is set, the loop stops after the first row, so the map
            // holds at most one pair.
            if (Handler.controlFlowFlag) {
                break;
            }
        }
        mappingMap = tempMap;
        return mappingMap;
    }

    public static Long getRPMTempOid(Long domainOid) throws SQLException {
        return mappingMap.getByKey(domainOid);
    }

    public static Long getDSVTempOid(Long defaultLinchpinOid) throws SQLException {
        return mappingMap.getbyValue(defaultLinchpinOid);
    }
}
