/*
 * Runs a low-priority daemon thread that keeps one Adsap2Server running with key pairs and
 * certificate chains taken from the database and the global certificate store. The nested Startup
 * and Shutdown runnables create and start, or stop, the single shared instance held in
 * m_ussInstance. On each pass performTask checks whether the database state has changed, stops the
 * server when this server record is missing or has role 0, and drops a server that is no longer
 * active. When no server is running, it loads an optional properties file into the system
 * properties, builds the key and certificate lists, picks a cipher list from system-property
 * flags, and starts a new server. Log texts and property names come from a string table built in
 * the static initializer.
 */
package com.valtarex.dsview.server.service.adsap2;

import com.valtarex.dsview.server.db.DSViewDatabase;
import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.util.DSViewGlobalCertificates;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ThreadContinuous;
import com.valtarex.protocols.adsap2.Adsap2Server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.apache.commons.lang.ArrayUtils;

/**
 * Supplies performTask and cleanup to ThreadContinuous and passes it the interval from
 * threadInterval.
 */
public class Adsap2Service
        extends ThreadContinuous {
    /**
     * Wall-clock millis of the last pass that found this server after a database state change. It
     * starts at 0, so the first pass re-checks whenever getLastStateChange returns a positive
     * value.
     */
    private long lastCheckTime = 0;
    /**
     * Set back to true each time the server is torn down for a missing record or role 0, so the
     * start message is logged once again after the next valid check.
     */
    private boolean notYetStarted = true;
    /**
     * Null means no server is running, and the next performTask pass builds and starts a new one.
     */
    private Adsap2Server adsap2Server = null;
    public final static String SECURITYSETTING_ADSAP2VERYHIGH = xorDecode(toCharArrayXor(""));
    public final static String SECURITYSETTING_ADSAP2HIGH = xorDecode(toCharArrayXor(""));
    public final static String SECURITYSETTING_ADSAP2CUSTOM = xorDecode(toCharArrayXor(""));
    public final static String DISABLE_1024_ADSAP2 = xorDecode(toCharArrayXor(""));
    public final static String DISABLE_DH_1024_ADSAP2 = xorDecode(toCharArrayXor(""));
    /**
     * Default cipher list. Every branch of the cipher selection in performTask includes it.
     */
    public static final String[] SECURITY_SETTING_ADSAP2_VERY_HIGH_CIPHERS = new String[] {
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor(""))
    };

    public static final String[] SECURITY_SETTING_ADSAP2_HIGH_CIPHERS = new String[] {
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor(""))
    };
    public static final String[] SECURITY_SETTING_FIPS2_VERY_HIGH_CIPHERS = new String[] {
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor(""))
    };
    public static final String[] SECURITY_SETTING_FIPS2_HIGH_CIPHERS = new String[] {
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor(""))
    };

    /**
     * Shared instance. Startup.run sets it only when it is null, and Shutdown.run clears it before
     * stopping the thread.
     */
    public static Adsap2Service m_ussInstance = null;

    /**
     * The constructor is private, so instances come only from Startup.run. The daemon flag keeps
     * this thread from holding the JVM open, and threadInterval is already set by the static
     * initializer when this runs.
     */
    private Adsap2Service() {
        super(threadInterval);
        Trace.logInfo(strings[2], strings[5]);
        setPriority(MIN_PRIORITY);
        setDaemon(true);
        setName(strings[4]);

        Trace.logInfo(strings[6], strings[3]);
    }

    /**
     * Stops any running server when the thread is cleaned up.
     */
    protected void cleanup() {
        Trace.logInfo(strings[0], strings[1]);
        cleanupAdsap2Server();
    }

    /**
     * Can be called when no server exists. Nulling the field makes the next performTask pass build
     * a fresh server rather than reuse a stopped one.
     */
    public void cleanupAdsap2Server() {
        if (null != adsap2Server) {
            adsap2Server.stopService();
            adsap2Server = null;
        }
    }

    protected void performTask() {
        if (Trace.isTraceEnabled()) {
            Trace.logInfo(strings[23], strings[22]);
        }
        // The server record is re-examined only when the database reports a change newer than the
        // last check. For example, with lastCheckTime 1000 and a last state change of 1500 the
        // block runs and sets lastCheckTime to the current time, say 2000; later passes skip it
        // until a change after 2000 is recorded.
        if (lastCheckTime < DSViewDatabase.getLastStateChange()) {
            DSViewServer thisServer = DSViewServer.getThisServer();
            // With no record for this server, any running server is stopped and the pass ends.
            // lastCheckTime is left unchanged, so the next pass checks again.
            if (null == thisServer) {
                notYetStarted = true;
                cleanupAdsap2Server();
                return;
            }
            // Updated only after a record is found, so the missing-record case keeps retrying.
            lastCheckTime = System.currentTimeMillis();

            // Role 0 stops the server and ends this pass. lastCheckTime has already advanced at
            // this point.
            if (thisServer.getRole() == 0) {
                Trace.logInfo(strings[47], strings[31]);
                notYetStarted = true;
                cleanupAdsap2Server();
                return;
            }

            if (notYetStarted) {
                Trace.logInfo(strings[9], strings[48]);
                notYetStarted = false;
            }
        }
        if (adsap2Server != null) {

            // A server that stopped on its own is dropped here so that the block below builds a
            // replacement in the same pass.
            if (!adsap2Server.isServiceActive()) {
                Trace.logInfo(strings[26], strings[38]);
                adsap2Server = null;
            }
        }
        if (adsap2Server == null) {
            Trace.logInfo(strings[8], strings[12]);
            // When the file exists, its entries are copied into the system properties, replacing
            // any with the same keys. This happens before the flags below are read, so the file
            // can set them.
            File cacheFile = new File(strings[7]);
            if (cacheFile.exists()) {
                Trace.logInfo(strings[21], strings[25] + cacheFile.getName());
                Properties properties = new Properties();
                FileInputStream is = null;
                try {
                    is = new FileInputStream(cacheFile);
                    properties.load(is);
                    System.getProperties().putAll(properties);

                    Trace.logInfo(strings[29], strings[35]);
                    // The TreeMap only sorts the loaded entries by key for the log lines.
                    Map<Object, Object> treeMap = new TreeMap(properties);
                    for (Map.Entry<Object, Object> entry : treeMap.entrySet()) {
                        Trace.logInfo(strings[32], strings[10] + entry.getKey() + "" + entry.getValue());
                    }
                    Trace.logInfo(strings[13], strings[39]);

                } catch (IOException ioe) {
                    // A failed load is logged, and startup continues with the system properties as
                    // they stand.
                    Trace.logError(strings[17], strings[43] + cacheFile.getName(), ioe);
                } finally {
                    // If opening the file failed, is is still null and the resulting exception is
                    // swallowed by the catch below.
                    try {
                        is.close();
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
            // Boolean.valueOf(String) yields true only for "true" in any letter case. The outcome
            // chooses which of two system properties is set.
            Boolean bTempDisableAdsap2SHA256 = Boolean.valueOf(System.getProperty(strings[36], strings[40]));

            if (bTempDisableAdsap2SHA256) {
                System.setProperty(strings[14], strings[18]);
            } else {
                System.setProperty(strings[41], strings[33]);
            }
            // When true, the 1024-bit key pair is left out of the server's key list.
            Boolean disable_fips = Boolean.valueOf(System.getProperty(strings[30], strings[16]));
            PrivateKey privateKey = null;
            PrivateKey privateKey2k = null;
            X509Certificate x509Cert = null;
            X509Certificate x509Cert2k = null;
            X509Certificate x509Cert2048 = null;
            X509Certificate x509Cert2048ecc = null;
            X509Certificate x509Cert2048fips = null;
            X509Certificate x509Cert4096fips = null;
            PrivateKey privateKey2048fips = null;
            PrivateKey privateKey4096fips = null;


            try {
                // Looks up the 1024-bit certificate with no owner. If none exists, the global
                // system key and certificate are used and x509Cert2k stays null, so that chain's
                // second element is null. Otherwise the appliance certificate becomes the second
                // element of the chain.
                Certificate cert1024 = Certificate.findByOwnerAndLength(null, 1024);
                if (cert1024 == null) {
                    Trace.logInfo(strings[11], strings[19]);
                    privateKey = DSViewGlobalCertificates.getGlobalDSViewSystemPrivateKey();
                    x509Cert = DSViewGlobalCertificates.getGlobalDSViewSystemCertificate();
                } else {
                    privateKey = cert1024.getPrivateKey();
                    x509Cert = cert1024.getX509Certificate();
                    x509Cert2k = DSViewGlobalCertificates.getGlobalDSViewApplianceCertificate();
                }
                // Parallel lists in which the key at index i pairs with the chain at index i.
                // Depending on disable_fips and whether a 2048-bit certificate exists, they hold
                // 0, 1 or 2 entries.
                ArrayList<PrivateKey> privateKeys = new ArrayList<PrivateKey>();
                ArrayList<X509Certificate[]> x509Certs = new ArrayList<X509Certificate[]>();
                if (!disable_fips) {
                    privateKeys.add(privateKey);
                    x509Certs.add(new X509Certificate[] { x509Cert, x509Cert2k });
                }

                // A 2048-bit certificate adds a second pair whose chain is that certificate
                // followed by the global 2048 appliance certificate. x509Cert is reused for the
                // appliance certificate.
                Certificate cert2048 = Certificate.findByOwnerAndLength(null, 2048);
                if (cert2048 != null) {
                    privateKey2048fips = cert2048.getPrivateKey();
                    x509Cert2048fips = cert2048.getX509Certificate();
                    x509Cert = DSViewGlobalCertificates.getGlobalDSViewApplianceCertificate2048();
                    privateKeys.add(privateKey2048fips);
                    x509Certs.add(new X509Certificate[] { x509Cert2048fips, x509Cert });
                }

                adsap2Server = new Adsap2Server(privateKeys, x509Certs, new ServerCallback(this));
                Boolean bForceDisable3DesOnAdsap2 = Boolean.valueOf(System.getProperty(strings[37], strings[34]));
                Boolean bDisableAdsaptoNonFips = Boolean.valueOf(System.getProperty(strings[15], strings[45]));

                // Flag precedence is the custom flag first, then bDisableAdsaptoNonFips, then
                // bForceDisable3DesOnAdsap2. The last two branches both set the very-high list.
                final String ADSAP2_CIPHERS = strings[24];
                Boolean bAdsap2Custom = Boolean.valueOf(System.getProperty(ADSAP2_CIPHERS, strings[46]));
                if (bAdsap2Custom) {

                    // custom setting: use the configured cipher list if set
                    final String CUSTOM_CIPHERS = strings[44];
                    String cipher = System.getProperty(CUSTOM_CIPHERS);

                    if (null == cipher) {
                        // no configured list, fall back to the default
                        adsap2Server.setCiphers(SECURITY_SETTING_ADSAP2_VERY_HIGH_CIPHERS);
                    } else {

                        String[] ciphers = cipher.split("");
                        adsap2Server.setCiphers(ciphers);
                    }
                } else if (bDisableAdsaptoNonFips) {

                    // The combined list keeps the seven very-high entries first, followed by the
                    // eight high entries, for 15 in total.
                    String[] fipsAndNonFipsCiphers = (String[]) ArrayUtils.addAll(SECURITY_SETTING_ADSAP2_VERY_HIGH_CIPHERS, SECURITY_SETTING_ADSAP2_HIGH_CIPHERS);
                    adsap2Server.setCiphers(fipsAndNonFipsCiphers);
                } else if (bForceDisable3DesOnAdsap2) {

                    adsap2Server.setCiphers(SECURITY_SETTING_ADSAP2_VERY_HIGH_CIPHERS);
                } else {

                    adsap2Server.setCiphers(SECURITY_SETTING_ADSAP2_VERY_HIGH_CIPHERS);
                }


                // Started only after its ciphers are set.
                adsap2Server.startService();
            } catch (SQLException ex) {
                // The server reference is cleared so that the next pass, about threadInterval
                // later, tries the whole setup again.
                Trace.logError(strings[27], strings[20], ex);
                adsap2Server = null;
            } catch (ExceptionRequestFailed ex) {
                Trace.logError(strings[28], strings[42], ex);
                adsap2Server = null;
            }
        }
    }

    /**
     * Clears m_ussInstance before stopping the thread, so a later Startup.run creates a fresh
     * instance.
     */
    public static class Shutdown implements Runnable {
        /**
         * Uses this class's own string helpers below, not the outer ones.
         */
        private static final String[] strings = {xorDecode(toCharArrayXor("")), xorDecode(toCharArrayXor(""))};

        public void run() {
            if (null != m_ussInstance) {
                Trace.logInfo(strings[0], strings[1]);
                Adsap2Service tmpService = m_ussInstance;
                m_ussInstance = null;
                tmpService.stopThread();
            }

        }

        // single-character strings get an extra xor before decoding
        private static char[] toCharArrayXor(String src) {
            // For inputs shorter than two chars, the first char gets an extra XOR before xorDecode
            // runs. The array is changed in place and returned.
            char[] tmp = src.toCharArray();
            if (tmp.length < 2) {
                tmp[0] ^= 34;
            }
            return tmp;
        }

        // decodes an obfuscated string with a repeating 5-byte xor key
        private static String xorDecode(char[] src) {
            final int length = src.length;
            int i = 0;
            while (i < length) {
                // The XOR value is chosen by i % 5, so it repeats every five chars. Applying the
                // same XOR again restores the input.
                src[i] ^= (char) (i % 5 == 0 ? 117 : i % 5 == 1 ? 81 : i % 5 == 2 ? 32 : i % 5 == 3 ? 125 : 34);
                i += 1;
            }
            // Interning returns the canonical copy, so equal decoded strings share one instance.
            return new String(src).intern();
        }
    }

    /**
     * Creates and starts the thread only when no instance exists, so repeated runs do not start a
     * second thread.
     */
    public static class Startup implements Runnable {
        private static final String[] strings = {xorDecode(toCharArrayXor("")), xorDecode(toCharArrayXor(""))};

        public void run() {
            if (null == m_ussInstance) {
                Trace.logInfo(strings[1], strings[0]);
                m_ussInstance = new Adsap2Service();
                m_ussInstance.start();
            }

        }

        // single-character strings get an extra xor before decoding
        private static char[] toCharArrayXor(String src) {
            // Same in-place step as the outer helper, but with this class's own value.
            char[] tmp = src.toCharArray();
            if (tmp.length < 2) {
                tmp[0] ^= 52;
            }
            return tmp;
        }

        // decodes an obfuscated string with a repeating 5-byte xor key
        private static String xorDecode(char[] src) {
            final int length = src.length;
            int i = 0;
            while (i < length) {
                // Five-position cycle, the same as the outer xorDecode but with this class's own
                // values.
                src[i] ^= (char) (i % 5 == 0 ? 80 : i % 5 == 1 ? 95 : i % 5 == 2 ? 43 : i % 5 == 3 ? 68 : 52);
                i += 1;
            }
            return new String(src).intern();
        }
    }

    /**
     * Pass interval in milliseconds, handed to ThreadContinuous. It is read once at class load and
     * defaults to 10 * 1000 = 10000.
     */
    private static final long threadInterval;
    private static final String[] strings;

    static {
        // Table of 49 entries. performTask and the constructor use indexes 0 to 48.
        String[] tmp = new String[49];
        tmp[0] = xorDecode(toCharArrayXor(""));
        tmp[1] = xorDecode(toCharArrayXor(""));
        tmp[2] = xorDecode(toCharArrayXor(""));
        tmp[3] = xorDecode(toCharArrayXor(""));
        tmp[4] = xorDecode(toCharArrayXor(""));
        tmp[5] = xorDecode(toCharArrayXor(""));
        tmp[6] = xorDecode(toCharArrayXor(""));
        tmp[7] = xorDecode(toCharArrayXor(""));
        tmp[8] = xorDecode(toCharArrayXor(""));
        tmp[9] = xorDecode(toCharArrayXor(""));
        tmp[10] = xorDecode(toCharArrayXor(""));
        tmp[11] = xorDecode(toCharArrayXor(""));
        tmp[12] = xorDecode(toCharArrayXor(""));
        tmp[13] = xorDecode(toCharArrayXor(""));
        tmp[14] = xorDecode(toCharArrayXor(""));
        tmp[15] = xorDecode(toCharArrayXor(""));
        tmp[16] = xorDecode(toCharArrayXor(""));
        tmp[17] = xorDecode(toCharArrayXor(""));
        tmp[18] = xorDecode(toCharArrayXor(""));
        tmp[19] = xorDecode(toCharArrayXor(""));
        tmp[20] = xorDecode(toCharArrayXor(""));
        tmp[21] = xorDecode(toCharArrayXor(""));
        tmp[22] = xorDecode(toCharArrayXor(""));
        tmp[23] = xorDecode(toCharArrayXor(""));
        tmp[24] = xorDecode(toCharArrayXor(""));
        tmp[25] = xorDecode(toCharArrayXor(""));
        tmp[26] = xorDecode(toCharArrayXor(""));
        tmp[27] = xorDecode(toCharArrayXor(""));
        tmp[28] = xorDecode(toCharArrayXor(""));
        tmp[29] = xorDecode(toCharArrayXor(""));
        tmp[30] = xorDecode(toCharArrayXor(""));
        tmp[31] = xorDecode(toCharArrayXor(""));
        tmp[32] = xorDecode(toCharArrayXor(""));
        tmp[33] = xorDecode(toCharArrayXor(""));
        tmp[34] = xorDecode(toCharArrayXor(""));
        tmp[35] = xorDecode(toCharArrayXor(""));
        tmp[36] = xorDecode(toCharArrayXor(""));
        tmp[37] = xorDecode(toCharArrayXor(""));
        tmp[38] = xorDecode(toCharArrayXor(""));
        tmp[39] = xorDecode(toCharArrayXor(""));
        tmp[40] = xorDecode(toCharArrayXor(""));
        tmp[41] = xorDecode(toCharArrayXor(""));
        tmp[42] = xorDecode(toCharArrayXor(""));
        tmp[43] = xorDecode(toCharArrayXor(""));
        tmp[44] = xorDecode(toCharArrayXor(""));
        tmp[45] = xorDecode(toCharArrayXor(""));
        tmp[46] = xorDecode(toCharArrayXor(""));
        tmp[47] = xorDecode(toCharArrayXor(""));
        tmp[48] = xorDecode(toCharArrayXor(""));
        // Both final fields are set here, exactly once.
        strings = tmp;
        // A property value that is not a number makes Long.parseLong throw, which fails class
        // initialization.
        threadInterval = Long.parseLong(System.getProperty(xorDecode(toCharArrayXor("")), Long.toString(10 * 1000)));

    }

    // single-character strings get an extra xor before decoding
    private static char[] toCharArrayXor(String src) {
        // One-char inputs get an extra XOR on their first char. The array is changed in place and
        // returned.
        char[] tmp = src.toCharArray();
        if (tmp.length < 2) {
            tmp[0] ^= 18;
        }
        return tmp;
    }

    // decodes an obfuscated string with a repeating 5-byte xor key
    private static String xorDecode(char[] src) {
        final int length = src.length;
        int i = 0;
        while (i < length) {
            // Same five-position cycle as the nested classes, with this class's own values.
            src[i] ^= (char) (i % 5 == 0 ? 26 : i % 5 == 1 ? 119 : i % 5 == 2 ? 107 : i % 5 == 3 ? 80 : 18);
            i += 1;
        }
        return new String(src).intern();
    }


}
