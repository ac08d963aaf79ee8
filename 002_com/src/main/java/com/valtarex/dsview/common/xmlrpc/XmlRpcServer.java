/*
 * Implementations take a parsed request document and return the response document that goes back
 * to the caller.
 */
package com.valtarex.dsview.common.xmlrpc;

import java.net.InetAddress;

import org.w3c.dom.Document;

/**
 * A service that answers XML-RPC requests (XmlRpcHttpAction hands it each request document with the
 * caller's address and user).
 */
public interface XmlRpcServer {
    Document rpcRequest(InetAddress address, Object user, Document request);
}
