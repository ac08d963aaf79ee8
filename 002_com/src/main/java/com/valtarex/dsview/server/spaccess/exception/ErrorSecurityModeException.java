/*
 * A checked exception carrying only a message, which Exceptions.errorSecurityMode builds from the
 * port and mode.
 */
package com.valtarex.dsview.server.spaccess.exception;

/**
 * Thrown when a port is already listening in the other security mode (plain or SSL).
 */
public class ErrorSecurityModeException extends Exception {
    public ErrorSecurityModeException(String message) {
        super(message);
    }
}
