/*
 * Wraps a request so that calls to setCharacterEncoding are dropped and the wrapped request keeps
 * its encoding; every other call is delegated.
 */
package com.valtarex.dsview.server.servlet;

import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class WrappedHttpSerlvetRequest extends HttpServletRequestWrapper {

	public WrappedHttpSerlvetRequest(HttpServletRequest wrapped) {
		super(wrapped);
	}

	/**
	 * Takes no argument, so it does not override setRequest(ServletRequest), and its empty body
	 * changes nothing.
	 */
	public void setRequest() {
	}
	
	@Override
	public void setCharacterEncoding(@SuppressWarnings("unused") String charset) throws UnsupportedEncodingException {
		// the requested encoding is ignored
	}

}
