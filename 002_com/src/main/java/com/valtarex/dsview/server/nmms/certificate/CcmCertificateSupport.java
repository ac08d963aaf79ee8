/*
 * Gets a private key and certificate from a managed unit over a pooled ASMP session and passes
 * them to the superclass's three-argument setCertificate. fetchCertificateData borrows a session
 * for the transaction and unit and reads a set of OIDs. Unless the first status read matches
 * texts[15], it writes a generation request, sending a locally built RSA private key when the
 * device reports none, and then polls until the in-progress state ends or a deadline passes. The
 * session goes back to the pool on every exit path.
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
 * for ccm
 * 
 */
public class CcmCertificateSupport extends Adsap2CertificateSupport {

    /**
     * Upper bound in milliseconds on the polling loop. It defaults to 10000 and can be overridden
     * by a system property read in the static block.
     */
    private static final long waitTimeoutMillis;

    /**
     * Sleep between polls in milliseconds, default 200. With both defaults, about 50 polls (10000
     * / 200) fit before the deadline ends the wait.
     */
    private static final long pollIntervalMillis;

    /**
     * Every MIB name, expected value and log text below is looked up here by index. Each entry is
     * built once at class load through toXorChars and xorToString. The indices follow no order, so
     * check every use site before changing an entry.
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
        // Long.parseLong throws NumberFormatException for a non-numeric property value, which
        // fails class initialization. The defaults apply only when the property is unset.
        waitTimeoutMillis = Long.parseLong(System.getProperty(
            xorToString(toXorChars("")), Long.toString(10000L)));
        pollIntervalMillis = Long.parseLong(System.getProperty(
            xorToString(toXorChars("")), Long.toString(200L)));
    }

    @Override
    public void setCertificate(TransactionManager tm, Unit unit) throws NmmOperationException {
        // The device read runs first, so any NmmOperationException it throws means the
        // three-argument setCertificate is never reached.
        setCertificate(tm, unit, fetchCertificateData(tm, unit));
    }

    /**
     * Returns true only when status equals texts[0], texts[1] or texts[2]. A null status throws
     * NullPointerException, which the generic catch in fetchCertificateData wraps as
     * NmmOperationException.
     */
    private boolean isKnownStatus(String status) {
        if (!status.equals(texts[0]) && !status.equals(texts[1]) && !status.equals(texts[2])) {
            return false;
        }
        return true;
    }

