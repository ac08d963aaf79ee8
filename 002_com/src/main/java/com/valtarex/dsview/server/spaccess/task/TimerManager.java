/*
 * Runs SessionExpiryTask on one static Timer, first after one interval and then every interval
 * from ProxyInfo.getSessionTimeout; stop needs start called first.
 */
package com.valtarex.dsview.server.spaccess.task;

import com.valtarex.dsview.server.spaccess.utils.ProxyInfo;

import java.util.Timer;

public class TimerManager {

    private static Timer timer;

    public static void start(int minutes) {
        timer = new Timer();
        SessionExpiryTask task = new SessionExpiryTask();
        long interval = ProxyInfo.getSessionTimeout(minutes);
        timer.schedule(task, interval, interval);
    }

    public static void stop() {
        timer.cancel();
    }
}
