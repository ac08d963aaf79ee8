/*
 * Runs the SSH daemon for one port and keeps, across all instances, the units of active sessions
 * and which session owns each forwarding port. start builds the access manager, channel factory,
 * public key store and authentication provider, then hands them with a fresh host key to the
 * context. stop ends listening and clears both static maps.
 */
package com.valtarex.dsview.server.service.ssh;

import com.maverick.sshd.SshContext;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SSH server of this server on its port: its context (the shell policy
 * the access manager sets), its access manager, channel factory, public key
 * store and password authentication, and the units of the active sessions
 * with their forwarding ports. Starting it makes these parts and has the
 * context listen on the port, with an RSA host key made for the run.
 */
public class SshServer
{
    /**
     * Static, so every instance shares it, and stop on any instance empties it. ConcurrentHashMap
     * refuses null keys and values, so a null unit can't be stored.
     */
    private static final Map<String, Object> activeSessions = new ConcurrentHashMap<String, Object>();

    private static final Map<Integer, String> forwardingPorts = new ConcurrentHashMap<Integer, String>();

    private final int port;

    private final SshContext context = new SshContext();

    private SshServerAccessManager accessManager;

    private SshServerChannelFactory channelFactory;

    private SshServerPublicKeyStore publicKeyStore;

    private SshServerAuthenticationProvider authenticationProvider;

    private volatile boolean running;

    SshServer(int port)
    {
        this.port = port;
    }

    public SshContext getSshContext()
    {
        return context;
    }

    public int getPort()
    {
        return port;
    }

    synchronized void start()
    {
        accessManager = new SshServerAccessManager(this);
        channelFactory = new SshServerChannelFactory(this);
        publicKeyStore = new SshServerPublicKeyStore(this);
        authenticationProvider = new SshServerAuthenticationProvider();
        // Set before listening starts. A failure to listen is logged and does not clear it.
        running = true;
        try
        {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            // A new 2048-bit RSA key pair is made on each start, so the host key changes from one
            // run to the next.
            generator.initialize(2048);
            context.start(new InetSocketAddress(port), generator.generateKeyPair(), accessManager, channelFactory,
                    authenticationProvider, publicKeyStore);
        }
        catch (IOException | GeneralSecurityException e)
        {
            Trace.logError(SshServer.class.getName(), "SSH server not listening on port " + port, e);
        }
    }

    /** The settings changed: the access manager applies their shell policy. */
    synchronized void settingsChanged()
    {
        if (running)
        {
            // A stopped server keeps its old manager, and the next start makes a new one anyway.
            accessManager = new SshServerAccessManager(this);
        }
    }

    public boolean isRunning()
    {
        return running;
    }

    public synchronized void stop()
    {
        running = false;
        try
        {
            context.stop();
        }
        catch (IOException e)
        {
            Trace.logError(SshServer.class.getName(), "SSH server stop", e);
        }
        activeSessions.clear();
        forwardingPorts.clear();
    }

    private static String key(Object sessionId)
    {
        // Byte arrays compare by identity, so a byte[] session id is turned into a string with one
        // character per byte using ISO-8859-1. Two arrays holding 0x41 0x42 both give AB and find
        // the same entry.
        return sessionId instanceof byte[] ? new String((byte[]) sessionId, StandardCharsets.ISO_8859_1)
                : String.valueOf(sessionId);
    }

    public static void addActiveSession(Object sessionId, Object unit)
    {
        activeSessions.put(key(sessionId), unit);
    }

    public static Object getActiveUnit(Object sessionId)
    {
        return activeSessions.get(key(sessionId));
    }

    public static void removeActiveSession(Object sessionId)
    {
        activeSessions.remove(key(sessionId));
    }

    public static void addForwardingPort(Integer port, Object sessionId)
    {
        forwardingPorts.put(port, key(sessionId));
    }

    public static void removeForwardingPort(Integer port)
    {
        // ConcurrentHashMap.remove throws on a null key, so a null port is ignored.
        if (port != null)
        {
            forwardingPorts.remove(port);
        }
    }
}
