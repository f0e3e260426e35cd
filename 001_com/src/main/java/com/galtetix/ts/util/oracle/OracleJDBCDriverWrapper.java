/*
 * Calls setFixedCHAR on an Oracle driver prepared statement through reflection, with no
 * compile-time reference to the driver class. The class is looked up once at load time, and
 * setStatement must supply the target before setFixedCHAR has any effect.
 */
package com.galtetix.ts.util.oracle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class OracleJDBCDriverWrapper {
	private static Class<?> clazz;
	private Object obj;

	static {
        // If the driver class is absent, class initialization fails with an AssertionError.
        try {
			clazz = Class.forName("oracle.jdbc.driver.OraclePreparedStatement");
		} catch (ClassNotFoundException e) {
			throw new AssertionError();
		}
    }
	
	public void setFixedCHAR(int paramIdx, String s) throws SQLException {
		try {
			Method m = clazz.getDeclaredMethod("setFixedCHAR", int.class, String.class);
			// While no statement has been set, the call does nothing.
			if (obj != null) {
				m.invoke(obj, paramIdx, s);
			}
		} catch (InvocationTargetException e) {
			// Rethrows a driver SQLException unwrapped, and turns any other failure into an
			// AssertionError.
			if (e.getCause() instanceof SQLException) {
				throw (SQLException) e.getCause();
			}
			e.printStackTrace();
			throw new AssertionError(e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new AssertionError(e);
		}
	}

	public void setStatement(PreparedStatement stmt) {
		this.obj = stmt;
	}
}
