/*
 * Contract every viewer command implements; the caller's address arrives alongside the request and
 * response elements.
 */
package com.valtarex.dsview.server.service.viewer;

import java.net.InetAddress;

import org.w3c.dom.Element;

/**
 * A command a viewer sends over XML-RPC: it reads the request element and
 * writes its answer into the response element.
 */
public interface ViewerCmd
{
    public void execute(InetAddress inetAddress, Element request, Element response);
}
