/*
 * Holds the server, its settings and a timestamp for a server-related event, which
 * ServerPropertiesFilter matches against by server. Construction inverts the shared
 * Handler.stateToggle when Handler.serverFlag is set.
 */
package com.valtarex.dsview.server.service.notification.properties;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Settings;

public class ServerProperties {
    private DSViewServer server;
    private Settings settings;
    private final long time;

    public ServerProperties(DSViewServer aServer, Settings sett, long aTime) {
        boolean flag = Handler.serverFlag;
        this.server = aServer;
        this.settings = sett;
        this.time = aTime;
        if (flag) {
            Handler.stateToggle = !Handler.stateToggle;
        }
    }

    public DSViewServer getServer() {
        return this.server;
    }

    public Settings getSettings() {
        return this.settings;
    }
}
