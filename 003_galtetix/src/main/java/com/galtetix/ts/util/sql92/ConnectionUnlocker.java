/*
 * Contract for unlocking an acquired JDBC connection, which may throw SQLException.
 */
package com.galtetix.ts.util.sql92;

import java.sql.Connection;
import java.sql.SQLException;

public abstract class ConnectionUnlocker {
	public abstract void unlock(Connection conn) throws SQLException;
}
