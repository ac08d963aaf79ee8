/*
 * Sync rule for auth server rows: each incoming insert, update or delete is matched to a local
 * auth server, either through the auth server mapping table or by content. Its oid, domain id and
 * parent id are then rewritten to local ids before it is applied. Inserts reload every local auth
 * server into a static list via mapRow and look for an equivalent server with findSame; they
 * either turn the insert into an update of that server or assign a fresh oid from the sequence.
 * Updates apply only when the incoming timestamp is newer than the local one. Inserts and deletes
 * attach mapping data for AbstractRule.manageMappingData, and rows of type 6 are declined by all
 * three handlers.
 */
package com.valtarex.dsview.server.linchpin.service.sync.rule;

import com.valtarex.dsview.server.linchpin.service.sync.mapping.MappingDataAdapter;
import com.valtarex.dsview.server.linchpin.service.sync.model.SyncAuthServer;
import com.valtarex.dsview.server.linchpin.util.DBUtil;
import com.valtarex.dsview.server.linchpin.util.LinchpinContext;

import java.sql.Types;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.jumpmind.db.model.Table;
import org.jumpmind.db.sql.ISqlRowMapper;
import org.jumpmind.db.sql.Row;
import org.jumpmind.symmetric.io.data.CsvData;
import org.jumpmind.symmetric.io.data.DataContext;
import org.jumpmind.symmetric.io.data.DataEventType;

/**
 * The class is also its own row mapper, turning auth_servers query rows into SyncAuthServer
 * objects for initDBdata and getMatchedAuthServers.
 */
public class AuthServerRule extends AbstractRule implements ISqlRowMapper<SyncAuthServer> {

    public static final int AUTH_SERVER_TYPE_INTERNAL         = 1;

    public static final int AUTH_SERVER_TYPE_LDAP             = 2;

    public static final int AUTH_SERVER_TYPE_ACTIVE_DIRECTORY = 3;

    public static final int AUTH_SERVER_TYPE_RADIUS           = 4;

    public static final int AUTH_SERVER_TYPE_NT               = 5;

    public static final int AUTH_SERVER_TYPE_SECUREID         = 6;

    public static final int AUTH_SERVER_TYPE_TACACS           = 7;

    public static final int AUTH_SERVER_TYPE_TACACS_BACKUP    = 8;

    /**
     * The parameter is bound to 1 in initDBdata, so the condition holds for every row and the
     * query returns the whole auth_servers table.
     */
    static String           sql                               = "Select * from avocentdatabase.auth_servers where 1=?";

    /**
     * Shared snapshot of the local auth servers used by findSame; it is replaced on every
     * initDBdata call and is null until the first one.
     */
    static List<SyncAuthServer> dsvAuthServers;

    public static void initDBdata(){
        AuthServerRule asr = new AuthServerRule();
        dsvAuthServers = DBUtil.getMappingDataList(sql, asr, new Object[]{1},
                new int[] { Types.NUMERIC });
    }

    @Override
    public boolean syncInsertData(DataContext dc, Table table, CsvData cd) {
        Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);
        
        // Type 6 is the only type isRSAServer reports, and such rows are not synced. A missing or
        // non-numeric type makes parseInt throw, which syncData turns into false.
        if (isRSAServer(Integer.parseInt(columnValuesMap.get(LinchpinContext.Auth_Server_COLUMN.TYPE.value()))))
            return false;
        
        // rid is the sender's oid; the mapping record pairs it with the local oid, did.
        long rid = Long.parseLong(columnValuesMap
                .get(LinchpinContext.Auth_Server_COLUMN.OID.value()));
        Long rtimestamp = Long.parseLong(columnValuesMap
                .get(LinchpinContext.Auth_Server_COLUMN.TIMESTAMP.value()));

        MappingDataAdapter mappingDataAdapter = new MappingDataAdapter(
                LinchpinContext.SYNC_TABLE_NAME.MAPPING_AUTH_SERVERS.value());

        // Reloaded on every insert so that findSame compares against the current table contents.
        initDBdata();
        SyncAuthServer sameAuthServer = findSame(table, cd);
        
