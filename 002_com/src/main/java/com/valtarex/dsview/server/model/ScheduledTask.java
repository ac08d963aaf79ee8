package com.valtarex.dsview.server.model;

import java.sql.SQLException;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * ScheduledTask as it is persisted (see AbstractScheduledTask).
 */
@Entity
@DiscriminatorValue("ScheduledTask")
public class ScheduledTask extends AbstractScheduledTask {

    /** Whether the task runs on this server. */
    public boolean isLocal() throws SQLException {
        DSViewServer thisServer = DSViewServer.getThisServer();
        return thisServer != null && thisServer.getOid() == getServerId();
    }

    /** The name of the server that runs the task; null if there is no such server. */
    public String getRunsOnServer() throws SQLException {
        DSViewServer server = DSViewServer.findByOid(getServerId());
        return server == null ? null : server.getName();
    }
}
