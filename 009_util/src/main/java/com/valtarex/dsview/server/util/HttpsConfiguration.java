package com.valtarex.dsview.server.util;

import com.valtarex.dsview.event.DBEventType;
import com.valtarex.dsview.event.HttpsPortChangeListener;
import com.valtarex.dsview.event.ServiceEventManager;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public abstract class HttpsConfiguration implements HttpsPortChangeListener
{
    /**
     * This is the default until a subclass is constructed. Every constructor replaces it, so
     * instance() returns the most recently constructed configuration.
     */
    private static HttpsConfiguration httpsConfiguration = new DummyHttpsConfiguration();
    
    // true while a DB sync (incremental or snapshot) is in progress
    private static boolean isDBSyncSvcRunning = false;
    
    /* (non-Javadoc)
     * @see com.valtarex.dsview.event.HttpsPortChangeListener#handleHttpsPortChangeEvent(int, java.lang.String)
     */
    public void handleHttpsPortChangeEvent(int portNO, String guid)
    {
        // this abstract class is not doing anything
    }

    /**
     * The sync flag is static, so an event sent to any instance changes what every instance
     * reports. Pre events set it, Post events clear it and other types leave it as it is.
     */
    public void handleDBSyncEvent(DBEventType dbEvent)
    {
        switch (dbEvent)
        {
            case PreIncremental:
            case PreSnapshot:
                isDBSyncSvcRunning = true;
                break;
            case PostIncremental:
            case PostSnapshot:
                isDBSyncSvcRunning = false;
                break;
        default:
            break;
        }
    }

    /**
     * This reflects the last Pre or Post sync event handled by any instance. It is false until one
     * arrives.
     */
    public boolean isDBSyncSvcRunning()
    {
        return isDBSyncSvcRunning;
    }

    /**
     * Each instance, the default dummy included, becomes the current instance and is added to
     * ServiceEventManager's listeners.
     */
    protected HttpsConfiguration()
    {
        httpsConfiguration = this;
        ServiceEventManager.getInstance().addServiceEventListener(this);
    }
    
    public static HttpsConfiguration instance()
    {
        return httpsConfiguration;
    }

    
    /**
     * Determines if the HTTPS serice has been sucssessfully deployed
     * 
     * @return a boolean     
     */
    public boolean isDeployed()
    {
        // Subclasses that can report a failed deployment override this; the dummy returns false.
        return true;
    }

    /**
     * Returns the port currently deployed for the HTTPS service
     * 
     * @return an integer, the port number
     */
    public abstract int getDeployedPort();

    /**
     * Returns the port currently configured for the HTTPS service
     * 
     * @return an integer, the port number
     */
    public abstract int getConfiguredPort();

    /**
     * Sets the server name which appears in the cert
     * 
     * @param szName
     */
    public abstract void setServerName(String szName);
    
    /**
     * Sets the port for the HTTPS service
     * 
     * @param nPort the port used for HTTPS service
     */
    public abstract void setConfiguredPort(int nPort);
    
    /**
     * Returns the deployed value of the sslAuth, true if client
     * certificates are required for authentication, false if otherwise.
     * 
     * @return boolean
     *    true if client certificates are required for authentication
     */
    public abstract boolean getDeployedSSLAuth();

    /**
     * Returns the configured value of the sslAuth, true if client certificates
     * are required for authentication, false if otherwise. 
     * @return boolean
     */
    public abstract boolean getConfiguredSSLAuth();
    
    /**
     * Configures the value of the sslAuth being a true value if client
     * certificates are required for authentication, false if otherwise.
     * 
     * @param bSslAuth a boolean
     *      True if client authentication is required otherwise false
     */
    public abstract void setConfiguredSSLAuth(boolean bSslAuth);
    
    /**
     * Sets the HTTPS certificate chain to be used when creating an SSL
     * connection
     * 
     * @param pk the private key associated with de certificate
     * @param ax509c the certificate chain to be used
     */
    public abstract void setCertificateChain(PrivateKey pk, X509Certificate[] ax509c);
    
    /**
     * Gets the current certificate chain for the HTTP service
     * 
     * @return the current certificate chain
     */
    public abstract X509Certificate[] getCertificateChain();
    
    /**
     * Sets the certificate length
     * 
     * @param nLength an integer, the length of the encoded
     *      certificate.
     */
    public abstract void setCertificateLength(int nLength);
    
    /**
     * Gets the certificate length.
     * 
     * @return an integer. the length of the certificate.
     */
    public abstract int getCertificateLength();
    
    /**
     * Gets the private key belonging to the HTTP host configuration
     * 
     * @return PrivateKey
     *    the private key used for SSL/TLS connection
     */
    public abstract PrivateKey getPrivateKey();
    
    /**
     * Re-deploys the http service.
     *  
     */
    public abstract boolean redeploy();
    
    /**
     * Used until a concrete configuration is constructed. It reports not deployed, fixes the
     * deployed port at 443 and never redeploys.
     */
    private static class DummyHttpsConfiguration extends HttpsConfiguration
    {
        /**
         * The deployed port stays 443. setConfiguredPort changes only the configured value, so the
         * two can differ.
         */
        private int m_nDeployedPort = 443;
        private int m_nConfiguredPort = 443;
        private boolean m_bSSLAuth = false;
        private PrivateKey m_pk = null;
        private X509Certificate[] m_ax509c = null;
        
        /* (non-Javadoc)
         * @see com.valtarex.dsview.server.util.HttpsConfiguration#isDeployed()
         */
        public boolean isDeployed()
        {
            return false;
        }

        /* (non-Javadoc)
         * @see com.valtarex.dsview.server.util.HttpsConfiguration#getDeployedPort()
         */
        public int getDeployedPort()
        {
            return m_nDeployedPort;
        }
    

        /* (non-Javadoc)
         * @see com.valtarex.dsview.server.util.HttpsConfiguration#setServerName(java.lang.String)
         */
        public void setServerName(String szName)
        {
        }

        /* (non-Javadoc)
         * @see com.valtarex.dsview.server.util.HttpsConfiguration#getConfiguredPort()
         */
        public int getConfiguredPort()
        {
            return m_nConfiguredPort;
        }

        /* (non-Javadoc)
         * @see com.valtarex.dsview.server.util.HttpsConfiguration#setConfiguredPort(int)
         */
        public void setConfiguredPort(int nPort)
        {
            m_nConfiguredPort = nPort;
        }
        
        /* (non-Javadoc)
         * @see com.valtarex.dsview.server.util.HttpsConfiguration#getDeployedSSLAuth() 
         */
        public boolean getDeployedSSLAuth()
        {
            // Always false, whatever setConfiguredSSLAuth stored.
            return false;
        }
        
        /* (non-Javadoc)
         * @see com.valtarex.dsview.server.util.HttpsConfiguration#getConfiguredSSLAuth()
         */
        public boolean getConfiguredSSLAuth()
        {
            return m_bSSLAuth;
        }

        /* (non-Javadoc)
         * @see com.valtarex.dsview.server.util.HttpsConfiguration#setConfiguredSSLAuth(boolean)
         */
        public void setConfiguredSSLAuth(boolean bSslAuth)
        {
            m_bSSLAuth = bSslAuth;
        }

        /* (non-Javadoc)
         * @see com.valtarex.dsview.server.util.HttpsConfiguration#setCertificateChain(PrivateKey, X509Certificate[])
         */
        public void setCertificateChain(PrivateKey pk, X509Certificate[] ax509c)
        {
            // Keeps the given references as they are, so later changes to the array show through
            // getCertificateChain.
            m_pk = pk;
            m_ax509c = ax509c;

        }
        
        /* (non-Javadoc)
         * @see com.valtarex.dsview.server.util.HttpsConfiguration#getCertificateChain()
         */
        public X509Certificate[] getCertificateChain()
        {
            return m_ax509c;
        }

        /* (non-Javadoc)
         * @see com.valtarex.dsview.server.util.HttpsConfiguration#setCertificateLength(int)
         */
        public void setCertificateLength(int nLength)
        {

        }
        
        /* (non-Javadoc)
         * @see com.valtarex.dsview.server.util.HttpsConfiguration#getCertificateLength()
         */
        public int getCertificateLength()
        {
            // The length setter ignores its argument, so this is always 0.
            return 0;
        }
        
        /* (non-Javadoc)
         * @see com.valtarex.dsview.server.util.HttpsConfiguration#getPrivateKey()
         */
        public PrivateKey getPrivateKey()
        {
            return m_pk;
        }

        /* (non-Javadoc)
         * @see com.valtarex.dsview.server.util.HttpsConfiguration#redeploy()
         */
        public boolean redeploy()
        {
            return false;
        }
        /**
         * This method is not declared in HttpsConfiguration, so it is reachable only through this
         * type.
         */
        public boolean redeployForCertificate()
        {
            return false;
        }

    }

}
