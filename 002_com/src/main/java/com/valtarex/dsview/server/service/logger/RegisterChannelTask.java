/*
 * Packages a channel registration request as a Runnable: run passes the stored channel, interest
 * ops and operation handler to server.registerNow and gives any IOException to the stored error
 * handler instead of throwing it.
 */
package com.valtarex.dsview.server.service.logger;

import java.io.IOException;
import java.nio.channels.SelectableChannel;

/**
 * a runnable and callback associated with registering a new channel
 */

class RegisterChannelTask  implements Runnable
{
    final SelectableChannel channel;
    final int interestOps;
    final InterfaceOPHndlr opHandler;
    final InterfaceErrorHndlr errorHandler;
    final SystemLogServer server;

    RegisterChannelTask(SystemLogServer server, SelectableChannel channel,
            int interestOps, InterfaceOPHndlr opHandler, InterfaceErrorHndlr errorHandler)
    {
        this.server = server;
        this.channel = channel;
        this.interestOps = interestOps;
        this.opHandler = opHandler;
        this.errorHandler = errorHandler;
    }

    public void run()
    {
        try
        {
            server.registerNow(channel, interestOps, opHandler);
        }
        catch (IOException ex)
        {
           // The exception stops here, so the thread that runs this task never sees it.
           errorHandler.handleError( ex);
        }
    }
}
