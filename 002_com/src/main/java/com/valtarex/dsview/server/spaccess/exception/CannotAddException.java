/*
 * A checked exception carrying only a message, raised through Exceptions.cannotAdd.
 */
package com.valtarex.dsview.server.spaccess.exception;

/**
 * Thrown when a relay entry can't be registered.
 */
public class CannotAddException extends Exception {
    public CannotAddException(String message) {
        super(message);
    }
}
