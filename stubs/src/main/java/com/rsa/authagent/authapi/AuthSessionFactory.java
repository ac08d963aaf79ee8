/*
 * Stand-in for the SecurID authentication agent (a sign-in service, not served by any registry): the
 * agent's entry point, made from the agent's configuration folder. Its sessions refuse every step.
 */
package com.rsa.authagent.authapi;

public class AuthSessionFactory
{
    private final String configPath;

    private AuthSessionFactory(String configPath)
    {
        this.configPath = configPath;
    }

    public static AuthSessionFactory getInstance(String configPath) throws AuthAgentException
    {
        if (configPath == null)
        {
            throw new AuthAgentException("no agent configuration");
        }
        return new AuthSessionFactory(configPath);
    }

    public AuthSession createUserSession() throws AuthAgentException
    {
        return new AuthSession();
    }

    public void shutdown() throws AuthAgentException
    {
    }
}
