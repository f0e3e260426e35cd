package com.galtetix.ts.jdbc.teradata;

import com.galtetix.ts.jdbc.CdcResultSetMetaData;
import com.galtetix.ts.jdbc.CdcStatement;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Map;

public class TeradataCdcTablesResultSet extends TeradataCdcMetadataResultSet {

	public TeradataCdcTablesResultSet(CdcStatement stmt, ResultSet delegate) {
		super(stmt, delegate);
	}

	@Override
	protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData delegate) throws SQLException {
		return new TeradataCdcResultSetMetaData(delegate);
	}
	
	/**
	 * The label match ignores case, so "table_name" also falls back. The result is still null when
	 * TABLENAME is null too.
	 */
	@Override
	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
		Object obj = null;
		try {
			obj = super.getObject(columnLabel, map);
		} catch (AssertionError e) {
			// The superclass reports a missing column this way; only TABLE_NAME has a fallback
			if (!"TABLE_NAME".equalsIgnoreCase(columnLabel))
				throw e;
		}

		// Fall back to the TABLENAME column when TABLE_NAME is missing or yields no value
		if ("TABLE_NAME".equalsIgnoreCase(columnLabel) && obj == null) {
			obj = super.getObject("TABLENAME", map);
		}
		return obj;
	}

	@Override
	public Object getObject(String columnLabel) throws SQLException {
		// Goes through the two-argument overload with a null type map, so the TABLENAME fallback
		// applies here as well.
		return getObject(columnLabel, null);
	}
}
