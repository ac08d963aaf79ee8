/*
 * Acts as a SymmetricDS database writer filter and load-sync listener that decides, for each
 * incoming row, whether the default writer should apply it, running a table-specific Rule first.
 * syncStarted sets a per-sync flag that turns filtering off for integration runs and spoke-related
 * syncs; otherwise it opens a JDBC transaction and hands it to DBUtil. beforeWrite passes rows
 * through unchanged for the temp schema, mapping tables and unlisted tables, and for listed
 * business tables it returns the answer of the Rule registered in ruleMap. batchCommitted replays
 * the mapping SQL collected in the DataContext under per-batch keys and commits it. syncEnded then
 * routes data until the mapping rows are routed, resets the flag and closes DBUtil; init must run
 * before any of this, since the three maps stay null until then.
 */
package com.valtarex.dsview.server.util.symmetric.filter;

import com.valtarex.dsview.server.linchpin.service.sync.mapping.MappingDataSQL;
import com.valtarex.dsview.server.linchpin.service.sync.rule.AuthServerRule;
import com.valtarex.dsview.server.linchpin.service.sync.rule.CertificateRule;
import com.valtarex.dsview.server.linchpin.service.sync.rule.DSViewServerRule;
import com.valtarex.dsview.server.linchpin.service.sync.rule.DomainLicenseRule;
import com.valtarex.dsview.server.linchpin.service.sync.rule.DomainRule;
import com.valtarex.dsview.server.linchpin.service.sync.rule.HiddenUnitMappingRule;
import com.valtarex.dsview.server.linchpin.service.sync.rule.IntAuthenticationRule;
import com.valtarex.dsview.server.linchpin.service.sync.rule.PropertyTableRule;
import com.valtarex.dsview.server.linchpin.service.sync.rule.Rule;
import com.valtarex.dsview.server.linchpin.service.sync.rule.ServiceRule;
import com.valtarex.dsview.server.linchpin.service.sync.rule.SettingRule;
import com.valtarex.dsview.server.linchpin.service.sync.rule.SiteLocDeptRule;
import com.valtarex.dsview.server.linchpin.service.sync.rule.TrustStoreEntriesRule;
import com.valtarex.dsview.server.linchpin.service.sync.rule.TypeMappingRule;
import com.valtarex.dsview.server.linchpin.service.sync.rule.UnitCategoryRule;
import com.valtarex.dsview.server.linchpin.service.sync.rule.UnitConnectionRule;
import com.valtarex.dsview.server.linchpin.service.sync.rule.UnitGroupMappingRule;
import com.valtarex.dsview.server.linchpin.service.sync.rule.UnitGroupRule;
import com.valtarex.dsview.server.linchpin.service.sync.rule.UnitRule;
import com.valtarex.dsview.server.linchpin.service.sync.rule.UserGroupMappingRule;
import com.valtarex.dsview.server.linchpin.service.sync.rule.UserGroupRule;
import com.valtarex.dsview.server.linchpin.service.sync.rule.UserRightRule;
import com.valtarex.dsview.server.linchpin.service.sync.rule.UserRule;
import com.valtarex.dsview.server.linchpin.util.DBUtil;
import com.valtarex.dsview.server.util.SharingHolder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jumpmind.db.model.Table;
import org.jumpmind.db.sql.JdbcSqlTransaction;
import org.jumpmind.symmetric.ISymmetricEngine;
import org.jumpmind.symmetric.io.data.CsvData;
import org.jumpmind.symmetric.io.data.DataContext;
import org.jumpmind.symmetric.io.data.writer.IDatabaseWriterFilter;
import org.jumpmind.symmetric.load.ILoadSyncLifecycleListener;
import org.jumpmind.symmetric.model.IncomingBatch;
import org.jumpmind.symmetric.model.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Two private flags are instance state that carries between callbacks on the same filter object:
 * syncStarted writes isNotNeedExecuteFilter and beforeWrite and syncEnded read it, while
 * batchCommitted writes isMappingDataInsert and syncEnded reads it.
 */
public class SymmetricDsFilter implements IDatabaseWriterFilter, ILoadSyncLifecycleListener {

    protected static final Logger log               = LoggerFactory.getLogger(SymmetricDsFilter.class);

