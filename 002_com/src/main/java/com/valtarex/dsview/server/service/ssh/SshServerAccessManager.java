/*
 * Acts as the SSH server's IP policy. It accepts every incoming connection after logging both
 * endpoints. When constructed, it narrows the server context's shell policy using three permission
 * checks: two read a property from the Settings record that this server both owns and targets, and
 * the subsystem check always refuses. Log text, setting names and compared values come from a
 * static string table built by decodeChars, which XORs each character with a five-character
 * repeating key.
 */
package com.valtarex.dsview.server.service.ssh;

import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.service.ssh.connection.ConnectionStrategyFactory;
import com.valtarex.dsview.server.service.ssh.connection.ConnectionStrategyFactoryInterface;
import com.valtarex.dsview.server.service.ssh.license.SshUserLicenseManager;
import com.valtarex.dsview.server.service.ssh.manager.SshUserLicenseManagerInterface;
import com.valtarex.lib.debug.Trace;
import com.maverick.sshd.IPPolicy;
import com.maverick.sshd.SshContext;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.sql.SQLException;

/**
 * This class handles the permissions (default behaviors for IPPolicies).
 */
public class SshServerAccessManager extends IPPolicy {
    /**
     * Built through the same encode and decode path as the entries of the string table.
     */
    public static final String ACKNO = decodeChars(encodeChars(""));

    private final SshServer server;
    /**
     * Created here and only handed out through the getters; nothing else in this class uses these
     * two managers.
     */
    private final ConnectionStrategyFactoryInterface connectionStrategyFactory;
    private final SshUserLicenseManagerInterface sshUserLicenseManager;

    public SshServerAccessManager(final SshServer server) {
        this.server = server;
        connectionStrategyFactory = new ConnectionStrategyFactory();
        sshUserLicenseManager = new SshUserLicenseManager();
        // Runs once, during construction, so the shell policy reflects the settings at that
        // moment; later changes to Settings are not reapplied here.
        applyShellPolicy();
    }

    // Shell policy flags: 4096 = start shell, 8192 = execute command, 16384 = start subsystem
    private void applyShellPolicy() {
        // The removals act on the object returned by getShellPolicy(), so each disallowed action's
        // flag is dropped from the server's context.
        SshContext context = this.server.getSshContext();

        if (!canStartShell()) {
            context.getShellPolicy().remove(4096);
        }

        if (!canExecuteCommand()) {
            context.getShellPolicy().remove(8192);
        }

        if (!canStartSubsystem()) {
            context.getShellPolicy().remove(16384);
        }
    }

    protected boolean assertConnection(final SocketAddress localEndpoint, final SocketAddress remoteEndpoint) {
        // Both casts throw ClassCastException for any endpoint that is not an InetSocketAddress;
        // any other address pair is logged and accepted.
        InetAddress localAddr = ((InetSocketAddress) localEndpoint).getAddress();
        InetAddress remoteAddr = ((InetSocketAddress) remoteEndpoint).getAddress();
        Trace.logInfo(strings[13], strings[14] + remoteAddr.getHostAddress() + strings[15] + localAddr.getHostAddress() + strings[12]);

        return true;
    }

    public boolean canStartShell() {
        Settings setting = null;
        String enableMenu = strings[6];
        try {
            setting = Settings.findByOwnerAndTargetAndName(DSViewServer.getThisServer(), DSViewServer.getThisServer(), strings[11]);
            enableMenu = setting.getProperty(strings[10], strings[6]);
            // Only an exact match with strings[8] denies the shell; any other value falls through
            // to the log call and returns true.
            if (enableMenu.equals(strings[8]))
                return false;
        } catch (SQLException e) {
            // An SQL failure is printed and the shell stays allowed, while canExecuteCommand
            // denies on the same failure.
            e.printStackTrace();
        }
        Trace.logInfo(strings[9], strings[7]);
        return true;
    }

    public boolean canExecuteCommand() {

        boolean result = true;

        try {
            Settings setting = Settings.findByOwnerAndTargetAndName(DSViewServer.getThisServer(),
                    DSViewServer.getThisServer(), strings[2]
            );
            String allowCommand = setting.getProperty(strings[4], strings[3]);
            // Command execution is refused only when the property equals strings[5]; strings[3] is
            // passed as the fallback argument.
            result = !allowCommand.equals(strings[5]);
        } catch (SQLException e) {
            e.printStackTrace();
            // Fails closed: any SQL error turns command execution off.
            result = false;
        }

        return result;
    }

    public boolean canStartSubsystem() {
        /*Restricts SSH subsystems*/
        Trace.logInfo(strings[0], strings[1]);

        // Always false, so applyShellPolicy always removes flag 16384.
        return false;
    }

    public ConnectionStrategyFactoryInterface getConnectionStrategyFactory() {
        return this.connectionStrategyFactory;
    }

    public SshUserLicenseManagerInterface getSshUserLicenseManager() {
        return this.sshUserLicenseManager;
    }

    // Start-up string helper functions
    private static char[] encodeChars(String s) {
        // Strings of two or more characters come back as a plain char array; a one-character
        // string has that character XORed with 25.
        char[] c = s.toCharArray();

        if (c.length < 2)
            c[0] = (char) ((int) c[0] ^ 25);

        return c;
    }

    private static String decodeChars(char[] c) {
        int len = c.length;

        for (int i = 0; i < len; i++) {
            char key;
            // The key repeats every five positions: indexes 0 and 5 use 'S', 1 and 6 use a tab,
            // and 4 and 9 use character 25. Since XOR undoes itself, applying the same key twice
            // restores the input.
            switch (i % 5) {
                case 0:
                    key = 'S';
                    break;
                case 1:
                    key = '\t';
                    break;
                case 2:
                    key = 'h';
                    break;
                case 3:
                    key = 'g';
                    break;
                default:
                    key = '\u0019';
            }

            c[i] = (char) (((int) c[i]) ^ key);
        }

        // intern() makes equal decoded strings share one instance.
        return new String(c).intern();
    }

    // Encoded string table
    private static final String[] strings = {
            decodeChars(encodeChars("")), /*0*/
            decodeChars(encodeChars("")), /*1*/
            decodeChars(encodeChars("")), /*2*/
            decodeChars(encodeChars("")), /*3*/
            decodeChars(encodeChars("")), /*4*/
            decodeChars(encodeChars("")), /*5*/
            decodeChars(encodeChars("")), /*6*/
            decodeChars(encodeChars("")), /*7*/
            decodeChars(encodeChars("")), /*8*/
            decodeChars(encodeChars("")), /*9*/
            decodeChars(encodeChars("")), /*10*/
            decodeChars(encodeChars("")), /*11*/
            decodeChars(encodeChars("")), /*12*/
            decodeChars(encodeChars("")), /*13*/
            decodeChars(encodeChars("")), /*14*/
            decodeChars(encodeChars("")) /*15*/

    };
}
