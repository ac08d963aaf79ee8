/*
 * Translates replicated rows of a settings table into local ids before they are applied. Each sync
 * method first checks that the row's owner and target ids appear as a remote id in one of six
 * mapping tables, then rewrites the row's oid, owner_id and target_id to local values. Along the
 * way it attaches a settings mapping record to the CsvData under the attributes
 * "MAPPING_DATA_EVENT" and "MAPPING_DATA". Inserts look for an existing local setting with the
 * same owner, target and name and turn into updates when one is found; updates and deletes find
 * the local row through the settings mapping table by remote oid. A false return skips the row,
 * for example when an id is unmapped or the local copy is not older.
 */
package com.valtarex.dsview.server.linchpin.service.sync.rule;

import com.valtarex.dsview.server.linchpin.service.sync.mapping.MappingDataAdapter;
import com.valtarex.dsview.server.linchpin.service.sync.model.SyncSetting;
import com.valtarex.dsview.server.linchpin.util.DBUtil;
import com.valtarex.dsview.server.linchpin.util.LinchpinContext;

import java.util.List;
import java.util.Map;

import org.jumpmind.db.model.Table;
import org.jumpmind.db.sql.ISqlRowMapper;
import org.jumpmind.db.sql.Row;
import org.jumpmind.symmetric.io.data.CsvData;
import org.jumpmind.symmetric.io.data.DataContext;
import org.jumpmind.symmetric.io.data.DataEventType;

/**
 * The class is also the row mapper handed to DBUtil.getMappingDataList, so both settings queries
 * below come back as SyncSetting lists.
 */
public class SettingRule extends AbstractRule implements ISqlRowMapper<SyncSetting>{