    /**
     * Reported by isAutoRegister(); it starts true and init sets it to true again.
     */
    boolean                       isAutoRegister    = true;

    /**
     * Keys are lower-case table names; isBusinessTable scans these keys to decide which rows go to
     * a rule. The map is null until init runs.
     */
    HashMap<String, BusinessTable> tableMap          = null;

    /**
     * Tables whose rows beforeWrite lets through unchanged, checked before the business tables;
     * null until init.
     */
    HashMap<String, BusinessTable> mappingTableMap   = null;

    /**
     * Lookup is an exact-case HashMap get on table.getName(), unlike the case-insensitive scan in
     * isBusinessTable, so a name that passes that scan can still find no rule here.
     */
    HashMap<String, Rule>          ruleMap           = null;

    /**
     * Set to true by syncStarted when this sync should bypass filtering, and reset to false by
     * syncEnded on both of its branches, so every sync begins from false.
     */
    private boolean                isNotNeedExecuteFilter = false;
    /**
     * Becomes true once batchCommitted has executed at least one mapping statement; syncEnded
     * reads it to decide whether to trigger routing.
     */
    private boolean                isMappingDataInsert = false;

    /**
     * Holds a table name with its primary key and timestamp column names; every entry created in
     * init uses "oid" and "timestamp".
     */
    class BusinessTable {
        private String tableName;
        private String primaryKey;
        private String timeStampColumn;

        public BusinessTable(String tableName, String primaryKey, String timeStampColumn) {
            this.tableName = tableName;
            this.primaryKey = primaryKey;
            this.timeStampColumn = timeStampColumn;
        }

        public String getTableName() {
            return tableName;
        }

        public String getPrimaryKey() {
            return primaryKey;
        }

        public String getTimeStampColumn() {
            return timeStampColumn;
        }

    }

