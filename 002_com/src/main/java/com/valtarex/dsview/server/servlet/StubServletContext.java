/*
 * Implements ServletContext with minimal state for code that needs a context outside a container.
 * Attributes live in a HashMap, and resource and real-path lookups resolve against a base
 * directory chosen once from system properties. The log methods forward to Trace. Most other
 * methods return null, an empty collection, false or 0, or do nothing, so callers must handle
 * those values. The reported version is 2.3, while the effective versions are 0.
 */
package com.valtarex.dsview.server.servlet;

import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.servlet.Filter;
import javax.servlet.FilterRegistration;
import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRegistration;
import javax.servlet.SessionCookieConfig;
import javax.servlet.SessionTrackingMode;
import javax.servlet.descriptor.JspConfigDescriptor;

class StubServletContext implements ServletContext {

	/**
	 * Raw and unsynchronized HashMap, so concurrent setAttribute calls from several threads need
	 * outside locking.
	 */
	private HashMap attributes = new HashMap();
	/**
	 * Assigned in the constructor and used as the parent of every resource and real path.
	 */
	private File baseDir = null;

	/**
	 * Property names, a path segment and log tags, read by index in the constructor and the log
	 * methods.
	 */
	private static final String[] encodedStrings = {
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars(""))
	};

	/**
	 * The presence of the property at index 1 picks the branch, but in that branch the directory
	 * comes from the property at index 4. Otherwise it comes from the property at index 2 with the
	 * segment at index 3 appended.
	 */
	StubServletContext() {
        String property = System.getProperty(encodedStrings[1], null);
        if (property != null) {
			baseDir = new File(System.getProperty(encodedStrings[4], ""));
		} else {
			baseDir = new File(System.getProperty(encodedStrings[2], ""));
			baseDir = new File(baseDir, encodedStrings[3]);
		}
	}

	public Object getAttribute(String string) {
		return this.attributes.get(string);
	}

	/**
	 * The enumeration is backed by the live key set, so changing attributes while enumerating can
	 * throw ConcurrentModificationException.
	 */
	public Enumeration getAttributeNames() {
		return Collections.enumeration(attributes.keySet());
	}

	public ServletContext getContext(String string) {
		return null;
	}

	public String getInitParameter(String string) {
		return null;
	}

	/**
	 * A new empty Vector each call, so callers may enumerate freely.
	 */
	public Enumeration getInitParameterNames() {
		return new Vector().elements();
	}

	/**
	 * Together with getMinorVersion this reports the Servlet 2.3 API.
	 */
	public int getMajorVersion() {
		return 2;
	}

	public String getMimeType(String string) {
		return null;
	}

	public int getMinorVersion() {
		return 3;
	}

	public RequestDispatcher getNamedDispatcher(String string) {
		return null;
	}

	public RequestDispatcher getRequestDispatcher(String string) {
		return null;
	}

	public String getServerInfo() {
		return null;
	}

	public Servlet getServlet(String string)
	{
		return null;
	}

	public String getServletContextName()
	{
		return null;
	}

	public Enumeration getServletNames()
	{
		return new Vector().elements();
	}

	public Enumeration getServlets()
	{
		return new Vector().elements();
	}

	/**
	 * All three log overloads go to Trace. This Exception form takes its arguments in the opposite
	 * order from the Throwable form.
	 */
	public void log(Exception exception, String string)
	{
		Trace.logError(encodedStrings[0], string, exception);
	}

	public void log(String string)
	{
		Trace.logInfo(encodedStrings[6], string);
	}

	public void log(String message, Throwable exception)
	{
		Trace.logError(encodedStrings[5], message, exception);
	}

	public void removeAttribute(String string)
	{
		attributes.remove(string);
	}

	public void setAttribute(String string, Object object)
	{
		attributes.put(string, object);
	}

	/**
	 * The path is joined to baseDir without checking that it exists. On Unix-style systems,
	 * "/WEB-INF/web.xml" under /opt/app gives /opt/app/WEB-INF/web.xml.
	 */
	public String getRealPath(String string)
	{
		File file = new File(baseDir, string);
		return file.getAbsolutePath();
	}

	/**
	 * A URL is built whether or not the file exists; only an exception from File.toURL leads to
	 * null.
	 */
	public URL getResource(String string)
	{
		try
		{
			File file = new File(baseDir, string);
			URL url = file.toURL();
			return url;
		}
		catch (Exception exception)
		{
			return null;
		}
	}

	/**
	 * A missing file makes openStream throw, so null is returned. A returned stream belongs to the
	 * caller, who must close it.
	 */
	public InputStream getResourceAsStream(String string)
	{
		try
		{
			File file = new File(baseDir, string);
			URL url = file.toURL();
			return url.openStream();
		}
		catch (Exception exception)
		{
			return null;
		}
	}

	/**
	 * Every path gives an empty mutable set, so callers that list directories see nothing.
	 */
	public Set getResourcePaths(String string)
	{
		return new HashSet();
	}

	public String getContextPath()
	{
		return null;
	}

	/**
	 * The registration and factory methods below ignore their arguments and add nothing; the ones
	 * that return something return null.
	 */
	public void addListener(String className) {
	}

	public <T extends EventListener> void addListener(T listener) {
	}


	public javax.servlet.FilterRegistration.Dynamic addFilter(String filterName, String className) {
		return null;
	}

	public javax.servlet.FilterRegistration.Dynamic addFilter(String filterName,
			Filter filter) {
		return null;
	}

	public javax.servlet.FilterRegistration.Dynamic addFilter(String filterName,
			Class<? extends Filter> filterClass) {
		return null;
	}

	public void addListener(Class<? extends EventListener> listenerClass) {
		
	}

	public javax.servlet.ServletRegistration.Dynamic addServlet(String servletName,
			String className) {
		return null;
	}

	public javax.servlet.ServletRegistration.Dynamic addServlet(String servletName,
			Servlet servlet) {
		return null;
	}

	public javax.servlet.ServletRegistration.Dynamic addServlet(String servletName,
			Class<? extends Servlet> servletClass) {
		return null;
	}

	public <T extends Filter> T createFilter(Class<T> filterClass)
			throws ServletException {
		return null;
	}

	public <T extends EventListener> T createListener(Class<T> listenerClass)
			throws ServletException {
		return null;
	}

	public <T extends Servlet> T createServlet(Class<T> servletClass)
			throws ServletException {
		return null;
	}

	public void declareRoles(String... roleNames) {
		
	}

	public ClassLoader getClassLoader() {
		return null;
	}

	public Set<SessionTrackingMode> getDefaultSessionTrackingModes() {
		return null;
	}

	/**
	 * Reports 0, which differs from the 2.3 given by getMajorVersion and getMinorVersion.
	 */
	public int getEffectiveMajorVersion() {
		return 0;
	}

	public int getEffectiveMinorVersion() {
		return 0;
	}

	public Set<SessionTrackingMode> getEffectiveSessionTrackingModes() {
		return null;
	}

	public FilterRegistration getFilterRegistration(String filterName) {
		return null;
	}

	public Map<String, ? extends FilterRegistration> getFilterRegistrations() {
		return null;
	}

	public JspConfigDescriptor getJspConfigDescriptor() {
		return null;
	}

	public ServletRegistration getServletRegistration(String servletName) {
		return null;
	}

	public Map<String, ? extends ServletRegistration> getServletRegistrations() {
		return null;
	}

	public SessionCookieConfig getSessionCookieConfig() {
		return null;
	}

	public String getVirtualServerName() {
		return null;
	}

	/**
	 * Always false, so nothing is stored, and getInitParameter keeps returning null.
	 */
	public boolean setInitParameter(String name, String value) {
		return false;
	}

	public void setSessionTrackingModes(Set<SessionTrackingMode> sessionTrackingModes) {
		
	}

	private static char[] toXorChars(String s) {
		char ac[] = s.toCharArray();
		if (ac.length < 2)
			ac[0] = (char) (ac[0] ^ 0x5f);
		return ac;
	}

	/**
	 * Same in-place scheme with this class's own keys. Index 4 gives 4 % 5 = 4, the default key
	 * 95.
	 */
	private static String xorDecode(char ac[]) {
		int i = ac.length;
		char ac1[] = ac;
		for (int j = 0; i > j; j++) {
			char c = ac1[j];
			int k;
			switch (j % 5) {
			case 0:
				k = 110;
				break;
			case 1:
				k = 13;
				break;
			case 2:
				k = 79;
				break;
			case 3:
				k = 123;
				break;
			default:
				k = 95;
				break;
			}
			ac1[j] = (char) (c ^ k);
		}
		return (new String(ac1)).intern();
	}
}
