/*
 * Stand-in for the SecurID authentication agent (a sign-in service, not served by any registry): the
 * rules for a new PIN. The stand-in agent never asks for one.
 */
package com.rsa.authagent.authapi;

public class PinData
{
}
