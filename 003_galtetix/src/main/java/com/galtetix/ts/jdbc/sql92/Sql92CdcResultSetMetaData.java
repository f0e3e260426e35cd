/*
 * Result metadata wrapper that adds nothing to the base class; it only hands the driver metadata
 * to it.
 */
package com.galtetix.ts.jdbc.sql92;

import com.galtetix.ts.jdbc.CdcResultSetMetaData;

import java.sql.ResultSetMetaData;

/**
 * Default SQL92 implementation of {@link CdcResultSetMetaData}.
 */
public class Sql92CdcResultSetMetaData extends CdcResultSetMetaData {

	public Sql92CdcResultSetMetaData(ResultSetMetaData delegate) {
		super(delegate);
	}

}
