/*
 * Runnable that, when run, executes a new MultiUnitSearchIPv4Strategy with the token and parameter
 * map captured at construction and passes its result straight to a new DiscoverAddApps instance's
 * action method.
 */
package com.valtarex.dsview.server.webservices;

import java.util.HashMap;

final class MultiUnitSearchTask implements Runnable
{
    final long token;
    final HashMap parameters;

    MultiUnitSearchTask(long token, HashMap parameters)
    {
        this.token = token;
        this.parameters = parameters;
    }

    @Override
    public void run()
    {
        MultiUnitSearchIPv4Strategy strategy = new MultiUnitSearchIPv4Strategy();
        new DiscoverAddApps().action(strategy.execute(token, parameters));
    }
}
