/*
 * Checked exception whose only state is the reason message it passes to Exception.
 */
package com.valtarex.dsview.server.service.ssh.command;

public class BreakSequenceParseException extends Exception {

    public BreakSequenceParseException(String reason) {
        super(reason);
    }
}
