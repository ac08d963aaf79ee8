/*
 * Keeps the NmmApi it was built with in a final field and hands it to subclasses through
 * getNmmApi; it declares no other members.
 */
package com.valtarex.dsview.server.service.nmm.api;

import com.valtarex.dsview.external.nmmapi.CachedCredentialService;

/**
 * The CachedCredentialService of the plug-in API for one NMM.
 */
public class CachedCredentialServiceImpl implements CachedCredentialService
{
    private final NmmApi nmmApi;

    public CachedCredentialServiceImpl(NmmApi nmmApi)
    {
        this.nmmApi = nmmApi;
    }

    protected NmmApi getNmmApi()
    {
        return nmmApi;
    }
}
