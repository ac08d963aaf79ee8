/*
 * Stand-in for the SSH client library's API (com.mindbright, not served by any registry), working over Apache MINA
 * sshd: the transport layer of a client session. A MINA client runs the protocol over the given network connection
 * (through a loopback relay), hands the host key to the event handler and reports disconnects to it.
 */
package com.mindbright.ssh2;

import com.mindbright.nio.NetworkConnection;
import com.mindbright.util.SecureRandomAndPad;

import org.apache.sshd.client.SshClient;
import org.apache.sshd.client.auth.pubkey.UserAuthPublicKeyFactory;
import org.apache.sshd.client.config.hosts.HostConfigEntryResolver;
import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.common.SshConstants;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.keyprovider.KeyIdentityProvider;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.common.random.AbstractRandom;
import org.apache.sshd.common.random.AbstractRandomFactory;
import org.apache.sshd.common.random.Random;
import org.apache.sshd.common.session.Session;
import org.apache.sshd.common.session.SessionListener;
import org.apache.sshd.common.signature.BuiltinSignatures;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.PublicKey;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class SSH2Transport
{
    /** Seconds to wait for the peer at each step. */
    static final long TIMEOUT = 30;

    private final NetworkConnection connection;

    private final SecureRandomAndPad random;

    private final CountDownLatch kexDone = new CountDownLatch(1);

    private final AtomicBoolean closed = new AtomicBoolean();

    private volatile SSH2TransportEventAdapter eventHandler = new SSH2TransportEventAdapter();

    private volatile int peerReason = SshConstants.SSH2_DISCONNECT_CONNECTION_LOST;

    private volatile String peerDescription = "connection lost";

    private SSH2Connection sshConnection;

    private SshClient client;

    private ClientSession session;

    private Socket relayed;

    /**
     * The preferences argument is ignored in this stub, so MINA's default algorithms apply, apart
     * from the signature list that boot sets. In the client library, the preferences choose the
     * algorithms the transport offers.
     */
    public SSH2Transport(NetworkConnection connection, SSH2Preferences preferences, SecureRandomAndPad random)
    {
        this.connection = connection;
        this.random = random;
    }

    public void setEventHandler(SSH2TransportEventAdapter eventHandler)
    {
        this.eventHandler = eventHandler;
    }

    public void setConnection(SSH2Connection sshConnection)
    {
        this.sshConnection = sshConnection;
    }

    /** Starts the key exchange with the server. */
    public void boot() throws IOException
    {
        client = SshClient.setUpDefaultClient();
        client.setServerKeyVerifier((clientSession, remote, key) -> authenticateHost(key));
        client.setSignatureFactoriesNames(Arrays.asList(BuiltinSignatures.rsaSHA512.getName(),
                BuiltinSignatures.rsaSHA256.getName(), BuiltinSignatures.rsa.getName(), KeyPairProvider.SSH_DSS));
        // only the keys SSH2UserAuth hands in, and no host entries of the user's own SSH settings
        client.setKeyIdentityProvider(KeyIdentityProvider.EMPTY_KEYS_PROVIDER);
        client.setHostConfigEntryResolver(HostConfigEntryResolver.EMPTY);
        client.setUserAuthFactories(Collections.singletonList(UserAuthPublicKeyFactory.INSTANCE));
        if (random != null)
        {
            client.setRandomFactory(new RandomOf(random));
        }
        client.addSessionListener(new SessionListener()
        {
            @Override
            public void sessionEvent(Session s, Event event)
            {
                if (event == Event.KeyEstablished)
                {
                    kexDone.countDown();
                }
            }

            @Override
            public void sessionDisconnect(Session s, int reason, String message, String language, boolean initiator)
            {
                if (!initiator)
                {
                    peerReason = reason;
                    peerDescription = message;
                }
            }

            @Override
            public void sessionClosed(Session s)
            {
                kexDone.countDown();
                if (closed.compareAndSet(false, true))
                {
                    release();
                    eventHandler.peerDisconnect(SSH2Transport.this, peerReason, peerDescription, "");
                }
            }
        });
        client.start();
        try (ServerSocket relay = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            CompletableFuture<Socket> accepted = CompletableFuture.supplyAsync(() -> {
                try
                {
                    return relay.accept();
                }
                catch (IOException e)
                {
                    return null;
                }
            }, task -> {
                Thread thread = new Thread(task, "SSH2Transport relay");
                thread.setDaemon(true);
                thread.start();
            });
            session = client.connect(System.getProperty("user.name", "ssh"), relay.getInetAddress().getHostAddress(),
                    relay.getLocalPort()).verify(TimeUnit.SECONDS.toMillis(TIMEOUT)).getSession();
            relayed = accepted.get(TIMEOUT, TimeUnit.SECONDS);
            // only the MINA client's own socket is relayed to the server
            if (relayed == null || relayed.getPort() != ((InetSocketAddress) session.getIoSession().getLocalAddress())
                    .getPort())
            {
                throw new IOException("the loopback relay was taken by another connection");
            }
        }
        catch (IOException e)
        {
            fatalDisconnect(SshConstants.SSH2_DISCONNECT_CONNECTION_LOST, e.getMessage());
            throw e;
        }
        catch (Exception e)
        {
            fatalDisconnect(SshConstants.SSH2_DISCONNECT_CONNECTION_LOST, e.toString());
            throw new IOException(e);
        }
        pump(relayed.getInputStream(), connection.getOutputStream());
        pump(connection.getInputStream(), relayed.getOutputStream());
    }

    public void waitForKEXComplete()
    {
        try
        {
            kexDone.await(TIMEOUT, TimeUnit.SECONDS);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    public boolean isConnected()
    {
        return !closed.get() && session != null && session.isOpen() && kexDone.getCount() == 0;
    }

    public void normalDisconnect(String description)
    {
        disconnect(SshConstants.SSH2_DISCONNECT_BY_APPLICATION, description, false);
    }

    public void fatalDisconnect(int reason, String description)
    {
        disconnect(reason, description, true);
    }

    /** The MINA session, once booted. */
    ClientSession session() throws IOException
    {
        if (!isConnected())
        {
            throw new IOException("the SSH transport is not connected");
        }
        return session;
    }

    private boolean authenticateHost(PublicKey key)
    {
        try
        {
            SSH2Signature hostKey = SSH2Signature.getInstance(KeyUtils.getKeyType(key));
            hostKey.setPublicKey(key);
            return eventHandler.kexAuthenticateHost(this, hostKey);
        }
        catch (SSH2Exception e)
        {
            return false;
        }
    }

    private void disconnect(int reason, String description, boolean fatal)
    {
        if (!closed.compareAndSet(false, true))
        {
            return;
        }
        if (session != null && session.isOpen())
        {
            try
            {
                session.disconnect(reason, description == null ? "" : description);
            }
            catch (IOException e)
            {
                session.close(true);
            }
        }
        release();
        if (fatal)
        {
            eventHandler.fatalDisconnect(this, reason, description, "");
        }
        else
        {
            eventHandler.normalDisconnect(this, reason, description, "");
        }
    }

    private void release()
    {
        if (client != null)
        {
            client.close(false);
        }
        closeQuietly(relayed);
        try
        {
            connection.close();
        }
        catch (IOException e)
        {
            // closing anyway
        }
    }

    private static void closeQuietly(Socket socket)
    {
        if (socket != null)
        {
            try
            {
                socket.close();
            }
            catch (IOException e)
            {
                // closing anyway
            }
        }
    }

    /** Copies one way between the relay and the network connection; at the end both are closed. */
    private void pump(final InputStream in, final OutputStream out)
    {
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[8192];
            try
            {
                for (int n; (n = in.read(buffer)) >= 0;)
                {
                    out.write(buffer, 0, n);
                    out.flush();
                }
            }
            catch (IOException e)
            {
                // the other side is gone
            }
            closeQuietly(relayed);
            try
            {
                connection.close();
            }
            catch (IOException e)
            {
                // closing anyway
            }
        }, "SSH2Transport relay");
        thread.setDaemon(true);
        thread.start();
    }

    /** The session's random source, handed to MINA. */
    private static final class RandomOf extends AbstractRandomFactory
    {
        private final SecureRandomAndPad random;

        RandomOf(SecureRandomAndPad random)
        {
            super("SecureRandomAndPad");
            this.random = random;
        }

        @Override
        public boolean isSupported()
        {
            return true;
        }

        @Override
        public Random create()
        {
            return new AbstractRandom()
            {
                @Override
                public String getName()
                {
                    return "SecureRandomAndPad";
                }

                @Override
                public void fill(byte[] bytes, int start, int len)
                {
                    byte[] part = new byte[len];
                    random.nextBytes(part);
                    System.arraycopy(part, 0, bytes, start, len);
                }

                @Override
                public int random(int n)
                {
                    return random.nextInt(n);
                }
            };
        }
    }
}
