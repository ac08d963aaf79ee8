/*
 * Timer job that, on each run, fetches the expired sessions from the user-session DAO and closes
 * every one through NetWorkManager; TimerManager schedules it at a fixed period.
 */
package com.valtarex.dsview.server.spaccess.task;

import com.valtarex.dsview.server.spaccess.dao.TableService;
import com.valtarex.dsview.server.spaccess.model.UserSession;
import com.valtarex.dsview.server.spaccess.relay.NetWorkManager;
import com.valtarex.dsview.server.spaccess.utils.Logger;

import java.util.TimerTask;

class SessionExpiryTask extends TimerTask {

    static Logger log = Logger.getLogger(SessionExpiryTask.class);

    @Override
    public void run() {
        for (UserSession expiredSession : TableService.getUserSessionDAO()
                .getListOfExpiredSessions()) {
            NetWorkManager.closeSession(expiredSession);
        }
    }
}
