/*
 * Plain state constants with no fields or behaviour of their own.
 */
package com.valtarex.dsview.server.service.ssh.command;

/**
 * The steps of redefining the escape sequence.
 */
public enum EscapeSequenceState
{
    WAITING_FOR_COMMAND, WAITING_FOR_FIRST_CODE, WAITING_FOR_SECOND_CODE
}
