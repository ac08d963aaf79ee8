/*
 * Declares one call that receives a web request's parameters as a map and may throw
 * DSViewException.
 */
package com.valtarex.dsview.external.nmmapi;

import java.util.Map;

/**
 * Web requests that the server hands on to a plug-in. A plug-in implements it.
 */
public interface WebRequestInterface
{
    void webRequest(Map params) throws DSViewException;
}
