/*
 * Holds one SQL statement with its parameter values and matching java.sql.Types codes, as built by
 * getMappingDataSQL for later execution.
 */
package com.valtarex.dsview.server.linchpin.service.sync.mapping;

public class MappingDataSQL {
    
    private String sql;
    private Object[] paramObjects;
    private int[] paramTypes;
    
    public MappingDataSQL() {
    }
    
    public MappingDataSQL(String sql, Object[] paramObjects, int[] paramTypes) {
        this();
        setSql(sql);
        setParamObjects(paramObjects);
        setParamTypes(paramTypes);
    }
    
    public String getSql() {
        return sql;
    }
    
    public void setSql(String sql) {
        this.sql = sql;
    }
    
    public Object[] getParamObjects() {
        return paramObjects;
    }
    
    public void setParamObjects(Object[] paramObjects) {
        this.paramObjects = paramObjects;
    }
    
    public int[] getParamTypes() {
        return paramTypes;
    }
    
    public void setParamTypes(int[] paramTypes) {
        this.paramTypes = paramTypes;
    }
    
    @Override
    public String toString() {
        // Each value is prefixed with ", " and substring(2) strips the first prefix, so params {7,
        // 9} print as "7, 9"; empty arrays make substring(2) throw, and paramTypes must be at
        // least as long as paramObjects.
        String paramO = "";
        String paramI = "";
        for(int i = 0; i < paramObjects.length; i++) {
            paramO += ", " + paramObjects[i];
            paramI += ", " + paramTypes[i];
        }
        return "MappingDataSQL: sql = [" + sql + "], paramObjects = [" + paramO.substring(2) + "], paramTypes = [" + paramI.substring(2) + "]";
    }
}
