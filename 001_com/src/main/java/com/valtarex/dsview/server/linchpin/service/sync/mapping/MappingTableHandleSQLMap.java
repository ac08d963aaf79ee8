/*
 * Singleton registry of SQL templates keyed by name. #table_name# and #sequence_value# are
 * placeholders that AbstractMapping.getSql fills in, while each ? is bound by callers in the
 * column order written here. The type templates add the four internal-value and classification
 * columns used by TypeMappingMapping.
 */
package com.valtarex.dsview.server.linchpin.service.sync.mapping;

import java.util.HashMap;
import java.util.Map;

public class MappingTableHandleSQLMap {
    /**
     * Built when the class loads, and the map is written only in the constructor, so every key is
     * present once getInstance returns.
     */
    private static MappingTableHandleSQLMap instance = new MappingTableHandleSQLMap();
    private Map<String, String> sqlMap = new HashMap<String, String>();
    
    private MappingTableHandleSQLMap() {
        // oid takes the sequence literal, so bound values start at did: did, rid, from_type,
        // timestamp, entitytype.
        this.putSql("insertMappingDataWithFromtype", "insert into #table_name#(oid, did, rid, from_type, timestamp, entitytype) " +
                "values(#sequence_value#, ?, ?, ?, ?, ?) ");
        
        // Nine bound values, in order did, rid, dInternalValue, rInternalValue, dClassfication,
        // rClassfication, from_type, timestamp, entitytype.
        this.putSql("insertTypeMappingData", "insert into #table_name#(oid, did, rid, dInternalValue, rInternalValue, dClassfication, rClassfication, from_type, timestamp, entitytype) " +
                "values(#sequence_value#, ?, ?, ?, ?, ?, ?, ?, ?, ?) ");
        
        this.putSql("insertMappingDataWithoutFromtype", "insert into #table_name#(oid, did, rid, timestamp, entitytype) " +
                "values(#sequence_value#, ?, ?, ?, ?) ");

        // Binds from_type first, then oid.
        this.putSql("updateMappingDataFromFlag", "update #table_name# set from_type=? where oid=? ");

        this.putSql("deleteMappingData", "delete from #table_name# where oid = ? ");
        
        this.putSql("selectMappingDataByDid", "select " +
                "oid, did, rid, from_type, timestamp, optlock, entitytype " +
                "from #table_name# where did = ? ");
        
        this.putSql("selectMappingDataByRid", "select " +
                "oid, did, rid, from_type, timestamp, optlock, entitytype " +
                "from #table_name# where rid = ? ");

        this.putSql("selectTypeMappingDataByDid", "select " +
                "oid, did, rid, dInternalValue, rInternalValue, dClassfication, rClassfication, from_type, timestamp, optlock, entitytype " +
                "from #table_name# where did = ? ");
        
        this.putSql("selectTypeMappingDataByRid", "select " +
                "oid, did, rid, dInternalValue, rInternalValue, dClassfication, rClassfication, from_type, timestamp, optlock, entitytype " +
                "from #table_name# where rid = ? ");

        // Two bound values: the internal value, then the classification.
        this.putSql("selectTypeMappingDataByRInternalValue", "select " +
                "oid, did, rid, dInternalValue, rInternalValue, dClassfication, rClassfication, from_type, timestamp, optlock, entitytype " +
                "from #table_name# where rInternalValue = ? and rClassfication = ?");


    }
    
    public static MappingTableHandleSQLMap getInstance() {
        return instance;
    }
    
    private void putSql(String key, String sql) {
        this.sqlMap.put(key, sql);
    }
    
    /**
     * Returns null for a key that was never registered.
     */
    public String getSql(String key) {
        return this.sqlMap.get(key);
    }
}
