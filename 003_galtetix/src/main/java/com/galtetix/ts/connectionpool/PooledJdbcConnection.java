/*
 * Wraps one JDBC connection with the properties that opened it and an id used in trace messages.
 * setTimeToLiveFree sets the expiry to the clock time plus the time-to-live, and isExpired
 * compares a given time against that value. The expiry starts at 0, so before the first
 * setTimeToLiveFree any positive time counts as expired. disconnect closes the connection and only
 * traces a failure.
 */
package com.galtetix.ts.connectionpool;

import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;

public class PooledJdbcConnection implements PooledConnectionIF {
	private PooledJdbcConnectionProperties m_Prop;
	private Connection m_Conn;
	private long m_ExpiredTime;
	private final int id;
	
	public PooledJdbcConnection(PooledJdbcConnectionProperties p_Properties,
			Connection p_Connection, int id) {
		m_Prop = p_Properties;
		m_Conn = p_Connection;
		this.id = id;
	}

	public PooledConnectionPropertiesIF getProperties() {
		return m_Prop;
	}

	public boolean isExpired(long currentTime) {
		return (currentTime > m_ExpiredTime);
	}

	public void setTimeToLiveFree() {
		// Example: a time-to-live of 30000 with the clock at 1000 gives 31000, so isExpired(31000)
		// is false and isExpired(31001) is true.
		m_ExpiredTime = Clock.currentTimeMillis() + m_Prop.getTimeToLive();
	}

	public Connection getConnection(){
		return m_Conn;
	}
	
	public void disconnect() {
		try {
			m_Conn.close();
			Trace.traceAlways("Closed JDBC connection: "+id);
		} catch (Exception e) {
			Trace.traceAlways(e);
		}
	}
	
	public String dumpInfo() {
		StringBuilder strBuf = new StringBuilder();
		strBuf.append("-----------------------------------------\n");
		strBuf.append("Connection type: JDBC connection \n");
		strBuf.append("JDBC driver: "+m_Prop.getDriverClass() + "\n");
		strBuf.append("URL: "+ m_Prop.getConnectionUrl() + "\n");
		strBuf.append("User: "+ m_Prop.getUid() + "\n");
		strBuf.append("Time to live: "+ m_Prop.getTimeToLive() + "\n");
		strBuf.append("-----------------------------------------");
		
		return strBuf.toString();
	}
}
