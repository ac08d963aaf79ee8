/*
 * Stops the single ProxyService under the class lock it shares with ProxyService$Startup: clears
 * the instance, detaches it from Settings events and stops its proxy server.
 */
package com.valtarex.dsview.server.service.proxy;

import com.valtarex.dsview.server.model.Settings;
import com.valtarex.protocols.app.ProxyServer;

/*
 * Make a runnable that shutdowns the the proxy service.
 */
public final class ProxyService$Shutdown implements Runnable {
    @Override
    public void run()
    {
        synchronized(ProxyService.class)
        {
            ProxyService instance = ProxyService.getInstance();
            // Cleared before teardown so static calls like getPort and shouldProxy treat the
            // service as gone.
            ProxyService.setInstance(null);
            
            if (instance != null)
            {
                Settings.removeModelListener(instance);

                ProxyServer server = ProxyService.getServer(instance);
                
                if (server != null)
                {
                    server.stop();
                }
            }
        }
    }

}
