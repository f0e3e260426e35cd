/*
 * Netezza metadata wrapper with no members of its own; it inherits all behaviour from the base.
 */
package com.galtetix.ts.jdbc.netezza;

import com.galtetix.ts.jdbc.CdcResultSetMetaData;

import java.sql.ResultSetMetaData;

public class NetezzaCdcResultSetMetaData extends CdcResultSetMetaData {

	public NetezzaCdcResultSetMetaData(ResultSetMetaData delegate) {
		super(delegate);
	}
}
