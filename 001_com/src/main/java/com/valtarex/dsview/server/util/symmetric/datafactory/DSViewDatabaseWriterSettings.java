/*
 * Chooses the conflict-handling settings a database writer applies to one replicated row, by event
 * type. Only updates consult the per-table conflict map, and they look it up by the table's schema
 * name rather than by the table name; deletes and every other event get a default Conflict. The
 * result is never null, and the choice is logged at debug level.
 */
package com.valtarex.dsview.server.util.symmetric.datafactory;

import org.apache.commons.lang.StringUtils;
import org.jumpmind.db.model.Table;
import org.jumpmind.symmetric.io.data.Batch;
import org.jumpmind.symmetric.io.data.DataEventType;
import org.jumpmind.symmetric.io.data.writer.Conflict;
import org.jumpmind.symmetric.io.data.writer.DatabaseWriterSettings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DSViewDatabaseWriterSettings extends DatabaseWriterSettings {

    private static final Logger log = LoggerFactory
            .getLogger(DSViewDatabaseWriterSettings.class);

    /**
     * For an UPDATE on a table whose schema is "sales", the map entry stored under "sales" is
     * returned; a blank schema or a missing entry falls back to a new default Conflict.
     */
    public Conflict pickConflict(DataEventType dataEventType, Table table,
            Batch batch) {
        Conflict settings = null;
        switch (dataEventType) {
            case UPDATE:
	            String schema_name = table.getSchema();
	            if ( conflictSettingsByTable!=null && 
	                 StringUtils.isNotBlank(schema_name)
	               )
	            {
	                settings = conflictSettingsByTable.get(schema_name);
	            }

                // This null guard keeps the caller's getResolveType and getDetectType calls from
                // failing.
                if (settings == null) {
                    settings = new Conflict();
                }
                break;
            case DELETE:
                settings = new Conflict();
                break;
            default:
                settings = new Conflict();
        }
        log.debug("pickConflict: DataEventType=" + dataEventType +
                ", Conflict=" + settings.getConflictId() + ", table=" +
                table.getSchema() + "." + table.getName());
        return settings;
    }
}
