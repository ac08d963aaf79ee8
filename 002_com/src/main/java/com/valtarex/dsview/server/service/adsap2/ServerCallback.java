/*
 * Keeps the Adsap2Service it was built with and offers no methods of its own.
 */
package com.valtarex.dsview.server.service.adsap2;

/**
 * What the ADSAP2 server calls back into: the service that started it. The
 * protocol stand-in (stubs/) takes the callback and makes no calls on it.
 */
class ServerCallback
{
    private final Adsap2Service service;

    ServerCallback(Adsap2Service service)
    {
        this.service = service;
    }
}
