/*
 * A checked exception carrying only a message, raised through Exceptions.notFound.
 */
package com.valtarex.dsview.server.spaccess.exception;

/**
 * Thrown when a relay entry is not registered.
 */
public class NotFoundException extends Exception {
    public NotFoundException(String message) {
        super(message);
    }
}
