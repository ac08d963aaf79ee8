/*
 * Jetty server connector for the HTTPS listener. It takes its SSL context factory and key manager
 * from the first connection factory, and reads the port and client-auth switch from https.cfg and
 * ports.properties. The inner JettyHttpsConfiguration holds the configured port and client-auth
 * flag and writes them to both files; on redeploy it restarts the SSL context factory, and it
 * restarts the whole connector only when the port changed. customize fills each request with the
 * HTTPS scheme, the peer certificate chain, the cipher suite and the key size, caches the last
 * values per SSL session, and maps /dsview/services paths onto /rpm/services. ResetSocket and
 * ResetSocketInputStream wrap a socket so that one given byte comes ahead of its stream and its
 * scheme is stored per thread for getDefaultScheme. The certificate chain and private key live in
 * listener fields that the configuration object both reads and replaces.
 */
package com.valtarex.dsview.server.util.jetty;

import com.valtarex.dsview.event.ServiceEventManager;
import com.valtarex.dsview.server.util.DSViewServerProperties;
import com.valtarex.dsview.server.util.HttpsConfiguration;
import com.valtarex.dsview.server.util.SharingHolder;
import com.valtarex.lib.debug.Trace;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.eclipse.jetty.http.HttpScheme;
import org.eclipse.jetty.io.EndPoint;
import org.eclipse.jetty.server.ConnectionFactory;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.util.annotation.Name;
import org.eclipse.jetty.util.log.Log;
import org.eclipse.jetty.util.ssl.SslContextFactory;

public class JettyListener extends ServerConnector {

    /**
     * Relative paths, so both files resolve against the process working directory.
     */
    private static String HTTPS_CFG_FILE = "../etc/https.cfg"; // NOI18N.
    private static String PORTS_CFG_FILE = "../bin/ports.properties"; // NOI18N.
    private static String SSL = System.getProperty("ENABLESSLV3", "0").toString();
    /**
     * Built by the field initializer, which runs after the super constructor and before the
     * constructor body, so the constructor can already read the configured port and client-auth
     * flag from it.
     */
    private JettyHttpsConfiguration m_jhc = new JettyHttpsConfiguration();
    /**
     * Chain and key currently in use; first loaded from the key manager under alias "default",
     * later replaced by JettyHttpsConfiguration.setCertificateChain.
     */
    private X509Certificate[] m_acertificate = null;
    private PrivateKey m_privateKey = null;
    private int m_certificateLength = 1024;
    /**
     * Client-auth flag actually applied to the connector, kept apart from the configured value
     * held in m_jhc; refreshed at construction, in newServerSocket and on redeploy.
     */
    private boolean m_bDeployedSSLAuth = false;
    private SSLSocketFactory m_sslFactory;
    /**
     * Per-thread scheme written by ResetSocket when its output stream is fetched or TCP_NODELAY is
     * set, and read back by getDefaultScheme.
     */
    private static ThreadLocal m_tlDefaultScheme = new ThreadLocal();
    /**
     * SSL session attribute key under which customize stores a CachedInfo.
     */
    static final String CACHED_INFO_ATTR = CachedInfo.class.getName();
    /**
     * Suites kept by getSSLSocketFactory, either all supported ones or those left after
     * weak-cipher filtering.
     */
    private String[] m_cipherSuites = null;
    private boolean _needClientAuth = false;
    /**
     * Tri-state switches: null until getSSLSocketFactory first reads them from system properties,
     * then kept for the JVM unless assigned directly, as they are public.
     */
    public static Boolean PCI_COMPLIANCE_NO_WEAK_CIPHERS = null;
    public static Boolean PCI_COMPLIANCE_NO_CBC_CIPHERS = null;
    public static Boolean PCI_COMPLIANCE_NO_RC4_CIPHERS = null ;
    private SymmetricSharingHolder holder = new SymmetricSharingHolder();
    /**
     * URI prefix that customize rewrites to RPM_WEBSERVICES_URL, keeping the rest of the path.
     */
    private static final String DSVIEW_WEBSERVICES_URL = "/dsview/services";
    private static final String RPM_WEBSERVICES_URL = "/rpm/services";
    private JettySslContextFactory jettySslContextFactory;
    private JettyKeyManager jettyKeyManager;
    
