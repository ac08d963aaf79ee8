/*
 * Stand-in for the SSH server library's API (com.maverick, not served by any registry), working over Apache MINA
 * sshd: a channel that forwards a local port. The server refuses forwarding (MINA's default):
 * no member the project calls hands a forwarding to the channel factory.
 */
package com.maverick.sshd;

public class LocalForwardingChannel extends Channel
{
}