    private Map fetchCertificateData(TransactionManager tm, Unit unit) throws NmmOperationException {
        // A snapshot taken once per call. It matters only when a new key is generated: texts[8] is
        // then written only if the flag is set, while an existing key always gets it.
        int flowFlag = Handler.flowFlag ? 1 : 0;
        ThreadAsmpSession session = null;
        AsmpKey key = null;
        Map valuesRead;

        try {
            try {
                key = AsmpConnPoolKeyFactory.createKey(tm, unit);

                // Borrowed once and returned once, either in the Throwable handler or after the
                // outer try.
                session = (ThreadAsmpSession) AsmpConnectionPool.getInstance().borrowObject(key);

                Set oids = new HashSet();
                oids.add(texts[41]);
                oids.add(texts[3]);
                oids.add(texts[24]);
                oids.add(texts[12]);

                AsmpMibAccess mibAccess = new AsmpMibAccess(session);

                MibMap values = mibAccess.get(oids);

                String keyPem = (String) values.get(texts[11]);
                String certPem = (String) values.get(texts[37]);

                // If this status already equals texts[15], the request and the polling are
                // skipped, and the key and certificate from this first read are used as they are.
                if (!texts[15].equals(values.get(texts[34]))) {
                    // request generation unless the device is already working on it
                    if (!texts[35].equals(values.get(texts[13]))) {
                        Trace.logInfo(texts[18], texts[16] + unit.getName() + "");

                        Map valuesToSet = new HashMap();
                        valuesToSet.put(texts[31], texts[48]);

                        // A null or empty key PEM means a new RSA key pair is created locally, and
                        // only its private key is sent, as PEM bytes.
                        if (keyPem == null || keyPem.equals("")) {
                            valuesToSet.put(texts[33], texts[27]);
                            String newKeyPem = PKIHelper.createRSAPrivateKeyPEM((RSAPrivateKey) PKIHelper
                                .getKeyPair().getPrivate());
                            valuesToSet.put(texts[9], newKeyPem.getBytes());
                            if (flowFlag != 0) {
                                valuesToSet.put(texts[8], texts[29]);
                            }
                        } else {
                            valuesToSet.put(texts[8], texts[29]);
                        }

                        mibAccess = new AsmpMibAccess(session);
                        mibAccess.set(valuesToSet);
                    }

                    // poll the device until it leaves the in-progress state or the timeout passes
                    long deadline = System.currentTimeMillis() + waitTimeoutMillis;
                    while (true) {
                        try {
                            // An interrupt during the sleep is ignored and polling continues. The
                            // wait therefore ends only through the status checks or the deadline.
                            Thread.sleep(pollIntervalMillis);
                        } catch (Exception e) {
                        }
                        mibAccess = new AsmpMibAccess(session);
                        values = mibAccess.get(oids);

                        // Waits again only while the in-progress value is reported and the
                        // deadline has not passed. After the deadline the loop falls through to
                        // the success check.
                        if (texts[21].equals(values.get(texts[42]))
                            && deadline >= System.currentTimeMillis()) {
                            continue;
                        }

                        // Any value other than texts[47] is logged with the detail the device
                        // reported and ends the call with NmmCommunicationException.
                        if (!texts[47].equals(values.get(texts[5]))) {
                            Trace.logInfo(texts[38], texts[25]
                                + (String) values.get(texts[39]) + "");
                            throw new NmmCommunicationException(texts[19]);
                        }

                        // The final poll's values replace the key and certificate from the first
                        // read.
                        keyPem = (String) values.get(texts[6]);
                        certPem = (String) values.get(texts[14]);
                        break;
                    }
                }

                // Taken from the last poll when generation ran, and from the first read otherwise.
                String resultStatus = (String) values.get(texts[20]);

                // An unrecognized status causes one write of texts[36] to texts[32].
                if (!isKnownStatus(resultStatus)) {
                    mibAccess = new AsmpMibAccess(session);
                    mibAccess.set(texts[32], texts[36]);
                }

                // Each name is resolved through the MIB tree to its OID string, so callers look up
                // the entries by OID.
                Map result = new HashMap();
                result.put(
                    MibNode.getRoot().findDescendent(texts[23]).getOid().getStringValue(),
                    keyPem);
                result.put(
                    MibNode.getRoot().findDescendent(texts[40]).getOid().getStringValue(),
                    certPem);

                valuesRead = result;
            } catch (NmmOperationException e) {
                throw e;
            } catch (SnmpOperationException e) {
                // SNMP, I/O and request failures are logged at info level and rethrown as
                // NmmCommunicationException with the cause kept. Anything else is logged as an
                // error and wrapped in NmmOperationException.
                Trace.logInfo(texts[45], texts[44]);
                throw new NmmCommunicationException(e);
            } catch (IOException e) {
                Trace.logInfo(texts[22], texts[28]);
                throw new NmmCommunicationException(e);
            } catch (ExceptionRequestFailed e) {
                Trace.logInfo(texts[4], texts[7]);
                throw new NmmCommunicationException(e);
            } catch (Exception e) {
                Trace.logError(texts[46], texts[43], e);
                throw new NmmOperationException(e);
            }
        } catch (Throwable e) {
            // key and session may still be null if createKey or borrowObject threw. A failure
            // while returning them is only logged, so the original exception propagates.
            try {
                AsmpConnectionPool.getInstance().returnObject(key, session);
            } catch (Exception e1) {
                Trace.logError(texts[26], texts[10], e1);
            }
            throw e;
        }

        try {
            // A failure while returning the session is logged and does not stop valuesRead from
            // being returned.
            AsmpConnectionPool.getInstance().returnObject(key, session);
        } catch (Exception e) {
            Trace.logError(texts[17], texts[30], e);
        }
        return valuesRead;
    }

    /**
     * Only arrays shorter than two chars change: their first char is XORed with 98 before
     * xorToString applies its mask.
     */
    private static char[] toXorChars(String text) {
        char[] ca = text.toCharArray();
        if (ca.length < 2) {
            ca[0] ^= 98;
        }
        return ca;
    }

    /**
     * XORs each char in place with a key picked by index mod 5 (75, 26, 50, 107, 98) and interns
     * the result. For example, one-char input 'a' (97) becomes 3 in toXorChars, then 3 ^ 75 = 72,
     * which is 'H'.
     */
    private static String xorToString(char[] ca) {
        for (int i = 0, length = ca.length; (length = length) > i; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 75;
                break;
            case 1:
                key = 26;
                break;
            case 2:
                key = 50;
                break;
            case 3:
                key = 107;
                break;
            default:
                key = 98;
                break;
            }
            ca[i] = (char) (ca[i] ^ key);
        }
        return new String(ca).intern();
    }
}
