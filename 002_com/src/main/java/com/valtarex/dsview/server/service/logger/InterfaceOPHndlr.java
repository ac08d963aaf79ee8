package com.valtarex.dsview.server.service.logger;

/**
 * What a selection key of the syslog server is attached to.
 */
public interface InterfaceOPHndlr {
}
