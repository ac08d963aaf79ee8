/*
 * The port comes back as text, so parsing and range checks are left to callers.
 */
package com.valtarex.dsview.server.service.importer.generic.model;

/**
 * A server reached by host name and port.
 */
public interface HostEndpoint {
    public String getName();
    public String getHostname();
    public String getPort();
}
