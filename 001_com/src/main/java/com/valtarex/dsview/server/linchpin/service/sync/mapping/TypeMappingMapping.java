/*
 * Mapping for the fixed table mapping_type_mapping, which adds four int columns (dInternalValue,
 * rInternalValue, dClassfication, rClassfication) to the common did/rid record. Lookups by did, by
 * rid or by rInternalValue send the type-specific selects through DBUtil with this object as row
 * mapper. A -1 key instead returns an in-memory placeholder with every id and int set to -1 and
 * the from flag FROM_BOTH. getMappingDataSQL builds a nine-value insert or an oid delete for later
 * execution.
 */
package com.valtarex.dsview.server.linchpin.service.sync.mapping;

import com.valtarex.dsview.server.linchpin.util.DBUtil;
import com.valtarex.dsview.server.linchpin.util.LinchpinContext;

import java.sql.Types;
import java.util.List;

import org.jumpmind.db.sql.Row;
import org.jumpmind.symmetric.io.data.DataEventType;

/**
 * Mapping Table
 * <p/>
 * mapping_type_mapping
 * <p/>
 * OID,      DID, RID, DInternalValue, RPMInternalValue, DClassfication, RClassfication, FromFlag, TimeStamp,     OptLock, EntityType
 */

public class TypeMappingMapping extends AbstractMapping {
    /**
     * Fixed here with no setter, unlike MappingDataAdapter, so every instance targets this one
     * table.
     */
    private String tableName = "mapping_type_mapping";
    /**
     * Column names mapRow reads for the four type values.
     */
    private String DSVINTERNALVALUE = "dInternalvalue";
    private String RPMINTERNALVALUE = "rInternalvalue";
    private String DCLASSFICATION = "dClassfication";
    private String RCLASSFICATION = "rClassfication";
    
    /**
     * Bound as rClassfication in getSingleMappingByRPMInternalValue, so that lookup only sees rows
     * whose rClassfication is 0.
     */
    public static final int UNIT_TYPE = 0;
    
    private int dInternalValue;
    private int rInternalValue;
    private int dClassfication;
    private int rClassfication;

    public int getDClassfication() {
        return dClassfication;
    }

    public void setDClassfication(int dClassfication) {
        this.dClassfication = dClassfication;
    }

    public int getRClassfication() {
        return rClassfication;
    }

    public void setRClassfication(int rClassfication) {
        this.rClassfication = rClassfication;
    }
    
    public int getDInternalValue() {
        return dInternalValue;
    }

    public void setDInternalValue(int dInternalValue) {
        this.dInternalValue = dInternalValue;
    }

    public int getRInternalValue() {
        return rInternalValue;
    }

    public void setRInternalValue(int rInternalValue) {
        this.rInternalValue = rInternalValue;
    }

    /**
     * The inherited save uses the plain insert template, which writes none of the four type
     * columns; only the statement from getMappingDataSQL includes them.
     */
    public String getTableName() {
        return this.tableName;
    }

    public TypeMappingMapping getSingleMappingByDid(long did) {
        TypeMappingMapping mda = null;
        // The placeholder is a fresh object, not this one, and is not written to the database.
        if(did == -1L) {
            mda = new TypeMappingMapping();
            mda.setDid(-1L);
            mda.setRid(-1L);
            mda.setOid(-1L);
            mda.setDInternalValue(-1);
            mda.setRInternalValue(-1);
            mda.setDClassfication(-1);
            mda.setRClassfication(-1);
            mda.setFromflag(LinchpinContext.FROM_FLAG.FROM_BOTH.value());
            return mda;
        }
        // mapRow fills and returns this same object, so a found result is this instance carrying
        // the row's values; no row gives null.
        List<Mapping> mappings = DBUtil.getMappingDataList(
                getSql("selectTypeMappingDataByDid"), this, 
                new Object[] {did}, new int[]{Types.NUMERIC});
        if(null != mappings && mappings.size() > 0) {
            mda = (TypeMappingMapping)mappings.get(0);
        }
        return mda;
        
    }

