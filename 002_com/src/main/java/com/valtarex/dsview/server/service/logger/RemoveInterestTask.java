package com.valtarex.dsview.server.service.logger;

import java.nio.channels.SelectableChannel;

/**
 * Remove the interest op from a given channel with a callback. This method
 * is only a wraper of the removeInterestNow method
 */
class RemoveInterestTask implements Runnable
{
    final SelectableChannel channel;
    final int interestOps;
    final InterfaceErrorHndlr errorHandler;
    final SystemLogServer server;

    RemoveInterestTask(SystemLogServer server, SelectableChannel channel,
            int interestOps, InterfaceErrorHndlr errorHandler)
    {
        this.server = server;
        this.channel = channel;
        this.interestOps = interestOps;
        this.errorHandler = errorHandler;
    }

    public void run()
    {
        try
        {
            server.removeInterestNow(channel, interestOps);
        }
        catch (SysLogException ex)
        {
            errorHandler.handleError(ex);
        }
    }
}
