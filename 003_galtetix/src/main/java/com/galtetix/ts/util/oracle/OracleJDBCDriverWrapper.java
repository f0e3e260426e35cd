package com.galtetix.ts.util.oracle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Class which wraps Oracle Specific JDBC Driver functions. Using reflections to
 * reference classes in order to reduce dependencies on Oracle jars.
 */
public class OracleJDBCDriverWrapper {
	private static Class<?> clazz;
	// The Oracle Prepared Statement.
	private Object obj;

	static {
		try {
			// This runs once at class load. The AssertionError fails class initialization, and
			// later uses then get NoClassDefFoundError.
			clazz = Class.forName("oracle.jdbc.driver.OraclePreparedStatement");
		} catch (ClassNotFoundException e) {
			// Should not happen at runtime unless Oracle jdbc jars are missing.
			throw new AssertionError();
		}

	}

	public void setFixedCHAR(int paramIdx, String s) throws SQLException {
		try {
			Method m = clazz.getDeclaredMethod("setFixedCHAR", int.class, String.class);
			// Before setStatement is called, this does nothing. The statement must be an
			// OraclePreparedStatement, or invoke fails.
			if (obj != null) {
				m.invoke(obj, new Integer(paramIdx), s);
			}
		} catch (InvocationTargetException e) {
			// An SQL error raised by the driver reaches the caller as that SQLException.
			if (e.getCause() instanceof SQLException) {
				throw (SQLException) e.getCause();
			}
			e.printStackTrace();
			throw new AssertionError(e);
		} catch (Exception e) {
			e.printStackTrace();
			// Should not happen at runtime unless Oracle Specific methods are missing in
			// Oracle Drivers.
			throw new AssertionError(e);
		}
	}

	public void setStatement(PreparedStatement stmt) {
		obj = stmt;

	}

}
