/*
 * Adjusts values read from a PointBase index info result set to the column shapes of JDBC's
 * getIndexInfo: a numeric TYPE string becomes an Integer, a Boolean ASC_OR_DESC becomes "A" or
 * "D", a Boolean NON_UNIQUE becomes 1 or 0, and a null INDEX_QUALIFIER becomes the schema given at
 * construction. Lookups by position and by label apply the same rules. Each one-argument getObject
 * passes a null map to its two-argument form, which then uses the superclass lookup that takes no
 * map.
 */
package com.galtetix.ts.jdbc.pb;

import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;
import com.galtetix.ts.util.TSUtils;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Map;

public class PointBaseCdcIndexInfoResultSet extends CdcResultSet {
	public static final String ASCEND = "A";
	public static final String DESCEND = "D";

	/**
	 * Value returned for a null INDEX_QUALIFIER; the constructor's non-null and non-empty checks
	 * are asserts, so they run only when assertions are enabled.
	 */
	private final String schema;

	public PointBaseCdcIndexInfoResultSet(String schema, ResultSet delegate) {
		super(null, delegate);
		assert (schema != null);
		assert (! schema.equals(""));
		this.schema = schema;
	}

	@Override
	protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData metaData) throws SQLException {
		return new PointBaseCdcResultSetMetaData(metaData);
	}

	@Override
	public Object getObject(int columnIndex, Map<String, Class<?>> typeMap) throws SQLException {
		// A null map selects the superclass lookup that takes no map, so the one-argument
		// overloads reach here without handing a null map on.
		Object result = typeMap == null ? super.getObject(columnIndex) : super.getObject(columnIndex, typeMap);

		// Position 7 is TYPE; for example "3" becomes Integer 3, while non-numeric text throws an
		// SQLException whose message carries the value's class name (java.lang.String), not the
		// text.
		if (columnIndex == 7 && result instanceof String) { // TYPE arrives as a String, not a number
			try {
				result = Integer.valueOf((String) result);
			}
			catch (NumberFormatException nfException) {
				throw new SQLException(TSUtils.getLocalizedString(ResourceKey.PointBaseCdcIndexInfoResultSet_mustBeNumber, new String[] { result
						.getClass().getName() }));
			}
		}
		else if (columnIndex == 10 && result instanceof Boolean) { // result is Boolean, not ASCEND/DESCEND
			// Position 10 is ASC_OR_DESC: true gives "A" and false gives "D".
			result = ((Boolean) result).booleanValue() ? ASCEND : DESCEND;
		}
		else if (columnIndex == 4 && result instanceof Boolean) { // result is Boolean, not 0/1
			// Position 4 is NON_UNIQUE: true gives 1 and false gives 0.
			result = ((Boolean) result).booleanValue() ? new Integer(1) : new Integer(0);
		}
		else if (columnIndex == 5 && result == null) { // a missing index qualifier defaults to the schema
			result = schema;
		}
		return result;
	}

	@Override
	public Object getObject(int columnIndex) throws SQLException {
		return getObject(columnIndex, null);
	}

	@Override
	public Object getObject(String columnName, Map<String, Class<?>> typeMap) throws SQLException {
		// Labels are compared ignoring case, so "type" or "Type" match TYPE; each branch is keyed
		// to a different column, so at most one rewrite applies to a value.
		Object result = typeMap == null ? super.getObject(columnName) : super.getObject(columnName, typeMap);

		if ("TYPE".equalsIgnoreCase(columnName) && result instanceof String) { // TYPE arrives as a String, not a number
			try {
				result = Integer.valueOf((String) result);
			}
			catch (NumberFormatException nfException) {
				throw new SQLException(TSUtils.getLocalizedString(ResourceKey.PointBaseCdcIndexInfoResultSet_mustBeNumber, new String[] { result
						.getClass().getName() }));
			}
		}
		else if ("ASC_OR_DESC".equalsIgnoreCase(columnName) && result instanceof Boolean) { // result is Boolean, not ASCEND/DESCEND
			result = ((Boolean) result).booleanValue() ? ASCEND : DESCEND;
		}
		else if ("NON_UNIQUE".equalsIgnoreCase(columnName) && result instanceof Boolean) { // result is Boolean, not 0/1
			result = ((Boolean) result).booleanValue() ? new Integer(1) : new Integer(0);
		}
		else if ("INDEX_QUALIFIER".equalsIgnoreCase(columnName) && result == null) { // a missing index qualifier defaults to the schema
			result = schema;
		}
		return result;
	}

	@Override
	public Object getObject(String columnName) throws SQLException {
		return getObject(columnName, null);
	}
}
