package com.valtarex.dsview.server.linchpin.symmetric;

/**
 * The registration of this DSView hub to an RPM hub, listed for static injection next to the
 * register and deregister services; the steps themselves are SymmDSViewHubMngr's
 * (registerDSViewHubToRPM).
 */
public class DSViewHubServerRegistration
{
}
