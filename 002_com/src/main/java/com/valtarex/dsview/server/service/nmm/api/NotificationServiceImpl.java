/*
 * Stores the NmmApi passed at construction in a final field and exposes it only to subclasses,
 * through getNmmApi.
 */
package com.valtarex.dsview.server.service.nmm.api;

import com.valtarex.dsview.external.nmmapi.NotificationService;

/**
 * The NotificationService of the plug-in API for one NMM.
 */
public class NotificationServiceImpl implements NotificationService
{
    private final NmmApi nmmApi;

    public NotificationServiceImpl(NmmApi nmmApi)
    {
        this.nmmApi = nmmApi;
    }

    protected NmmApi getNmmApi()
    {
        return nmmApi;
    }
}
