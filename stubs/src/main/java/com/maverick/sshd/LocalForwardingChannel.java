/*
 * Stand-in for the SSH server library (com.maverick, not served by any registry): a channel that forwards a local port.
 */
package com.maverick.sshd;

public class LocalForwardingChannel extends Channel
{
}
