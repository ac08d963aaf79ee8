/*
 * Reads a private key and certificate from a managed unit over a pooled ASMP session and hands
 * them to the superclass's three-argument setCertificate. fetchCertificateData first reads a set
 * of OIDs. If the status does not match texts[22], it writes a generation request, including a
 * freshly built RSA private key when the device's key is empty, and polls until the in-progress
 * value clears or the deadline passes. The pooled session is returned whether the call succeeds or
 * throws.
 */
package com.valtarex.dsview.server.nmms.certificate;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.NmmCommunicationException;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.AsmpConnPoolKeyFactory;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.security.PKIHelper;
import com.valtarex.protocols.asmp.AsmpConnectionPool;
import com.valtarex.protocols.asmp.AsmpKey;
import com.valtarex.protocols.asmp.AsmpMibAccess;
import com.valtarex.protocols.asmp.ThreadAsmpSession;
import com.valtarex.protocols.snmp.MibMap;
import com.valtarex.protocols.snmp.MibNode;
import com.valtarex.protocols.snmp.SnmpOperationException;

import java.io.IOException;
import java.security.interfaces.RSAPrivateKey;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * for cps
 * 
 */
public class CpsCertificateSupport extends Adsap2CertificateSupport {

    /**
     * Polling deadline in milliseconds, default 10000. It can be overridden through a system
     * property read in the static block.
     */
    private static final long waitTimeoutMillis;

    /**
     * Pause between polls in milliseconds, default 200, which gives roughly 50 polls within the
     * default deadline.
     */
    private static final long pollIntervalMillis;

