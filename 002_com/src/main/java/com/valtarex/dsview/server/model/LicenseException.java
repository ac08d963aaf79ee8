/*
 * Signals a shortage of licenses and can carry a resource key, which callers test with
 * hasLocalizedMessage before looking it up.
 */
package com.valtarex.dsview.server.model;

/**
 * Thrown when an operation needs more licenses than are free. It may carry the resource key of a
 * message for the user.
 */
public class LicenseException extends Exception {
    private final String messageKey;

    public LicenseException(String message) {
        // Without a key, hasLocalizedMessage returns false.
        this(message, null);
    }

    public LicenseException(String message, String messageKey) {
        super(message);
        this.messageKey = messageKey;
    }

    public boolean hasLocalizedMessage() {
        return messageKey != null;
    }

    public String getMessageKey() {
        return messageKey;
    }
}
