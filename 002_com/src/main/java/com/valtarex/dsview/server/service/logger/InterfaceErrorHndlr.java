/*
 * A single callback; it returns nothing, so the implementation decides what the failing task does
 * next.
 */
package com.valtarex.dsview.server.service.logger;

/**
 * Handles an error of a selector task.
 */
public interface InterfaceErrorHndlr {

    public void handleError(Exception e);
}
