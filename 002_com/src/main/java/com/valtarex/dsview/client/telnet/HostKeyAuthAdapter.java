/*
 * SSH2 transport callback that hands host key checking during key exchange to
 * SshSessionHandler.verifyHostKey for its session.
 */
package com.valtarex.dsview.client.telnet;

import com.mindbright.ssh2.SSH2Signature;
import com.mindbright.ssh2.SSH2Transport;
import com.mindbright.ssh2.SSH2TransportEventAdapter;

class HostKeyAuthAdapter extends SSH2TransportEventAdapter
{
    HostKeyAuthAdapter(SshSessionHandler session)
    {
        super();
        this.session = session;
    }

    /**
     * Any exception from verification becomes false, so an error rejects the host instead of
     * propagating into the transport.
     */
    public boolean kexAuthenticateHost(SSH2Transport transport, SSH2Signature signature)
    {
       try{
            boolean result = SshSessionHandler.verifyHostKey(session, signature);       
            return result;
       }catch(Exception e){ 
           return false;
       }
    }

    final SshSessionHandler session;
}