    /**
     * Must run before any lookup, because isBusinessTable, isMappingTable and getRuleInstance
     * dereference the maps built here. A second call replaces all three maps with fresh ones. Each
     * Rule object is created once here and reused for every row of its table.
     */
    public void init() {
        log.debug("SymmetricDsFilter.init() begin");
        this.isAutoRegister = true;
        tableMap = new HashMap<String, BusinessTable>();
        mappingTableMap = new HashMap<String, BusinessTable>();
        ruleMap = new HashMap<String, Rule>();

        log.info("SymmetricDsFilter.init() Loading table info...");
        tableMap.put("certificates", new BusinessTable("certificates", "oid", "timestamp"));
        tableMap.put("license_keys", new BusinessTable("license_keys", "oid", "timestamp"));
        tableMap.put("units", new BusinessTable("units", "oid", "timestamp"));
        tableMap.put("unit_category_mappings", new BusinessTable("unit_category_mappings",
                "oid", "timestamp"));
        tableMap.put("unit_connectivity_mappings", new BusinessTable("unit_connectivity_mappings",
                "oid", "timestamp"));
        tableMap.put("unit_groups", new BusinessTable("unit_groups", "oid", "timestamp"));
        tableMap.put("unit_group_mappings", new BusinessTable("unit_group_mappings", "oid",
                "timestamp"));
        tableMap.put("unit_license", new BusinessTable("unit_license", "oid", "timestamp"));
        tableMap.put("nmm_definition", new BusinessTable("nmm_definition", "oid", "timestamp"));
        tableMap.put("nmm_dsviewserver_mapping", new BusinessTable("nmm_dsviewserver_mapping",
                "oid", "timestamp"));
        tableMap.put("users", new BusinessTable("users", "oid", "timestamp"));
        tableMap.put("user_group_mapping", new BusinessTable("user_group_mapping", "oid",
                "timestamp"));
        tableMap.put("user_groups", new BusinessTable("user_groups", "oid", "timestamp"));
        tableMap.put("user_rights", new BusinessTable("user_rights", "oid", "timestamp"));
        tableMap.put("views", new BusinessTable("views", "oid", "timestamp"));
        tableMap.put("view_type_mapping", new BusinessTable("view_type_mapping", "oid",
                "timestamp"));
        tableMap.put("domains", new BusinessTable("domains", "oid", "timestamp"));
        tableMap.put("domain_licenses", new BusinessTable("domain_licenses", "oid",
                "timestamp"));
        tableMap.put("type_mapping", new BusinessTable("type_mapping", "oid", "timestamp"));

        tableMap.put("type_owner", new BusinessTable("type_owner", "oid", "timestamp"));

        tableMap.put("audit_log",
                new BusinessTable("audit_log", "oid", "timestamp"));
        tableMap.put("auth_servers",
                new BusinessTable("auth_servers", "oid", "timestamp"));
        tableMap.put("dsview_servers",
                new BusinessTable("dsview_servers", "oid", "timestamp"));
        tableMap.put("email_notifications",
                new BusinessTable("email_notifications", "oid", "timestamp"));
        tableMap.put("email_notification_extensions",
                new BusinessTable("email_notification_extensions", "oid", "timestamp"));
        tableMap.put("files",
                new BusinessTable("files", "oid", "timestamp"));
        tableMap.put("hidden_unit_mapping",
                new BusinessTable("hidden_unit_mapping", "oid", "timestamp"));
        tableMap.put("int_authentication",
                new BusinessTable("int_authentication", "oid", "timestamp"));
        tableMap.put("kvmprofiles",
                new BusinessTable("kvmprofiles", "oid", "timestamp"));
        tableMap.put("propertytable",
                new BusinessTable("propertytable", "oid", "timestamp"));
        tableMap.put("scheduled_tasks",
                new BusinessTable("scheduled_tasks", "oid", "timestamp"));
        tableMap.put("services",
                new BusinessTable("services", "oid", "timestamp"));
        tableMap.put("settings",
                new BusinessTable("settings", "oid", "timestamp"));
        tableMap.put("sites_locs_depts",
                new BusinessTable("sites_locs_depts", "oid", "timestamp"));
        tableMap.put("syslog_files",
                new BusinessTable("syslog_files", "oid", "timestamp"));
        tableMap.put("trust_store_entries",
                new BusinessTable("trust_store_entries", "oid", "timestamp"));


        // The mapping tables are the "mapping_"-prefixed counterparts of business tables; rows
        // written to them are never sent through a rule.
        mappingTableMap.put("mapping_certificates", new BusinessTable("mapping_certificates",
                "oid", "timestamp"));
        mappingTableMap.put("mapping_units", new BusinessTable("mapping_units", "oid", "timestamp"));
        mappingTableMap.put("mapping_unit_category_mappings", new BusinessTable(
                "mapping_unit_category_mappings", "oid", "timestamp"));
        mappingTableMap.put("mapping_unit_connectivity_mappings", new BusinessTable(
                "mapping_unit_connectivity_mappings", "oid", "timestamp"));
        mappingTableMap.put("mapping_unit_groups", new BusinessTable("mapping_unit_groups", "oid",
                "timestamp"));
        mappingTableMap.put("mapping_unit_group_mappings", new BusinessTable(
                "mapping_unit_group_mappings", "oid", "timestamp"));
        mappingTableMap.put("mapping_users", new BusinessTable("mapping_users", "oid", "timestamp"));
        mappingTableMap.put("mapping_user_group_mapping", new BusinessTable(
                "mapping_user_group_mapping", "oid", "timestamp"));

        mappingTableMap.put("mapping_user_groups", new BusinessTable("mapping_user_groups", "oid",
                "timestamp"));
        mappingTableMap.put("mapping_user_rights", new BusinessTable("mapping_user_rights", "oid",
                "timestamp"));
        mappingTableMap.put("mapping_domains", new BusinessTable("mapping_domains", "oid",
                "timestamp"));
        mappingTableMap.put("mapping_domain_licenses", new BusinessTable(
                "mapping_domain_licenses", "oid", "timestamp"));

        mappingTableMap.put("mapping_type_mapping", new BusinessTable("mapping_type_mapping", "oid",
                "timestamp"));

        mappingTableMap.put("mapping_auth_servers", new BusinessTable("mapping_auth_servers", "oid",
                "timestamp"));
        mappingTableMap.put("mapping_dsview_servers", new BusinessTable(
                "mapping_dsview_servers", "oid", "timestamp"));
        mappingTableMap.put("mapping_hidden_unit_mapping", new BusinessTable(
                "mapping_hidden_unit_mapping", "oid", "timestamp"));
        mappingTableMap.put("mapping_int_authentication", new BusinessTable(
                "mapping_int_authentication", "oid", "timestamp"));
        mappingTableMap.put("mapping_propertytable", new BusinessTable("mapping_propertytable",
                "oid", "timestamp"));
        mappingTableMap.put("mapping_services", new BusinessTable("mapping_services", "oid",
                "timestamp"));
        mappingTableMap.put("mapping_settings", new BusinessTable("mapping_settings", "oid",
                "timestamp"));
        mappingTableMap.put("mapping_sites_locs_depts", new BusinessTable(
                "mapping_sites_locs_depts", "oid", "timestamp"));
        mappingTableMap.put("mapping_trust_store_entries", new BusinessTable(
                "mapping_trust_store_entries", "oid", "timestamp"));


        // Prepare rule instances.
        ruleMap.put("certificates", new CertificateRule());
        // Only the tables registered below have a rule. Business tables with no entry here, for
        // example "license_keys", "views", "audit_log" or "files", reach beforeWrite's null-rule
        // branch, and their rows are written normally.
        ruleMap.put("units", new UnitRule());

        ruleMap.put("unit_category_mappings", new UnitCategoryRule());
        ruleMap.put("unit_connectivity_mappings", new UnitConnectionRule());

        ruleMap.put("unit_groups", new UnitGroupRule());
        ruleMap.put("unit_group_mappings", new UnitGroupMappingRule());

        ruleMap.put("users", new UserRule());
        ruleMap.put("user_group_mapping", new UserGroupMappingRule());
        ruleMap.put("user_groups", new UserGroupRule());
        ruleMap.put("user_rights", new UserRightRule());

        ruleMap.put("domains", new DomainRule());
        ruleMap.put("domain_licenses", new DomainLicenseRule());

        ruleMap.put("type_mapping", new TypeMappingRule());

        ruleMap.put("auth_servers", new AuthServerRule());
        ruleMap.put("dsview_servers", new DSViewServerRule());
        ruleMap.put("hidden_unit_mapping", new HiddenUnitMappingRule());
        ruleMap.put("int_authentication", new IntAuthenticationRule());
        ruleMap.put("propertytable", new PropertyTableRule());
        ruleMap.put("services", new ServiceRule());
        ruleMap.put("settings", new SettingRule());
        ruleMap.put("sites_locs_depts", new SiteLocDeptRule());
        ruleMap.put("trust_store_entries", new TrustStoreEntriesRule());

        log.debug("SymmetricDsFilter.init() end");
    }

