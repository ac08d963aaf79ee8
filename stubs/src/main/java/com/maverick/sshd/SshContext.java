/*
 * Stand-in for the SSH server library's API (com.maverick, not served by any registry), working over Apache MINA sshd:
 * the settings of the SSH server and the server itself. It hands each connection to the IP policy, each sign-in to the
 * password and public key providers, and each session channel to the channel factory; the shell policy refuses the
 * session requests (shell, command, subsystem) it has removed.
 */
package com.maverick.sshd;

import com.maverick.ssh.components.SshPublicKey;
import com.maverick.ssh.components.jce.Ssh2RsaPublicKey;
import com.maverick.sshd.platform.PasswordChangeException;

import org.apache.sshd.common.channel.RequestHandler;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.io.IoAcceptor;
import org.apache.sshd.common.io.IoServiceEventListener;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.common.session.Session;
import org.apache.sshd.common.util.buffer.ByteArrayBuffer;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.channel.ChannelSessionFactory;
import org.apache.sshd.server.session.ServerSession;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.security.KeyPair;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SshContext
{
    private static final int SHELL = 4096;

    private static final int EXEC = 8192;

    private static final int SUBSYSTEM = 16384;

    private final ShellPolicy shellPolicy = new ShellPolicy();

    private SshServer server;

    public ShellPolicy getShellPolicy()
    {
        return shellPolicy;
    }

    /**
     * Starts the server at the address (port 0: any free port) with the host key. A provider left null is a way of
     * signing in that is not offered.
     *
     * @return the port the server listens on
     */
    public synchronized int start(InetSocketAddress address, KeyPair hostKey, final IPPolicy ipPolicy,
            final DefaultChannelFactory channelFactory, final PasswordAuthenticationProvider passwords,
            final PublicKeyAuthenticationProvider publicKeys) throws IOException
    {
        if (isRunning())
        {
            throw new IOException("the SSH server is running already");
        }
        SshServer sshd = SshServer.setUpDefaultServer();
        sshd.setHost(address.getHostString());
        sshd.setPort(address.getPort());
        sshd.setKeyPairProvider(KeyPairProvider.wrap(hostKey));
        sshd.setIoServiceEventListener(new IoServiceEventListener()
        {
            @Override
            public void connectionAccepted(IoAcceptor acceptor, SocketAddress local, SocketAddress remote,
                    SocketAddress service) throws IOException
            {
                if (ipPolicy != null && !ipPolicy.assertConnection(local, remote))
                {
                    throw new IOException("connection from " + remote + " refused by the IP policy");
                }
            }
        });
        if (passwords != null)
        {
            sshd.setPasswordAuthenticator((username, password, session) -> verifyPassword(passwords,
                    Connection.of(session, username), username, password));
        }
        if (publicKeys != null)
        {
            sshd.setPublickeyAuthenticator((username, key, session) -> publicKeys
                    .isAuthorizedKey(toSshPublicKey(key), Connection.of(session, username)));
        }
        sshd.setKeyboardInteractiveAuthenticator(null);
        sshd.setChannelFactories(Collections.singletonList(new ChannelSessionFactory()
        {
            @Override
            public org.apache.sshd.common.channel.Channel createChannel(Session session) throws IOException
            {
                Connection connection = Connection.of((ServerSession) session, null);
                if (channelFactory != null)
                {
                    channelFactory.createSessionChannel(connection).setConnection(connection);
                }
                return new PolicyChannelSession();
            }
        }));
        sshd.start();
        server = sshd;
        return sshd.getPort();
    }

    public synchronized boolean isRunning()
    {
        return server != null && server.isStarted();
    }

    public synchronized void stop() throws IOException
    {
        if (server != null)
        {
            server.stop(true);
            server = null;
        }
    }

    private static boolean verifyPassword(PasswordAuthenticationProvider passwords, Connection connection,
            String username, String password)
    {
        try
        {
            return passwords.verifyPassword(connection, username, password);
        }
        catch (PasswordChangeException | IOException e)
        {
            // In this stub a PasswordChangeException only fails the sign-in and changePassword is
            // never called, unlike Maverick, where that exception makes the server ask the client
            // for a new password.
            return false;
        }
    }

    private static SshPublicKey toSshPublicKey(final PublicKey key)
    {
        if (key instanceof RSAPublicKey)
        {
            return new Ssh2RsaPublicKey(((RSAPublicKey) key).getModulus(), ((RSAPublicKey) key).getPublicExponent());
        }
        return new SshPublicKey()
        {
            @Override
            public String getAlgorithm()
            {
                return KeyUtils.getKeyType(key);
            }

            @Override
            public byte[] getEncoded()
            {
                ByteArrayBuffer buffer = new ByteArrayBuffer();
                buffer.putRawPublicKey(key);
                return buffer.getCompactData();
            }
        };
    }

    /** A session channel that refuses what the shell policy removed. */
    private final class PolicyChannelSession extends ChannelSession
    {
        @Override
        protected RequestHandler.Result handleShellParsed(String request) throws IOException
        {
            return shellPolicy.allows(SHELL) ? super.handleShellParsed(request) : RequestHandler.Result.ReplyFailure;
        }

        @Override
        protected RequestHandler.Result handleExecParsed(String request, String command) throws IOException
        {
            return shellPolicy.allows(EXEC) ? super.handleExecParsed(request, command)
                    : RequestHandler.Result.ReplyFailure;
        }

        @Override
        protected RequestHandler.Result handleSubsystemParsed(String request, String name) throws IOException
        {
            return shellPolicy.allows(SUBSYSTEM) ? super.handleSubsystemParsed(request, name)
                    : RequestHandler.Result.ReplyFailure;
        }
    }

    /** The things a client may do in a session, as flags (all allowed at first). */
    public static class ShellPolicy
    {
        private final Set<Integer> removed = new HashSet<Integer>();

        public synchronized void remove(int flag)
        {
            removed.add(flag);
        }

        synchronized boolean allows(int flag)
        {
            return !removed.contains(flag);
        }
    }
}
