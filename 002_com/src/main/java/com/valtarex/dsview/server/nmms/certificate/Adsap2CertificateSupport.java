/*
 * Stores one certificate and private key per unit and has the appliance drop its certificates when
 * they are cleared. Two routes lead to saveCertificate. Either the global appliance pair is
 * stored, or the PEM texts a device returned are parsed with Bouncy Castle into an X.509
 * certificate and private key and stored. Saving and clearing both delete all of the unit's
 * existing certificates first, so a unit never keeps more than the newest pair.
 */
package com.valtarex.dsview.server.nmms.certificate;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.CertificateFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.Adsap2ConnPoolKeyFactory;
import com.valtarex.dsview.server.util.DSViewGlobalCertificates;

import java.io.StringReader;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAKey;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.w3c.dom.Element;

/**
 * The certificate feature of the appliances that this server reaches over ADSAP2: the key pair and
 * certificate that an appliance shows this server are kept as the unit's certificate, from which
 * Adsap2ConnPoolKeyFactory makes the unit's ADSAP2 key. An appliance of this class holds the global
 * appliance pair; CcmCertificateSupport and CpsCertificateSupport read the pair that the device makes
 * and hand it to {@link #setCertificate(TransactionManager, Unit, Map)}. Clearing the certificate forgets
 * the unit's pair and has the appliance drop the certificates it holds (CertificateSyncTask).
 */
public class Adsap2CertificateSupport implements CertificateFeatureInterface
{
    /**
     * Reads nothing from the plug-in's configuration element; no setup is needed before the other
     * methods.
     */
    public void init(Nmm nmm, Element element)
    {
    }

    public void setCertificate(TransactionManager tm, Unit unit) throws NmmOperationException
    {
        // Every unit handled this way gets the same global pair, not a key of its own.
        saveCertificate(tm, unit, DSViewGlobalCertificates.getGlobalDSViewApplianceCertificate(),
                DSViewGlobalCertificates.getGlobalDSViewAppliancePrivateKey());
    }

    /**
     * Keeps the pair that the appliance gave.
     *
     * @param certificateData the PEM texts of the appliance's private key and certificate, by the OIDs they
     *            were read from
     */
    protected void setCertificate(TransactionManager tm, Unit unit, Map certificateData) throws NmmOperationException
    {
        X509Certificate certificate = null;
        PrivateKey privateKey = null;
        try
        {
            // The map's keys are ignored; each value is parsed as PEM, and null values are
            // skipped. Objects that are neither a certificate nor a key pair are ignored. When
            // several of one kind appear, the last one in the map's iteration order wins.
            for (Iterator it = certificateData.values().iterator(); it.hasNext();)
            {
                Object pem = it.next();
                Object parsed = pem == null ? null : new PEMParser(new StringReader(pem.toString())).readObject();
                if (parsed instanceof X509CertificateHolder)
                {
                    certificate = new JcaX509CertificateConverter().getCertificate((X509CertificateHolder) parsed);
                }
                else if (parsed instanceof PEMKeyPair)
                {
                    privateKey = new JcaPEMKeyConverter().getKeyPair((PEMKeyPair) parsed).getPrivate();
                }
            }
        }
        catch (Exception e)
        {
            // Any PEM or conversion failure aborts before anything is deleted or saved.
            throw new NmmOperationException(e);
        }
        // Both halves are required: data with only a certificate, or only a key, saves nothing,
        // and the unit keeps its old pair.
        if (certificate == null || privateKey == null)
        {
            throw new NmmOperationException(unit.getName());
        }
        saveCertificate(tm, unit, certificate, privateKey);
    }

    public void clearCertificate(TransactionManager tm, Unit unit) throws NmmOperationException
    {
        try
        {
            // Deletes the stored pair before building the ADSAP2 key for the sync task. The task
            // then runs in the calling thread with a null certificate and key.
            Certificate.deleteAllByOwner(tm, unit);
        }
        catch (SQLException e)
        {
            throw new NmmOperationException(e);
        }
        new CertificateSyncTask(this, Adsap2ConnPoolKeyFactory.createKey(tm, unit), unit.getIpAddress(), null, null).run();
    }

    private void saveCertificate(TransactionManager tm, Unit unit, X509Certificate x509, PrivateKey privateKey)
            throws NmmOperationException
    {
        try
        {
            // Deleting first keeps a single certificate per unit. If the save below fails, the
            // deletion has already been issued on the same transaction manager.
            Certificate.deleteAllByOwner(tm, unit);
            Certificate certificate = new Certificate();
            certificate.setUnit(unit);
            certificate.setX509Certificate(x509);
            certificate.setPrivateKey(privateKey);
            // Only RSA keys record a length, taken from the modulus: a 2048-bit RSA key stores
            // 2048. For other key types the length is left unset.
            if (x509.getPublicKey() instanceof RSAKey)
            {
                certificate.setCertificateLength(((RSAKey) x509.getPublicKey()).getModulus().bitLength());
            }
            certificate.save(tm);
        }
        catch (SQLException e)
        {
            throw new NmmOperationException(e);
        }
    }
}
