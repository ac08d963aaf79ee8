/*
 * Adds one call, accept, to the attachment marker InterfaceOPHndlr, for a listening channel.
 */
package com.valtarex.dsview.server.service.logger;

/**
 * Accepts the connections of a listening channel.
 */
public interface InterfaceAcceptOPHndlr extends InterfaceOPHndlr {

    public void accept();
}
