package com.valtarex.dsview.server.auth;

import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.service.pki.PKIPolicy;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collection;

import javax.net.ssl.X509TrustManager;

class PkiTrustManager implements X509TrustManager {
    
    /** Thread-local landing place for domain. */
    private static final ThreadLocal domainHolder = new ThreadLocal();
    
    /** Thread-local landing place for service name. */
    private static final ThreadLocal serviceNameHolder = new ThreadLocal();
    
    @Override
    public void checkClientTrusted(X509Certificate[] arg0, String arg1)
            throws CertificateException {
    
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String arg1)
            throws CertificateException {
        
        Collection errs = PKIPolicy.find((Domain)domainHolder.get()).validateCertificate((String)serviceNameHolder.get(), x509Certificates); 
        if (!errs.isEmpty()) throw new CertificateException(errs.toString());
        
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
    
    /**
     * Stores the domain and service name in thread-local holders where they will be obtained
     * by this trust manager instance.
     * @param domain domain containing the server
     * @param serviceName service name of server
     */
    static void setContext(Domain domain, String serviceName) {
      domainHolder.set(domain);
      serviceNameHolder.set(serviceName);
    }
    
  }
