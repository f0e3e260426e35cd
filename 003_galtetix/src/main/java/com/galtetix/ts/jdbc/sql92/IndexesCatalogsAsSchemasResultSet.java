package com.galtetix.ts.jdbc.sql92;

import com.galtetix.ts.jdbc.CdcStatement;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A CdcResultSet wrapper that makes the catalogs look like schemas. It does {@link #getString getString("TABLE_SCHEM")} by doing {@link #getString(String) getString("TABLE_CAT")}.
 * <p>
 * Used for result sets with indexes information. Unlike {@link CatalogsAsSchemasResultSet}, all other columns are passed through.
 * <p>
 * Works this way:
 * <ul>
 * <li>{@code TABLE_SCHEM} column is replaced by the value of {@code TABLE_CAT}
 * <li>{@code TABLE_CAT} is left where it is
 * </ul>
 */
public class IndexesCatalogsAsSchemasResultSet extends Sql92CdcResultSet {

	public IndexesCatalogsAsSchemasResultSet(CdcStatement statement, ResultSet delegate) {
		super(statement, delegate);
	}

	@Override
	public String getString(String columnLabel) throws SQLException {
		// The label must be non-null. Matching is exact and case-sensitive, so "table_schem"
		// passes through as asked. All other columns, including TABLE_CAT itself, are read
		// unchanged.
		if (columnLabel.equals("TABLE_SCHEM")) {
			columnLabel = "TABLE_CAT";
		}

		return super.getString(columnLabel);
	}
}
