/*
 * Decides how to repair a row that failed to load during a transform-based write, based on the
 * event type and on the resolve and detect types of the chosen Conflict. needsResolved gets that
 * Conflict from DSViewDatabaseWriterSettings.pickConflict, so the writer settings must be of that
 * class, and for deletes the writer must be a DSViewDatabaseWriter. It uses the batch statistics
 * to find any ResolvedData saved for the current statement and logs the conflict. It then falls
 * back between insert and update, ignores the row, or skips the whole batch by throwing
 * IgnoreBatchException. isVersionNewer supports the newer-wins rule by comparing a numeric version
 * column in the database with the incoming row.
 */
package com.valtarex.dsview.server.util.symmetric.datafactory;

import java.util.Map;

import org.jumpmind.db.model.Column;
import org.jumpmind.db.model.Table;
import org.jumpmind.db.sql.DmlStatement;
import org.jumpmind.symmetric.io.data.CsvData;
import org.jumpmind.symmetric.io.data.DataEventType;
import org.jumpmind.symmetric.io.data.writer.Conflict;
import org.jumpmind.symmetric.io.data.writer.Conflict.DetectConflict;
import org.jumpmind.symmetric.io.data.writer.ConflictException;
import org.jumpmind.symmetric.io.data.writer.DatabaseWriter;
import org.jumpmind.symmetric.io.data.writer.DatabaseWriterSettings;
import org.jumpmind.symmetric.io.data.writer.DefaultTransformWriterConflictResolver;
import org.jumpmind.symmetric.io.data.writer.IgnoreBatchException;
import org.jumpmind.symmetric.io.data.writer.ResolvedData;
import org.jumpmind.symmetric.io.data.writer.TransformWriter;
import org.jumpmind.util.Statistics;

