/*
 * Adds one call, read, to the attachment marker InterfaceOPHndlr, for a channel with data waiting.
 */
package com.valtarex.dsview.server.service.logger;

/**
 * Reads a connected channel.
 */
public interface InterfaceReadHndlr extends InterfaceOPHndlr {

    public void read();
}
