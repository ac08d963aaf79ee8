/*
 * Wraps the NmmApi supplied at construction in a final field, reachable by subclasses via
 * getNmmApi; no other members are declared.
 */
package com.valtarex.dsview.server.service.nmm.api;

import com.valtarex.dsview.external.nmmapi.UtilityService;

/**
 * The UtilityService of the plug-in API for one NMM.
 */
public class UtilityServiceImpl implements UtilityService
{
    private final NmmApi nmmApi;

    public UtilityServiceImpl(NmmApi nmmApi)
    {
        this.nmmApi = nmmApi;
    }

    protected NmmApi getNmmApi()
    {
        return nmmApi;
    }
}