    /**
     * Lookup table for every MIB name, expected value and log text used below, built once at class
     * load through toXorChars and xorToString. The indices are unordered, so trace every use
     * before editing an entry.
     */
    private static final String[] texts =
        new String[] { xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), };

    static {
        // A property value that is not numeric makes Long.parseLong throw NumberFormatException
        // and class initialization fail.
        waitTimeoutMillis = Long.parseLong(System.getProperty(
            xorToString(toXorChars("")), Long.toString(10000L)));
        pollIntervalMillis = Long.parseLong(System.getProperty(
            xorToString(toXorChars("")), Long.toString(200L)));
    }

    @Override
    public void setCertificate(TransactionManager tm, Unit unit) throws NmmOperationException {
        // Data is fetched before the three-argument setCertificate runs. A failed read throws
        // before anything is set.
        setCertificate(tm, unit, fetchCertificateData(tm, unit));
    }

    /**
     * True only for texts[46], texts[47] or texts[48]. A null status raises NullPointerException,
     * which the generic catch in fetchCertificateData turns into NmmOperationException.
     */
    private boolean isKnownStatus(String status) {
        if (!status.equals(texts[46]) && !status.equals(texts[47]) && !status.equals(texts[48])) {
            return false;
        }
        return true;
    }

    private Map fetchCertificateData(TransactionManager tm, Unit unit) throws NmmOperationException {
        // Read once per call. It decides whether texts[39] is written alongside a newly generated
        // key, while an existing key always gets that write.
        int flowFlag = Handler.flowFlag ? 1 : 0;
        ThreadAsmpSession session = null;
        AsmpKey key = null;
        Map valuesRead;

        try {
            try {
                key = AsmpConnPoolKeyFactory.createKey(tm, unit);

                // This session must be returned once on every path, which the Throwable handler
                // and the code after the outer try both do.
                session = (ThreadAsmpSession) AsmpConnectionPool.getInstance().borrowObject(key);

                Set oids = new HashSet();
                oids.add(texts[32]);
                oids.add(texts[3]);
                oids.add(texts[1]);
                oids.add(texts[4]);

                AsmpMibAccess mibAccess = new AsmpMibAccess(session);

                MibMap values = mibAccess.get(oids);

                String keyPem = (String) values.get(texts[5]);
                String certPem = (String) values.get(texts[34]);

                // A status equal to texts[22] skips the request and the polling, and the first
                // read's key and certificate are used.
                if (!texts[22].equals(values.get(texts[37]))) {
                    // request generation unless the device is already working on it
                    if (!texts[24].equals(values.get(texts[38]))) {
                        Trace.logInfo(texts[44], texts[23] + unit.getName() + "");

                        Map valuesToSet = new HashMap();
                        valuesToSet.put(texts[19], texts[41]);

                        // A null or empty key PEM causes a local RSA key pair to be generated, and
                        // its private key is sent as PEM bytes.
                        if (keyPem == null || keyPem.equals("")) {
                            valuesToSet.put(texts[42], texts[18]);
                            String newKeyPem = PKIHelper.createRSAPrivateKeyPEM((RSAPrivateKey) PKIHelper
                                .getKeyPair().getPrivate());
                            valuesToSet.put(texts[43], newKeyPem.getBytes());
                            if (flowFlag != 0) {
                                valuesToSet.put(texts[39], texts[6]);
                            }
                        } else {
                            valuesToSet.put(texts[39], texts[6]);
                        }

                        mibAccess = new AsmpMibAccess(session);
                        mibAccess.set(valuesToSet);
                    }

                    // poll the device until it leaves the in-progress state or the timeout passes
                    long deadline = System.currentTimeMillis() + waitTimeoutMillis;
                    while (true) {
                        try {
                            // Interrupts are swallowed, so only the status checks or the deadline
                            // end the wait.
                            Thread.sleep(pollIntervalMillis);
                        } catch (Exception e) {
                        }
                        mibAccess = new AsmpMibAccess(session);
                        values = mibAccess.get(oids);

                        // Polling continues only while texts[21] is reported and the deadline has
                        // not passed. Past the deadline, control falls to the success check.
                        if (texts[21].equals(values.get(texts[28]))
                            && deadline >= System.currentTimeMillis()) {
                            continue;
                        }

                        // Anything but texts[20] is logged with the device's reported detail and
                        // aborts with NmmCommunicationException.
                        if (!texts[20].equals(values.get(texts[16]))) {
                            Trace.logInfo(texts[0], texts[33] +
                                (String) values.get(texts[40]) + "");
                            throw new NmmCommunicationException(texts[25]);
                        }

                        // Key and certificate from the last poll replace those from the first
                        // read.
                        keyPem = (String) values.get(texts[14]);
                        certPem = (String) values.get(texts[26]);
                        break;
                    }
                }

                // This is the last poll's value when generation ran, otherwise the first read's
                // value.
                String resultStatus = (String) values.get(texts[12]);

                // Only an unrecognized status causes the single write of texts[45] to texts[29].
                if (!isKnownStatus(resultStatus)) {
                    mibAccess = new AsmpMibAccess(session);
                    mibAccess.set(texts[29], texts[45]);
                }

                // Map keys are OID strings resolved by name through the MIB tree, not the names
                // themselves.
                Map result = new HashMap();
                result.put(
                    MibNode.getRoot().findDescendent(texts[15]).getOid().getStringValue(),
                    keyPem);
                result.put(
                    MibNode.getRoot().findDescendent(texts[31]).getOid().getStringValue(),
                    certPem);

                valuesRead = result;
            } catch (NmmOperationException e) {
                throw e;
            } catch (SnmpOperationException e) {
                // SNMP, I/O and request failures become NmmCommunicationException after an info
                // log. Any other exception is logged as an error and wrapped in
                // NmmOperationException.
                Trace.logInfo(texts[8], texts[11]);
                throw new NmmCommunicationException(e);
            } catch (IOException e) {
                Trace.logInfo(texts[13], texts[27]);
                throw new NmmCommunicationException(e);
            } catch (ExceptionRequestFailed e) {
                Trace.logInfo(texts[9], texts[35]);
                throw new NmmCommunicationException(e);
            } catch (Exception e) {
                Trace.logError(texts[17], texts[30], e);
                throw new NmmOperationException(e);
            }
        } catch (Throwable e) {
            // key or session may be null if createKey or borrowObject failed. Errors while
            // returning them are only logged, so the original exception is rethrown.
            try {
                AsmpConnectionPool.getInstance().returnObject(key, session);
            } catch (Exception e1) {
                Trace.logError(texts[36], texts[2], e1);
            }
            throw e;
        }

        try {
            // A failure while returning the session is logged and does not stop the result from
            // being returned.
            AsmpConnectionPool.getInstance().returnObject(key, session);
        } catch (Exception e) {
            Trace.logError(texts[10], texts[7], e);
        }
        return valuesRead;
    }

    /**
     * Only arrays shorter than two chars are altered: their first char is XORed with 27 before
     * xorToString runs.
     */
    private static char[] toXorChars(String text) {
        char[] ca = text.toCharArray();
        if (ca.length < 2) {
            ca[0] ^= 27;
        }
        return ca;
    }

    /**
     * XORs each char in place with a key chosen by index mod 5 (47, 107, 47, 17, 27), then interns
     * the string. For example, 'a' (97) becomes 122 in toXorChars, then 122 ^ 47 = 85, which is
     * 'U'.
     */
    private static String xorToString(char[] ca) {
        for (int i = 0, length = ca.length; (length = length) > i; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 47;
                break;
            case 1:
                key = 107;
                break;
            case 2:
                key = 47;
                break;
            case 3:
                key = 17;
                break;
            default:
                key = 27;
                break;
            }
            ca[i] = (char) (ca[i] ^ key);
        }
        return new String(ca).intern();
    }
}
