/*
 * A single conversion from one raw byte to a printable string.
 */
package com.valtarex.dsview.server.service.ssh.command;

/**
 * Shows a control character as the user types it.
 */
public interface CLIStringUtilitiesInterface
{
    public String convertToHumanReadable(byte chr);
}
