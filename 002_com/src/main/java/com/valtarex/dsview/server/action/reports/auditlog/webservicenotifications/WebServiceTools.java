/*
 * Holds two helpers for pushing audit events: a fixed name part for the per-server status cache,
 * and a path builder that puts an optional API version in front of a service path.
 */
package com.valtarex.dsview.server.action.reports.auditlog.webservicenotifications;

import com.valtarex.dsview.server.webservices.events.schema.SetDCPEventSettingsRequestType;

/**
 * What the push of the audit log to an event server shares: the address path of a service of the
 * server and the name of the cache that keeps the push status of each server.
 */
public class WebServiceTools {

    /** Suffix of the status cache's name, after the server's host name (a plain name of our own). */
    public static final String pushEvent = "PushEvent";

    /** The path of the service on the event server, below its API version when the settings name one. */
    public static String getUrl(SetDCPEventSettingsRequestType settings, String servicePath) {
        String version = settings.getApiVersion();
        if (version == null || version.trim().length() == 0) {
            return servicePath;
        }
        // A version such as " v2 " with the path "/events" gives "/v2/events". No slash is added
        // between the version and the service path, so the path must bring its own.
        return "/" + version.trim() + servicePath;
    }
}
