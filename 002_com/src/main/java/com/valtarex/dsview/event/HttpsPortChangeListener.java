/*
 * A ServiceEventListener sub-interface; the port event carries the new port number and the
 * server's guid.
 */
package com.valtarex.dsview.event;

/**
 * Told when the database is synchronized and when the HTTPS port of a server changes.
 */
public interface HttpsPortChangeListener extends ServiceEventListener {
    void handleDBSyncEvent(DBEventType eventType);

    void handleHttpsPortChangeEvent(int port, String guid);
}