    public JettyListener(
            @Name("server") Server server,
            @Name("acceptors") int acceptors,
            @Name("selectors") int selectors,
            @Name("factories") ConnectionFactory... factories)
            throws IOException, CertificateException, NoSuchAlgorithmException, InvalidKeySpecException {
        super(server, acceptors, selectors, factories);

        // Requires the first factory to be an SslConnectionFactory backed by a
        // JettySslContextFactory whose first key manager is a JettyKeyManager; any other setup
        // fails here with a ClassCastException.
        SslConnectionFactory sslConnectionFactory = (SslConnectionFactory) factories[0];
        jettySslContextFactory = (JettySslContextFactory) sslConnectionFactory.getSslContextFactory();
        jettyKeyManager = (JettyKeyManager) jettySslContextFactory.getKeyManagers()[0];

        m_bDeployedSSLAuth = m_jhc.getConfiguredSSLAuth();
        // The configured flag is applied as "want" client auth, so handshakes without a client
        // certificate still complete.
        jettySslContextFactory.setWantClientAuth(m_bDeployedSSLAuth);

        m_acertificate = jettyKeyManager.getCertificateChain("default");
        m_privateKey = jettyKeyManager.getPrivateKey("default");

        // Port comes from https.cfg when it can be opened, otherwise from ports.properties,
        // otherwise 443.
        setPort(m_jhc.getConfiguredPort());
        // Sets the dsview.logdir system property and creates that directory when absent.
        setLog4JInterpolationVariable();
    }

    protected SSLServerSocketFactory createFactory() throws Exception {
        return null;
    }

    /**
     * Lazily builds one TLSv1.2 socket factory with a new JettyKeyManager and JettyTrustManager
     * and computes m_cipherSuites; synchronized so concurrent callers share one build. If
     * algorithm lookup or init fails, the error is logged, m_sslFactory stays null, null is
     * returned and the next call tries again.
     */
    private synchronized SSLSocketFactory getSSLSocketFactory() {
        if (null == m_sslFactory) {
            Trace.logInfo("JettyListener:getSSLSocketFactory", "Creating SSL Socket Factory");

            KeyManager[] kma = {new JettyKeyManager()};
            TrustManager[] tma = {new JettyTrustManager()};

            try {
                SSLContext sslc;
                    sslc = SSLContext.getInstance( "TLSv1.2" );
                    sslc.init(kma, tma, SecureRandom.getInstance("SHA1PRNG"));
              
                m_sslFactory = sslc.getSocketFactory();

                // get supported suites
                String[] suites = m_sslFactory.getSupportedCipherSuites();

                // read the PCI compliance switches from the system properties
                if (PCI_COMPLIANCE_NO_WEAK_CIPHERS == null) {
                    // Any property value other than "true", in any letter case, gives false.
                    PCI_COMPLIANCE_NO_WEAK_CIPHERS = new Boolean(System.getProperty("PCIComplaince.NO_WEAK_CIPHERS", "false").equalsIgnoreCase("true"));
                }
                
                if ( PCI_COMPLIANCE_NO_CBC_CIPHERS == null ) {
                    PCI_COMPLIANCE_NO_CBC_CIPHERS = new Boolean( System.getProperty("PCIComplaince.NO_CBC_CIPHERS", "false").equalsIgnoreCase("true"));
                }
                
                if( PCI_COMPLIANCE_NO_RC4_CIPHERS == null ) {
                    // Unlike the other two switches, this one defaults to true, but it only
                    // matters when weak-cipher filtering is on.
                    PCI_COMPLIANCE_NO_RC4_CIPHERS = new Boolean( System.getProperty("PCIComplaince.NO_RC4_CIPHERS", "true").equalsIgnoreCase("true"));
                }
                Trace.logInfo("JettyListener:getSSLSocketFactory", "PCI Compliance: " + PCI_COMPLIANCE_NO_WEAK_CIPHERS.toString());
                // Filtering runs only when NO_WEAK_CIPHERS is true; otherwise every supported
                // suite is kept, CBC and RC4 ones included, whatever their switches say.
                if (PCI_COMPLIANCE_NO_WEAK_CIPHERS) {
                    ArrayList<String> cipherList = new ArrayList<String>();
                    String testValue;
                    for (String suite : suites) {
                        // Tests are plain substrings of the lower-cased name: "ssl" drops every
                        // SSL_-prefixed suite, while TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384
                        // survives because "ecdhe_" has no underscore right before "dhe_".
                        // TLS_RSA_WITH_AES_128_CBC_SHA is dropped only when NO_CBC_CIPHERS is
                        // true.
                        testValue = suite.toLowerCase();

                        if (testValue.contains("40")
                                || testValue.contains("_null_")
                                || testValue.contains("_des_")
                                || testValue.contains("_dhe_")
                                || testValue.contains("_dh_")
                                || testValue.contains("_export_")
                                || testValue.contains("ssl")
                                || testValue.contains("_3des_")
                                || testValue.contains("_empty_")
                                || testValue.contains("md5")
                                || testValue.contains("anon")
                                || (testValue.contains("_cbc_") && PCI_COMPLIANCE_NO_CBC_CIPHERS)
                                || (testValue.contains("_rc4_") && PCI_COMPLIANCE_NO_RC4_CIPHERS)) {
                            // do nothing, do not add these because they are weak!
                        } else {
                            cipherList.add(suite);
                        }
                    }
                    // Copies the kept names into the array in the order the factory listed them.
                    m_cipherSuites = new String[cipherList.size()];
                    for (int i = 0; i < cipherList.size(); i++) {
                        m_cipherSuites[i] = cipherList.get(i);
                    }
                } else {
                    m_cipherSuites = suites;
                }
                Trace.logInfo("JettyListener:getSSLSocketFactory", "SSL Socket Factory Created");
            } catch (NoSuchAlgorithmException nsae) {
                Trace.logError("JettyListener:getSSLSocketFactory", "Error creating algorithms", nsae);
            } catch (KeyManagementException kme) {
                Trace.logError("JettyListener:getSSLSocketFactory", "Error managing keys", kme);
            }
        }

        return m_sslFactory;
    }

