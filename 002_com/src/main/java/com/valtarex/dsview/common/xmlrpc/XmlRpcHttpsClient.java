/*
 * An XML-RPC HTTP client whose transport applies an optional socket factory and hostname verifier
 * to each HTTPS connection, then hands over to the inherited transport to send the request.
 */
package com.valtarex.dsview.common.xmlrpc;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.w3c.dom.Document;

public class XmlRpcHttpsClient extends XmlRpcHttpClient
{
    private HostnameVerifier hostnameVerifier = null;
    private SSLSocketFactory sslSocketFactory = null;

    protected XmlRpcHttpsClient( URL u )
    {
        super( u );
    }

    public void setHostnameVerifier( HostnameVerifier hv )
    {
        hostnameVerifier = hv;
    }
    
    public void setSSLSocketFactory( SSLSocketFactory s )
    {
        sslSocketFactory = s;
    }

    @Override
    protected Document transport( URLConnection urlCon, Document request ) throws IOException
    {
        // The connection must be an HttpsURLConnection or this cast throws ClassCastException; a
        // setting left null keeps the connection's default, and the settings count only if applied
        // before the connection is opened.
        HttpsURLConnection cnn = ( HttpsURLConnection )urlCon;
        if ( sslSocketFactory != null )
        {
            cnn.setSSLSocketFactory( sslSocketFactory );
        }
        if ( hostnameVerifier != null )
        {
            cnn.setHostnameVerifier( hostnameVerifier );
        }
        return( super.transport( urlCon, request ) );
    }  
}
