/*
 * Implements SSH password authentication and session teardown for pass-through sessions.
 * verifyPassword hands each login to logonUser, which builds a ConnectionInformation from the
 * login name and rejects acknowledged connections. It then authenticates through LoginHelper and
 * writes a success or failure audit entry against the target unit. logoffUser audits the logout,
 * looks up the session's active unit in SshServer and, unless the name splits as a TUID, removes
 * that session and its forwarding port before logging the finished session. Trace categories,
 * message fragments and resource keys all come from the static lookupStrings table, which is built
 * when the class loads.
 */
package com.valtarex.dsview.server.service.ssh;

import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.LoginHelper;
import com.valtarex.lib.debug.Trace;
import com.maverick.sshd.Connection;
import com.maverick.sshd.PasswordAuthenticationProvider;
import com.maverick.sshd.platform.PasswordChangeException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class SshServerAuthenticationProvider extends PasswordAuthenticationProvider {

    /**
     * Built once at class initialisation by running each entry through toCharArray and
     * decodeString. Methods below pick entries by fixed index, so inserting or reordering entries
     * shifts every message, trace category and property key.
     */
    private static final String[] lookupStrings = {
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
        decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray(""))
    };

    public static final int LOGIN_RETRY_COUNT = 3;

    /**
     * Note: This functionality is currently unsupported.
     */
    @Override
    public boolean changePassword(Connection conn, String arg1,
            String arg2, String arg3) throws PasswordChangeException, IOException {
        /* Function not yet implemented */
        return false;
    }

    /**
     * Authenticates the user name and password of a pass-through session
     * and records the result in the audit log.
     */
    public boolean logonUser(Connection conn, String username, String password) throws PasswordChangeException {

        Trace.logInfo(lookupStrings[9], lookupStrings[16] + username + lookupStrings[14]);

        // Starts true and is cleared only by the failure branch or a catch clause; the
        // acknowledged-connection path returns directly instead.
        boolean isValidUser = true;
        String authenticatedUserName = username;

        try {

            conn.getSessionId();

            // initialize must run before any getter on connInfo; the catch clauses for
            // SQLException and UnitNotFoundException cover failures from here on.
            ConnectionInformation connInfo = new ConnectionInformation(username);
            connInfo.initialize();

            // An acknowledged connection is refused at once, with no audit entry and without the
            // success trace at the end.
            if (connInfo.IsAcknowledged()) {
                Trace.logError(lookupStrings[7], lookupStrings[10] + username);
                return false;
            }

            // From here the name resolved by connInfo is used, but the success audit below still
            // records the raw login name as its first argument.
            authenticatedUserName = connInfo.getUserName();

            String clientIpAddress = conn.getRemoteAddress();
            String srcMsg = DSViewI18n.getResourceBundle().getString(lookupStrings[0]);
            String srcInfo = clientIpAddress + " " + srcMsg;

            Map<String, String> temporaryUserAttrs = new HashMap<String, String>();
            // The client address reaches LoginHelper only through this attribute map, under the
            // key held at index 2.
            temporaryUserAttrs.put(lookupStrings[2], clientIpAddress);

            if (connInfo.isCaseInsensitive()) {

                // Looks the user up by domain and upper-cased name; for "jsmith" stored as
                // "JSmith", the lookup uses "JSMITH" and authentication continues with "JSmith".
                // If nothing is found, the name keeps its current case.
                User dUser = User.find(lookupStrings[5], new Object[] {connInfo.getUserDomain(), authenticatedUserName.toUpperCase()});
                if (dUser != null) {
                    authenticatedUserName = dUser.getName();
                }
            }

            // A null result means the credentials were rejected, and the branch below treats it
            // that way.
            User authenticatedUser = LoginHelper.authenticateUser(authenticatedUserName, password, connInfo.getUserDomain().getName(), null, null, temporaryUserAttrs);

            // Called with the result whether or not authentication succeeded.
            User.setThreadUser(authenticatedUser);

            // Looked up before branching because both audit entries need the unit; an unknown id
            // ends in the UnitNotFoundException catch.
            Unit dActiveUnit = Unit.find(connInfo.getTargetDeviceOID().longValue());
            if (authenticatedUser == null) {

                Trace.logError(lookupStrings[17], lookupStrings[4] + authenticatedUserName + lookupStrings[11]);

                // Failures are logged in the user's domain, while successes below are logged in
                // the unit's domain.
                AuditLogService.log(connInfo.getUserDomain(),
                    AuditEvent.EVENT_SSH_PASSTHROUGH_SESSION_FAILED,
                    dActiveUnit.getName(), authenticatedUserName,
                    new String[] { authenticatedUserName, DSViewServer.getThisServer().getName(), srcInfo });

                isValidUser = false;
            } else {

                AuditLogService.log(dActiveUnit.getDomain(),
                    AuditEvent.EVENT_SSH_PASSTHROUGH_SESSION_AUTHORIZED,
                    authenticatedUserName,
                    new String[] { username, DSViewServer.getThisServer().getName(), srcInfo });

            }
        } catch (SQLException ex) {

            Trace.logError(lookupStrings[6], lookupStrings[1] + ex.getMessage());
            isValidUser = false;
        } catch (UnitNotFoundException ex) {

            Trace.logError(lookupStrings[3], lookupStrings[12] + ex.getMessage());
            isValidUser = false;
        }

        // Only a login that reached the end with isValidUser still true gets the success trace.
        if (isValidUser) {

            Trace.logInfo(lookupStrings[8], lookupStrings[15] + authenticatedUserName + lookupStrings[13]);

        }

        return isValidUser;
    }

    /**
     * Checks the account status of the connecting user.
     *
     * @param conn  the connection
     * @return false if the user's account status rules out the login
     */
    public boolean logonUser(Connection conn) {

        // Any exception in the block below makes the method return false rather than propagate.
        boolean isValidUser = true;
        String authenticatedUserName;

        try {

            authenticatedUserName = conn.getUsername();
            Trace.logInfo(lookupStrings[22], lookupStrings[20] + authenticatedUserName + lookupStrings[23]);

            String srcMsg;
            String srcInfo;
            String clientIpAddress = conn.getRemoteAddress();
            srcMsg = DSViewI18n.getResourceBundle().getString(lookupStrings[19]);
            srcInfo = clientIpAddress + " " + srcMsg;

            User dsUser = null;

            // Uses the part of the connection's user name before the first match of the search
            // string. If no user is found, dsUser is null and the status check throws, which ends
            // in a false return.
            dsUser = User.findByName(authenticatedUserName.substring(0, authenticatedUserName.indexOf("")));
            try {
                // The authorized audit entry is written before the status check, so it is recorded
                // even for users who are then refused.
                AuditLogService.log(null, AuditEvent.EVENT_SSH_PASSTHROUGH_SESSION_AUTHORIZED,
                    authenticatedUserName,
                    new String[] { authenticatedUserName, DSViewServer.getThisServer().getName(), srcInfo });

                // Account status 2 or 5 refuses the login; any other status leaves the result
                // true.
                if (dsUser.getAccountStatus() == 2 || dsUser.getAccountStatus() == 5) {
                    isValidUser = false;
                }
            } catch (Exception e) {
                // Rethrows so that the outer catch logs the error and returns false.
                throw e;
            }

        } catch (Exception ex) {

            Trace.logError(lookupStrings[21], ex.toString());
            return false;
        }

        return isValidUser;
    }


    /**
     * Authenticates users by delegating to the pass-through logon.
     *
     * @param lUserName - User being authenticated
     * @param lPassword - User password being authenticated
     * @return - boolean stating if user is authenticated or not.
     * True if user is authenticated, False otherwise
     *
     * @throws PasswordChangeException
     * @throws IOException
     */
    @Override
    public boolean verifyPassword(Connection con, String lUserName, String lPassword) throws PasswordChangeException, IOException {

        // Routes the server's password check through the full pass-through logon, including its
        // audit entries.
        return logonUser(con, lUserName, lPassword);
    }

    /**
     * Called when a users session has finished, allowing the implementation
     * to free resources allocated to the user.
     *
     * @param sessionId
     * @param username
     * @param remoteSocketAddress
     */
    public void logoffUser(byte[] sessionId, String username, SocketAddress remoteSocketAddress) {

        Trace.logInfo(lookupStrings[30], lookupStrings[31] + username);

        String userInfo = username;
        String tuid = "";
        String userName = "";
        boolean isTUID = false;

        // When the search string occurs, the name before it becomes userName and the rest after
        // one skipped char becomes tuid. isTUID then makes the method return before session
        // cleanup.
        if (username.indexOf("") != -1) {

            isTUID = true;
            tuid = username.substring(username.indexOf("") + 1);
            userName = username.substring(0, username.indexOf(""));
        }

        String connId = tuid + remoteSocketAddress.toString();

        // Built from the full login name, as in logonUser, so the logout audit resolves the same
        // target unit.
        ConnectionInformation connInfo = new ConnectionInformation(username);

        try {

            // A missing unit or a database error only skips the logout audit; cleanup below still
            // runs.
            connInfo.initialize();
            Unit dssUnit = Unit.find(connInfo.getTargetDeviceOID().longValue());

            AuditLogService.log(dssUnit.getDomain(), AuditEvent.EVENT_SSH_PASSTHROUGH_LOGOUT, connInfo.getUserName(),
                new String[] { connInfo.getUserName(), dssUnit.getName() });
        } catch (UnitNotFoundException ex) {

            Trace.logError(this.getClass().getName(), lookupStrings[32], ex);
        } catch (SQLException ex) {

            Trace.logError(this.getClass().getName(), lookupStrings[27], ex);
        }

        // May be null; the name at index 25, port -1 and a null unit are used as defaults in that
        // case.
        SshActiveUnit unit = (SshActiveUnit) SshServer.getActiveUnit(sessionId);

        String unitName = lookupStrings[25];
        Integer localPort = new Integer(-1);
        Unit dssUnit = null;

        if (unit != null) {

            unitName = unit.getName();
            localPort = unit.getLocalPort();
            dssUnit = unit.getUnit();
        }

        // remoteSocketAddress must be an InetSocketAddress, or this cast throws.
        String ipAddress = ((InetSocketAddress) remoteSocketAddress).getAddress().getHostAddress();

        Trace.logInfo(lookupStrings[33], lookupStrings[28] + (isTUID ? userName : userInfo) + lookupStrings[26] + unitName + lookupStrings[29] + ipAddress + lookupStrings[34]);

        // TUID sessions stop here, so their active session and forwarding port stay registered and
        // no session-finished event is written.
        if (isTUID) {
            return;
        }

        SshServer.removeActiveSession(sessionId);
        // When no active unit was found, this is called with port -1.
        SshServer.removeForwardingPort(localPort);

        // With a known unit the event is tied to it; otherwise it is logged with no domain under
        // the default unit name.
        if (dssUnit != null) {

            AuditLogService.logUnit(AuditEvent.EVENT_DLS_SSH_SESSION_FINISHED,
                dssUnit, new String[] { unitName, DSViewServer.getThisServer().getName(), ipAddress });

        } else {

            AuditLogService.log(null, AuditEvent.EVENT_DLS_SSH_SESSION_FINISHED,
                unitName, "", new String[] { unitName, DSViewServer.getThisServer().getName(), ipAddress });
        }

    }

    /**
     * Retrieve a name of the users default group.
     *
     * @param sessionId
     * @param username
     *
     * @return - String containing the group name
     */
    public String getUserGroup(byte[] sessionId, String username) {

        // Every user gets the same group name, taken from index 24.
        return lookupStrings[24];
    }

    /**
     * Returns the home directory taken from a system property.
     * @return String
     */
    public String getHomeDirectory(byte[] sessionId, String username) {

        // The same system property, named at index 18, serves every session and user; the result
        // is null if the property is unset.
        return System.getProperty(lookupStrings[18]);
    }

    /**
     * XORs each char with a key picked by position modulo 5 from the cycle 24, 77, 38, 104, 14;
     * for example, position 7 gives 7 % 5 = 2, so key 38. The input array is changed in place, and
     * the interned result lets equal strings share one instance.
     */
    private static String decodeString(char[] encodedString) {
        String temp = null;
        char[] chars = encodedString;
        int l = chars.length;
        for (int i = 0; i < l; i++) {
            int k = 14;
            switch (i % 5) {
                case 0:
                    k = 24;
                    break;
                case 1:
                    k = 77;
                    break;
                case 2:
                    k = 38;
                    break;
                case 3:
                    k = 104;
                    break;
                default:
                    k = 14;
            }
            int t = chars[i];
            t ^= k;
            chars[i] = (char) t;
        }
        temp = new String(chars);
        return temp.intern();
    }
    private static char[] toCharArray(String in) {
        char[] out = in.toCharArray();

        // A one-char array has its char XORed with 14 here, and decodeString then applies key 24
        // to that same position.
        if(out.length < 2) {
            out[0] = (char) (out[0] ^ 14);
        }
        return out;
    }
}
