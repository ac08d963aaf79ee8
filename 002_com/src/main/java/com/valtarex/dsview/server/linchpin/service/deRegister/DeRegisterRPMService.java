/*
 * Gathers the de-registration steps as separate public methods. Each one logs its own SQL or
 * database failure and reports it as false or a partial list instead of throwing; only
 * resetPasswords throws. Every call that needs the RPM server looks it up again through
 * SymmDSViewHubMngr. Raw JDBC on connections from BaseConfiguerMapping checks and drops the temp
 * schema and empties the mapping tables, while the entity classes handle users, passwords,
 * certificates and the server record.
 */
package com.valtarex.dsview.server.linchpin.service.deRegister;

import com.valtarex.dsview.common.BaseConfiguerMapping;
import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.linchpin.model.MappingDomain;
import com.valtarex.dsview.server.linchpin.model.MappingUser;
import com.valtarex.dsview.server.linchpin.symmetric.SymmDSViewHubMngr;
import com.valtarex.dsview.server.linchpin.util.LinchpinContext;
import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.IntAuthenticationEntry;
import com.valtarex.dsview.server.model.User;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Undoes the registration of this server with an RPM: the mapping rows of the merge, the temp
 * schema, the record and certificate of the RPM server, and the passwords of the users that the
 * RPM kept.
 */
public class DeRegisterRPMService {

    /**
     * Static and injected, so every instance shares the one TransactionManager.
     */
    @Inject
    protected static TransactionManager transaction;

    /** Password reset types: one given password, each user's first e-mail address, each user's login name. */
    public static final int RESET_DEFAULT_PASSWORD = 1;
    public static final int RESET_EMAIL = 2;
    public static final int RESET_LOGIN = 3;

    /** The RPM server this server is registered with, null when there is none. */
    public DSViewServer findRPMServer() {
        return SymmDSViewHubMngr.getInstance().getRPMHubServer();
    }

    /**
     * True exactly when findRPMServer returns a server.
     */
    public boolean isDeRegisterNecessary() {
        return findRPMServer() != null;
    }

