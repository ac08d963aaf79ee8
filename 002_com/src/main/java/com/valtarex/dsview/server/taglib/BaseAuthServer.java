/*
 * The two schemes, named in lower case as they are written in URLs.
 */
package com.valtarex.dsview.server.taglib;

/**
 * The URL schemes that URLTag tells apart: on https a URL without a port gets this server's HTTPS port.
 */
enum BaseAuthServer
{
    http, https
}
