package com.valtarex.dsview.server.auth;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.protocols.socket.SSLHelper;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class AbstractAuthenticatorLdap$LdapSSLSocketFactory {
    private static ThreadLocal trustPolicy = new ThreadLocal();
    private static AbstractAuthenticatorLdap$LdapSSLSocketFactory defaultInstance = new AbstractAuthenticatorLdap$LdapSSLSocketFactory();

    public AbstractAuthenticatorLdap$LdapSSLSocketFactory() {
    }

    public static void setTrustAll() {
        trustPolicy.set(null);
    }

    public static void setUsePolicy(Domain domain) {
        trustPolicy.set(domain);
    }

    public static void setUseCertificate(Certificate certificate, int index) {
        X509Certificate x509Certificate = certificate.getX509CertificateChain()[index];
        trustPolicy.set(x509Certificate);
    }

    public Socket createSocket(String host, int port) throws UnknownHostException, IOException {
        boolean flag = Handler.flowFlag;
        Object policy = trustPolicy.get();
        SSLSocketFactory factory;
        if (policy == null) {
            factory = SSLHelper.getSSLSocketFactory();
            if (!flag) {
                return (SSLSocket)factory.createSocket(host, port);
            }
        }

        if (policy instanceof Domain) {
            PkiTrustManager.setContext((Domain)policy, host);
            factory = AbstractAuthenticatorLdap.getPolicySocketFactory();
            if (!flag) {
                return (SSLSocket)factory.createSocket(host, port);
            }
        }

        factory = SSLHelper.getSSLSocketFactory((X509Certificate)policy);

        return (SSLSocket)factory.createSocket(host, port);
    }

    public static AbstractAuthenticatorLdap$LdapSSLSocketFactory getDefault() {
        return defaultInstance;
    }
}
