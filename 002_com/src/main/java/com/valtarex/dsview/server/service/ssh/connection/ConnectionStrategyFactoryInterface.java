/*
 * Receives the whole channel, so an implementation can read its user, appliance, target and port
 * when choosing a strategy.
 */
package com.valtarex.dsview.server.service.ssh.connection;

import com.valtarex.dsview.server.service.ssh.manager.ClientChannel;

/**
 * Chooses the connection strategy of an SSH client's channel.
 */
public interface ConnectionStrategyFactoryInterface
{
    public ConnectionStrategyInterface createConnectionStrategy(ClientChannel channel);
}
