/*
 * Checked exception that ties a startup failure to the service that raised it; getMessage returns
 * the service name rather than the cause's text.
 */
package com.valtarex.dsview.server.lifecycle;

public class DSViewServiceException extends Exception {

	private String serviceName;

	public DSViewServiceException(String serviceName, Throwable cause) {
		super(cause);
		this.serviceName = serviceName;
	}

	@Override
	public String getMessage() {
		return serviceName;
	}

	public String getServiceName() {
		return serviceName;
	}
}