    /**
     * Compares the name against every tableMap key, ignoring case, and stops at the first match.
     * For example, "UNITS" matches the key "units" and returns true. A null name returns false
     * without scanning.
     */
    public boolean isBusinessTable(String tablename) {
        log.debug("SymmetricDsFilter.isBusinessTable() begin");
        log.debug("SymmetricDsFilter.isBusinessTable() tablename=" + tablename);
        boolean flag = false;
        if (tablename != null) {
            Set<String> tableSet = tableMap.keySet();
            Iterator<String> ite = tableSet.iterator();
            while (ite.hasNext()) {
                String table = ite.next();
                if (tablename.equalsIgnoreCase(table)) {
                    flag = true;
                    log.debug("SymmetricDsFilter.isBusinessTable() both table equals - input tablename=" + tablename +
                            " db tablename=" + table);
                    break;
                }
            }
        }
        log.debug("SymmetricDsFilter.isBusinessTable() end isBusinessTable=" + flag);
        return flag;
    }

    /**
     * Uses the same case-insensitive scan as isBusinessTable but over mappingTableMap;
     * "Mapping_Users" returns true, and null returns false.
     */
    public boolean isMappingTable(String tablename) {
        log.debug("SymmetricDsFilter.isMappingTable() begin");
        log.debug("SymmetricDsFilter.isMappingTable() tablename=" + tablename);
        boolean flag = false;
        if (tablename != null) {
            Set<String> tableSet = mappingTableMap.keySet();
            Iterator<String> ite = tableSet.iterator();
            while (ite.hasNext()) {
                String table = ite.next();
                if (tablename.equalsIgnoreCase(table)) {
                    flag = true;
                    log.debug("SymmetricDsFilter.isMappingTable() both table equals - input tablename=" + tablename +
                            " db tablename=" + table);
                    break;
                }
            }
        }
        log.debug("SymmetricDsFilter.isMappingTable() end isMappingTable=" + flag);
        return flag;
    }

