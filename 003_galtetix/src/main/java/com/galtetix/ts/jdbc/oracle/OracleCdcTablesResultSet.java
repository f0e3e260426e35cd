package com.galtetix.ts.jdbc.oracle;

import com.galtetix.ts.jdbc.CdcResultSetMetaData;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Map;

/**
 * This {@link OracleCdcMetadataResultSet} handles Oracle's DatabaseMetaData.getTables() result set.
 * The {@link #getObject} methods return "A" for the column {@code ASC_OR_DESC} when its value is null.
 **/
public class OracleCdcTablesResultSet extends OracleCdcMetadataResultSet {

	/**
	 * ASC_OR_DESC is matched by ordinal 10, so this relies on the driver keeping the standard
	 * column order.
	 */
	private static final int ASC_OR_DESC_COLUMN = 10; // column 10 is ASC_OR_DESC
	private static final String ASC_OR_DESC_COLUMN_LABEL = "ASC_OR_DESC";

	public OracleCdcTablesResultSet(ResultSet delegate) {
		// No owning statement is given for a metadata result set.
		super(null, delegate);
	}

	@Override
	protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData metaData) {
		return new OracleCdcResultSetMetaData(metaData);
	}

	/**
	 * Returns the value of the specified column, with a null ASC_OR_DESC value replaced by "A".
	 * 
	 * @param columnOrdinal
	 *            the first column is 1, the second is 2, and so on
	 * @param typeMap
	 *            the mapping from SQL type names to Java programming language classes
	 * @return an <code>Object</code> holding the column value
	 * @exception SQLException
	 *                if a database access error occurs
	 */
	@Override
	public Object getObject(int columnOrdinal, Map<String, Class<?>> typeMap) throws SQLException {
		Object result = super.getObject(columnOrdinal, typeMap);
		// Only a null in column 10 becomes "A". A stored "D" or any other value passes through
		// unchanged.
		if (ASC_OR_DESC_COLUMN == columnOrdinal && result == null) {
			result = "A";
		}
		return result;
	}

	@Override
	public Object getObject(int columnIndex) throws SQLException {
		// This routes through the map overload so the null default applies here too.
		return getObject(columnIndex, null);
	}

	@Override
	public Object getObject(String columnName, Map<String, Class<?>> typeMap) throws SQLException {
		Object result = super.getObject(columnName, typeMap);
		// The label match is case-sensitive, so "asc_or_desc" gets no default.
		if (ASC_OR_DESC_COLUMN_LABEL.equals(columnName) && result == null) {
			result = "A";
		}
		return result;
	}

	@Override
	public Object getObject(String columnName) throws SQLException {
		return getObject(columnName, null);
	}
}
