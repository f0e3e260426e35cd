/*
 * SQL Server metadata wrapper with no members of its own; it inherits all behaviour from the base.
 */
package com.galtetix.ts.jdbc.mssql;

import com.galtetix.ts.jdbc.CdcResultSetMetaData;

import java.sql.ResultSetMetaData;

public class MssqlCdcResultSetMetaData extends CdcResultSetMetaData {

	public MssqlCdcResultSetMetaData(ResultSetMetaData delegate) {
		super(delegate);
	}
}
