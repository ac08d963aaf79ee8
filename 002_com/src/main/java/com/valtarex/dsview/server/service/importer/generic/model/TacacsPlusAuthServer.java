/*
 * All settings are text: the secret, the authentication type, the service and the four group
 * settings. It does not extend HostEndpoint.
 */
package com.valtarex.dsview.server.service.importer.generic.model;

/**
 * The settings of an imported TACACS+ authentication server.
 */
public interface TacacsPlusAuthServer {
    public String getSecret();
    public String getAuthType();
    public String getService();
    public String getGroupAuthMethod();
    public String getGroupService();
    public String getGroupProtocol();
    public String getGroupAttributeName();
}
