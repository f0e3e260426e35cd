package com.galtetix.dbxml.xtrans.common;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * A JDBC driver that hands every call on to a driver loaded by another class loader. This class
 * is visible to DriverManager, so registering the proxy makes the wrapped driver usable there.
 */
class DriverProxy implements Driver {
	private Driver m_driver;

	DriverProxy(Driver driver) {
		m_driver = driver;
	}

	public Connection connect(String url, Properties info) throws SQLException {
		return m_driver.connect(url, info);
	}

	public boolean acceptsURL(String url) throws SQLException {
		return m_driver.acceptsURL(url);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		return m_driver.getPropertyInfo(url, info);
	}

	public int getMajorVersion() {
		return m_driver.getMajorVersion();
	}

	public int getMinorVersion() {
		return m_driver.getMinorVersion();
	}

	public boolean jdbcCompliant() {
		return m_driver.jdbcCompliant();
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		return m_driver.getParentLogger();
	}
}
