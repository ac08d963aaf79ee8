/*
 * Keeps its NmmApi in a final field, set once by the constructor, and offers it to subclasses
 * through getNmmApi; it has no other members.
 */
package com.valtarex.dsview.server.service.nmm.api;

import com.valtarex.dsview.external.nmmapi.ClientSessionService;

/**
 * The ClientSessionService of the plug-in API for one NMM.
 */
public class ClientSessionServiceImpl implements ClientSessionService
{
    private final NmmApi nmmApi;

    public ClientSessionServiceImpl(NmmApi nmmApi)
    {
        this.nmmApi = nmmApi;
    }

    protected NmmApi getNmmApi()
    {
        return nmmApi;
    }
}
