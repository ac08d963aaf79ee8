package com.valtarex.dsview.server.service.proxy;

/*
 * Make a runnable that starts the the proxy service.
 */
public final class ProxyService$Startup implements Runnable {
    @Override
    public void run()
    {
        synchronized(ProxyService.class)
        {
            ProxyService instance = ProxyService.getInstance();
            
            if (instance == null)
            {
                instance = ProxyService.setInstance(new ProxyService());
            }
        }
    }

}
