/*
 * Tears down the service singleton under the IPv6ProxyService class lock, the same lock Startup
 * uses, so a start and a stop can't interleave.
 */
package com.valtarex.dsview.server.service.ipv6proxy;

import com.valtarex.dsview.server.model.Settings;

public final class IPv6ProxyService$Shutdown implements Runnable
{
    public void run()
    {
        synchronized (IPv6ProxyService.class)
        {
            IPv6ProxyService instance = IPv6ProxyService.getInstance();
            // The singleton is cleared before its forwarders stop, so a later Startup may create a
            // new instance.
            IPv6ProxyService.setInstance(null);
            if (instance != null)
            {
                Settings.removeModelListener(instance);
                IPv6ProxyServer proxy = IPv6ProxyService.getSshProxyServer(instance);
                if (proxy != null)
                    proxy.stop();
                proxy = IPv6ProxyService.getProxyServer();
                if (proxy != null)
                    proxy.stop();
            }
        }
    }
}
