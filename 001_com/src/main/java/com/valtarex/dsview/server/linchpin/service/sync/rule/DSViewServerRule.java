/*
 * Translates incoming server rows into the local servers table. Inserts are matched to local
 * servers by guid rather than oid: a match yields a mapping flagged BOTH and, unless the local
 * copy is newer, an update of the local row; no match yields a row with a new local oid. Updates
 * and deletes find their local row through the server mapping table. Role codes are remapped on
 * both the insert and the update path, and mappings reach the writer as CsvData attributes.
 */
package com.valtarex.dsview.server.linchpin.service.sync.rule;

import com.valtarex.dsview.server.linchpin.service.sync.mapping.MappingDataAdapter;
import com.valtarex.dsview.server.linchpin.service.sync.model.SyncDSViewServer;
import com.valtarex.dsview.server.linchpin.util.DBUtil;
import com.valtarex.dsview.server.linchpin.util.LinchpinContext;

import java.sql.Types;
import java.util.List;
import java.util.Map;

import org.jumpmind.db.model.Table;
import org.jumpmind.db.sql.ISqlRowMapper;
import org.jumpmind.db.sql.Row;
import org.jumpmind.symmetric.io.data.CsvData;
import org.jumpmind.symmetric.io.data.DataContext;
import org.jumpmind.symmetric.io.data.DataEventType;

