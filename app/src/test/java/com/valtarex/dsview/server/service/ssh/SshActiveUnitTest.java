/*
 * Starts an SSH server on a free loopback port with a freshly generated RSA host key and an
 * authentication provider that knows one unit key, then connects to it with a separate SSH client
 * library. The client pins the server's host key by its MD5 fingerprint. A stranger's key is
 * refused before the unit key signs in and opens a session with a PTY. The server channel created
 * for that session is handed to SshActiveUnit, whose disconnect must reach the client as a peer
 * disconnect. The two fields carry state from the server and client callbacks back to the test
 * thread.
 */
package com.valtarex.dsview.server.service.ssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.maverick.ssh.components.SshPublicKey;
import com.maverick.ssh.components.jce.Ssh2RsaPublicKey;
import com.maverick.sshd.Channel;
import com.maverick.sshd.Connection;
import com.maverick.sshd.DefaultChannelFactory;
import com.maverick.sshd.IPPolicy;
import com.maverick.sshd.PublicKeyAuthenticationProvider;
import com.maverick.sshd.SshContext;
import com.mindbright.nio.NetworkConnection;
import com.mindbright.ssh2.SSH2AuthPublicKey;
import com.mindbright.ssh2.SSH2Authenticator;
import com.mindbright.ssh2.SSH2Connection;
import com.mindbright.ssh2.SSH2HostKeyVerifier;
import com.mindbright.ssh2.SSH2Preferences;
import com.mindbright.ssh2.SSH2SessionChannel;
import com.mindbright.ssh2.SSH2Signature;
import com.mindbright.ssh2.SSH2Transport;
import com.mindbright.ssh2.SSH2TransportEventAdapter;
import com.mindbright.ssh2.SSH2UserAuth;
import com.mindbright.util.SecureRandomAndPad;
import com.sshtools.publickey.SshPublicKeyFile;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.Iterator;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * A unit's SSH session to the server's own SSH server: the client checks the host key and signs in with its key, the
 * server lets in only the key it knows, and disconnecting the active unit ends the client's session.
 */
public class SshActiveUnitTest
{
    /**
     * Released by the client's peerDisconnect callback; the test waits on it after disconnecting
     * the unit.
     */
    private final CountDownLatch peerGone = new CountDownLatch(1);

    /**
     * Set on a server thread when the session channel is created and read on the test thread,
     * hence volatile.
     */
    private volatile Channel opened;

