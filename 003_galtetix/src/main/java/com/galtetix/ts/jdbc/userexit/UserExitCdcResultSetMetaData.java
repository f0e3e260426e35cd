/*
 * User-exit metadata wrapper that adds nothing beyond passing the delegate to its base class.
 */
package com.galtetix.ts.jdbc.userexit;

import com.galtetix.ts.jdbc.CdcResultSetMetaData;

import java.sql.ResultSetMetaData;

public class UserExitCdcResultSetMetaData extends CdcResultSetMetaData {

	public UserExitCdcResultSetMetaData(ResultSetMetaData delegate) {
		super(delegate);
	}	
}
