/*
 * Hands PointBase result set metadata to the shared metadata wrapper, adding no behaviour of its
 * own.
 */
package com.galtetix.ts.jdbc.pb;

import com.galtetix.ts.jdbc.CdcResultSetMetaData;

import java.sql.ResultSetMetaData;

public class PointBaseCdcResultSetMetaData extends CdcResultSetMetaData {

	public PointBaseCdcResultSetMetaData(ResultSetMetaData delegate) {
		super(delegate);
	}
}
