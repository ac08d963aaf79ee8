/*
 * Checked exception that carries the AbstractSession it concerns, with no message or cause.
 */
package com.valtarex.dsview.client.telnet;

public class VerificationException extends Exception {
    protected VerificationException(AbstractSession session)
    {
        super();
        this.session = session;
    }

    final AbstractSession session;
}
