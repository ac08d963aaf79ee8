/*
 * Stand-in for the SSH server library's API (com.maverick, not served by any registry), working over Apache MINA
 * sshd: a channel that forwards a local port.
 */
package com.maverick.sshd;

public class LocalForwardingChannel extends Channel
{
}
