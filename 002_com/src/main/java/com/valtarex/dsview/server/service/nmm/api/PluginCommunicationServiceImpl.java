/*
 * Holds the NmmApi it is constructed with, which can never change afterwards, and gives subclasses
 * access to it through getNmmApi.
 */
package com.valtarex.dsview.server.service.nmm.api;

import com.valtarex.dsview.external.nmmapi.PluginCommunicationsService;

/**
 * The PluginCommunicationsService of the plug-in API for one NMM.
 */
public class PluginCommunicationServiceImpl implements PluginCommunicationsService
{
    private final NmmApi nmmApi;

    public PluginCommunicationServiceImpl(NmmApi nmmApi)
    {
        this.nmmApi = nmmApi;
    }

    protected NmmApi getNmmApi()
    {
        return nmmApi;
    }
}
