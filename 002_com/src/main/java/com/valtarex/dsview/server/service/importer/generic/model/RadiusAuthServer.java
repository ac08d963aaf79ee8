/*
 * Declares only the secret and authentication type. Unlike the LDAP settings, it does not extend
 * HostEndpoint.
 */
package com.valtarex.dsview.server.service.importer.generic.model;

/**
 * The settings of an imported RADIUS authentication server.
 */
public interface RadiusAuthServer {
    public String getSecret();
    public String getAuthType();
}
