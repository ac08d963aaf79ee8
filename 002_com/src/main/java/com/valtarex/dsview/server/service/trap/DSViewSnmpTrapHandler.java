/*
 * Sends SNMP traps and receives them through one static SnmpTrapSession, with this class as the
 * library's callback handler. The constructor opens the session with the port-less constructor. If
 * that socket cannot be opened, it reads an alternate port from a properties file and retries
 * there, and it fails construction if that also fails. sendSnmpTrap uses whatever session is
 * current and does nothing when there is none. snmpTrapSessionError rebuilds a closed session with
 * the same two-step sequence. Received traps are only traced. Because the session is static, a
 * newer instance replaces the session of an older one.
 */
package com.valtarex.dsview.server.service.trap;

import com.valtarex.dsview.server.util.ThreadPool;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Properties;

import org.opennms.protocols.snmp.SnmpBadConversionException;
import org.opennms.protocols.snmp.SnmpOctetString;
import org.opennms.protocols.snmp.SnmpPduPacket;
import org.opennms.protocols.snmp.SnmpPduTrap;
import org.opennms.protocols.snmp.SnmpPeer;
import org.opennms.protocols.snmp.SnmpTrapHandler;
import org.opennms.protocols.snmp.SnmpTrapSession;

public class DSViewSnmpTrapHandler implements SnmpTrapHandler
{
    private boolean started = false;
    private long lastEventTime = 0;

    /**
     * Shared by every instance and by the static send method. Null means no session was opened or
     * close() has run.
     */
    private static SnmpTrapSession session = null;

