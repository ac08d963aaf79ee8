/*
 * Each method gets its own connection or data source from BaseConfiguerMapping. Any failure is
 * logged through Trace under this class's name and rethrown wrapped in ExceptionRequestFailed.
 * createTempTable and executeProcedue release their connection and statement in finally, whether
 * the call succeeded or not.
 */
package com.valtarex.dsview.server.linchpin.service.register;

import com.valtarex.dsview.common.BaseConfiguerMapping;
import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.db.symmetricds.SqlScript;
import com.valtarex.dsview.server.linchpin.symmetric.SymmDSViewHubMngr;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.google.inject.Inject;

import java.io.InputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Statement;

/**
 * The database steps of registering this server with an RPM and of merging with it: the temp
 * schema the DSV and RPM copies are written to, the stored procedures that fill and apply them,
 * and the bundled SQL scripts.
 */
public class RegisterRPMService {

    @Inject
    protected static TransactionManager transaction;

    /**
     * Creates the schema of the given name that the temp tables of the integration are written
     * to, when it does not exist yet. The name is a plain SQL identifier.
     */
    public void createTempTable(String schemaName) throws ExceptionRequestFailed {
        // The name is concatenated into DDL, where an identifier cannot be bound as a parameter,
        // so the pattern is checked first. It rejects null, an empty name, a leading digit as in
        // "1abc", and any other character as in "a-b".
        if (schemaName == null || !schemaName.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            throw new ExceptionRequestFailed("not a schema name: " + schemaName);
        }
        Connection connection = null;
        Statement statement = null;
        try {
            connection = BaseConfiguerMapping.getConnection();
            statement = connection.createStatement();
            statement.execute("create schema if not exists " + schemaName);
        } catch (Exception e) {
            Trace.logError(RegisterRPMService.class.getName(), e.getMessage(), e);
            throw new ExceptionRequestFailed(e);
        } finally {
            BaseConfiguerMapping.releaseConnection(connection, statement, null);
        }
    }

    /** Runs the given stored procedure call as it is written. */
    public void executeProcedue(String sql) throws ExceptionRequestFailed {
        Connection connection = null;
        CallableStatement statement = null;
        try {
            connection = BaseConfiguerMapping.getConnection();
            // The text goes to prepareCall unchanged and no parameters are bound, so any arguments
            // must already be written into it.
            statement = connection.prepareCall(sql);
            statement.execute();
        } catch (Exception e) {
            Trace.logError(RegisterRPMService.class.getName(), e.getMessage(), e);
            throw new ExceptionRequestFailed(e);
        } finally {
            BaseConfiguerMapping.releaseConnection(connection, statement, null);
        }
    }

    /** Runs a bundled SQL script, statements ending with ';'; the first failing one stops it. */
    public void runSql(InputStream script) throws ExceptionRequestFailed {
        if (script == null) {
            throw new ExceptionRequestFailed("no SQL script");
        }
        try {
            // The script runs against the data source rather than a single connection. Only a
            // RuntimeException is caught, logged and wrapped.
            new SqlScript(script, BaseConfiguerMapping.getDataSource(), true, ';', null).execute();
        } catch (RuntimeException e) {
            Trace.logError(RegisterRPMService.class.getName(), e.getMessage(), e);
            throw new ExceptionRequestFailed(e);
        }
    }

    /**
     * Whether replication to the RPM hub is still under way: this server is the DSView hub and
     * batches to the RPM hub are pending.
     */
    public boolean isRepTasksRun() {
        SymmDSViewHubMngr hub = SymmDSViewHubMngr.getInstance();
        // The checks short-circuit: this returns false on a server that is not the DSView hub or
        // that has no RPM hub server, and allBatchsIsComplete is asked only when both hold.
        return hub.isDSViewHub() && hub.getRPMHubServer() != null && !hub.allBatchsIsComplete();
    }
}
