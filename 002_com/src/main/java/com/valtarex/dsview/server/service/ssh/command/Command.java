/*
 * A byte-at-a-time parser that answers each byte with a CommandState, while reset drops any
 * partial input.
 */
package com.valtarex.dsview.server.service.ssh.command;

/**
 * A command of the SSH pass-through, typed after the escape sequence and fed
 * one byte at a time.
 */
public interface Command
{
    public CommandState parseCommand(byte input);

    public void reset();
}
