/*
 * Stand-in for the SecurID authentication agent (a sign-in service, not served by any registry): a
 * failure of the agent.
 */
package com.rsa.authagent.authapi;

public class AuthAgentException extends Exception
{
    private static final long serialVersionUID = 1L;

    public AuthAgentException(String message)
    {
        super(message);
    }
}
