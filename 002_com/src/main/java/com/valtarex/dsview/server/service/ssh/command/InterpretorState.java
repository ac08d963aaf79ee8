/*
 * Plain state constants; the enum itself encodes no transitions between them.
 */
package com.valtarex.dsview.server.service.ssh.command;

/**
 * The steps of the command interpretor: both escape characters, then a command.
 */
public enum InterpretorState
{
    WAITING_FOR_ESCAPE_1, WAITING_FOR_ESCAPE_2, PARSING_COMMAND
}
