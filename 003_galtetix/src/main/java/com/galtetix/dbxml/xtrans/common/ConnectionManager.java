/*
 * Contract for obtaining JDBC connections from a URL, optionally with a Properties bag or a user
 * name and password.
 */
package com.galtetix.dbxml.xtrans.common;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * @exclude
 */
public interface ConnectionManager {
	 public Connection getConnection(String url)throws SQLException ;
	 public Connection getConnection(String url, Properties info)throws SQLException;
	 public Connection getConnection(String url, String user, String password)throws SQLException;
}