        // An equivalent local server exists, so a BOTH mapping between the two oids is recorded
        // whether or not the row is applied.
        if (sameAuthServer != null) {
            long did = sameAuthServer.getOid();
            mappingDataAdapter.setDid(did);
            mappingDataAdapter.setRid(rid);
            mappingDataAdapter.setFromflag("BOTH");
            mappingDataAdapter.setTimestamp(System.currentTimeMillis());
            mappingDataAdapter.setEntitytype(LinchpinContext.ENTITY_TYPE.MAPPING_AUTHSERVER.value());

            cd.putAttribute(
                    "MAPPING_DATA_EVENT",
                    DataEventType.INSERT);
            cd.putAttribute(
                    "MAPPING_DATA",
                    mappingDataAdapter);
            Long dtimestamp = sameAuthServer.getTimestamp();
            // Newer incoming data wins. With rtimestamp 200 and dtimestamp 150, the row is
            // retargeted to the local oid and converted to an UPDATE. With 150 against 200, or
            // equal values, only the mapping is kept and false is returned.
            if (rtimestamp.compareTo(dtimestamp) > 0) {
                modifyCsvData(table, cd,
                        LinchpinContext.Auth_Server_COLUMN.OID.value(),
                        String.valueOf(did));
                replaceForeignKeys(columnValuesMap, table, cd);
                cd.setDataEventType(DataEventType.UPDATE);
                return true;
            } else {
                log.info("syncInsertData#this authserver has the same one, need sync, not need insert into auth_servers table, just add a mapping_auth_servers record");
                return false;
            }
        }

        // No equivalent was found, so the row is inserted under a new local oid taken from the
        // sequence, and the mapping is marked RPM.
        long new_oid = DBUtil.getSequenceNextValue();
        mappingDataAdapter.setDid(new_oid);
        mappingDataAdapter.setRid(rid);
        mappingDataAdapter.setFromflag("RPM");
        mappingDataAdapter.setTimestamp(System.currentTimeMillis());
        mappingDataAdapter.setEntitytype(LinchpinContext.ENTITY_TYPE.MAPPING_AUTHSERVER.value());

        cd.putAttribute(
                "MAPPING_DATA_EVENT",
                DataEventType.INSERT);
        cd.putAttribute("MAPPING_DATA",
                mappingDataAdapter);

        modifyCsvData(table, cd,
                LinchpinContext.Auth_Server_COLUMN.OID.value(),
                String.valueOf(new_oid));
        // Domain and parent ids are translated after the oid, so the inserted row refers to local
        // ids throughout.
        replaceForeignKeys(columnValuesMap, table, cd);

