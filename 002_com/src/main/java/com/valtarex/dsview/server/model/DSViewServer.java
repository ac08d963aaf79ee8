/*
 * Reports a live status for a server row: this server itself always counts as up, and any other
 * server is asked of the messaging link by its GUID.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.server.service.messaging.MessagingSvc;
import com.valtarex.dsview.server.util.DSViewI18n;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * DSViewServer as it is persisted (see AbstractDSViewServer).
 */
@Entity
@DiscriminatorValue("DSViewServer")
public class DSViewServer extends AbstractDSViewServer {

    /** The status of this server itself: it is up (MessageLink's connected status). */
    private static final int STATUS_THIS_SERVER = 1;

    /** 1 when the server is linked to this one (or is this one), else 0 (the messaging link's status). */
    public int getStatus() {
        DSViewServer thisServer = getThisServer();
        // A null this-server skips the test, so every row, this server's own included, is then
        // asked of the messaging link.
        if (thisServer != null && thisServer.getOid() == getOid()) {
            return STATUS_THIS_SERVER;
        }
        return MessagingSvc.getLinkStatus(getGuid());
    }

    /** The label of the status (the resource key prefix is a plain name of our own: the original is hidden). */
    public String getStatusName() {
        // Status 1 gives the key server.status.1.
        return DSViewI18n.getStringOrKey(DSViewI18n.getResourceBundle(), "server.status." + getStatus());
    }
}
