/*
 * Supplies the engine's data writer for each load. setSymmetricEngine must run first: it creates a
 * DefaultDataLoaderFactory subclass whose getDataWriter copies the library's standard writer
 * settings into DSViewDatabaseWriterSettings and adds conflict entries keyed by target schema. It
 * then returns a DSViewDatabaseWriter around the load's transform writer. The public getDataWriter
 * only forwards to that object.
 */
package com.valtarex.dsview.server.util.symmetric.datafactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import org.jumpmind.symmetric.ISymmetricEngine;
import org.jumpmind.symmetric.db.ISymmetricDialect;
import org.jumpmind.symmetric.ext.ISymmetricEngineAware;
import org.jumpmind.symmetric.io.data.IDataWriter;
import org.jumpmind.symmetric.io.data.writer.Conflict;
import org.jumpmind.symmetric.io.data.writer.DatabaseWriterSettings;
import org.jumpmind.symmetric.io.data.writer.IDatabaseWriterErrorHandler;
import org.jumpmind.symmetric.io.data.writer.IDatabaseWriterFilter;
import org.jumpmind.symmetric.io.data.writer.ResolvedData;
import org.jumpmind.symmetric.io.data.writer.TransformWriter;
import org.jumpmind.symmetric.load.DefaultDataLoaderFactory;
import org.jumpmind.symmetric.load.IDataLoaderFactory;
import org.jumpmind.db.platform.IDatabasePlatform;

/**
 * The "default" data loader of the engine (registered in META-INF/services/symmetric-dsview-ext.xml):
 * it writes through DSViewDatabaseWriter with DSViewDatabaseWriterSettings and resolves conflicts
 * with DSViewTransformWriterConflictResolver.
 */
public class DSViewDataLoaderFactory implements IDataLoaderFactory, ISymmetricEngineAware {

    /**
     * Null until setSymmetricEngine runs; every getDataWriter call goes through it.
     */
    private DefaultDataLoaderFactory defaults;

    public void setSymmetricEngine(ISymmetricEngine engine) {
        defaults = new DefaultDataLoaderFactory(engine.getParameterService()) {
            @Override
            public IDataWriter getDataWriter(String sourceNodeId,
                    ISymmetricDialect symmetricDialect, TransformWriter transformWriter,
                    List<IDatabaseWriterFilter> filters,
                    List<IDatabaseWriterErrorHandler> errorHandlers,
                    List<? extends Conflict> conflictSettings, List<ResolvedData> resolvedData) {
                // The base factory builds the settings, and each value is copied across one by one
                // because the writer needs the DSView settings type. A setting left out here keeps
                // whatever a new DSViewDatabaseWriterSettings starts with.
                DatabaseWriterSettings built = buildDatabaseWriterSettings(filters,
                        errorHandlers, conflictSettings, resolvedData);
                DSViewDatabaseWriterSettings settings = new DSViewDatabaseWriterSettings();
                settings.setDatabaseWriterFilters(built.getDatabaseWriterFilters());
                settings.setDatabaseWriterErrorHandlers(built.getDatabaseWriterErrorHandlers());
                settings.setMaxRowsBeforeCommit(built.getMaxRowsBeforeCommit());
                settings.setCommitSleepInterval(built.getCommitSleepInterval());
                settings.setIgnoreMissingTables(built.isIgnoreMissingTables());
                settings.setTreatDateTimeFieldsAsVarchar(built.isTreatDateTimeFieldsAsVarchar());
                settings.setSaveCurrentValueOnError(built.isSaveCurrentValueOnError());
                settings.setDefaultConflictSetting(built.getDefaultConflictSetting());
                settings.setConflictSettingsByChannel(built.getConflictSettingsByChannel());
                // The by-table map is the only setting changed on the way: it gains entries keyed
                // by target schema name.
                settings.setConflictSettingsByTable(bySchema(built.getConflictSettingsByTable(), conflictSettings));
                settings.setResolvedData(built.getResolvedData());
                return new DSViewDatabaseWriter(symmetricDialect.getPlatform(),
                        new DSViewTransformWriterConflictResolver(transformWriter), settings);
            }
        };
    }

    /**
     * The conflict settings by table (the key the writer's own lookup uses) and by their target
     * schema, the key DSViewDatabaseWriterSettings picks them by.
     */
    private static Map<String, Conflict> bySchema(Map<String, Conflict> byTable,
            List<? extends Conflict> conflictSettings) {
        Map<String, Conflict> bySchema = new HashMap<String, Conflict>(byTable);
        // A null list is read as empty, so the result is then just the copy of the by-table map.
        for (Conflict conflict : conflictSettings == null ? new ArrayList<Conflict>() : conflictSettings) {
            if (StringUtils.isNotBlank(conflict.getTargetSchemaName())) {
                // put replaces existing entries. Of two conflicts with the same target schema, the
                // later one in the list wins. A schema name equal to a table key replaces that
                // table's entry: for example, a table entry under "units" is overwritten by a
                // conflict whose target schema is "units".
                bySchema.put(conflict.getTargetSchemaName(), conflict);
            }
        }
        return bySchema;
    }

    public String getTypeName() {
        return "default";
    }

    public IDataWriter getDataWriter(String sourceNodeId, ISymmetricDialect symmetricDialect,
            TransformWriter transformWriter, List<IDatabaseWriterFilter> filters,
            List<IDatabaseWriterErrorHandler> errorHandlers,
            List<? extends Conflict> conflictSettings, List<ResolvedData> resolvedData) {
        // Forwards to the factory built in setSymmetricEngine; before that call defaults is null
        // and this throws a NullPointerException.
        return defaults.getDataWriter(sourceNodeId, symmetricDialect, transformWriter, filters,
                errorHandlers, conflictSettings, resolvedData);
    }

    public boolean isPlatformSupported(IDatabasePlatform platform) {
        // Returns true for any platform, so whether this loader is offered never depends on the
        // database.
        return true;
    }
}
