/*
 * Base for per-table sync rules: syncData parses the incoming CsvData row, dispatches on its event
 * type to the subclass's insert, update or delete handler and returns that handler's verdict, with
 * any exception turned into false. Handlers flag a row for mapping bookkeeping by putting
 * MAPPING_DATA and MAPPING_DATA_EVENT attributes on the CsvData. manageMappingData later reads
 * those attributes and queues the mapping SQL and batch id in the shared DataContext. The
 * protected helpers read a row's column values and overwrite a column in its parsed row, old and
 * key arrays, so the rewritten row is what gets applied.
 */
package com.valtarex.dsview.server.linchpin.service.sync.rule;

import com.valtarex.dsview.server.linchpin.service.sync.mapping.Mapping;
import com.valtarex.dsview.server.linchpin.service.sync.mapping.MappingDataSQL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jumpmind.db.model.Table;
import org.jumpmind.symmetric.io.data.CsvData;
import org.jumpmind.symmetric.io.data.DataContext;
import org.jumpmind.symmetric.io.data.DataEventType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractRule implements Rule {

    protected static final Logger log = LoggerFactory
            .getLogger(AbstractRule.class);

    /**
     * Tablename --> Rule
     */
    private static Map<String, Rule> ruleMaps = new HashMap<>();

    /**
     * Plain map lookup, so a table name with no entry gives null.
     */
    public static Rule getRule(String tableName) {
        return ruleMaps.get(tableName);
    }

    @Override
    public abstract boolean syncInsertData(DataContext dc, Table table,
            CsvData cd);

    @Override
    public abstract boolean syncUpdateData(DataContext dc, Table table,
            CsvData cd);

    @Override
    public abstract boolean syncDeleteData(DataContext dc, Table table,
            CsvData cd);

    @Override
    public boolean syncData(DataContext dc, Table table, CsvData cd) {
        boolean result = false;
        try {

            // The returned arrays are discarded; these calls are made on cd before the handlers
            // run, and the handlers read and rewrite the same parsed arrays.
            cd.getParsedData(CsvData.ROW_DATA);
            cd.getParsedData(CsvData.OLD_DATA);
            cd.getParsedData(CsvData.PK_DATA);

            DataEventType dataEventType = cd.getDataEventType();
            switch (dataEventType) {
            case INSERT:
                result = syncInsertData(dc, table, cd);
                break;
            case UPDATE:
                result = syncUpdateData(dc, table, cd);
                break;
            case DELETE:
                result = syncDeleteData(dc, table, cd);
                break;
            // Event types other than INSERT, UPDATE and DELETE land here and leave result false.
            default:
                break;
            }
        } catch (Exception e) {
            // Any exception from parsing or from a handler is printed and swallowed, so the caller
            // sees false, the same as for a row the rule declined.
            e.printStackTrace();
        }

        System.out.println("------------------->result=" + result);

        return result;
    }

    @Override
    public void manageMappingData(DataContext dc, Table table, CsvData cd) {
        // Both attributes are set by a subclass handler during syncData; when MAPPING_DATA is
        // absent, nothing is queued.
        Mapping mapping = (Mapping) cd
                .getAttribute("MAPPING_DATA");

        DataEventType mapping_data_event = (DataEventType) cd
                .getAttribute("MAPPING_DATA_EVENT");

        if (mapping != null) {
            // Each batch gets one SQL list: batch id 42 gives the key MappingDataSQL_42 in the
            // DataContext, which is shared across the rows of the batch.
            String batch_id_prefix = "MappingDataSQL_" + dc.getBatch().getBatchId();

            log.info("afterWrite#manage units_mapping data. DataEventType="
                    + mapping_data_event + ", batch_id_prefix="
                    + batch_id_prefix);

            List<MappingDataSQL> dataSQLs = (List) dc.get(batch_id_prefix);

            // The list is created on the first mapped row of the batch and stored, so later rows
            // append to the same list.
            if (dataSQLs == null) {
                dataSQLs = new ArrayList<MappingDataSQL>();
                dc.put(batch_id_prefix, dataSQLs);
            }

            dataSQLs.add(mapping.getMappingDataSQL(mapping_data_event));

            List<Long> batchList = (List<Long>) dc
                    .get("MAPPING_BATCH_IDS");

            if (batchList == null) {
                batchList = new ArrayList<Long>();
                dc.put("MAPPING_BATCH_IDS",
                        batchList);
            }

            // The batch id is added once per mapped row, so a batch with three mapped rows appears
            // three times in MAPPING_BATCH_IDS.
            batchList.add(dc.getBatch().getBatchId());
        }

    }

    /**
     * Builds a column-name-to-value map from the row's new values. For DELETE, whose values are
     * carried in OLD_DATA, the ROW_DATA map is replaced by one built from OLD_DATA.
     */
    protected Map<String, String> getColumnNewValuesMap(Table table, CsvData cd) {
        DataEventType dataEventType = cd.getDataEventType();
        log.info("getColumnNewValuesMap#get csv data. DataEventType="
                + dataEventType + ", table=" + table.getName());

        Map<String, String> columnValueMap = cd.toColumnNameValuePairs(
                table.getColumnNames(), CsvData.ROW_DATA);
        if (dataEventType == DataEventType.DELETE) {
            columnValueMap = cd.toColumnNameValuePairs(table.getColumnNames(),
                    CsvData.OLD_DATA);
        }
        return columnValueMap;
    }

    protected void modifyCsvData(Table table, CsvData cd, String columnName,
            String columnValue) {
        log.info("modifyCsvData#change a column value in csv data. table="
                + table.getName() + ", columnName=" + columnName
                + ", columnValue=" + columnValue);

        // The same table column index is used for both ROW_DATA and OLD_DATA, so both arrays are
        // expected to be in table column order.
        int columnIndex = table.getColumnIndex(columnName);
        System.out.println("------------------->columnIndex=" + columnIndex);
        String[] row_datas = cd.getParsedData(CsvData.ROW_DATA);
        if (row_datas != null && row_datas.length > 0) {
            log.info("modifyCsvData#modify ROW_DATA, columnIndex=" + columnIndex);
            // The array is written in place and stored back under the same key, so the handlers'
            // later reads of ROW_DATA return the rewritten value.
            row_datas[columnIndex] = columnValue;
            cd.putParsedData(CsvData.ROW_DATA, row_datas);
        }

        String[] old_datas = cd.getParsedData(CsvData.OLD_DATA);
        if (old_datas != null && old_datas.length > 0) {
            log.info("modifyCsvData#modify OLD_DATA, columnIndex=" + columnIndex);
            old_datas[columnIndex] = columnValue;
            cd.putParsedData(CsvData.OLD_DATA, old_datas);
        }

        // Only the oid column is mirrored into PK_DATA, using its position among the primary key
        // columns rather than the table column index.
        if (columnName.equals("oid")) {
            String[] pk_datas = cd.getParsedData(CsvData.PK_DATA);
            if (pk_datas != null && pk_datas.length > 0) {
                int pk_index = table.getPrimaryKeyColumnIndex(columnName);
                log.info("modifyCsvData#modify PK_DATA, columnIndex=" + pk_index);
                pk_datas[pk_index] = columnValue;
                cd.putParsedData(CsvData.PK_DATA, pk_datas);
            }
        }
    }
}
