/*
 * Publishes the event web service version, "1.2", as a constant.
 */
package com.valtarex.dsview.server.webservices;

public interface InterfaceEventService {

	public static final String SERVICE_VERSION = "1.2";
}
