/*
 * Mapping over any table named at construction, using the plain did/rid templates. The two lookups
 * send a select through DBUtil with this object as row mapper and return the first row, or a
 * placeholder without touching the database when the key is -1. getMappingDataSQL turns the
 * current fields into an insert or delete statement for the caller to run later.
 */
package com.valtarex.dsview.server.linchpin.service.sync.mapping;

import com.valtarex.dsview.server.linchpin.util.DBUtil;
import com.valtarex.dsview.server.linchpin.util.LinchpinContext;

import java.sql.Types;
import java.util.List;

import org.jumpmind.db.sql.Row;
import org.jumpmind.symmetric.io.data.DataEventType;

public class MappingDataAdapter extends AbstractMapping{
    
    private String tableName;
    
    public MappingDataAdapter(String tableName) {
        setTableName(tableName);
    }
    
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
    
    public String getTableName() {
        return this.tableName;
    }

    public MappingDataAdapter getSingleMappingByDid(long did) {
        MappingDataAdapter mda = null;
        // A key of -1 gives an in-memory placeholder whose did, rid and oid are all -1 and whose
        // from flag is FROM_BOTH.
        if(did == -1L) {
            mda = new MappingDataAdapter(tableName);
            mda.setDid(-1L);
            mda.setRid(-1L);
            mda.setOid(-1L);
            mda.setFromflag(LinchpinContext.FROM_FLAG.FROM_BOTH.value());
            return mda;
        }
        // Because mapRow fills in and returns this same object, a found result is this instance
        // with its fields overwritten by the row.
        List<Mapping> mappings = DBUtil.getMappingDataList(
                getSql("selectMappingDataByDid"), this, 
                new Object[] {did}, new int[]{Types.NUMERIC});
        // No matching row gives null, so callers must check before use.
        if(null != mappings && mappings.size() > 0) {
            mda = (MappingDataAdapter)mappings.get(0);
        }
        return mda;
    }
    
    public MappingDataAdapter getSingleMappingByRid(long rid) {
        MappingDataAdapter mda = null;
        if(rid == -1L) {
            mda = new MappingDataAdapter(tableName);
            mda.setDid(-1L);
            mda.setRid(-1L);
            mda.setOid(-1L);
            mda.setFromflag(LinchpinContext.FROM_FLAG.FROM_BOTH.value());
            return mda;
        }
        List<Mapping> mappings = DBUtil.getMappingDataList(
                getSql("selectMappingDataByRid"), this,
                new Object[] {rid}, new int[]{Types.NUMERIC});
        if(null != mappings && mappings.size() > 0){
            mda = (MappingDataAdapter)mappings.get(0);
        }
        return mda;
    }

    /**
     * Copies every selected column into this object and returns it rather than a new instance.
     */
    public Mapping mapRow(Row rs) {
        setOid(rs.getLong(LinchpinContext.MAPPING_COLUMN.OID.value()));
        setDid(rs.getLong(LinchpinContext.MAPPING_COLUMN.DID.value()));
        setRid(rs.getLong(LinchpinContext.MAPPING_COLUMN.RID.value()));
        setFromflag(rs.getString(LinchpinContext.MAPPING_COLUMN.FROM_TYPE.value()));
        setTimestamp(rs.getLong(LinchpinContext.MAPPING_COLUMN.TIMESTAMP.value()));
        setOptlock(rs.getLong(LinchpinContext.MAPPING_COLUMN.OPTLOCK.value()));
        setEntitytype(rs.getString(LinchpinContext.MAPPING_COLUMN.ENTITYTYPE.value()));
        return this;
    }

    @Override
    public MappingDataSQL getMappingDataSQL(DataEventType eventType) {
        // A null from flag leaves from_type out of the insert; otherwise it is bound third,
        // between rid and timestamp.
        if (eventType == DataEventType.INSERT) {
            if(null != getFromflag()){
                return new MappingDataSQL(getSql("insertMappingDataWithFromtype"), 
                        new Object[] { getDid(), getRid(), getFromflag(), getTimestamp(), getEntitytype()},
                        new int[] { Types.NUMERIC, Types.NUMERIC, Types.VARCHAR, Types.NUMERIC, Types.VARCHAR });
            } else {
                return new MappingDataSQL(getSql("insertMappingDataWithoutFromtype"), 
                        new Object[] { getDid(), getRid(), getTimestamp(), getEntitytype()},
                        new int[] { Types.NUMERIC, Types.NUMERIC, Types.NUMERIC, Types.VARCHAR });
            }
        } else if (eventType == DataEventType.DELETE) {
            return new MappingDataSQL(getSql("deleteMappingData"), 
                    new Object[] { getOid()},
                    new int[] { Types.NUMERIC });
        } else {
            // Updates and any other event types produce no statement.
            return null;
        }
    }

}
