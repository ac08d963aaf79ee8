/*
 * Forwards each error reported for one OPAccept to its log server's opAcceptError, together with
 * that OPAccept.
 */
package com.valtarex.dsview.server.service.logger;

class OPAcceptErrorHandler implements InterfaceErrorHndlr {
    final OPAccept accept;

    OPAcceptErrorHandler(OPAccept accept) {
        this.accept = accept;
    }

    @Override
    public void handleError(Exception e) {
        OPAccept.getLogServer(accept).opAcceptError(accept,e);
    }
}
