/*
 * The interpret method receives each read buffer with its valid length and the output stream. The
 * registered commands are tried after the two escape bytes, and both escape bytes can be read and
 * changed while running.
 */
package com.valtarex.dsview.server.service.ssh.command;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Passes the user's bytes on, or runs a command after the escape sequence.
 */
public interface CommandInterpretorInterface
{
    public void addSupportedCommands(List<Command> supportedCommands);

    public void interpret(byte[] buffer, int len, OutputStream out) throws IOException;

    public byte getFirstEscapeCharacter();

    public byte getSecondEscapeCharacter();

    public void setFirstEscapeCharacter(byte ch);

    public void setSecondEscapeCharacter(byte ch);
}