public class DSViewServerRule extends AbstractRule implements ISqlRowMapper<SyncDSViewServer> {
    /**
     * A guid match already mapped to the same local oid returns false; otherwise the mapping is
     * attached before the timestamp check, so it stays on cd even when the row itself is skipped
     * because the local copy is newer.
     */
    @Override
    public boolean syncInsertData(DataContext dc, Table table, CsvData cd){

        Map<String, String> columnValuesMap = this.getColumnNewValuesMap(table, cd);
        String r_guid = columnValuesMap.get(LinchpinContext.DSVIEW_SERVERS_COLUMN.GUID.value());
        SyncDSViewServer syncDSViewServer = compareDSViewServerGUID(r_guid);
        if(syncDSViewServer!=null){
            
            long oid = Long.parseLong(columnValuesMap.get(LinchpinContext.DSVIEW_SERVERS_COLUMN.OID.value()));
            //skip when the RPM server is already mapped to this DSView server
            MappingDataAdapter mapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_DSVIEW_SERVERS.value());
            mapping = mapping.getSingleMappingByRid(oid);
            // Only the exact remote-to-local pair counts as known; a mapping of this remote oid to
            // a different local server still gets a new BOTH mapping.
            if(mapping != null && mapping.getDid()==syncDSViewServer.getOid()){
                return false;
            }
            MappingDataAdapter sldMapping = createDsviewServerMapping(oid, syncDSViewServer.getOid(), "BOTH");
            cd.putAttribute("MAPPING_DATA_EVENT",DataEventType.INSERT);
            cd.putAttribute("MAPPING_DATA", sldMapping);
            // Strictly greater: equal timestamps fall through to the update, whereas
            // syncUpdateData skips them. E.g. local 500 against incoming 500 updates here.
            if(syncDSViewServer.getTimestamp() > Long.parseLong(columnValuesMap.get(LinchpinContext.DSVIEW_SERVERS_COLUMN.TIMESTAMP.value()))){
                return false;
            }
            updateDsviewServer(table, cd, syncDSViewServer, columnValuesMap);
            
        }else{
            insertDSViewServer(table, cd, columnValuesMap);
            
        }
        return true;
    }
    

    /**
     * Returns the first local server whose guid equals the incoming one, or null; a fresh instance
     * serves as row mapper, since mapRow keeps no state.
     */
    private SyncDSViewServer compareDSViewServerGUID(String guid) {

        String sql = "select * from avocentdatabase.dsview_servers where guid=?";
        List<SyncDSViewServer> sld_list = DBUtil.getMappingDataList(sql, new DSViewServerRule(),
                                                                    new Object[] { guid },
                                                                    new int[] { Types.VARCHAR });
        if (null != sld_list && !sld_list.isEmpty()){
            return sld_list.get(0);
        }
        return null;
    }

    /**
     * Builds the mapping in memory with the current time; the caller attaches it to the CsvData.
     */
    public MappingDataAdapter createDsviewServerMapping(long r_oid, long d_oid, String fromFlag) {

        MappingDataAdapter dsviewServer = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_DSVIEW_SERVERS.value());
        dsviewServer.setRid(r_oid);
        dsviewServer.setDid(d_oid);
        dsviewServer.setFromflag(fromFlag);
        dsviewServer.setTimestamp(System.currentTimeMillis());
        dsviewServer.setEntitytype(LinchpinContext.ENTITY_TYPE.MAPPING_DSVIEW_SERVER.value());
        return dsviewServer;

    }


    /**
     * Needs the role column; a missing value makes Integer.parseInt throw NumberFormatException
     * before any oid is allocated.
     */
    public void insertDSViewServer(Table table, CsvData cd, Map<String, String> columnValuesMap) {

        int role = Integer.parseInt(columnValuesMap.get(LinchpinContext.DSVIEW_SERVERS_COLUMN.ROLE.value()));

        // map the RPM role code to the DSView role code
        switch (role) {
        // Codes 1 and 3 swap and 2 and 4 swap, e.g. incoming 2 is written as 4; any other code,
        // such as 5, becomes 0. updateDsviewServer repeats this table, and both copies must stay
        // in step.
        case 1:
            role = 3;
            break;
        case 2:
            role = 4;
            break;
        case 3:
            role = 1;
            break;
        case 4:
            role = 2;
            break;
        default:
            role=0;
            break;
        }


        // The new local oid comes from the shared sequence; the incoming oid survives only as the
        // mapping's remote side.
        long newDOid = DBUtil.getSequenceNextValue();

        modifyCsvData(table, cd, LinchpinContext.DSVIEW_SERVERS_COLUMN.OID.value(), String.valueOf(newDOid));
        modifyCsvData(table, cd, LinchpinContext.DSVIEW_SERVERS_COLUMN.ROLE.value(), String.valueOf(role));

        MappingDataAdapter dsviewServerMapping = createDsviewServerMapping(Long.parseLong(columnValuesMap.get(LinchpinContext.DSVIEW_SERVERS_COLUMN.OID.value())),
                                                                           newDOid,"RPM");

        cd.putAttribute("MAPPING_DATA_EVENT", DataEventType.INSERT);
        cd.putAttribute("MAPPING_DATA", dsviewServerMapping);

    }


    /**
     * Returns null when the remote id has no mapping, otherwise whatever the oid query returns,
     * which may be empty.
     */
    private List<SyncDSViewServer> getMatchedDSViewServer(long rpm_Id) {
        MappingDataAdapter dsvSMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_DSVIEW_SERVERS.value());
        long dsv_Id = -1;
        dsvSMapping = dsvSMapping.getSingleMappingByRid(rpm_Id);
        if(null != dsvSMapping){
            dsv_Id = dsvSMapping.getDid();
        }
       
        if(dsv_Id!=-1){
            String sql = "select * from avocentdatabase.dsview_servers where oid=?";
            return DBUtil.getMappingDataList(sql, this, new Object[] { dsv_Id },
                                                                        new int[] { Types.NUMERIC });
        }
        return null;
    }
    

    /**
     * Skips rows whose remote oid is unmapped and rows not strictly newer than the local copy,
     * e.g. local 500 against incoming 500 returns false.
     */
    @Override
    public boolean syncUpdateData(DataContext dc, Table table, CsvData cd) {
        
        Map<String, String> columnValuesMap = this.getColumnNewValuesMap(table, cd);
        long r_dsvId = Long.parseLong(columnValuesMap.get(LinchpinContext.DSVIEW_SERVERS_COLUMN.OID.value()));
        long r_TimeStamp =  Long.parseLong(columnValuesMap.get(LinchpinContext.DSVIEW_SERVERS_COLUMN.TIMESTAMP.value()));
        
        List<SyncDSViewServer> matchedDSViewServer = getMatchedDSViewServer(r_dsvId);
        if(null!=matchedDSViewServer && matchedDSViewServer.size()>0){
            SyncDSViewServer matched = matchedDSViewServer.get(0);
            if(matched.getTimestamp() >= r_TimeStamp){
                return false;
            }
            updateDsviewServer(table, cd, matched, columnValuesMap);
            return true;
        }
        return false;
    }


    /**
     * Shared with the insert path: targets the given local server's oid, remaps the role and
     * forces the event to UPDATE, leaving mappings alone.
     */
    public void updateDsviewServer(Table table, CsvData cd, SyncDSViewServer syncDSViewServer,
                                   Map<String, String> columnValuesMap) {
        int role = Integer.parseInt(columnValuesMap.get(LinchpinContext.DSVIEW_SERVERS_COLUMN.ROLE.value()));
        
        // map the RPM role code to the DSView role code
        switch (role) {
        // Same role table as in insertDSViewServer.
        case 1:
            role = 3;
            break;
        case 2:
            role = 4;
            break;
        case 3:
            role = 1;
            break;
        case 4:
            role = 2;
            break;
        default:
            role=0;
            break;
        }
        modifyCsvData(table, cd, LinchpinContext.DSVIEW_SERVERS_COLUMN.OID.value(), String.valueOf(syncDSViewServer.getOid()));
        modifyCsvData(table, cd, LinchpinContext.DSVIEW_SERVERS_COLUMN.ROLE.value(), String.valueOf(role));
        cd.setDataEventType(DataEventType.UPDATE);


    }


    /**
     * Rewrites the oid to the mapped local oid and attaches the mapping with a DELETE event;
     * unmapped rows return false and are not applied.
     */
    @Override
    public boolean syncDeleteData(DataContext dc, Table table, CsvData cd){
        
        
    Map<String, String> columnValuesMap = this.getColumnNewValuesMap(table, cd);
        
        long r_oid = Long.parseLong(columnValuesMap.get(LinchpinContext.DSVIEW_SERVERS_COLUMN.OID.value()));
        
        MappingDataAdapter dsviewServerMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_DSVIEW_SERVERS.value());
        dsviewServerMapping = dsviewServerMapping.getSingleMappingByRid(r_oid);
        if(null!=dsviewServerMapping){
            modifyCsvData(table, cd, LinchpinContext.DSVIEW_SERVERS_COLUMN.OID.value(), String.valueOf(dsviewServerMapping.getDid()));
            cd.putAttribute("MAPPING_DATA_EVENT", DataEventType.DELETE);
            cd.putAttribute("MAPPING_DATA", dsviewServerMapping);
            return true;
        }
        return false;
        
    }

    /**
     * Fills a SyncDSViewServer from a result row; guid and timestamp are the fields the sync
     * decisions read.
     */
    @Override
    public SyncDSViewServer mapRow(Row row) {

        SyncDSViewServer dSViewServer = new SyncDSViewServer();
        dSViewServer.setTimestamp(row.getLong(LinchpinContext.DSVIEW_SERVERS_COLUMN.TIMESTAMP.value()));
        dSViewServer.setOid(row.getLong(LinchpinContext.DSVIEW_SERVERS_COLUMN.OID.value()));
        dSViewServer.setGuid(row.getString(LinchpinContext.DSVIEW_SERVERS_COLUMN.GUID.value()));
        dSViewServer.setPort(row.getLong(LinchpinContext.DSVIEW_SERVERS_COLUMN.PORT.value()));
        dSViewServer.setBackup_address(row.getString(LinchpinContext.DSVIEW_SERVERS_COLUMN.BACKUP_ADDRESS.value()));
        dSViewServer.setPrimary_address(row.getString(LinchpinContext.DSVIEW_SERVERS_COLUMN.PRIMARY_ADDRESS.value()));
        dSViewServer.setRole(row.getLong(LinchpinContext.DSVIEW_SERVERS_COLUMN.ROLE.value()));
        dSViewServer.setName(row.getString(LinchpinContext.DSVIEW_SERVERS_COLUMN.NAME.value()));
        dSViewServer.setOptlock(row.getLong(LinchpinContext.DSVIEW_SERVERS_COLUMN.OPTLOCK.value()));
        dSViewServer.setEntitytype(row.getString(LinchpinContext.DSVIEW_SERVERS_COLUMN.ENTITYTYPE.value()));
        return dSViewServer;
    }


}
