/*
 * Declares a plug-in feature that serves servlet GET and POST requests, with checks of the URLs
 * and protocols it handles; failures surface as NmmOperationException.
 */
package com.valtarex.dsview.server.service.nmm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface WebRequestFeatureInterface extends FeatureInterface
{
    void doPost(HttpServletRequest req, HttpServletResponse resp) throws NmmOperationException;
    void doGet(HttpServletRequest req, HttpServletResponse resp) throws NmmOperationException;
    boolean isURLSupported(String url);
    boolean isProtocolSupported(String protocol);
}
