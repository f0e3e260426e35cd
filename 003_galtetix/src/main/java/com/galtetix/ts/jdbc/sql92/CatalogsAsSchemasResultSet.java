package com.galtetix.ts.jdbc.sql92;

import com.galtetix.ts.jdbc.CdcStatement;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A CdcResultSet wrapper that makes the catalogs look like schemas. It does {@link #getString getString("TABLE_SCHEM")} by doing {@link #getString(String) getString("TABLE_CAT")}.
 */
public class CatalogsAsSchemasResultSet extends Sql92CdcResultSet {

	public CatalogsAsSchemasResultSet(CdcStatement st, ResultSet delegate) {
		super(st, delegate);
	}

	/**
	 * Every label, not only TABLE_SCHEM, is read as TABLE_CAT. The catalog rows wrapped by
	 * getSchemas carry only that column.
	 */
	@Override
	public String getString(String columnLabel) throws SQLException {
		// If was asked for "TABLE_SCHEM" return whatever is "TABLE_CAT"
		return super.getString("TABLE_CAT");
	}

}