    /**
     * Re-reads the configured client-auth flag into the deployed flag before binding. Port 0 binds
     * an ephemeral port on all interfaces and ignores host.
     */
    protected ServerSocket newServerSocket(String host, int port, int p_acceptQueueSize) throws IOException {
        m_bDeployedSSLAuth = m_jhc.getConfiguredSSLAuth();

        if (port == 0) {
            return new ServerSocket(0, p_acceptQueueSize);
        }

        // A null or empty host binds the wildcard address; an unresolvable name throws
        // UnknownHostException from getByName.
        if (host == null || host.isEmpty()) {
            host = "0.0.0.0";
        }
        InetAddress address = InetAddress.getByName(host);

        return new ServerSocket(port, p_acceptQueueSize, address);
    }

    @Override
    public void accept(int nAcceptor) throws IOException {
        super.accept(nAcceptor);
    }

    @Override
    protected  void configure(Socket socket) {
        super.configure(socket);
    }

    /**
     * https.cfg file format is 3 bytes. The 1st and 2nd unsigned bytes define
     * the port, ie, 443. The third byte is a 't' or 'f' and defines whether or
     * not SSL client authentication is enabled.
     *
     */
    public class JettyHttpsConfiguration extends HttpsConfiguration 
    {
        /**
         * Defaults used when neither ports.properties nor https.cfg supplies a value.
         */
        private int m_nPort = 443;
        private boolean m_bSSLAuth = false;

        /**
         * Private, yet reachable from the enclosing listener's field initializer, which is the
         * only construction shown.
         */
        private JettyHttpsConfiguration() {
            setServerName("Unknown");
            Properties properties = loadPorts();

            // A non-numeric "https" entry makes parseInt throw NumberFormatException, which is not
            // caught and so fails listener construction.
            m_nPort = Integer.parseInt(properties.getProperty("https", "443"));
            FileInputStream fis = null;
            try {
                // When https.cfg opens, its bytes override ports.properties. For example, the
                // bytes 1, 187, 't' give (1 << 8) | 187 = 443 with client auth on.
                fis = new FileInputStream(HTTPS_CFG_FILE);
                int highByte = fis.read();
                m_nPort = ((highByte << 8) | (fis.read()));
                // Any third byte other than 't', end of file included, means client auth is off.
                m_bSSLAuth = (fis.read() == 't');
            } catch (IOException e) {
            } finally {
                try {
                    // Also reached when the file never opened and fis is still null; the resulting
                    // exception is swallowed by the catch.
                    fis.close();
                } catch (Exception ignored) {
                }
            }
        }

