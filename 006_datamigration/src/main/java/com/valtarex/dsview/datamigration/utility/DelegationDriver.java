/*
 * Each Driver method forwards its arguments unchanged to the wrapped instance and returns that
 * instance's result, letting its exceptions pass through. The wrapper keeps no state besides that
 * instance.
 */
package com.valtarex.dsview.datamigration.utility;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Hands every call on to a driver loaded through another class loader, so that DriverManager,
 * which skips drivers its caller's loader cannot see, can use it.
 */
public class DelegationDriver implements Driver {

	/**
	 * Set once, in the constructor; if it is null, every call throws NullPointerException.
	 */
	private final Driver m_Driver;

	public DelegationDriver(Driver driver) {
		this.m_Driver = driver;
	}

	/**
	 * Under the JDBC contract the wrapped driver returns null for a URL it does not handle, and
	 * that null is passed back to DriverManager as is.
	 */
	public Connection connect(String url, Properties info) throws SQLException {
		return m_Driver.connect(url, info);
	}

	public boolean acceptsURL(String url) throws SQLException {
		return m_Driver.acceptsURL(url);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		return m_Driver.getPropertyInfo(url, info);
	}

	public int getMajorVersion() {
		return m_Driver.getMajorVersion();
	}

	public int getMinorVersion() {
		return m_Driver.getMinorVersion();
	}

	public boolean jdbcCompliant() {
		return m_Driver.jdbcCompliant();
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		return m_Driver.getParentLogger();
	}
}
