package com.valtarex.dsview.server.service.ssh.command;

/**
 * What a command made of the byte it was given.
 */
public enum CommandState
{
    /** the byte does not belong to this command */
    ABORT,
    /** the command needs more bytes */
    NEEDMORE,
    /** the command has run */
    DONE
}
