/*
 * Teradata metadata wrapper that adds nothing to its base class beyond passing the delegate up.
 */
package com.galtetix.ts.jdbc.teradata;

import com.galtetix.ts.jdbc.CdcResultSetMetaData;

import java.sql.ResultSetMetaData;

public class TeradataCdcResultSetMetaData extends CdcResultSetMetaData {

	public TeradataCdcResultSetMetaData(ResultSetMetaData delegate) {
		super(delegate);
	}
}