        /** The entries of ports.properties; none when it can't be read. */
        private Properties loadPorts() {
            // A missing or unreadable file yields empty Properties, so callers fall back to their
            // own defaults.
            Properties properties = new Properties();
            try (FileInputStream fis = new FileInputStream(PORTS_CFG_FILE)) {
                properties.load(fis);
            } catch (IOException e) {
            }
            return properties;
        }

        /**
         * Overridden to do nothing, so the constructor's setServerName call stores nothing here.
         */
        @Override
        public void setServerName(String szServer) {
        }

        /**
         * Writes https.cfg as high byte, low byte and flag, then rewrites ports.properties; port
         * 8080 gives bytes 8080 / 256 = 31 and 8080 % 256 = 144. A failure on either file is
         * logged, and the second file is still attempted.
         */
        private void save() {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(HTTPS_CFG_FILE);
                fos.write(m_nPort / 256);
                fos.write(m_nPort % 256);
                fos.write(m_bSSLAuth ? 't' : 'f');
            } catch (IOException ioe) {
                Trace.logError("JettyListener", "Error writing https.cfg", ioe);
            } finally {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }

            // Reloads the current entries first, so only "https" changes and other ports in the
            // file survive the rewrite.
            Properties props = loadPorts();
            OutputStream pfos = null;
            try {
                pfos = new FileOutputStream(PORTS_CFG_FILE);
                props.setProperty("https", "" + m_nPort);
                // store replaces the whole file and writes the new port into its header comment.
                props.store(pfos, "change https port value:" + m_nPort);
            } catch (IOException ioe) {
                Trace.logError("JettyListener", "Error writing ports.properties", ioe);
            } finally {
                try {
                    pfos.close();
                } catch (Exception ignored) {
                }
            }

            Trace.logInfo("JettyListener.JettyHttpsConfiguration:save", "update the port value in etc/https.cfg and bin/ports.properties, new port=" + m_nPort);
        }

        @Override
        public int getDeployedPort() {
            // Deployed values come from the running connector and configured ones from this
            // object; redeploy brings the two in line.
            return JettyListener.this.getPort();
        }

        @Override
        public boolean getDeployedSSLAuth() {
            return JettyListener.this.m_bDeployedSSLAuth;
        }

        @Override
        public boolean redeploy() {
            // Deployed client auth follows configuration first, then the SSL context factory
            // restarts. The connector itself is cycled only if the ports differ.
            JettyListener.this.m_bDeployedSSLAuth = JettyListener.this.m_jhc.getConfiguredSSLAuth();            
            // Certificate must be redeployed even if the port does not need to be changed
            redeployForCertificate();
                
            // Deployed and configured ports match
            // No restarting required
            if (getDeployedPort() == JettyListener.this.m_jhc.getConfiguredPort()) {
                Trace.logInfo("JettyListener:redeploy", "Deployed and Configured ports match. No web server restart is required");
                return true;
            } else {
                try {
                    Trace.logInfo("JettyListener:redeploy", "Stopping web server");
                    // A failed stop returns false and leaves the connector on the old port with
                    // the SSL changes already applied.
                    JettyListener.this.stop();
                } catch (Exception e) {
                    Trace.logError("JettyListener:redeploy", "Failed to stop web server", e);
                    return false;
                }

                // The new port is set while the connector is stopped, so the following start binds
                // it.
                JettyListener.this.setPort(getConfiguredPort());

                try {
                    Trace.logInfo("JettyListener:redeploy", "Starting web server");
                    JettyListener.this.start();
                    Log.getLog().info("=================================================");
                    Log.getLog().info(" DSView Successfully Started");
                    Log.getLog().info("=================================================");
                    return true;
                } catch (Exception e) {
                    Trace.logError("JettyListener:redeploy", "Failed to start web server", e);
                }

                // After a failed start, the result reports whether the connector is running
                // anyway.
                return JettyListener.this.isStarted();
            }
        }

        @Override
        public int getConfiguredPort() {
            return m_nPort;
        }

        @Override
        public void setConfiguredPort(int nPort) {
            m_nPort = nPort;
            // Saved to disk and announced with this server's GUID at once, but the listening port
            // only changes on the next redeploy.
            save();
            ServiceEventManager.getInstance().fireHttpsPortChangeEvent(nPort, DSViewServerProperties.getGUID());
        }

