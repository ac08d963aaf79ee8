/*
 * Merge service for unit connections: merge always returns false and addConns2DSV does nothing.
 * fillMappingTable adds a unit-connection mapping row only when no row exists yet for the same
 * pair.
 */
package com.valtarex.dsview.server.linchpin.service.merge;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.linchpin.model.MappingUnitConnection;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.google.inject.Inject;

import java.sql.SQLException;

public class UnitConnectionMergeService implements IMergeService {
    @Inject
    protected static TransactionManager transaction;
    
    public UnitConnectionMergeService() {
        
    }
    
    public boolean merge() {
        return false;
    }
    
    public void addConns2DSV() {
    }
    
    /**
     * The lookup passes unitOid as rid and connOid as did, matching the setters below, so calling
     * twice with the same arguments saves only one row.
     */
    public void fillMappingTable(long unitOid, long connOid, String fromType) throws SQLException {
        if (null == MappingUnitConnection.getByRidAndDid(transaction, unitOid, connOid)) {
            MappingUnitConnection unitTempDsvMapping = GlobalInjectService.getService(MappingUnitConnection.class);
            
            unitTempDsvMapping.setDid(connOid);
            unitTempDsvMapping.setRid(unitOid);
            unitTempDsvMapping.setFromType(fromType);
            unitTempDsvMapping.save(transaction);
        }
        
    }
    
}