    public TypeMappingMapping getSingleMappingByRid(long rid) {
        TypeMappingMapping mda = null;
        if(rid == -1L) {
            mda = new TypeMappingMapping();
            mda.setDid(-1L);
            mda.setRid(-1L);
            mda.setOid(-1L);
            mda.setDInternalValue(-1);
            mda.setRInternalValue(-1);
            mda.setDClassfication(-1);
            mda.setRClassfication(-1);
            mda.setFromflag(LinchpinContext.FROM_FLAG.FROM_BOTH.value());
            return mda;
        }
        List<Mapping> mappings = DBUtil.getMappingDataList(
                getSql("selectTypeMappingDataByRid"), this, 
                new Object[] {rid}, new int[]{Types.NUMERIC});
        if(null != mappings && mappings.size() > 0){
            mda = (TypeMappingMapping)mappings.get(0);
        }
        return mda;
    }
 
   
    /**
     * For rInternalValue 5 the query binds (5, 0), so a row with rInternalValue 5 and
     * rClassfication 1 is not returned; -1 gives the placeholder instead.
     */
    public TypeMappingMapping getSingleMappingByRPMInternalValue(int rInternalValue) {
        TypeMappingMapping mda = null;
        if(rInternalValue == -1) {
            mda = new TypeMappingMapping();
            mda.setDid(-1L);
            mda.setRid(-1L);
            mda.setOid(-1L);
            mda.setDInternalValue(-1);
            mda.setRInternalValue(-1);
            mda.setDClassfication(-1);
            mda.setRClassfication(-1);
            mda.setFromflag(LinchpinContext.FROM_FLAG.FROM_BOTH.value());
            return mda;
        }
        List<Mapping> mappings = DBUtil.getMappingDataList(
                getSql("selectTypeMappingDataByRInternalValue"), this,
                new Object[] {rInternalValue, UNIT_TYPE}, new int[]{Types.NUMERIC, Types.NUMERIC});
        if(null != mappings && mappings.size() > 0){
            mda = (TypeMappingMapping)mappings.get(0);
        }
        
        return mda;
    }
    

    /**
     * Reads the same columns as the plain mapper plus the four ints, each with getInt.
     */
    public Mapping mapRow(Row rs) {
        setOid(rs.getLong(LinchpinContext.MAPPING_COLUMN.OID.value()));
        setDid(rs.getLong(LinchpinContext.MAPPING_COLUMN.DID.value()));
        setRid(rs.getLong(LinchpinContext.MAPPING_COLUMN.RID.value()));
        setDInternalValue(rs.getInt(DSVINTERNALVALUE));
        setRInternalValue(rs.getInt(RPMINTERNALVALUE));
        setDClassfication(rs.getInt(DCLASSFICATION));
        setRClassfication(rs.getInt(RCLASSFICATION));
        setFromflag(rs.getString(LinchpinContext.MAPPING_COLUMN.FROM_TYPE.value()));
        setTimestamp(rs.getLong(LinchpinContext.MAPPING_COLUMN.TIMESTAMP.value()));
        setOptlock(rs.getLong(LinchpinContext.MAPPING_COLUMN.OPTLOCK.value()));
        setEntitytype(rs.getString(LinchpinContext.MAPPING_COLUMN.ENTITYTYPE.value()));
        return this;
    }

    @Override
    public MappingDataSQL getMappingDataSQL(DataEventType eventType) {
        // Always binds from_type, even when null, unlike MappingDataAdapter which drops the column
        // in that case; values follow the nine placeholders of insertTypeMappingData.
        if (eventType == DataEventType.INSERT) {
            return new MappingDataSQL(getSql("insertTypeMappingData"), 
                    new Object[] { 
                    getDid(), getRid(), 
                    getDInternalValue(), getRInternalValue(), 
                    getDClassfication(), getRClassfication(), 
                    getFromflag(), getTimestamp(), getEntitytype()},
                    new int[] { 
                    Types.NUMERIC, Types.NUMERIC, 
                    Types.NUMERIC, Types.NUMERIC, 
                    Types.NUMERIC, Types.NUMERIC, 
                    Types.VARCHAR, Types.NUMERIC, Types.VARCHAR });
        } else if (eventType == DataEventType.DELETE) {
            // Deletes by oid with the shared template; any other event type gets null.
            return new MappingDataSQL(getSql("deleteMappingData"), 
                    new Object[] { getOid()},
                    new int[] { Types.NUMERIC });
        } else {
            return null;
        }
    }
}
