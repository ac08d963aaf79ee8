/*
 * Contract for a runnable log dispatcher that takes packets and can be stopped, suspended and
 * resumed.
 */
package com.valtarex.dsview.server.service.logger;

public interface InterfaceLogDispatcher extends InterfaceSysLogEventL,
        Runnable {

    public void dispatch(LogPacket packet);

    public void stop();

    public void suspend();

    public void resume();
}