    public boolean isTempSchemaExists() {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = BaseConfiguerMapping.getConnection();
            // Asks the information schema for a schema with the temp schema's name, bound as a
            // parameter; any row means it exists.
            statement = connection.prepareStatement("select 1 from information_schema.schemata where schema_name = ?");
            statement.setString(1, LinchpinContext.TEMP_SCHEMA_NAME);
            rs = statement.executeQuery();
            return rs.next();
        } catch (Exception e) {
            Trace.logError(DeRegisterRPMService.class.getName(), e.getMessage(), e);
            return false;
        } finally {
            // Runs on every path, so the connection, statement and result set are always handed
            // back.
            BaseConfiguerMapping.releaseConnection(connection, statement, rs);
        }
    }

    /** Whether the merge has written mapping rows (the domains are always mapped). */
    public boolean isMappingTableExists() {
        // An empty domain mapping table and a failed read both give false.
        try {
            return !MappingDomain.findAll(transaction).isEmpty();
        } catch (SQLException e) {
            Trace.logError(DeRegisterRPMService.class.getName(), e.getMessage(), e);
            return false;
        }
    }

    /** The users of this server that are mapped to a user of the RPM and did not come from it. */
    public List<User> getDSVUsers() {
        return getMappedUsers(false);
    }

    /** The users of this server that the merge copied from the RPM. */
    public List<User> getRPMUsers() {
        return getMappedUsers(true);
    }

    private List<User> getMappedUsers(boolean fromRPM) {
        List<User> users = new ArrayList<User>();
        try {
            for (MappingUser mapping : MappingUser.findAll(transaction)) {
                String from = mapping.getFromType();
                // Rows whose from type is From_RPM or ADD_TO_DSV count as coming from the RPM; any
                // other from type, null included, counts as this server's.
                boolean isFromRPM = LinchpinContext.From_RPM.equals(from) || LinchpinContext.ADD_TO_DSV.equals(from);
                // Rows from the other side, and rows with no Did, are skipped.
                if (isFromRPM != fromRPM || mapping.getDid() == null) {
                    continue;
                }
                // A Did that no longer names a user is dropped; a user named by two mapping rows
                // is added twice.
                User user = User.find(transaction, mapping.getDid().longValue());
                if (user != null) {
                    users.add(user);
                }
            }
        } catch (SQLException e) {
            // On a read error the users gathered so far are returned.
            Trace.logError(DeRegisterRPMService.class.getName(), e.getMessage(), e);
        }
        return users;
    }

    /**
     * Gives each internal user of the list a new password: the given one, the user's first
     * e-mail address or the user's login name, after the reset type; the given one stands in
     * where the user has no address.
     */
    public void resetPasswords(String password, int resetType, List users) throws SQLException {
        // All resets share one transaction: an SQLException marks it for rollback and is rethrown,
        // and end runs on every path.
        transaction.begin();
        try {
            for (Object o : users) {
                User user = (User) o;
                IntAuthenticationEntry entry = IntAuthenticationEntry.findByUserId(user.getOid());
                // Users without an internal authentication entry keep their credentials untouched.
                if (entry == null) {
                    continue;
                }
                String newPassword = password;
                // Example: with type 2 and an empty first address the given password is used; type
                // 3 takes the login name without checking it; type 1 or any other value uses the
                // given password.
                if (resetType == RESET_EMAIL && user.getEmail0() != null && user.getEmail0().length() > 0) {
                    newPassword = user.getEmail0();
                } else if (resetType == RESET_LOGIN) {
                    newPassword = user.getName();
                }
                entry.setPasswordForDeregister(newPassword);
                entry.save(transaction);
            }
        } catch (SQLException e) {
            transaction.setRollbackOnly();
            throw e;
        } finally {
            transaction.end();
        }
    }

    /** Empties every mapping table of the merge. */
    public boolean deleteMappingTables() {
        Connection connection = null;
        Statement statement = null;
        try {
            connection = BaseConfiguerMapping.getConnection();
            statement = connection.createStatement();
            for (LinchpinContext.SYNC_TABLE_NAME table : LinchpinContext.SYNC_TABLE_NAME.values()) {
                // Only sync tables whose names start with mapping_ are emptied; the other tables
                // in the enum are left alone.
                if (table.value().startsWith("mapping_")) {
                    // Deletes rows rather than dropping the tables, so the tables themselves
                    // remain.
                    statement.executeUpdate("delete from avocentdatabase." + table.value());
                }
            }
            return true;
        } catch (Exception e) {
            Trace.logError(DeRegisterRPMService.class.getName(), e.getMessage(), e);
            return false;
        } finally {
            BaseConfiguerMapping.releaseConnection(connection, statement, null);
        }
    }

    /** Drops the mapping rows and the temp schema of the integration. */
    public boolean deRegisterAllConfig() {
        // The mapping rows go first; if that step fails, the schema is left in place and false is
        // returned.
        if (!deleteMappingTables()) {
            return false;
        }
        Connection connection = null;
        Statement statement = null;
        try {
            connection = BaseConfiguerMapping.getConnection();
            statement = connection.createStatement();
            // Cascade drops the temp schema with everything in it; if exists lets a repeat call
            // succeed when it is already gone.
            statement.execute("drop schema if exists " + LinchpinContext.TEMP_SCHEMA_NAME + " cascade");
            return true;
        } catch (Exception e) {
            Trace.logError(DeRegisterRPMService.class.getName(), e.getMessage(), e);
            return false;
        } finally {
            BaseConfiguerMapping.releaseConnection(connection, statement, null);
        }
    }

    /** Deletes the certificates of the RPM server; true when none is left. */
    public boolean deleteCert() {
        DSViewServer rpm = findRPMServer();
        if (rpm == null) {
            // With no registered RPM server there is nothing to delete, which counts as success.
            return true;
        }
        try {
            // Matches every certificate whose ownerId is the RPM server's oid.
            Certificate.deleteAll(transaction, "o.ownerId = ?1", Long.valueOf(rpm.getOid()));
            return true;
        } catch (SQLException e) {
            Trace.logError(DeRegisterRPMService.class.getName(), e.getMessage(), e);
            return false;
        }
    }

    /** Deletes the record of the RPM server; true when none is left. */
    public boolean deleteServer() {
        DSViewServer rpm = findRPMServer();
        if (rpm == null) {
            return true;
        }
        try {
            rpm.delete(transaction);
            return true;
        } catch (SQLException e) {
            Trace.logError(DeRegisterRPMService.class.getName(), e.getMessage(), e);
            return false;
        }
    }
}
