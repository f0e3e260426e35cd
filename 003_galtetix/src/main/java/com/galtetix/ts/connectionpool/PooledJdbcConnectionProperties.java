/*
 * Holds the driver class, URL, user, password and time-to-live for a JDBC connection, and decides
 * whether two sets of settings may share a pooled connection.
 */
package com.galtetix.ts.connectionpool;

public class PooledJdbcConnectionProperties implements
		PooledConnectionPropertiesIF {
	private String m_DriverClass;

	private String m_ConnUrl;

	private String m_Uid;

	private String m_Pwd;

	private int m_TimeToLive;

	public PooledJdbcConnectionProperties(String driverClass, String connUrl,
			String Uid, String Pwd, int p_TimeToLive) {
		m_DriverClass = driverClass;
		m_ConnUrl = connUrl;
		m_Uid = Uid;
		m_Pwd = Pwd;
		m_TimeToLive = p_TimeToLive;
	}

	/**
	 * Null-aware equality: two nulls match, and null against a non-null value does not, in either
	 * order.
	 */
	boolean compareString(String s1, String s2) {
		if (s1 == null && s2 == null)
			return true;
		return s1 != null && s1.equals(s2);
	}

	/**
	 * Time-to-live is not compared, so settings that differ only in their time-to-live match the
	 * same pooled connection.
	 */
	public boolean isMatch(PooledConnectionPropertiesIF p_other) {
		if (!(p_other instanceof PooledJdbcConnectionProperties))
			return false;
		PooledJdbcConnectionProperties prop = (PooledJdbcConnectionProperties) p_other;

		if (!compareString(m_DriverClass, prop.m_DriverClass))
			return false;
		if (!compareString(m_ConnUrl, prop.m_ConnUrl))
			return false;
		if (!compareString(m_Uid, prop.m_Uid))
			return false;
		if (!compareString(m_Pwd, prop.m_Pwd))
			return false;
		return true;
	}

	public String getDriverClass() {
		return m_DriverClass;
	}

	public String getConnectionUrl() {
		return m_ConnUrl;
	}

	public String getUid() {
		return m_Uid;
	}

	public String getPassword() {
		return m_Pwd;
	}

	public int getTimeToLive() {
		return m_TimeToLive;
	}	
}
