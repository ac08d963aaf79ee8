/*
 * An X509TrustManager whose two check methods have empty bodies and never throw, so no chain is
 * rejected. getAcceptedIssuers returns null, and the constructor stores its HTML5ProxyServer.
 */
package com.valtarex.dsview.server.service.proxy;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {
    final HTML5ProxyServer server;

    TrustAllManager(HTML5ProxyServer server) {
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