    @Test
    public void unitSessionSignsInWithItsKeyAndIsDisconnectedByTheServer() throws Exception
    {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // Three separate 2048-bit pairs: the host key, the one key the server accepts, and a key
        // it must refuse.
        generator.initialize(2048);
        KeyPair hostKey = generator.generateKeyPair();
        KeyPair unitKey = generator.generateKeyPair();
        KeyPair strangerKey = generator.generateKeyPair();
        final RSAPublicKey known = (RSAPublicKey) unitKey.getPublic();

        SshContext server = new SshContext();
        // Port 0 lets the system choose a free port; start returns the port actually bound.
        int port = server.start(new InetSocketAddress("127.0.0.1", 0), hostKey, new IPPolicy(),
                new DefaultChannelFactory()
                {
                    @Override
                    protected Channel createSessionChannel(Connection connection)
                    {
                        opened = new Channel();
                        return opened;
                    }
                }, null, new PublicKeyAuthenticationProvider()
                {
                    public boolean isAuthorizedKey(SshPublicKey key, Connection connection)
                    {
                        // Accepts only the user "unit" connecting from loopback whose key has the
                        // same RSA modulus as the unit key.
                        return "unit".equals(connection.getUsername())
                                && "127.0.0.1".equals(connection.getRemoteAddress())
                                && ((Ssh2RsaPublicKey) key).getModulus().equals(known.getModulus());
                    }

                    public Iterator<SshPublicKeyFile> getKeys(Connection connection)
                    {
                        // Only isAuthorizedKey is used in this test; the key-store methods throw
                        // if the server ever calls them.
                        throw new UnsupportedOperationException();
                    }

                    public void add(SshPublicKey key, String comment, Connection connection)
                    {
                        throw new UnsupportedOperationException();
                    }

                    public void remove(SshPublicKey key, Connection connection)
                    {
                        throw new UnsupportedOperationException();
                    }
                });
        try
        {
            RSAPublicKey hostPublic = (RSAPublicKey) hostKey.getPublic();
            // The MD5 digest is taken over the SSH encoding of the host public key, giving the
            // fingerprint the client compares against the key it receives.
            byte[] digest = MessageDigest.getInstance("MD5").digest(
                    new Ssh2RsaPublicKey(hostPublic.getModulus(), hostPublic.getPublicExponent()).getEncoded());
            StringBuilder fingerprint = new StringBuilder();
            for (byte b : digest)
            {
                // The mask maps negative bytes into 0 to 255 so that %02x gives two digits (byte
                // -1 gives ff), and a colon precedes every byte except the first.
                fingerprint.append(fingerprint.length() == 0 ? "" : ":").append(String.format("%02x", b & 0xFF));
            }

            // The host key passes here, so the transport is up and only the user key can fail.
            SSH2Transport refused = connect(port, fingerprint.toString());
            assertFalse(signIn(refused, strangerKey));
            // The refused transport is closed from the client side so it does not stay open.
            refused.fatalDisconnect(11, "refused");

            SSH2Transport transport = connect(port, fingerprint.toString());
            assertTrue(signIn(transport, unitKey));
            // Opening a session makes the server's channel factory run, which sets opened.
            SSH2SessionChannel session = new SSH2Connection(null, transport).newSession();
            assertEquals(SSH2SessionChannel.STATUS_OPEN, session.openStatus());
            assertTrue(session.requestPTY("vt100", 24, 80, null));
            // By now the server-side channel is bound to a connection, so disconnecting it below
            // has a session to end.
            assertNotNull(opened.getConnection());

            // SshActiveUnit gets only the channel, so the test exercises just its disconnect.
            SshActiveUnit unit = new SshActiveUnit(null);
            unit.setChannel(opened);
            unit.disconnect();
            // Waits up to 30 seconds for the client callback instead of checking isConnected at
            // once.
            assertTrue(peerGone.await(30, TimeUnit.SECONDS));
            assertFalse(transport.isConnected());

            // A fingerprint that cannot match makes kexAuthenticateHost return false, so the key
            // exchange ends without a connected transport.
            assertFalse(connect(port, "00:11").isConnected());
        }
        finally
        {
            // Stopped in finally so that a failed assertion does not leave the listener bound.
            server.stop();
        }
    }

    /**
     * Opens a transport to the loopback server and blocks until key exchange completes. Both
     * callbacks are installed before boot, so neither the host check nor a later disconnect is
     * missed.
     */
    private SSH2Transport connect(int port, final String fingerprint) throws Exception
    {
        SSH2Transport transport = new SSH2Transport(NetworkConnection.open("127.0.0.1", port),
                new SSH2Preferences(new Properties()), new SecureRandomAndPad(new SecureRandom()));
        transport.setEventHandler(new SSH2TransportEventAdapter()
        {
            @Override
            public boolean kexAuthenticateHost(SSH2Transport tr, SSH2Signature hostKey)
            {
                return SSH2HostKeyVerifier.compareFingerprints(fingerprint, hostKey);
            }

            @Override
            public void peerDisconnect(SSH2Transport tr, int reason, String description, String language)
            {
                peerGone.countDown();
            }
        });
        transport.boot();
        transport.waitForKEXComplete();
        return transport;
    }

    /**
     * Public-key sign-in as user "unit". The signature object holds both halves of the pair, and
     * authenticateUser returns whether the server accepted it.
     */
    private static boolean signIn(SSH2Transport transport, KeyPair key) throws Exception
    {
        assertTrue(transport.isConnected());
        SSH2Signature signature = SSH2Signature.getInstance("ssh-rsa");
        signature.initSign(key.getPrivate());
        signature.setPublicKey(key.getPublic());
        SSH2Authenticator authenticator = new SSH2Authenticator("unit");
        authenticator.addModule("publickey", new SSH2AuthPublicKey(signature));
        return new SSH2UserAuth(transport, authenticator).authenticateUser("ssh-connection");
    }
}
