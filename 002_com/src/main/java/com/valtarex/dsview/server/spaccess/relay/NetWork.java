/*
 * A runnable relay that can be stopped, reports its security mode and takes a relay id.
 */
package com.valtarex.dsview.server.spaccess.relay;

/**
 * One relay of a proxy port: it runs on its own thread until stopped.
 */
public interface NetWork extends Runnable {
    void stop();

    boolean isSSL();

    void setRelayID(String id);
}
