/*
 * Stand-in for the SecurID authentication agent (a sign-in service, not served by any registry): a
 * sign-in session. The stand-in always refuses: every step answers ACCESS_DENIED.
 */
package com.rsa.authagent.authapi;

public class AuthSession
{
    /** The answer of every step here. */
    public static final int ACCESS_DENIED = 1;

    public int lock(String userName) throws AuthAgentException
    {
        return ACCESS_DENIED;
    }

    public int check(String userName, String passcode) throws AuthAgentException
    {
        return ACCESS_DENIED;
    }

    public int next(String tokencode) throws AuthAgentException
    {
        return ACCESS_DENIED;
    }

    public int pin(String newPin) throws AuthAgentException
    {
        return ACCESS_DENIED;
    }

    /** Never asked for, since no step answers that a new PIN is needed. */
    public PinData getPinData() throws AuthAgentException
    {
        return new PinData();
    }
}