    @Override
    public boolean syncInsertData(DataContext context, Table table, CsvData data) {
        // Values come from the row's new-value image; Long.parseLong throws NumberFormatException
        // if any of the four numeric columns is null or non-numeric, so a malformed row fails here
        // rather than being skipped.
        Map<String, String> columnValuesMap = getColumnNewValuesMap(table, data);
        long oid = Long.parseLong(columnValuesMap.get(LinchpinContext.SETTINGS_COLUMN.OID.value()));
        long ownerId = Long.parseLong(columnValuesMap.get(LinchpinContext.SETTINGS_COLUMN.OWNER_ID.value()));
        long targetId = Long.parseLong(columnValuesMap.get(LinchpinContext.SETTINGS_COLUMN.TARGET_ID.value()));
        // rTimeStamp is the sending side's timestamp; it is compared with the local row's
        // timestamp to decide whether the incoming values win.
        long rTimeStamp = Long.parseLong(columnValuesMap.get(LinchpinContext.SETTINGS_COLUMN.TIMESTAMP.value()));
        
        String name = columnValuesMap.get(LinchpinContext.SETTINGS_COLUMN.NAME.value());
        // settings whose owner or target is not mapped are ignored.
        if (!isIgnoredData(ownerId) && !isIgnoredData(targetId)) {
            // The lookup uses owner and target translated to local ids, so it can match a local
            // setting that was created on this side without any settings mapping.
            SyncSetting setting = getSameSetting(ownerId, targetId, name);
            if (setting == null) {
                // insert
                insertSetting(table, data, columnValuesMap, oid);
            }
            else {
                MappingDataAdapter mapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_SETTINGS.value());
                // Checks whether the remote oid is already mapped, and to which local setting.
                mapping = mapping.getSingleMappingByRid(oid);
                // no mapping to the matching local setting yet, so record one.
                if (mapping == null || mapping.getDid() != setting.getOid()) {
                    MappingDataAdapter settingMapping = createSettingMapping(setting.getOid(), oid, "BOTH");
                    data.putAttribute("MAPPING_DATA_EVENT", DataEventType.INSERT);
                    data.putAttribute("MAPPING_DATA", settingMapping);
                }
                // the local setting is not older than the source data, do not update.
                if (setting.getTimestamp() >= rTimeStamp) {
                    return false;
                }
                // updateSetting switches the event to UPDATE, so an incoming insert is applied as
                // an update of the matching local row instead of creating a duplicate.
                updateSetting(table, data, setting, columnValuesMap);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean syncUpdateData(DataContext context, Table table, CsvData data) {
        Map<String, String> columnValuesMap = getColumnNewValuesMap(table, data);
        long oid = Long.parseLong(columnValuesMap.get(LinchpinContext.SETTINGS_COLUMN.OID.value()));
        long ownerId = Long.parseLong(columnValuesMap.get(LinchpinContext.SETTINGS_COLUMN.OWNER_ID.value()));
        long targetId = Long.parseLong(columnValuesMap.get(LinchpinContext.SETTINGS_COLUMN.TARGET_ID.value()));
        long rTimeStamp = Long.parseLong(columnValuesMap.get(LinchpinContext.SETTINGS_COLUMN.TIMESTAMP.value()));
        
        if (!isIgnoredData(ownerId) && !isIgnoredData(targetId)) {
            // getMatchedSettings returns null when the remote oid has no settings mapping, which
            // the null check below covers; only the first returned row is used.
            List<SyncSetting> matchedSettings = getMatchedSettings(oid);
            if (null != matchedSettings && matchedSettings.size() > 0) {
                SyncSetting matchedSetting = matchedSettings.get(0);
                // Same rule as for inserts: an equal or later local timestamp keeps the local
                // values.
                if (matchedSetting.getTimestamp() >= rTimeStamp) {
                    return false;
                }
                // update
                updateSetting(table, data, matchedSetting, columnValuesMap);
                return true;
            }

        }
        // Reached when owner or target is unmapped, or no local row was found through the mapping.
        return false;
    }

    @Override
    public boolean syncDeleteData(DataContext context, Table table, CsvData data) {
        Map<String, String> columnValuesMap = getColumnNewValuesMap(table, data);
        long oid = Long.parseLong(columnValuesMap.get(LinchpinContext.SETTINGS_COLUMN.OID.value()));
        long ownerId = Long.parseLong(columnValuesMap.get(LinchpinContext.SETTINGS_COLUMN.OWNER_ID.value()));
        long targetId = Long.parseLong(columnValuesMap.get(LinchpinContext.SETTINGS_COLUMN.TARGET_ID.value()));
        // Deletes have no timestamp comparison; any mapped setting with mapped owner and target is
        // deleted.
        if (!isIgnoredData(ownerId) && !isIgnoredData(targetId)) {
            MappingDataAdapter settingMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_SETTINGS.value());
            settingMapping = settingMapping.getSingleMappingByRid(oid);
            // Without a settings mapping there is no known local row to delete, so the event is
            // dropped.
            if (null != settingMapping) {
                deleteSetting(table, data, settingMapping);
                return true;
            }
            
        }
        
        return false;
    }

    /**
     * Reads seven columns by their settings column names, so a query passed this mapper must
     * select at least those columns; both queries here use select *.
     */
    @Override
    public SyncSetting mapRow(Row row) {
        SyncSetting setting = new SyncSetting();
        setting.setTimestamp(row.getLong(LinchpinContext.SETTINGS_COLUMN.TIMESTAMP.value()));
        setting.setOid(row.getLong(LinchpinContext.SETTINGS_COLUMN.OID.value()));
        setting.setOwner_id(row.getLong(LinchpinContext.SETTINGS_COLUMN.OWNER_ID.value()));
        setting.setTarget_id(row.getLong(LinchpinContext.SETTINGS_COLUMN.TARGET_ID.value()));
        setting.setName(row.getString(LinchpinContext.SETTINGS_COLUMN.NAME.value()));
        setting.setOptlock(row.getInt(LinchpinContext.SETTINGS_COLUMN.OPTLOCK.value()));
        setting.setEntitytype(row.getString(LinchpinContext.SETTINGS_COLUMN.ENTITYTYPE.value()));
        return setting;
    }
    
    /**
     * Returns true only when the id is found as a remote id in none of the six mapping tables. It
     * stops at the first table that holds it, so one id can cost up to six lookups, and each row
     * checks two ids.
     */
    private boolean isIgnoredData(long id) {
        MappingDataAdapter serverMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_DSVIEW_SERVERS.value());
        serverMapping = serverMapping.getSingleMappingByRid(id);
        if (null != serverMapping) {
            return false;
        }
        MappingDataAdapter domainMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_DOMAINS.value());
        domainMapping = domainMapping.getSingleMappingByRid(id);
        if (null != domainMapping) {
            return false;
        }
        MappingDataAdapter serviceMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_SERVICES.value());
        serviceMapping = serviceMapping.getSingleMappingByRid(id);
        if (null != serviceMapping) {
            return false;
        }
        MappingDataAdapter userMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_USERS.value());
        userMapping = userMapping.getSingleMappingByRid(id);
        if (null != userMapping) {
            return false;
        }
        MappingDataAdapter unitMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_UNITS.value());
        unitMapping = unitMapping.getSingleMappingByRid(id);
        if (null != unitMapping) {
            return false;
        }
        MappingDataAdapter unitConnMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_UNIT_CONNECTIVITY_MAPPINGS.value());
        unitConnMapping = unitConnMapping.getSingleMappingByRid(id);
        if (null != unitConnMapping) {
            return false;
        }
        return true;
    }
    
    private void insertSetting(Table table, CsvData data, Map<String, String> columnValuesMap, long oid) {
        // A fresh local oid comes from the sequence so the inserted row cannot collide with an
        // existing local oid; the remote oid survives only in the mapping.
        long newDOid = DBUtil.getSequenceNextValue();
        modifyCsvData(table, data, LinchpinContext.SETTINGS_COLUMN.OID.value(), String.valueOf(newDOid));
        // Must run after the oid rewrite on the same data. It reads the remote owner and target
        // from columnValuesMap, not from data, so the order of the two rewrites does not affect
        // the ids it translates.
        replaceForeignKeys(columnValuesMap, table, data);
        // The mapping records remote oid to new local oid with flag "RPM", unlike the "BOTH" flag
        // used when an existing local setting is matched.
        MappingDataAdapter settingMapping = createSettingMapping(newDOid, oid, "RPM");
        data.putAttribute("MAPPING_DATA_EVENT", DataEventType.INSERT);
        data.putAttribute("MAPPING_DATA", settingMapping);
    }
    
    private SyncSetting getSameSetting(long ownerId, long targetId, String name){
        long dOwnerId = getDSVId(ownerId);
        long dTargetId = getDSVId(targetId);
        // Parameter order is owner_id, target_id, name, matching the NUMERIC, NUMERIC, VARCHAR
        // type array on the next line.
        String sql = "select * from avocentdatabase.settings where owner_id=? and target_id=? and name=?";
        List<SyncSetting> list = DBUtil.getMappingDataList(sql, this, new Object[] { dOwnerId, dTargetId, name }, new int[] {
                java.sql.Types.NUMERIC, java.sql.Types.NUMERIC, java.sql.Types.VARCHAR });
        // If several local settings share owner, target and name, the first returned row is taken.
        if(list!=null && !list.isEmpty()){
            return list.get(0);    
        } else{
            return null;
        }
    }
    
    
    /**
     * get did by rid.
     * @param id
     * @return id itself if it is -1, 0 if it is not in a mapping table, else the corresponding did.
     */
    private long getDSVId(long id){
        // -1 is passed through without any lookup. Otherwise the category decides which mapping
        // table is queried. Example: id 42 found only in the domains mapping gives "Domain", and
        // its did is returned. If getCurrentItemCategory returns "", no branch matches and 0 is
        // written into the row.
        if (id == -1) {
            return id;
        }
        // Only one category string is returned, so at most one of the branches below runs its
        // query, whatever their order.
        String category = getCurrentItemCategory(id);
        if (category.equals("Server")) {
            MappingDataAdapter serverMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_DSVIEW_SERVERS.value());
            serverMapping = serverMapping.getSingleMappingByRid(id);
            if (null != serverMapping) {
                return serverMapping.getDid();
            }
        }
        if (category.equals("Domain")) {
            MappingDataAdapter domainMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_DOMAINS.value());
            domainMapping = domainMapping.getSingleMappingByRid(id);
            if (null != domainMapping) {
                return domainMapping.getDid();
            }
        }
        if (category.equals("User")) {
            MappingDataAdapter userMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_USERS.value());
            userMapping = userMapping.getSingleMappingByRid(id);
            if (null != userMapping) {
                return userMapping.getDid();
            }
        }
        if (category.equals("Unit")) {
            MappingDataAdapter unitMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_UNITS.value());
            unitMapping = unitMapping.getSingleMappingByRid(id);
            if (null != unitMapping) {
                return unitMapping.getDid();
            }
        }
        if (category.equals("Service")) {
            MappingDataAdapter serviceMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_SERVICES.value());
            serviceMapping = serviceMapping.getSingleMappingByRid(id);
            if (null != serviceMapping) {
                return serviceMapping.getDid();
            }
        }
        if (category.equals("UnitConnection")) {
            MappingDataAdapter unitConnMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_UNIT_CONNECTIVITY_MAPPINGS.value());
            unitConnMapping = unitConnMapping.getSingleMappingByRid(id);
            if (null != unitConnMapping) {
                return unitConnMapping.getDid();
            }
        }
        return 0;
    }
    
    /**
     * Both ids are translated through getDSVId and written back into the row, so an id that cannot
     * be resolved becomes 0 there.
     */
    private void replaceForeignKeys(Map<String, String> columnValuesMap, Table table, CsvData data) {
        long dOwnerId = getDSVId(Long.parseLong(columnValuesMap.get(LinchpinContext.SETTINGS_COLUMN.OWNER_ID.value())));
        long dTargetId = getDSVId(Long.parseLong(columnValuesMap.get(LinchpinContext.SETTINGS_COLUMN.TARGET_ID.value())));
        modifyCsvData(table, data, LinchpinContext.SETTINGS_COLUMN.OWNER_ID.value(), String.valueOf(dOwnerId));
        modifyCsvData(table, data, LinchpinContext.SETTINGS_COLUMN.TARGET_ID.value(), String.valueOf(dTargetId));
    }
    
    /**
     * rid is the remote oid and did is the local oid. The mapping timestamp is the current
     * wall-clock time, not the setting row's timestamp.
     */
    private MappingDataAdapter createSettingMapping(long newDOid, long oid, String fromFlag) {
        MappingDataAdapter settingMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_SETTINGS.value());
        settingMapping.setRid(oid);
        settingMapping.setDid(newDOid);
        settingMapping.setFromflag(fromFlag);
        settingMapping.setTimestamp(System.currentTimeMillis());
        settingMapping.setEntitytype(LinchpinContext.ENTITY_TYPE.MAPPINGSETTINGS.value());
        return settingMapping;
    }
    
    /**
     * Checks the tables in a fixed order: servers, domains, services, users, units, unit
     * connections. If an id is a remote id in more than one table, the earlier table decides the
     * category.
     */
    private String getCurrentItemCategory(long id) {
        MappingDataAdapter dsviewServerMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_DSVIEW_SERVERS.value());
        dsviewServerMapping = dsviewServerMapping.getSingleMappingByRid(id);
        if (null != dsviewServerMapping) {
            return "Server";
        }
        MappingDataAdapter domainMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_DOMAINS.value());
        domainMapping = domainMapping.getSingleMappingByRid(id);
        if (null != domainMapping) {
            return "Domain";
        }
        MappingDataAdapter serviceMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_SERVICES.value());
        serviceMapping = serviceMapping.getSingleMappingByRid(id);
        if (null != serviceMapping) {
            return "Service";
        }
        MappingDataAdapter userMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_USERS.value());
        userMapping = userMapping.getSingleMappingByRid(id);
        if (null != userMapping) {
            return "User";
        }
        MappingDataAdapter unitMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_UNITS.value());
        unitMapping = unitMapping.getSingleMappingByRid(id);
        if (null != unitMapping) {
            return "Unit";
        }
        MappingDataAdapter unitConnMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_UNIT_CONNECTIVITY_MAPPINGS.value());
        unitConnMapping = unitConnMapping.getSingleMappingByRid(id);
        if (null != unitConnMapping) {
            return "UnitConnection";
        }
        return "";
    }
    
    private List<SyncSetting> getMatchedSettings(long oid) {
        MappingDataAdapter settingMapping = new MappingDataAdapter(LinchpinContext.SYNC_TABLE_NAME.MAPPING_SETTINGS.value());
        settingMapping = settingMapping.getSingleMappingByRid(oid);
        // -1 marks "no mapping"; a mapping whose did is itself -1 is treated the same way and also
        // yields null.
        long did = -1;
        if (null != settingMapping) {
            did = settingMapping.getDid();
        }
        if (did != -1) {
            String sql = "select * from avocentdatabase.settings where oid=?";
            return DBUtil.getMappingDataList(sql, this, new Object[] { did }, new int[] { java.sql.Types.NUMERIC});
        }
        return null;
    }
    
    private void updateSetting(Table table, CsvData data, SyncSetting matchedSetting, Map<String, String> columnValuesMap) {
        // Only oid and the two foreign keys are rewritten. The other column values in the row are
        // applied as sent.
        modifyCsvData(table, data, LinchpinContext.SETTINGS_COLUMN.OID.value(), String.valueOf(matchedSetting.getOid()));
        replaceForeignKeys(columnValuesMap, table, data);
        // On the insert path this is what changes the event type; on the update path the event
        // type is set to UPDATE again.
        data.setDataEventType(DataEventType.UPDATE);

    }
    
    private void deleteSetting(Table table, CsvData data, MappingDataAdapter settingMapping) {
        long did = settingMapping.getDid();
        // The delete must target the local oid, so the remote oid in the row is replaced with the
        // mapping's did.
        modifyCsvData(table, data, LinchpinContext.SETTINGS_COLUMN.OID.value(),
                String.valueOf(did));
        // The existing mapping is attached with a DELETE event rather than a new one being
        // created, so the same record that linked the two oids is passed on with the data.
        data.putAttribute("MAPPING_DATA_EVENT", DataEventType.DELETE);
        data.putAttribute("MAPPING_DATA", settingMapping);
    }

}