        @Override
        public boolean getConfiguredSSLAuth() {
            return m_bSSLAuth;
        }

        @Override
        public void setConfiguredSSLAuth(boolean bSSLAuth) {
            m_bSSLAuth = bSSLAuth;
            // Saved only; the SSL context factory picks the new flag up on the next redeploy.
            save();
        }

        @Override
        public void setCertificateChain(PrivateKey pk, X509Certificate[] ax509c) {
            // The fields are set before the factory restart, so getCertificateChain and
            // getPrivateKey return the new pair even when the restart below fails.
            JettyListener.this.m_acertificate = ax509c;
            JettyListener.this.m_privateKey = pk;
            try {
                Trace.logInfo("JettyListener:redeploy", "Stopping web server");
                // The factory is stopped, given the new pair, has its security settings
                // reprocessed and is started again, so new handshakes use the new chain; any
                // exception is only logged.
                jettySslContextFactory.stop();
                jettySslContextFactory.setCertificateChain(pk, ax509c);
                jettySslContextFactory.processSecuirtySetting();
                jettySslContextFactory.start();
            } catch (Exception e) {
                Trace.logError("JettyListener:redeploy", "Failed to stop web server", e);
            }
        }

        @Override
        public X509Certificate[] getCertificateChain() {
            return m_acertificate;
        }

        @Override
        public void setCertificateLength(int certificateLength) {
            // Only stored here and returned by getCertificateLength.
            m_certificateLength = certificateLength;
        }

        @Override
        public int getCertificateLength() {
            return m_certificateLength;
        }

        @Override
        public PrivateKey getPrivateKey() {
            return m_privateKey;
        }