    private BusinessTable getTableDetails(String tableName) {
        log.debug("SymmetricDsFilter.getTableDetails() begin");
        BusinessTable table = null;
        if (tableName != null && !tableName.equals("")) {
            log.debug("SymmetricDsFilter.getTableDetails() tableName=" + tableName +
                    " the table object found");
            BusinessTable bt = tableMap.get(tableName);
            table = bt;
        }
        log.debug("SymmetricDsFilter.getTableDetails() end");
        return table;
    }

    /**
     * Returns null for a null or empty name and also for any name absent from ruleMap. Because the
     * lookup is case-sensitive, "UNITS" passes isBusinessTable but gets null here, since the
     * registered key is "units".
     */
    private Rule getRuleInstance(String tableName) {
        log.debug("SymmetricDsFilter.getRuleInstance() begin");
        if (tableName != null && !tableName.equals("")) {
            log.debug("SymmetricDsFilter.getRuleInstance() tableName=" + tableName +
                    " the table object found");
            Rule rule = ruleMap.get(tableName);
            return rule;
        } else {
            log.debug("SymmetricDsFilter.getRuleInstance() end");
            return null;
        }
    }


    public boolean isAutoRegister() {
        return isAutoRegister;
    }

    /**
     * Prefixes every element with a comma and then drops the first character. For example,
     * {"1","a",null} builds ",1,a,null" and returns "1,a,null". A null or zero-length array
     * returns "".
     */
    private String joinData(String[] data) {
        if (data != null && data.length >= 1) {
            String dataStr = "";
            for (String s : data) {
                dataStr = dataStr + "," + s;
            }
            return dataStr.substring(1);
        }
        return "";
    }

    /**
     * Logs the new-row, old-row and primary-key values of the change at info level; joinData turns
     * a null array into an empty string, so a missing part logs as blank.
     */
    private void printParameters(CsvData cd) {
        String[] row_datas = cd.getParsedData(CsvData.ROW_DATA);
        String[] old_datas = cd.getParsedData(CsvData.OLD_DATA);
        String[] pk_datas = cd.getParsedData(CsvData.PK_DATA);

        String row_data = joinData(row_datas);
        String old_data = joinData(old_datas);
        String pk_data = joinData(pk_datas);
        log.info("printParameters#ROW_DATA=" + row_data);
        log.info("printParameters#OLD_DATA=" + old_data);
        log.info("printParameters#PK_DATA=" + pk_data);
    }


    /**
     * Does nothing after the default writer has applied a row apart from logging; all rule work
     * happens in beforeWrite.
     */
    public void afterWrite(DataContext context, Table table, CsvData data) {
        log.debug("SymmetricDsFilter.afterWrite() begin. ");
        log.debug("SymmetricDsFilter.afterWrite() end. ");
    }

