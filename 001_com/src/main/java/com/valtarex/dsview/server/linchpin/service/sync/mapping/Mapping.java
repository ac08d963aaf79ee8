/*
 * Contract for a did-to-rid mapping record that can save, delete and look itself up, and hand out
 * SQL for a sync event without running it.
 */
package com.valtarex.dsview.server.linchpin.service.sync.mapping;

import org.jumpmind.symmetric.io.data.DataEventType;

public interface Mapping {
    
    public static final String SCHEMA = "avocentdatabase";
    
    public void save();
    
    public void delete();
    
    public Mapping getSingleMappingByDid(long did);

    public Mapping getSingleMappingByRid(long rid);
    
    public String getTableName();
    
    public MappingDataSQL getMappingDataSQL(DataEventType eventType);
    
}
