/*
 * Wraps another SSLSocketFactory so that each socket it creates gets a read timeout and TCP
 * keep-alive. Connecting and cipher-suite choice are left to the delegate.
 */
package com.valtarex.dsview.server.auth;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

/**
 * An SSLSocketFactory wrapper that applies some additional socket options.
 */
class TimeoutSocketFactory extends SSLSocketFactory
{
    /**
     * Construct a timeout factory with the specified delegate and timeout value
     */
    private TimeoutSocketFactory(SSLSocketFactory factory, int timeout)
    {
        delegate = factory;
        soTimeout = timeout;
    }
 
    public Socket createSocket(InetAddress addr, int port, InetAddress localAddr, int localPort) throws IOException 
    {
        Socket s = delegate.createSocket(addr, port, localAddr, localPort);
        // setSoTimeout makes blocking reads throw SocketTimeoutException after soTimeout
        // milliseconds, and zero means wait indefinitely.
        s.setSoTimeout(soTimeout);
        // Keep-alive lets the operating system detect a dropped peer on idle connections.
        s.setKeepAlive(true);
        return s;
    }

    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException 
    {
        // Layers TLS over an already-connected socket, and the options go on the socket the
        // delegate returns.
        Socket sock = delegate.createSocket(s, host, port, autoClose);
        sock.setSoTimeout(soTimeout);
        sock.setKeepAlive(true);
        return sock;
    }

    public Socket createSocket(InetAddress addr, int port) throws IOException 
    {
        Socket s = delegate.createSocket(addr, port);
        s.setSoTimeout(soTimeout);
        s.setKeepAlive(true);
        return s;
    }    

    /**
     * Options are applied after the delegate connects, so the timeout covers reads but not the
     * connect itself.
     */
    public Socket createSocket(String host, int port) throws IOException 
    {
        Socket s = delegate.createSocket(host, port);
        s.setSoTimeout(soTimeout);
        s.setKeepAlive(true);
        return s;
    }    

    public Socket createSocket(String host, int port, InetAddress localAddr, int localPort) throws IOException 
    {
        Socket s = delegate.createSocket(host, port, localAddr, localPort);
        s.setSoTimeout(soTimeout);
        s.setKeepAlive(true);
        return s;
    }
    
    /**
     * Cipher suites pass through unchanged, so this wrapper never changes what the TLS handshake
     * offers.
     */
    public String[] getDefaultCipherSuites() 
    {
        return delegate.getDefaultCipherSuites();
    }

    public String[] getSupportedCipherSuites() 
    {
        return delegate.getSupportedCipherSuites();
    }
 
    /**
     * Referenced delegate factory
     */
    private SSLSocketFactory delegate;
    
    /**
     * Value used to set socket timeout
     */
    private int soTimeout;
}
