/*
 * Pairs a port number with an encryption flag and a reference to the owning Adsap2SessionInfo.
 * Instances come only through the package-level constructor, which ignores its AccessMarker and
 * forwards to the private one, so Adsap2SessionInfo.addChannel can pass null for the marker.
 */
package com.valtarex.dsview.server.nmms.sessionlaunch;

public class Adsap2SessionInfo$Channel
{

    private int port;

    private boolean encrypted;
    final Adsap2SessionInfo session;

    private Adsap2SessionInfo$Channel(Adsap2SessionInfo session, int port, boolean encrypted)
    {
        this.session = session;
        this.port = port;
        this.encrypted = encrypted;
    }

    public int getPort()
    {
        return port;
    }

    public boolean isEncrypted()
    {
        return encrypted;
    }

    Adsap2SessionInfo$Channel(Adsap2SessionInfo session, int port, boolean encrypted, AccessMarker marker)
    {
        this(session, port, encrypted);
    }
}
