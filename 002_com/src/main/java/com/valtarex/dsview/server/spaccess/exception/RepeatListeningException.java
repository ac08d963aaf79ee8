/*
 * A checked exception carrying only a message, built by Exceptions.repeatListening from the port
 * and the address.
 */
package com.valtarex.dsview.server.spaccess.exception;

/**
 * Thrown when a port already listens for another client.
 */
public class RepeatListeningException extends Exception {
    public RepeatListeningException(String message) {
        super(message);
    }
}
