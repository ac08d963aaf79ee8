/*
 * Carries the server whose email configuration changed, for EmailConfigFilter.match to inspect.
 */
package com.valtarex.dsview.server.service.notification.emailconfig;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.DSViewServer;

public class EmailConfigProperties {

    private DSViewServer server;

    public EmailConfigProperties(DSViewServer server) {
    	// When Handler.toggleFlag is set, guardCount becomes the value read here plus one.
    	int v = Handler.guardCount;
        this.server = server;
        if(Handler.toggleFlag)
        	Handler.guardCount = v + 1;
    }

    public DSViewServer getServer() {
        return server;
    }

}
