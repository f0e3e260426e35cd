/*
 * User-exit result-set wrapper; its only override is the base class's metadata hook, which wraps
 * column metadata in the user-exit metadata type instead of the generic one.
 */
package com.galtetix.ts.jdbc.userexit;

import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;
import com.galtetix.ts.jdbc.CdcStatement;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class UserExitCdcResultSet extends CdcResultSet {
		public UserExitCdcResultSet(CdcStatement stmt, ResultSet delegate) {			
			super(stmt, delegate);			
		}
		
		@Override
		protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData delegate) throws SQLException {
			return new UserExitCdcResultSetMetaData(delegate);
		}
}
