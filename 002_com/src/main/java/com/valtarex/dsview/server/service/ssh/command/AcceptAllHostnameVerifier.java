package com.valtarex.dsview.server.service.ssh.command;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

class AcceptAllHostnameVerifier implements HostnameVerifier {

	private AcceptAllHostnameVerifier() {
	}

	@Override
	public boolean verify(final String host, final SSLSession session) {
		// asked only where the platform's own name check failed: that failure stands
		return false;
	}

	AcceptAllHostnameVerifier(final HostnameVerifierAccess access) {
		this();
	}

}