    /**
     * Reads the batch ids stored under "MAPPING_BATCH_IDS" and, for each id, the statement list
     * stored under "MappingDataSQL_" plus that id; batch 42, for example, uses the key
     * "MappingDataSQL_42". Each statement runs through DBUtil with its parameters and types. Any
     * exception is logged and not rethrown, so a failing statement skips the DBUtil.commit for
     * that call.
     */
    public void batchCommitted(DataContext dc) {
        log.debug("SymmetricDsFilter.batchCommitted() begin. Transaction=" +
                dc.findTransaction());
        try {
            // The unchecked casts are not verified here; a value of another type fails when its
            // elements are read, and the catch below absorbs that failure.
            List<Long> batchList = (List<Long>) dc.get("MAPPING_BATCH_IDS");
            if(batchList != null && batchList.size() > 0) {
                for(int i = 0; i < batchList.size(); i++) {
                    long batch_id = batchList.get(i);
                    String batch_id_prefix = "MappingDataSQL_" + batch_id;
                    List<MappingDataSQL> dataSQLs =
                        (List<MappingDataSQL>) dc.get(batch_id_prefix);

                    if (dataSQLs != null && dataSQLs.size() > 0) {
                        Iterator<MappingDataSQL> iterator = dataSQLs.iterator();
                        while (iterator.hasNext()) {
                            MappingDataSQL mappingDataSQL = iterator.next();
                            log.info("SymmetricDsFilter.syncEnded(): " +
                                "batch_id_prefix=" +
                                batch_id_prefix +
                                ", mappingDataSQL=" +
                                mappingDataSQL.toString());
                            DBUtil.executeSQL(mappingDataSQL.getSql(),
                                              mappingDataSQL.getParamObjects(),
                                              mappingDataSQL.getParamTypes());
                            // Marks that at least one mapping statement ran during this sync,
                            // which makes syncEnded start routing.
                            this.isMappingDataInsert = true;
                        }
                        // Emptying the list and removing its key keeps a later batchCommitted on
                        // the same context from replaying these statements.
                        dataSQLs.clear();
                        dc.remove(batch_id_prefix);
                    }
                }

                // Clearing the id list and committing happen only when the list held at least one
                // id. The commit covers all statements of all listed batches at once.
                batchList.clear();
                DBUtil.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.error("SymmetricDsFilter.batchCommitted()", e);
        }
        log.debug("SymmetricDsFilter.batchCommitted() end. Transaction=" +
                dc.findTransaction());
    }

    /**
     * Only logs; no work is tied to batch completion.
     */
    public void batchComplete(DataContext dc) {

        log.debug("SymmetricDsFilter.batchComplete() begin. Transaction=" +
                dc.findTransaction());
        log.debug("SymmetricDsFilter.batchComplete() end. Transaction=" +
                dc.findTransaction());
    }

    public void batchRolledback(DataContext dc) {
        log.debug("SymmetricDsFilter.batchRolledback() begin. Transaction=" +
                dc.findTransaction());
        dc.getBatch();

        log.debug("SymmetricDsFilter.batchRolledback() end. Transaction=" +
                dc.findTransaction());
    }

    private void writeChannelOrderIntoFile(String msg) {
        ISymmetricEngine engine = (ISymmetricEngine) SharingHolder.getEngine();
        String group_id = engine.getProperties().getProperty("group.id").toUpperCase();
        String filePath = "";
        if(group_id.contains("HUB")) {
            filePath = "E:/channel_order_hub.txt";
        } else {
            filePath = "E:/channel_order_spoke.txt";
        }

        FileOutputStream fosStream = null;
        try {
            fosStream = new FileOutputStream(filePath, true);
            fosStream.write(msg.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(fosStream != null) {
                try {
                    fosStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A true result lets the default writer apply the row and false skips it. The checks run in a
     * fixed order: the temp schema, a null schema, the bypass flag, mapping tables, non-business
     * tables, a missing rule, and finally the rule's own answer. Any exception ends with false, so
     * the row is not written.
     */
    public boolean beforeWrite(DataContext dc, Table table, CsvData cd) {
        log.debug("SymmetricDsFilter.beforeWrite() begin. Transaction=" +
                dc.findTransaction());

        try {

            log.debug("SymmetricDsFilter.beforeWrite() begin. Current SymmetricDsFilter = " + this);

            String schema = table.getSchema();
            log.info("beforeWrite#schema=" + schema);
            // The "tempschema" schema, matched ignoring case, is let through before the bypass
            // flag is even read.
            if("tempschema".equalsIgnoreCase(schema)) {
                log.info("beforeWrite#schema=" + schema + ", schema is tempschema, first integration, do not need filter");
                return true;
            }

            // When the schema is null, the row is dropped while filtering is active and written
            // when syncStarted chose to bypass filtering.
            if(schema == null) {
                if(!this.isNotNeedExecuteFilter) {
                    return false;
                } else {
                    return true;
                }
            }

            log.info("beforeWrite#isNotNeedExecuteFilter = " + this.isNotNeedExecuteFilter);
            if(this.isNotNeedExecuteFilter) {
                return true;
            }

            String table_name = table.getName();
            if(isMappingTable(table_name)) {
                log.info("beforeWrite#" + table_name + " is MappingTable.");
                return true;
            }

            log.info("beforeWrite#TABLE_NAME=" + table_name);

            boolean isBusinessTable = isBusinessTable(table_name);

            if(!isBusinessTable) {
                log.info("beforeWrite#" + table_name + " is not the BusinessTable.");
                return true;
            }

            // Channel and batch id are read only for the debug log below.
            String channel_id = dc.getBatch().getChannelId();
            long batch_id = dc.getBatch().getBatchId();
            log.debug("beforeWrite#channel_DatabaseWriter: channel_id" + channel_id +
                    ", batch_id=" + batch_id +
                    ", DatabaseWriter=" + dc.getWriter());

            // Sets DBUtil's current schema to a fixed name on every business-table row, before the
            // rule runs.
            String DatabaseWriter = "avocentdatabase";
            DBUtil.setCurrentSchema(DatabaseWriter);

            log.info("beforeWrite#TABLE_NAME=" + table_name);
            printParameters(cd);
            Rule rule = getRuleInstance(table_name);
            log.info("beforeWrite#rule=" + rule + ", TABLE_NAME=" + table_name + ", start sync.");
            // A business table with no registered rule falls back to a normal write.
            if(rule == null) {
                log.error("SymmetricDsFilter.beforeWrite()#rule=null",
                          "beforeWrite return true.");
                return true;
            }
            // syncData runs first and its answer becomes the return value; manageMappingData runs
            // afterwards whatever that answer was, and an exception in either call leads to the
            // catch and a false result.
            boolean isSyncNeeded = rule.syncData(dc, table, cd);
            log.info("beforeWrite#rule=" + rule + ", TABLE_NAME=" + table_name +
                     ", start manageMappingData.");
            rule.manageMappingData(dc, table, cd);
            log.debug("SymmetricDsFilter.beforeWrite() end. Transaction=" +
                    dc.findTransaction());
            return isSyncNeeded;
        } catch (Exception e) {
            e.printStackTrace();
        }

        log.debug("SymmetricDsFilter.beforeWrite() end. Transaction=" +
                dc.findTransaction());
        return false;
    }

    /**
     * Only logs; nothing is flushed on an early commit.
     */
    public void earlyCommit(DataContext dc) {
        log.debug("SymmetricDsFilter.earlyCommit() begin. Transaction=" +
                dc.findTransaction());

        log.debug("SymmetricDsFilter.earlyCommit() end. Transaction=" +
                dc.findTransaction());
    }

    /**
     * Always returns false, so this filter never takes over rows for tables missing from the
     * target.
     */
    public boolean handlesMissingTable(DataContext dc, Table table) {
        log.debug("SymmetricDsFilter.handlesMissingTable() begin. Transaction=" +
                dc.findTransaction());
        log.debug("SymmetricDsFilter.handlesMissingTable() end. Transaction=" +
                dc.findTransaction());
        return false;
    }

    /**
     * Decides per sync whether filtering is bypassed, in this order: the "_isHubDoIntegration"
     * system property read through Boolean.getBoolean, so true only for the text "true" in any
     * case; then a null target node; then a target group id containing "SPOKE"; then a source
     * group id containing "SPOKE"; then, when there is no source node, a target group id equal to
     * "HUB". For example, a source "RPM_SPOKE" to a target "HUB" bypasses filtering. The flag is
     * only ever set to true here; its reset happens in syncEnded.
     */
    public void syncStarted(DataContext dc) {
        log.debug("SymmetricDsFilter.syncStarted(). IS_HUB_DO_INTEGRATION = " + System.getProperty("_isHubDoIntegration"));
        if(Boolean.getBoolean("_isHubDoIntegration")) {
            this.isNotNeedExecuteFilter = true;
            return;
        }
        Node sourceNode = (Node)dc.get("sourceNode");
        Node targetNode = (Node)dc.get("targetNode");
        log.debug("SymmetricDsFilter.syncStarted(). sourceNode = " + sourceNode
                + ", targetNode = " + targetNode);
        if(targetNode == null) {
            this.isNotNeedExecuteFilter = true;
            return;
        }
        String target_group_id = targetNode.getNodeGroupId();

        log.info("syncStarted#isNotNeedExecuteFilter = " + isNotNeedExecuteFilter);

        log.info("syncStarted#target_group_id = " + target_group_id);

        // indexOf is case-sensitive, so a group id such as "spoke" in lower case does not count as
        // a spoke here.
        if(target_group_id.indexOf("SPOKE") >= 0) {
            log.debug("SymmetricDsFilter.syncStarted() begin. target_group_id = " + target_group_id
                      + ", current node is spoke or rpm spoke, this filter don`t need execute this method");
            this.isNotNeedExecuteFilter = true;
            return;
        }

        if(sourceNode != null) {
            String source_group_id = sourceNode.getNodeGroupId();
            if(source_group_id != null && source_group_id.indexOf("SPOKE") >= 0) {
                log.debug("SymmetricDsFilter.syncStarted() begin. source_group_id = " + source_group_id
                          + ", the source node is spoke or rpm spoke, this filter don`t need execute this method");
                this.isNotNeedExecuteFilter = true;
            }
        } else {
            // With no source node, only an exact, case-sensitive "HUB" target bypasses filtering.
            if("HUB".equals(target_group_id)) {
                this.isNotNeedExecuteFilter = true;
            }
        }


        log.info("syncStarted#isNotNeedExecuteFilter = " + isNotNeedExecuteFilter);

        // Only when filtering is active is a new JDBC transaction started from the engine's
        // platform SQL template and stored in DBUtil; DBUtil.close is called on the matching
        // branch of syncEnded.
        if(!this.isNotNeedExecuteFilter) {
            log.debug("SymmetricDsFilter.syncStarted() begin. Transaction=" +
                      dc.findTransaction());
            ISymmetricEngine engine = (ISymmetricEngine) SharingHolder.getEngine();
            JdbcSqlTransaction sqlTransaction =
                (JdbcSqlTransaction)engine.getDatabasePlatform().getSqlTemplate().startSqlTransaction();
            DBUtil.setSqlTransaction(sqlTransaction);
            log.debug("SymmetricDsFilter.syncStarted() end. sqlTransaction=" +
                      sqlTransaction);
            log.debug("SymmetricDsFilter.syncStarted() end. Transaction=" +
                    dc.findTransaction());
        }

    }

    /**
     * Logs every DataContext entry, then branches on the bypass flag. When filtering was active,
     * it removes the batch-id list and, if any mapping statement ran, calls routeData, then
     * repeats routeData with one-second sleeps until DBUtil.isMappingDataRouted reports true.
     * There is no limit on the number of attempts.
     */
    public void syncEnded(DataContext dc, List<IncomingBatch> incomingBatchs,
                          Throwable ex) {
        log.debug("SymmetricDsFilter.syncEnded() begin. Transaction=" +
                dc.findTransaction());
        Iterator<String> it = dc.keySet().iterator();
        while(it.hasNext()) {
            String key = it.next();
            log.debug("SymmetricDsFilter.syncEnded(). key = " + key + ", value = " + dc.get(key));
        }
        if(!this.isNotNeedExecuteFilter) {
            try {
                dc.remove("MAPPING_BATCH_IDS");
                if(isMappingDataInsert) {
                    ISymmetricEngine engine = (ISymmetricEngine) SharingHolder.getEngine();
                    engine.getRouterService().routeData(true);
                    boolean isMappingDataRouted =
                        DBUtil.isMappingDataRouted();
                    // keep routing until the mapping data has been routed
                    while(!isMappingDataRouted) {
                        engine.getRouterService().routeData(true);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        isMappingDataRouted = DBUtil.isMappingDataRouted();
                    }
                }
                // An error from the sync itself is only logged here and is not rethrown.
                if (ex != null) {
                    log.error("SymmetricDsFilter.syncEnded(): this sync operation has some wrong message.",
                              ex);
                }
            } catch(Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block resets the flag and closes DBUtil even when routing throws, so
                // the next syncStarted starts from a cleared flag.
                this.isNotNeedExecuteFilter = false;
                DBUtil.close();
            }
        } else {
            // On the bypass branch, no transaction was opened in syncStarted, so only the flag
            // needs resetting.
            this.isNotNeedExecuteFilter = false;
        }

        log.debug("SymmetricDsFilter.syncEnded() end. Transaction=" +
                dc.findTransaction());
    }
}
