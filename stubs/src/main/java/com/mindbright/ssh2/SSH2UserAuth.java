/*
 * Stand-in for the SSH client library's API (com.mindbright, not served by any registry), working over Apache MINA
 * sshd: signs a user in over a transport, with the ways the authenticator offers.
 */
package com.mindbright.ssh2;

import org.apache.sshd.client.auth.pubkey.UserAuthPublicKeyFactory;
import org.apache.sshd.client.future.AuthFuture;
import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.common.session.helpers.AbstractSession;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SSH2UserAuth
{
    private final SSH2Transport transport;

    private final SSH2Authenticator authenticator;

    public SSH2UserAuth(SSH2Transport transport, SSH2Authenticator authenticator)
    {
        this.transport = transport;
        this.authenticator = authenticator;
    }

    /** @param service the service asked for after signing in; MINA serves "ssh-connection" only */
    public boolean authenticateUser(String service)
    {
        if (!"ssh-connection".equals(service))
        {
            return false;
        }
        try
        {
            ClientSession session = transport.session();
            ((AbstractSession) session).setUsername(authenticator.username());
            // MINA asks with "none" first, then with the public keys added here
            for (Map.Entry<String, Object> module : authenticator.modules().entrySet())
            {
                if (UserAuthPublicKeyFactory.NAME.equals(module.getKey())
                        && module.getValue() instanceof SSH2AuthPublicKey)
                {
                    session.addPublicKeyIdentity(((SSH2AuthPublicKey) module.getValue()).keyPair());
                }
            }
            AuthFuture auth = session.auth();
            return auth.await(SSH2Transport.TIMEOUT, TimeUnit.SECONDS) && auth.isSuccess();
        }
        catch (IOException | SSH2Exception e)
        {
            return false;
        }
    }
}
