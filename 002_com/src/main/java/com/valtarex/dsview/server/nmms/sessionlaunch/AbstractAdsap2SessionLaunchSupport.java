/*
 * Opens an ADSAP2 session toward the appliance at the user side of a connection path. It wraps
 * database failures in NmmOperationException. It picks the key pair to present, starting with the
 * global system certificate and switching to a stored certificate that matches the appliance
 * certificate's length. Subclasses then add the channels for their appliance family. The Nmm given
 * to init is kept for the unsupported-operation check, so init has to come first.
 */
package com.valtarex.dsview.server.nmms.sessionlaunch;

import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.SessionInfo;
import com.valtarex.dsview.server.service.nmm.SessionLaunchFeatureInterface;
import com.valtarex.dsview.server.util.DSViewGlobalCertificates;
import com.valtarex.dsview.server.util.operations.OperationTypeHelper;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.sql.SQLException;

import org.w3c.dom.Element;

/**
 * Session launch over ADSAP2: each appliance family names the channels
 * (serial, video, keyboard/mouse, virtual media) a session opens.
 */
public abstract class AbstractAdsap2SessionLaunchSupport implements SessionLaunchFeatureInterface
{
    /** The status of a session that opened; of one whose path has no appliance at its user side. */
    private static final int STATUS_LAUNCHED = 0;
    /**
     * When a path has no user-side appliance, the session fails with this status instead of
     * throwing.
     */
    private static final int STATUS_NO_UNIT = 6;

    private Nmm nmm;

    public void init(Nmm nmm, Element element)
    {
        this.nmm = nmm;
    }

    /**
     * Opens a session over the path through the appliance at its user side, with the key pair that this
     * server shows the appliance (as Adsap2ConnPoolKeyFactory picks it: the server's certificate of the
     * appliance's key length, else the global one) and the channels of the appliance's family.
     */
    public SessionInfo launchSession(ConnectionPath connectionPath, int access, int mode, int channel)
            throws NmmOperationException
    {
        Unit appliance;
        try
        {
            // A database failure while resolving the path is rethrown as an NmmOperationException,
            // not returned as a status.
            appliance = connectionPath.getUserSideUnit();
        }
        catch (SQLException e)
        {
            throw new NmmOperationException(e);
        }
        if (appliance == null)
        {
            return new FailedSessionInfo(STATUS_NO_UNIT);
        }
        // These defaults are used when the appliance has no certificate or no stored certificate
        // matches its length.
        X509Certificate certificate = DSViewGlobalCertificates.getGlobalDSViewSystemCertificate();
        PrivateKey privateKey = DSViewGlobalCertificates.getGlobalDSViewSystemPrivateKey();
        try
        {
            Certificate unitCertificate = appliance.getCertificate();
            Certificate systemCertificate = unitCertificate == null ? null
                    : Certificate.findByOwnerAndLength((DSViewServer) null, unitCertificate.getCertificateLength());
            if (systemCertificate != null)
            {
                certificate = systemCertificate.getX509Certificate();
                privateKey = systemCertificate.getPrivateKey();
            }
        }
        catch (SQLException e)
        {
            throw new NmmOperationException(e);
        }
        // The session is built with its status, appliance and key pair first, and
        // determineChannels then adds the channels to that same object.
        Adsap2SessionInfo sessionInfo = new Adsap2SessionInfo(STATUS_LAUNCHED, appliance, certificate, privateKey);
        determineChannels(sessionInfo, connectionPath);
        return sessionInfo;
    }

    /** @return whether the unit's type marks the operation unsupported */
    public boolean isOperationNotSupported(Unit unit, String operation) throws NmmOperationException
    {
        // This uses the Nmm stored by init.
        return OperationTypeHelper.isUnsupportedUnitOperation(unit, operation, nmm);
    }

    /** Adds to the session the channels it opens over the path. */
    public abstract void determineChannels(Adsap2SessionInfo sessionInfo, ConnectionPath connectionPath);

    /**
     * A session result that carries only a status; launchSession gives it when the path has no
     * user-side appliance.
     */
    public static class FailedSessionInfo implements SessionInfo
    {
        private int status;

        public FailedSessionInfo(int status)
        {
            this.status = status;
        }

        public int getStatus()
        {
          return status;
        }

    }
}
