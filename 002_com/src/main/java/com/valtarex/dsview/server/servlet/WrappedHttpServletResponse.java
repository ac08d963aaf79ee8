/*
 * Wraps a servlet response without overriding any method, so every call on it passes straight to
 * the wrapped response.
 */
package com.valtarex.dsview.server.servlet;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * The response side of <code>WrappedHttpSerlvetRequest</code>: the plug-ins' web requests
 * (PluginWebRequestFilter) are answered through it unchanged.
 */
public class WrappedHttpServletResponse extends HttpServletResponseWrapper {

	public WrappedHttpServletResponse(HttpServletResponse wrapped) {
		super(wrapped);
	}

}
