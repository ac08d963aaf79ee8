package com.valtarex.dsview.server.service.ssh;

import com.mindbright.ssh2.SSH2Signature;
import com.mindbright.ssh2.SSH2Transport;
import com.mindbright.ssh2.SSH2TransportEventAdapter;

/**
 * Transport event adapter that forwards host key checks and disconnects to
 * the SSH2Client.
 */
/* package */class SSH2ClientEventAdapter extends SSH2TransportEventAdapter {

    final SSH2Client client;

    /* package */SSH2ClientEventAdapter(SSH2Client client) {
        this.client = client;
    }

    /**
     * Delegates the host key verification to the client.
     * 
     * @param tr the transport
     * @param sig the host signature
     * @return <code>true</code> if the hostkey is ok
     */
    public boolean kexAuthenticateHost(SSH2Transport tr, SSH2Signature sig) {
        return SSH2Client.verifyHostKeyOf(client, sig);
    }

    /* Transport events */

    /**
     * Called when the <code>peer</code> disconnects
     * 
     * @param tr the transport
     * @param reason the disconnect reason
     * @param desc the disconnect reason description
     * @param lang language for the description
     */
    public void peerDisconnect(SSH2Transport tr, int reason, String desc, String lang) {
        SSH2Client.exitSessionOf(client, reason, desc);
    }

    /**
     * Called when a <code>fatal</code> disconnect occurs
     * 
     * @param tr the transport
     * @param reason the disconnect reason
     * @param desc the disconnect reason description
     * @param lang language for the description
     */
    public void fatalDisconnect(SSH2Transport tr, int reason, String desc, String lang) {
        SSH2Client.exitSessionOf(client, reason, desc);
    }

    /**
     * Called when a <code>normal</code> disconnect occurs
     * 
     * @param tr the transport
     * @param reason the disconnect reason
     * @param desc the disconnect reason description
     * @param lang language for the description
     */
    public void normalDisconnect(SSH2Transport tr, int reason, String desc, String lang) {
        SSH2Client.exitSessionOf(client, reason, desc);
    }
}
