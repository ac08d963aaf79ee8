/*
 * Holds a launch status together with the unit, user name, server certificate, client certificate
 * and private key, all fixed at construction and exposed through getters only.
 */
package com.valtarex.dsview.server.nmms.sessionlaunch;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.SessionInfo;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public class SshSessionInfo implements SessionInfo
{

    private int status;

    private Unit unit;

    private String user;

    private X509Certificate certificate;

    private PrivateKey privateKey;

    private X509Certificate serverCertificate;

    /**
     * The server certificate comes before the client certificate in the argument list; swapping
     * these two X509Certificate arguments still compiles but mixes up what the two getters return.
     */
    public SshSessionInfo(int status, Unit unit, String user, X509Certificate serverCertificate, X509Certificate certificate, PrivateKey privateKey)
    {
        this.status = status;
        this.unit = unit;
        this.user = user;
        this.serverCertificate = serverCertificate;
        this.certificate = certificate;
        this.privateKey = privateKey;
    }

    public int getStatus()
    {
        return status;
    }

    public String getUser()
    {
        return user;
    }

    public Unit getUnit()
    {
        return unit;
    }

    public X509Certificate getCertificate()
    {
        return certificate;
    }

    public PrivateKey getPrivateKey()
    {
        return privateKey;
    }

    public X509Certificate getServerCertificate()
    {
        return serverCertificate;
    }
}
