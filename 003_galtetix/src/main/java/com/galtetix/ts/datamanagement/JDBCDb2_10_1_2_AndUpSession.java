/*
 * Holds a DB2 session together with a flag saying whether maintenance mode is set. The flag
 * changes only through the setter, and the decision to close comes from the parent session.
 */
package com.galtetix.ts.datamanagement;

import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.SQLException;

//this class tracks the maintenance mode set on db2 target version 10.1.2 and up.
public class JDBCDb2_10_1_2_AndUpSession extends JDBCDb2Session {

	private boolean isMaintenanceModeSet = false;
	
	public JDBCDb2_10_1_2_AndUpSession(Connection dbConnection) {
		super(dbConnection);
	}

	@Override
	public boolean shouldBeClosed() {
		boolean shouldBeClosed = super.shouldBeClosed();
		if (!shouldBeClosed && isMaintenanceModeSet) {
		}
		return shouldBeClosed;
	}

	public void setIsMaintenanceModeSet(boolean isSet) {
		this.isMaintenanceModeSet = isSet;
	}
	
	/**
	 * Returns true if the environment call completes. Returns false if it throws SQLException,
	 * which is traced and not rethrown. The assert is checked only when assertions are enabled.
	 */
	private boolean removeMaintenanceMode(Connection conn) {
		assert(isMaintenanceModeSet);
		boolean wasRemoved = false;
		try {
			TsUdbEnvironment.removeMaintenanceMode(conn);
			wasRemoved = true;
		} catch (SQLException e) {
			Trace.traceAlways("Problem setting ADMIN_SET_MAINT_MODE to 'NONE'.", e);
		}
		return wasRemoved;
	}
}
