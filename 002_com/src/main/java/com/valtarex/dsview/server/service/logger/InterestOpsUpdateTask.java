/*
 * Runnable that applies a stored interest-ops value to one channel through the server's
 * setInterestNow, and hands any SysLogException to the given error handler instead of letting it
 * leave run.
 */
package com.valtarex.dsview.server.service.logger;

import java.nio.channels.SelectableChannel;

class InterestOpsUpdateTask implements Runnable {
    final SystemLogServer server;

    final SelectableChannel channel;

    /**
     * Fixed when the task is built, so a different value needs a new task.
     */
    final int interestOps;

    final InterfaceErrorHndlr errorHandler;

    InterestOpsUpdateTask(SystemLogServer server,SelectableChannel channel,int interestOps,
                         InterfaceErrorHndlr errorHandler) {
        this.server = server;
        this.channel = channel;
        this.interestOps = interestOps;
        this.errorHandler = errorHandler;
    }

    @Override
    public void run() {
        try {
            server.setInterestNow(channel,interestOps);
        } catch(SysLogException e) {
            errorHandler.handleError(e);
        }
    }
}
