/*
 * A checked exception whose no-argument form carries a fixed message and whose other form takes
 * its message from the caller.
 */
package com.valtarex.dsview.server.spaccess.exception;

/**
 * Thrown when fewer free relay ports are left than a session needs.
 */
public class NoEnoughPortExcepion extends Exception {
    public NoEnoughPortExcepion() {
        super("not enough free ports");
    }

    public NoEnoughPortExcepion(String message) {
        super(message);
    }
}