        return true;
    }

    @Override
    public boolean syncUpdateData(DataContext dc, Table table, CsvData cd) {
        Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);
        
        if (isRSAServer(Integer.parseInt(columnValuesMap.get(LinchpinContext.Auth_Server_COLUMN.TYPE.value()))))
            return false;
        
        long rid = Long.parseLong(columnValuesMap
                .get(LinchpinContext.Auth_Server_COLUMN.OID.value()));
        long rtimestamp = Long.parseLong(columnValuesMap
                .get(LinchpinContext.Auth_Server_COLUMN.TIMESTAMP.value()));
        // Looks up the local server through the existing mapping; with no mapping, the update is
        // dropped rather than turned into an insert.
        List<SyncAuthServer> matchedAuthServers = getMatchedAuthServers(rid);
        if (null != matchedAuthServers && matchedAuthServers.size() > 0) {
            SyncAuthServer matchedUnit = matchedAuthServers.get(0);
            // The local row wins ties: timestamps 300 and 300 give false, and only a strictly
            // newer incoming timestamp proceeds.
            if (matchedUnit.getTimestamp() >= rtimestamp) {
                return false;
            }
            modifyCsvData(table, cd,
                    LinchpinContext.Auth_Server_COLUMN.OID.value(),
                    String.valueOf(matchedUnit.getOid()));
            replaceForeignKeys(columnValuesMap, table, cd);
            return true;
        }
        return false;
    }

    @Override
    public boolean syncDeleteData(DataContext dc, Table table, CsvData cd) {
        // For DELETE this map comes from OLD_DATA, so the type and oid are those of the deleted
        // row.
        Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);
        
        if (isRSAServer(Integer.parseInt(columnValuesMap.get(LinchpinContext.Auth_Server_COLUMN.TYPE.value()))))
            return false;
        
        long rid = Long.parseLong(columnValuesMap
                .get(LinchpinContext.Auth_Server_COLUMN.OID.value()));

        MappingDataAdapter authServerMapping = new MappingDataAdapter(
                LinchpinContext.SYNC_TABLE_NAME.MAPPING_AUTH_SERVERS.value());
        // Without a mapping the local copy is unknown and the delete is skipped. With one, the row
        // is redirected to the local oid, and the mapping itself is handed on with a DELETE
        // mapping event.
        authServerMapping = authServerMapping.getSingleMappingByRid(rid);
        if (null != authServerMapping) {
            long did = authServerMapping.getDid();
            modifyCsvData(table, cd,
                    LinchpinContext.Auth_Server_COLUMN.OID.value(),
                    String.valueOf(did));
            cd.putAttribute(
                    "MAPPING_DATA_EVENT",
                    DataEventType.DELETE);
            cd.putAttribute(
                    "MAPPING_DATA",
                    authServerMapping);
            return true;
        }
        return false;
    }

    @Override
    public SyncAuthServer mapRow(Row row) {
        SyncAuthServer authServer = new SyncAuthServer();

        authServer.setTimestamp(row
                .getLong(LinchpinContext.Auth_Server_COLUMN.TIMESTAMP.value()));
        authServer.setOid(row
                .getLong(LinchpinContext.Auth_Server_COLUMN.OID.value()));
        authServer.setDomainId(row
                .getLong(LinchpinContext.Auth_Server_COLUMN.DOMAIN_ID.value()));
        authServer.setType(Integer.parseInt(row
                .getString(LinchpinContext.Auth_Server_COLUMN.TYPE.value())));
        authServer.setName(row
                .getString(LinchpinContext.Auth_Server_COLUMN.NAME.value()));
        authServer.setParams(row
                .getBytes(LinchpinContext.Auth_Server_COLUMN.PARAMS.value()));
        authServer.setParentid(row
                .getLong(LinchpinContext.Auth_Server_COLUMN.PARENT_ID.value()));
        authServer.setDisabled(row
                .getLong(LinchpinContext.Auth_Server_COLUMN.DISABLED.value()));
        return authServer;
    }

    /**
     * Returns the local auth server rows whose oid the mapping pairs with the given remote oid. It
     * returns null when there is no mapping or the query gives null; an existing mapping with no
     * local row can yield an empty list, which syncUpdateData treats like null.
     */
    private List<SyncAuthServer> getMatchedAuthServers(long rAuthServerId) {
        MappingDataAdapter authServerMapping = new MappingDataAdapter(
                LinchpinContext.SYNC_TABLE_NAME.MAPPING_AUTH_SERVERS.value());
        authServerMapping = authServerMapping
                .getSingleMappingByRid(rAuthServerId);

        // -1 marks that no mapping was found.
        long authserverId = -1;

        if (null != authServerMapping) {
            authserverId = authServerMapping.getDid();
        }

        if (authserverId != -1) {
            String sql = "select * from avocentdatabase.auth_servers where oid=?";
            List<SyncAuthServer> matchedAuthServers = DBUtil
                    .getMappingDataList(sql, this, new Object[] { authserverId },
                            new int[] { Types.NUMERIC });

            if (null != matchedAuthServers) {
                return matchedAuthServers;
            }
        }
        return null;
    }

    
    
    /**
     * Translates the row's domain id and parent id from the sender's ids to local ids through the
     * domain and auth server mapping tables; a value with no mapping is left as sent. Both columns
     * must hold numbers, or NumberFormatException is thrown.
     */
    public void replaceForeignKeys(Map<String, String> columnValuesMap,
            Table table, CsvData cd) throws NumberFormatException {
        // replace the domainId
        String rDomainId = columnValuesMap
                .get(LinchpinContext.Auth_Server_COLUMN.DOMAIN_ID.value());
        MappingDataAdapter domainMapping = new MappingDataAdapter(
                LinchpinContext.SYNC_TABLE_NAME.MAPPING_DOMAINS.value());
        domainMapping = domainMapping.getSingleMappingByRid(Long
                .parseLong(rDomainId));
        if (null != domainMapping)
            modifyCsvData(table, cd,
                    LinchpinContext.Auth_Server_COLUMN.DOMAIN_ID.value(),
                    String.valueOf(domainMapping.getDid()));

        // replace the parentid
        long rParentId = Long
                .parseLong(columnValuesMap
                        .get(LinchpinContext.Auth_Server_COLUMN.PARENT_ID
                                .value()));

        // -1 is written back unchanged rather than looked up in the mapping table.
        if (-1 == rParentId) {
            modifyCsvData(table, cd,
                    LinchpinContext.Auth_Server_COLUMN.PARENT_ID.value(),
                    String.valueOf(rParentId));
        } else {
            MappingDataAdapter authServerMapping = new MappingDataAdapter(
                    LinchpinContext.SYNC_TABLE_NAME.MAPPING_AUTH_SERVERS
                            .value());
            authServerMapping = authServerMapping.getSingleMappingByRid(rParentId);
            if (null != authServerMapping) {
                modifyCsvData(
                        table,
                        cd,
                        LinchpinContext.Auth_Server_COLUMN.PARENT_ID.value(),
                        String.valueOf(authServerMapping.getDid()));
            }
        }
    }

    
    /**
     * True only for type 6, AUTH_SERVER_TYPE_SECUREID.
     */
    public boolean isRSAServer(int type) {
        if (type == AUTH_SERVER_TYPE_SECUREID)
            return true;
        else
            return false;
    }
    
    
    /**
     * Rebuilds the incoming row as a SyncAuthServer and searches dsvAuthServers, so initDBdata
     * must have run first. It returns the first local server that matches by type-specific fields
     * in the translated domain, or null.
     */
    public SyncAuthServer findSame(Table table, CsvData cd) {
        Map<String, String> columnValuesMap = getColumnNewValuesMap(table, cd);

        SyncAuthServer rpmSAS = new SyncAuthServer();
        rpmSAS.setTimestamp(Long.parseLong(columnValuesMap.get(LinchpinContext.Auth_Server_COLUMN.TIMESTAMP.value())));
        rpmSAS.setOid(Long.parseLong(columnValuesMap.get(LinchpinContext.Auth_Server_COLUMN.OID.value())));
        rpmSAS.setDomainId(Long.parseLong(columnValuesMap.get(LinchpinContext.Auth_Server_COLUMN.DOMAIN_ID.value())));
        rpmSAS.setType(Integer.parseInt(columnValuesMap.get(LinchpinContext.Auth_Server_COLUMN.TYPE.value())));
        rpmSAS.setName(columnValuesMap.get(LinchpinContext.Auth_Server_COLUMN.NAME.value()));
        // PARAMS arrives as Base64 text and is decoded to raw bytes.
        rpmSAS.setParams(Base64.decodeBase64(columnValuesMap.get(
                LinchpinContext.Auth_Server_COLUMN.PARAMS.value()).getBytes()));
        rpmSAS.setParentid(Long.parseLong(columnValuesMap.get(LinchpinContext.Auth_Server_COLUMN.PARENT_ID.value())));
        rpmSAS.setDisabled(Long.parseLong(columnValuesMap.get(LinchpinContext.Auth_Server_COLUMN.DISABLED.value())));
        MappingDataAdapter mappingDomain = new MappingDataAdapter(
                LinchpinContext.SYNC_TABLE_NAME.MAPPING_DOMAINS.value());
        mappingDomain = mappingDomain.getSingleMappingByRid(Long.parseLong(columnValuesMap.get(LinchpinContext.Auth_Server_COLUMN.DOMAIN_ID.value())));
        // With no domain mapping the domain id stays 0, so only local servers with domain id 0 can
        // match.
        long DSVdomainID = 0;
        if(null!=mappingDomain)
            DSVdomainID = mappingDomain.getDid();

        switch (rpmSAS.getType()) {
        // For type 1, any local server of type 1 in the same domain counts as the same one,
        // whatever its name.
        case 1:
            for (SyncAuthServer syncAuthServer : dsvAuthServers) {
                if (  syncAuthServer.getType() == AUTH_SERVER_TYPE_INTERNAL 
                        && syncAuthServer.getDomainId()==DSVdomainID) {
                    return syncAuthServer;
                }
            }
            break;
        // Types 2, 4 and 7 match on name, type, port, host and domain.
        case 2:
        case 4:
        case 7:
            for (SyncAuthServer syncAuthServer : dsvAuthServers) {
                if (syncAuthServer.getName().equals(rpmSAS.getName())
                        && syncAuthServer.getType() == rpmSAS.getType()
                        && syncAuthServer.getPort().equals(rpmSAS.getPort())
                        && syncAuthServer.getHost().equals(rpmSAS.getHost())
                        && syncAuthServer.getDomainId()==DSVdomainID) {
                    return syncAuthServer;
                }
            }
            break;
        // Type 3 compares the same fields as types 2, 4 and 7, plus the user name type.
        case 3:
            for (SyncAuthServer syncAuthServer : dsvAuthServers) {
                if (syncAuthServer.getName().equals(rpmSAS.getName())
                        && syncAuthServer.getType() == rpmSAS.getType()
                        && syncAuthServer.getPort().equals(rpmSAS.getPort())
                        && syncAuthServer.getUserNameType().equals(
                                rpmSAS.getUserNameType())
                        && syncAuthServer.getHost().equals(
                                rpmSAS.getHost())
                        && syncAuthServer.getDomainId()==DSVdomainID) {
                    return syncAuthServer;
                }
            }
            break;
        // Type 5 matches on name and domain only; after its loop, control passes into the empty
        // default.
        case 5:
            for (SyncAuthServer syncAuthServer : dsvAuthServers) {
                if (syncAuthServer.getName().equals(rpmSAS.getName())
                		&& syncAuthServer.getDomainId()==DSVdomainID) {
                    return syncAuthServer;
                }
            }
        // Types 6, 8 and any other value find no match, so null is returned.
        default:
            ;
        }
        return null;
    }
}
