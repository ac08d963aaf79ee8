/*
 * An X509TrustManager for HTML5ProxyServer1 whose two check methods have empty bodies and never
 * throw, so no chain is rejected. getAcceptedIssuers returns null.
 */
package com.valtarex.dsview.server.service.proxy;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class TrustAllManager1 implements X509TrustManager {
    final HTML5ProxyServer1 server;

    TrustAllManager1(HTML5ProxyServer1 server) {
        this.server = server;
    }

    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    public void checkClientTrusted(X509Certificate[] certs, String authType) {
    }

    public void checkServerTrusted(X509Certificate[] certs, String authType) {
    }
}
