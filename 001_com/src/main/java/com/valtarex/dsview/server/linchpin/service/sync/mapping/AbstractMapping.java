/*
 * Shared base for rows that pair a did with a rid in a per-subclass table, and that act as their
 * own row mapper. Every statement comes from a keyed template in MappingTableHandleSQLMap, which
 * getSql completes with the schema-qualified table name and, for inserts, a fresh sequence value
 * used as oid. save, updateFromFlag and delete bind the instance's current fields and run the
 * statement at once through DBUtil. Subclasses supply the table name, the lookups, the row mapping
 * and the statements handed out for later execution.
 */
package com.valtarex.dsview.server.linchpin.service.sync.mapping;

import com.valtarex.dsview.server.linchpin.util.DBUtil;

import java.sql.Types;

import org.jumpmind.db.sql.ISqlRowMapper;
import org.jumpmind.db.sql.Row;
import org.jumpmind.symmetric.io.data.DataEventType;

public abstract class AbstractMapping implements Mapping, ISqlRowMapper<Mapping> {
    private long timestamp;
    private long oid; // auto increase id in DB
    private long did; // dsv id
    private long rid; // rpm id
    /**
     * Written to the from_type column, which the insert template used by save leaves out.
     */
    private String fromflag;
    private long optlock; // record lock
    private String entitytype;

    // Looks up the SQL template and fills in the table name and, if needed, the next sequence value
    public String getSql(String key) {
        MappingTableHandleSQLMap sqlMap = MappingTableHandleSQLMap.getInstance();
        String sql = sqlMap.getSql(key);
        // An unknown key yields a null template, so the replaceAll below throws
        // NullPointerException.
        String table_name = "avocentdatabase." + getTableName();
        // replaceAll reads its second argument as a replacement pattern, so a table name
        // containing '$' or '\' would not be copied literally.
        sql = sql.replaceAll("#table_name#", table_name);
        
        // Only the insert templates carry this placeholder, so selects, updates and deletes draw
        // no sequence number, while each insert built draws a new one.
        if (sql.indexOf("#sequence_value#") > -1) {
            long sequence_value = DBUtil.getSequenceNextValue();
            
            sql = sql.replaceAll("#sequence_value#", "" + sequence_value);
        }
        
        System.out.println("---------------AbstractMapping#getSql------------->sql=" + sql);
        
        return sql;
    }
    
    /**
     * Binds did, rid, timestamp and entitytype. Any failure is printed and swallowed, so the caller
     * cannot tell whether the row was written.
     */
    public void save(){
        try {
            DBUtil.executeSQL(getSql("insertMappingDataWithoutFromtype"), new Object[] {getDid(), getRid(), getTimestamp(), getEntitytype()}, 
                    new int[]{Types.INTEGER, Types.INTEGER, Types.NUMERIC, Types.VARCHAR});
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Targets the row by oid, so oid must come from a loaded row; errors are printed and swallowed
     * as in save.
     */
    public void updateFromFlag() {
        try {
            DBUtil.executeSQL(getSql("updateMappingDataFromFlag"), 
                    new Object[] {getFromflag(), getOid()}, 
                    new int[]{Types.VARCHAR, Types.INTEGER});    
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Deletes by oid, printing and swallowing any error as save does.
     */
    public void delete(){
        try {
            DBUtil.executeSQL(getSql("deleteMappingData"), new Object[] {getOid()}, 
                    new int[]{Types.INTEGER});
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    public abstract Mapping getSingleMappingByDid(long did);
    
    public abstract Mapping getSingleMappingByRid(long rid);
    
    
    public abstract Mapping mapRow(Row row);
    
    /**
     * Returns the statement for an event without running it; for inserts the SQL already embeds
     * the sequence value drawn when it was built.
     */
    public abstract MappingDataSQL getMappingDataSQL(DataEventType eventType);

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getOptlock() {
        return optlock;
    }

    public void setOptlock(long optlock) {
        this.optlock = optlock;
    }

    public String getEntitytype() {
        return entitytype;
    }

    public void setEntitytype(String entitytype) {
        this.entitytype = entitytype;
    }

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    public long getDid() {
        return did;
    }

    public void setDid(long did) {
        this.did = did;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public String getFromflag() {
        return fromflag;
    }

    public void setFromflag(String fromflag) {
        this.fromflag = fromflag;
    }

}
