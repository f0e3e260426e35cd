/*
 * Turns a Db2 SQLException into a localizable message, with special handling for error code -290.
 * For that code it opens its own connection to the customer database and reads the USERSPACE1
 * table space state. If any row reports BACKUP_PENDING, it substitutes a backup-pending message.
 * Otherwise, or if that lookup fails, it falls back to the exception's generic message.
 */
package com.galtetix.ts.util.db2;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Db2SqlExceptionHandler {

	private static LocalizableString handleSql0290n(SQLException e) {
		LocalizableString errMsg = null;
		
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		
		try {
			conn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(MetadataManager.getMetadataManager().getCustomerDatabaseParams(), "HandleSql0290n");
			stmt = conn.createStatement();
			
			String sql = "select TBSP_STATE from sysibmadm.SNAPTBSP_PART WHERE TBSP_NAME='USERSPACE1'";	
			
			rs = stmt.executeQuery(sql);
			
			String state = "";
			// Once a BACKUP_PENDING row sets errMsg, later rows never clear it, because NORMAL and
			// unrecognized states change nothing.
			while (rs.next()) {
				state = rs.getString(1);
				if(state.equals("NORMAL")) {
					//We're good
				} else if (state.equals("BACKUP_PENDING")) {
					errMsg = new LocalizableString(ResourceKey.Db2SqlExceptionHandler_TableSpaceBackupPending, TSUtils.getLocalizableExceptionMessage(e));
				}
			}
		} catch (EnvironmentUserException e2) {
			// ignore it - use default error creation
			Trace.traceAlways(e2);
		} catch (SQLException e2) {
			// again ignore it
			Trace.traceAlways(e2);
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmt);
			DbUtils.closeConnection(conn);
		}

		// errMsg is still null both when no row was BACKUP_PENDING and when the lookup threw, so
		// the generic message is used in either case.
		if (errMsg == null) {
			errMsg = TSUtils.getLocalizableExceptionMessage(e);
		}

		return errMsg;
	}


	/**
	 * Interpret an SQL Exception and return a localized error String. 
	 */
	public static LocalizableString handleSqlExceptions(SQLException e) {
		LocalizableString errMsg = null;
		int errCode = e.getErrorCode();
		switch(errCode) {
		// Only -290 gets the table-space check; every other code maps straight to the generic
		// message.
		case -290:
			errMsg = handleSql0290n(e);
			break;
		default:
			errMsg = TSUtils.getLocalizableExceptionMessage(e);
		}
		return errMsg;
	}

}