public class DSViewTransformWriterConflictResolver extends
        DefaultTransformWriterConflictResolver {

    public DSViewTransformWriterConflictResolver(TransformWriter transformWriter) {
        super(transformWriter);
    }

    @Override
    public void needsResolved(DatabaseWriter writer, CsvData data,
            DatabaseWriter.LoadStatus loadStatus) {
        DataEventType originalEventType = data.getDataEventType();
        DatabaseWriterSettings writerSettings = writer.getWriterSettings();
        // The cast fails with ClassCastException if the writer was configured with plain
        // DatabaseWriterSettings.
        Conflict conflict = ((DSViewDatabaseWriterSettings) writerSettings)
                .pickConflict(originalEventType,
                        writer.getTargetTable(), writer.getBatch());
        Statistics statistics = writer.getStatistics().get(writer.getBatch());
        // STATEMENTCOUNT identifies the current statement so that a stored resolution for it can
        // be found; LINENUMBER is used only in the log message.
        long statementCount = statistics.get("STATEMENTCOUNT");
        long lineNumber = statistics.get("LINENUMBER");
        ResolvedData resolvedData = writerSettings
                .getResolvedData(statementCount);
        logConflictHappened(conflict, data, writer, resolvedData, lineNumber);

        switch (originalEventType) {
            case INSERT:
                switch (conflict.getResolveType()) {
                    // The insert hit an existing row, so it is rewritten as an update.
                    case FALLBACK:
                        performFallbackToUpdate(writer, data, conflict, true);
                        break;
                    case NEWER_WINS:
                        // A row counts as newer only when the comparison matches the detect type:
                        // timestamp detection compares timestamps and version detection compares
                        // versions. Any other detect type never counts as newer.
                        if ((conflict
                                .getDetectType() == DetectConflict.USE_TIMESTAMP &&
                                isTimestampNewer(conflict, writer, data)) ||
                                conflict
                                        .getDetectType() == DetectConflict.USE_VERSION
                                        &&
                                        isVersionNewer(conflict, writer, data)) {
                            performFallbackToUpdate(writer, data, conflict,
                                    true);
                        } else if (!conflict.isResolveRowOnly()) {
                            throw new IgnoreBatchException();
                        }

                        break;
                    case IGNORE:
                        ignore(writer, conflict);
                        break;
                    default:
                        // Other resolve types apply the ResolvedData stored for this statement.
                        attemptToResolve(resolvedData, data, writer, conflict);
                        break;
                }
                break;
            case UPDATE:
                switch (conflict.getResolveType()) {
                    case FALLBACK:
                        // With primary-key-only detection, the old values are stripped. The row is
                        // then tried as an insert first and, if that still conflicts, as an update
                        // matched on the key alone.
                        if (conflict
                                .getDetectType() == DetectConflict.USE_PK_DATA) {
                            CsvData copyWithoutOldData =
                                    data.copyWithoutOldData();
                            try {
                                performFallbackToInsert(writer,
                                        copyWithoutOldData, conflict, true);
                            } catch (ConflictException ex) {
                                performFallbackToUpdate(writer,
                                        copyWithoutOldData, conflict, true);
                            }
                        } else {
                            // Otherwise the update is retried first, and an insert is attempted if
                            // the retry conflicts again.
                            try {
                                performFallbackToUpdate(writer, data, conflict,
                                        true);
                            } catch (ConflictException ex) {
                                performFallbackToInsert(writer, data, conflict,
                                        true);
                            }
                        }
                        break;
                    case NEWER_WINS:
                        if ((conflict
                                .getDetectType() == DetectConflict.USE_TIMESTAMP &&
                                isTimestampNewer(conflict, writer, data)) ||
                                conflict
                                        .getDetectType() == DetectConflict.USE_VERSION
                                        &&
                                        isVersionNewer(conflict, writer, data)) {
                            // Unlike the other fallbacks, this update retry passes false; a second
                            // conflict turns the row into an insert.
                            try {
                                performFallbackToUpdate(writer, data, conflict,
                                        false);
                            } catch (ConflictException ex) {
                                performFallbackToInsert(writer, data, conflict,
                                        true);
                            }
                        } else if (!conflict.isResolveRowOnly()) {
                            throw new IgnoreBatchException();
                        }

                        break;
                    case IGNORE:
                        ignore(writer, conflict);
                        break;
                    default:
                        attemptToResolve(resolvedData, data, writer, conflict);
                        break;
                }
                break;
            case DELETE:
                switch (conflict.getResolveType()) {
                    case FALLBACK:
                        // The status starts as CONFLICT so that, with primary-key-only detection,
                        // the delete is not retried and is simply counted as missing.
                        DatabaseWriter.LoadStatus detectDeleteStatus =
                                DatabaseWriter.LoadStatus.CONFLICT;
                        if (conflict
                                .getDetectType() != DetectConflict.USE_PK_DATA) {
                            // The delete is retried with false; a CONFLICT result means it still
                            // matched no row.
                            detectDeleteStatus = (
                                    (DSViewDatabaseWriter) writer).delete(data,
                                    false);
                        }
                        // A delete that matched nothing is not treated as an error; it only
                        // increments MISSINGDELETECOUNT in the batch statistics.
                        if (detectDeleteStatus ==
                                DatabaseWriter.LoadStatus.CONFLICT) {
                            ((Statistics) writer.getStatistics()
                                    .get(writer.getBatch())).increment(
                                    "MISSINGDELETECOUNT");
                        }
                        break;
                    // For deletes, newer-wins takes no action, so the conflicting delete is
                    // dropped without an error.
                    case NEWER_WINS:
                        break;
                    case IGNORE:
                        ignore(writer, conflict);
                        break;

                    default:
                        // Without a stored resolution there is nothing to apply, so a
                        // ConflictException is thrown. With one, the delete is retried unless the
                        // resolution says to ignore the row.
                        if (resolvedData != null) {
                            if (!resolvedData.isIgnoreRow()) {
                                ((DSViewDatabaseWriter) writer)
                                        .delete(data, false);
                            } else if (!conflict.isResolveRowOnly()) {
                                throw new IgnoreBatchException();
                            }
                        } else {
                        	throw new ConflictException(data, writer.getTargetTable(), false, conflict);
                        }
                 break;
                }
                break;
        }
    }

    /**
     * Reads the version column named by the detect expression from the target row matched on
     * primary key, and returns true only when the incoming value is strictly greater. For example,
     * a stored 4 against an incoming 5 gives true, while 5 against 5 gives false. Any exception,
     * such as a non-numeric incoming value, is logged and yields false, so the row is treated as
     * not newer.
     */
    protected boolean isVersionNewer(Conflict conflict,
            DatabaseWriter writer, CsvData data) {
        try {
            String columnName = conflict.getDetectExpression();

            Table targetTable = writer.getTargetTable();
            Table sourceTable = writer.getSourceTable();

            String[] pkData = data.getPkData(targetTable);

            // Key strings are converted to their column types, with binary values decoded using
            // the batch's encoding, so they bind correctly as query parameters.
            Object[] objectValues = writer.getPlatform()
                    .getObjectValues(writer.getBatch().getBinaryEncoding(),
                            pkData,
                            targetTable.getPrimaryKeyColumns());

            DmlStatement stmt = writer.getPlatform().createDmlStatement
                    (DmlStatement.DmlType.FROM, targetTable);

            // Builds a select of just the version column, with the primary key values passed below
            // as its parameters.
            String sql = stmt.getColumnsSql(new Column[]{targetTable
                    .getColumnWithName(columnName)});

            log.debug("sql: " + sql);

            Long v_db = writer.getTransaction()
                    .queryForObject(sql, Long.class, objectValues);
            // The incoming value is read by source-table column names, so the detect expression
            // must name a column present in both the source and target tables.
            Map<String, String> rowData = data
                    .toColumnNameValuePairs(sourceTable.getColumnNames(),
                            CsvData.ROW_DATA);
            Long v_new = Long.valueOf(rowData.get(columnName));
            log.debug("new version:" + v_new + ", old version:" + v_db);
            if (v_new != null && v_db != null) {
                return v_new > v_db;
            }
        } catch (Exception ee) {
            log.error("isVersionNewer: Exception show up.", ee);
        }
        return false;
    }
}
