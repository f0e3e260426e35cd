/*
 * Teradata result-set wrapper whose only change from its base class is the metadata hook, which
 * wraps column metadata in the Teradata metadata type instead of the generic one.
 */
package com.galtetix.ts.jdbc.teradata;

import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;
import com.galtetix.ts.jdbc.CdcStatement;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class TeradataCdcResultSet extends CdcResultSet {
		public TeradataCdcResultSet(CdcStatement stmt, ResultSet delegate) {
			super(stmt, delegate);
		}

		@Override
		protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData delegate) throws SQLException {
			return new TeradataCdcResultSetMetaData(delegate);
		}
}