    /**
     * The three sizes are parsed from system properties, with string defaults, when the class is
     * initialized. A non-numeric value makes Integer.parseInt throw, which fails class
     * initialization.
     */
    private static final int sessionTimeout = Integer.parseInt(System.getProperty(unmaskString(toMaskedChars("")),
                                                                                 unmaskString(toMaskedChars(""))));
    private static final int retryCount = Integer.parseInt(System.getProperty(unmaskString(toMaskedChars("")),
                                                                              unmaskString(toMaskedChars(""))));
    private static final int threadPoolSize = Integer.parseInt(System.getProperty(unmaskString(toMaskedChars("")),
                                                                                  unmaskString(toMaskedChars(""))));
    /**
     * An instance initializer, so it runs after all static fields, including strings declared
     * below, are set. That is why it can read strings[15] and threadPoolSize here.
     */
    private ThreadPool threadPool = new ThreadPool(strings[15],
                                                   threadPoolSize);
    /**
     * Interned constants read by index as log categories, log messages, the config file path, the
     * alternate-port property name and its default.
     */
    private static final String[] strings = {
    unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars(""))};

    protected DSViewSnmpTrapHandler() throws ExceptionConstructorFailed
    {
        try {
            // First attempt on the port-less constructor. A SocketException here means the socket
            // could not be opened and leads to the alternate port.
            session = new SnmpTrapSession(this);
        }
        catch (SocketException se) {
            /*
             * the primary port is not available, try alternate
             */
            Trace.logError(strings[16],
                           strings[20],
                           se);
            Properties properties = new Properties();
            FileInputStream in = null;
            File snmpConfigFile = new File(strings[21]);
            // A missing or unreadable file is ignored. The properties stay empty, so getProperty
            // falls back to the default in strings[22].
            try {
                in = new FileInputStream(snmpConfigFile);
                properties.load(in);
            }
            catch (Exception e3) {
            }
            try {
                // A non-numeric port value is caught by the general Exception branch. Like a
                // socket failure, it ends in ExceptionConstructorFailed.
                int altSnmpTrapPort = Integer.parseInt(properties.getProperty(strings[19],
                                                                              strings[22]));
                session = new SnmpTrapSession(this,
                                              altSnmpTrapPort);
            }
            catch (SocketException se2) {
                Trace.logError(strings[14],
                               strings[23],
                               se2);
                throw new ExceptionConstructorFailed();
            }
            catch (Exception e2) {
                Trace.logError(strings[17],
                               strings[18],
                               e2);
                throw new ExceptionConstructorFailed();
            }
            finally {
                // Close the file
                try {
                    // in stays null when the file could not be opened. The NullPointerException
                    // from close is swallowed by the empty catch, as are real close errors.
                    in.close();
                }
                catch (Exception e) {
                }
            }
        }
    }

    protected void close()
    {
        if (session != null) {
            // The static field is cleared before closing. sendSnmpTrap then stops sending, and
            // snmpTrapSessionError returns early instead of reopening a session that was shut down
            // on purpose.
            SnmpTrapSession temp = session;
            session = null;
            temp.close();
        }
        if (threadPool != null) {
            threadPool.close();
        }
    }

    /**
     * Sends an SNMP trap to the specified host, using the supplied PDU.
     * 
     * @param hostname
     *            The hostname/IP of the SNMP Console
     * @param trap
     *            A configured PDU to send as an SNMP trap
     */
    public static void sendSnmpTrap(String hostname,
                                    SnmpPduTrap trap )
    {
        // With no session the trap is dropped without any log entry.
        if (session == null) {
            return;
        }

        try {
            // getByName accepts a host name or a literal address and throws UnknownHostException
            // when it cannot resolve it. Port 162 is the standard SNMP trap port.
            SnmpPeer peer = new SnmpPeer(InetAddress.getByName(hostname),
                                         162);
            session.send(peer,
                         trap);
        }
        catch (UnknownHostException uhe) {
            // Send failures are logged only when tracing is on. Otherwise they leave no trace and
            // the caller is never told.
            if (Trace.isTraceEnabled()) {
                Trace.logError(strings[12],
                               strings[13],
                               uhe);
            }
        }
        catch (Exception e) {
            if (Trace.isTraceEnabled()) Trace.logError(strings[11],
                                                       strings[10],
                                                       e);
        }
    }

    /**
     * Callback for non-trap PDUs. It only writes a trace message.
     */
    public void snmpReceivedTrap(SnmpTrapSession session,
                                 InetAddress address,
                                 int port,
                                 SnmpOctetString snmpOctetString,
                                 SnmpPduPacket pdu )
    {
        if (Trace.isTraceEnabled()) Trace.logInfo(strings[24],
                                                  strings[25]);
    }

    public void snmpReceivedTrap(SnmpTrapSession session,
                                 InetAddress ipAddress,
                                 int port,
                                 SnmpOctetString snmpOctetString,
                                 SnmpPduTrap pdu )
    {
        if (Trace.isTraceEnabled()) Trace.logInfo(strings[27],
                                                  strings[28]);
        // get the trap sender's ipAddress
        InetAddress
                sourceOfTrap = null;
        try {
            // Takes the agent address carried inside the trap PDU. When its text form equals
            // strings[31], the address the packet came from is used instead.
            sourceOfTrap = pdu.getAgentAddress().convertToIpAddress();
            // for this agent address, use the address that sent the pdu
            // instead
            if (sourceOfTrap.toString().equals(strings[31])) {
                sourceOfTrap = ipAddress;
            }
        }
        catch (SnmpBadConversionException bce) {
            // Agent address could not be converted, use
            // the address that sent the pdu.
            if (Trace.isTraceEnabled()) Trace.logError(strings[29],
                                                       strings[26],
                                                       bce);
            // A conversion failure also falls back to the packet's source address, so sourceOfTrap
            // is never null after this block.
            sourceOfTrap = ipAddress;
        }

        // The sender address is computed only for the trace message. The trap is not processed
        // further here.
        if (Trace.isTraceEnabled()) {
            String trapSender = sourceOfTrap.getHostAddress();
            Trace.logInfo(strings[32],
                          strings[30] + trapSender);
        }
    }

    public void snmpTrapSessionError(SnmpTrapSession session,
                                     int error,
                                     Object ref )
    {
        // Returning when the field is null keeps a handler that was closed from opening a new
        // session.
        if (DSViewSnmpTrapHandler.session == null) {
            return;
        }

        if (Trace.isTraceEnabled()) {
            Trace.logError(strings[6],
                           strings[5] + error + "");
        }

        // socket has problem, try to recover
        if (DSViewSnmpTrapHandler.session.isClosed()) {
            try {
                // Repeats the constructor's primary-then-alternate sequence, but failures are only
                // logged. If both attempts fail, the field still holds the closed session, so
                // sendSnmpTrap keeps calling it and its errors go to the trace log.
                DSViewSnmpTrapHandler.session = new SnmpTrapSession(this);
            }
            catch (SocketException se) {
                /*
                 * the primary port is not available, log the error and try the
                 * alternate port from the properties file
                 */
                Trace.logError(strings[2],
                               strings[4],
                               se);

                Properties properties = new Properties();

                FileInputStream in = null;
                File snmpConfigFile = new File(strings[8]);
                try {
                    in = new FileInputStream(snmpConfigFile);
                    properties.load(in);
                }
                catch (Exception e3) {
                }
                try {
                    // A missing file or property gives the default in strings[3]. A bad number
                    // lands in the general Exception branch.
                    int altSnmpTrapPort = Integer.parseInt(properties.getProperty(strings[7],
                                                                                  strings[3]));
                    DSViewSnmpTrapHandler.session = new SnmpTrapSession(this,
                                                                        altSnmpTrapPort);
                }
                catch (SocketException se2) {
                    Trace.logError(strings[0],
                                   strings[9],
                                   se2);
                }
                catch (Exception e2) {
                    Trace.logError(strings[1],
                                   "",
                                   e2);
                }
                finally {
                    // Close the file
                    try {
                        // As in the constructor, a null stream or a close error is swallowed here.
                        in.close();
                    }
                    catch (Exception e) {
                    }
                }
            }
        }
    }
    
    /**
     * Copies the string into a char array; an array shorter than two chars also has its first
     * element XORed with 0x1C.
     */
    private static char[] toMaskedChars(String in) {
        char[] out = in.toCharArray();
        if (out.length < 2) {
            out[0] ^= 0x1C; 
        }
        return out;
    }
    

    /**
     * XORs each char in place with a key chosen by position modulo 5, for example offset 3 uses
     * 0x1D, then interns the result.
     */
    private static String unmaskString(char[] in) {
        int offset, decoder;
        for (offset = 0; offset < ((in)).length; offset++) {
            switch (offset % 5) {
            case 0:
                decoder = 0x19;
                break;
            case 1:
                decoder = 0x7E;
                break;
            case 2:
                decoder = 0x20;
                break;
            case 3:
                decoder = 0x1D;
                break;
            default:
                decoder = 0x1C;
                break;
            }

            in[offset] = (char)(in[offset] ^ decoder);
        }
        
        return new String(in).intern();
    }
}