        /**
         * Restarts the SSL context factory with the configured client-auth flag, which also
         * becomes the deployed flag; exceptions are logged at SEVERE and swallowed, so redeploy
         * goes on to the port check.
         */
        private void redeployForCertificate() {
            try {
                jettySslContextFactory.stop();
                JettyListener.this.m_bDeployedSSLAuth = m_bSSLAuth;
                jettySslContextFactory.setWantClientAuth(JettyListener.this.m_bDeployedSSLAuth);
                jettySslContextFactory.processSecuirtySetting();
                jettySslContextFactory.start();
            } catch (Exception ex) {
                Logger.getLogger(JettyListener.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        public SSLContext getSSLC() {
            // SSL context from the listener's current context factory.
            return jettySslContextFactory.getSslContext();
        }
    }

    /**
     * Socket wrapper that delivers a "magic" byte ahead of the wrapped
     * socket's input stream and records its scheme as the default scheme
     * of the current thread.
     */
    private class ResetSocket extends Socket {

        /**
         * Byte to hand back first; the scheme stays "https" until setScheme changes it.
         */
        int m_magic;
        Socket m_socket;
        InputStream m_is;
        String m_scheme = HttpScheme.HTTPS.asString();

        /**
         * The Socket superclass is created unconnected, so only the overridden methods reach the
         * wrapped connection; the magic byte goes into the wrapper stream.
         */
        public ResetSocket(Socket sock, int magic) throws IOException {
            m_socket = sock;
            m_is = new ResetSocketInputStream(magic, 
                sock.getInputStream());
        }

        public int getLocalPort() {
            return m_socket.getLocalPort();
        }

        public int getPort() {
            return m_socket.getPort();
        }

        public int getReceiveBufferSize() throws SocketException {
            return m_socket.getReceiveBufferSize();
        }

        public int getSendBufferSize() throws SocketException {
            return m_socket.getSendBufferSize();
        }

        public int getSoLinger() throws SocketException {
            return m_socket.getSoLinger();
        }

        public int getSoTimeout() throws SocketException {
            return m_socket.getSoTimeout();
        }

        public int getTrafficClass() throws SocketException {
            return m_socket.getTrafficClass();
        }

        public void close() throws IOException {
            m_socket.close();
        }

        public void shutdownInput() throws IOException {
            m_socket.shutdownInput();
        }

        public void shutdownOutput() throws IOException {
            m_socket.shutdownOutput();
        }

        public boolean getKeepAlive() throws SocketException {
            return m_socket.getKeepAlive();
        }

        public boolean getOOBInline() throws SocketException {
            return m_socket.getOOBInline();
        }

        public boolean getReuseAddress() throws SocketException {
            return m_socket.getReuseAddress();
        }

        public boolean getTcpNoDelay() throws SocketException {
            return m_socket.getTcpNoDelay();
        }

        public boolean isBound() {
            return m_socket.isBound();
        }

        public boolean isClosed() {
            return m_socket.isClosed();
        }

        public boolean isConnected() {
            return m_socket.isConnected();
        }

        public boolean isInputShutdown() {
            return m_socket.isInputShutdown();
        }

        public boolean isOutputShutdown() {
            return m_socket.isOutputShutdown();
        }

        public void sendUrgentData(int nData) throws IOException {
            m_socket.sendUrgentData(nData);
        }

        public void setReceiveBufferSize(int nSize) throws SocketException {
            m_socket.setReceiveBufferSize(nSize);
        }

        public void setSendBufferSize(int nSize) throws SocketException {
            m_socket.setSendBufferSize(nSize);
        }

        public void setSoTimeout(int nTimeout) throws SocketException {
            m_socket.setSoTimeout(nTimeout);
        }

        public void setTrafficClass(int nClass) throws SocketException {
            m_socket.setTrafficClass(nClass);
        }

        public void setKeepAlive(boolean bKeepAlive) throws SocketException {
            m_socket.setKeepAlive(bKeepAlive);
        }

        public void setOOBInline(boolean bOOBInline) throws SocketException {
            m_socket.setOOBInline(bOOBInline);
        }

        public void setReuseAddress(boolean bReuse) throws SocketException {
            m_socket.setReuseAddress(bReuse);
        }

        /**
         * Besides delegating, stores this socket's scheme in the calling thread's ThreadLocal, so
         * a later getDefaultScheme on that thread sees it.
         */
        public void setTcpNoDelay(boolean bNoDelay) throws SocketException {
            Trace.logInfo("JettyListener$ResetSocket.setTcpNoDelay", 
                "Setting Scheme to " + m_scheme);
            
            JettyListener.m_tlDefaultScheme.set(m_scheme);
            m_socket.setTcpNoDelay(bNoDelay);
        }

        public void setSoLinger(boolean bLinger, int nTime) throws SocketException {
            m_socket.setSoLinger(bLinger, nTime);
        }

        /**
         * Returns the wrapper stream, so the first byte a caller reads is the magic byte.
         */
        public InputStream getInputStream() throws IOException {
            Trace.logInfo("JettyListener$ResetSocket.getInputStream", 
                "Entering");
            
            return m_is;
        }

        public OutputStream getOutputStream() throws IOException {
            Trace.logInfo("JettyListener$ResetSocket.getOutputStream", 
                "Setting Scheme to " + m_scheme);
            
            // Same per-thread scheme recording as setTcpNoDelay, done before the raw output stream
            // is returned.
            JettyListener.m_tlDefaultScheme.set(m_scheme);
            return m_socket.getOutputStream();
        }

        public String toString() {
            return m_socket.toString();
        }

        public InetAddress getInetAddress() {
            return m_socket.getInetAddress();
        }

        public InetAddress getLocalAddress() {
            return m_socket.getLocalAddress();
        }

        public SocketAddress getLocalSocketAddress() {
            return m_socket.getLocalSocketAddress();
        }

        public SocketAddress getRemoteSocketAddress() {
            return m_socket.getRemoteSocketAddress();
        }

        /**
         * Affects only later setTcpNoDelay or getOutputStream calls, not schemes already stored in
         * threads.
         */
        public void setScheme(String szScheme) {
            Trace.logInfo("JettyListener$ResetSocket.setScheme", 
                "Scheme is " + szScheme);
            
            m_scheme = szScheme;
        }

        public String getScheme() {
            Trace.logInfo("JettyListener$ResetSocket.getScheme", 
                "Scheme is " + m_scheme);
            return m_scheme;
        }
    }

    /**
     * Static, so it needs no listener instance. The value -1 in m_nMagic means no byte is pending,
     * so a magic value of -1 adds nothing to the stream.
     */
    private static class ResetSocketInputStream extends InputStream {

        int m_nMagic;
        InputStream m_is;

        public ResetSocketInputStream(int nMagic, InputStream is) {
            m_nMagic = nMagic;
            m_is = is;
        }

        @Override
        public int available() throws IOException {
            // A pending magic byte counts as one extra available byte: with 10 bytes buffered
            // below, the result is 11.
            return (m_nMagic != -1 ? 1 : 0) + m_is.available();
        }

        @Override
        public int read() throws IOException {
            // The first call returns the magic value and clears it; every later call reads the
            // wrapped stream.
            if (m_nMagic != -1) {
                int nRet = m_nMagic;
                m_nMagic = -1;
                return nRet;
            }

            return m_is.read();
        }

        @Override
        public void close() throws IOException {
            // Drops a pending magic byte so no read after close can return it.
            m_nMagic = -1;
            m_is.close();
        }

        @Override
        public long skip(long lSkip) throws IOException {
            // Skipping 5 with the magic byte pending returns 1 + skip(4) on the wrapped stream;
            // zero or negative counts skip nothing.
            if (lSkip > 0) {
                if (m_nMagic != -1) {
                    m_nMagic = -1;
                    return 1 + m_is.skip(lSkip - 1);
                }

                return m_is.skip(lSkip);
            }

            return 0;
        }

        @Override
        public int read(byte[] abyBuffer) throws IOException {
            return read(abyBuffer, 0, abyBuffer.length);
        }

        @Override
        public int read(byte[] abyBuffer, int nOff, int nLen)
                throws IOException {

            // A zero-length read returns 0 without using up the pending magic byte.
            if (nLen == 0) {
                return 0;
            }

            boolean bReadMagic = m_nMagic != -1;
            if (bReadMagic) {
                // The magic byte takes the first slot. For a 10-byte request, up to 9 bytes then
                // come from the wrapped stream, and a result of 4 there gives 5.
                abyBuffer[nOff++] = (byte) m_nMagic;
                --nLen;
                m_nMagic = -1;
            }

            if (nLen > 0) {
                int nCnt = m_is.read(abyBuffer, nOff, nLen);

                if (nCnt == -1) {
                    // If the wrapped stream is at its end after the magic byte was written, this
                    // call still reports 1 byte and the next call returns -1.
                    return bReadMagic ? 1 : -1;
                } else {
                    return nCnt + (bReadMagic ? 1 : 0);
                }
            } else {
                // Reached when only one byte was requested and the magic byte filled it.
                return bReadMagic ? 1 : 0;
            }
        }
    }

    @Override
    public void doStart() throws Exception {
        super.doStart();
    }


    public String getDefaultScheme() {
        // Null on any thread where no ResetSocket has stored a scheme.
        String szScheme = (String) m_tlDefaultScheme.get();
        Trace.logInfo("JettyListener:getDefaultScheme", "Default Scheme is " + szScheme);
        
        return szScheme;
    }

    private void setLog4JInterpolationVariable() {
        // Cuts user.dir at the first "bin" and drops the separator before it: "/opt/app/bin" gives
        // "/opt/app", so logs go to "/opt/app/logs".
        String rootDir
                = (System.getProperty("user.dir").indexOf("bin") == -1 ? System.getProperty("user.dir") : System.getProperty("user.dir").substring(0, System.getProperty("user.dir").indexOf("bin") - 1));
        System.setProperty("dsview.logdir", rootDir + "/logs");
        File logDir = new File(System.getProperty("dsview.logdir"));
        if (!logDir.exists()) {
            // mkdir creates only the last directory level, so the parent must already exist.
            logDir.mkdir();
        }
        System.out.println("Logs should be in " + System.getProperty("dsview.logdir"));
    }

    /**
     * Fills SSL attributes on each request and rewrites web-service paths. Session data is
     * computed once and then read from the session cache.
     */
    public void customize(EndPoint endpoint, Request request) throws IOException {
        // The scheme is forced to https for every request, whatever the thread default holds.
        request.setScheme(HttpScheme.HTTPS.asString());
        // The transport must be an SSLSocket; this cast sits outside the try, so a
        // ClassCastException goes to the caller.
        SSLSocket sslSocket = (SSLSocket) endpoint.getTransport();

        try {
            SSLSession sslSession = sslSocket.getSession();
            String cipherSuite = sslSession.getCipherSuite();
            // The first request on a session misses the cache and stores a CachedInfo; later
            // requests on the same session reuse its key size and certificates.
            CachedInfo cachedInfo = (CachedInfo) sslSession.getValue(CACHED_INFO_ATTR);

            X509Certificate[] certs;
            Integer keySize;
            if (cachedInfo != null) {
                keySize = cachedInfo.getKeySize();
                certs = cachedInfo.getCerts();
            } else {
                // Key size is derived from the cipher suite name alone.
                keySize = SslContextFactory.deduceKeyLength(cipherSuite);
                certs = getCertChain(sslSession);
                cachedInfo = new CachedInfo(keySize, certs);
                sslSession.putValue(CACHED_INFO_ATTR, cachedInfo);
            }

            // A missing peer chain is rejected only when _needClientAuth is true, and that
            // exception is caught and logged below.
            if (certs != null) {
                request.setAttribute("javax.servlet.request.X509Certificate", certs);
            } else if (_needClientAuth)
            {
                throw new IllegalStateException("no client auth");
            }

            request.setAttribute("javax.servlet.request.cipher_suite", cipherSuite);
            request.setAttribute("javax.servlet.request.key_size", keySize);
            String strPath = request.getRequestURI();

            // For example, "/dsview/services/Status" becomes "/rpm/services/Status" in both the
            // path info and the HTTP URI.
            if (strPath.startsWith(DSVIEW_WEBSERVICES_URL)) {
                String redirectionString = RPM_WEBSERVICES_URL + strPath.substring(DSVIEW_WEBSERVICES_URL.length(), strPath.length());
                request.setPathInfo(redirectionString);
                request.getHttpURI().setPath(redirectionString);
            }
        } catch (Exception e) {
            // Any failure is logged, and the request goes on with whatever attributes were set
            // before it.
            Log.getLog().warn("EXCEPTION ", e);
        }

    }

    /**
     * Value pair stored in the SSL session so later requests on that session skip key-size
     * deduction and certificate conversion.
     */
    private class CachedInfo {

        private X509Certificate[] _certs;
        private Integer _keySize;

        CachedInfo(Integer keySize, X509Certificate[] certs) {
            this._keySize = keySize;
            this._certs = certs;
        }

        X509Certificate[] getCerts() {
            return _certs;
        }

        Integer getKeySize() {
            return _keySize;
        }
    }

    /**
     * Turns the peer's javax.security.cert chain into java.security.cert certificates by
     * re-encoding each one. It returns null for an unverified peer or an empty chain, and logs any
     * other error before returning null.
     */
    private static X509Certificate[] getCertChain(SSLSession sslSession) {
        try {
            javax.security.cert.X509Certificate[] javaxCerts = sslSession.getPeerCertificateChain();
            if (javaxCerts == null || javaxCerts.length == 0) {
                return null;
            }

            int length = javaxCerts.length;
            X509Certificate[] javaCerts = new X509Certificate[length];

            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            for (int i = 0; i < length; i++) {
                byte[] bytes = javaxCerts[i].getEncoded();
                ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
                javaCerts[i] = (X509Certificate) cf.generateCertificate(stream);
            }

            return javaCerts;
        } catch (SSLPeerUnverifiedException pue) {
            return null;
        } catch (Exception e) {
            Log.getLog().warn("EXCEPTION ", e);
            return null;
        }
    }

    /**
     * One field per SharingHolder slot: each hold replaces the previous value, and each return
     * gives null until something is held.
     */
    private class SymmetricSharingHolder extends SharingHolder {
        private Object engine;
        private X509Certificate cert;
        private String dsviewGuid;
        private String versionHash;

        @Override
        protected void holdEngine(Object symmetricEngine) {
            engine = symmetricEngine;
        }

        @Override
        protected Object returnEngine() {
            return engine;
        }
               
        @Override
        protected void holdCertificate( X509Certificate X509Cert ) {
            cert = X509Cert;
        }
        @Override
        protected X509Certificate returnCertificate() {
            return cert;
        }
        
        @Override
        protected void holdDSViewGUID(String guid) {
            dsviewGuid = guid;
        }
        
        @Override
        protected String returnDSViewGUID() {
            return dsviewGuid;
        }
        
        @Override
        protected void holdVersionHash(String version) {
            versionHash = version;
        }
                
        @Override
        protected String returnVersionHash() {
            return versionHash;
        }     
    }
}
