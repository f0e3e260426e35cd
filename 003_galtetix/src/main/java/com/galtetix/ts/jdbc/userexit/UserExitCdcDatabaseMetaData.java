/*
 * Database metadata wrapper for user-exit connections; result sets returned by metadata queries
 * are wrapped as user-exit result sets, so their column metadata in turn comes back as user-exit
 * metadata.
 */
package com.galtetix.ts.jdbc.userexit;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcDatabaseMetaData;
import com.galtetix.ts.jdbc.CdcResultSet;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;

public class UserExitCdcDatabaseMetaData extends CdcDatabaseMetaData {

	public UserExitCdcDatabaseMetaData(CdcConnection connection, DatabaseMetaData delegateData) {
		super(connection, delegateData);
	}
	
	@Override
	protected CdcResultSet delegate_new_ResultSet(ResultSet resultSet) {
		return new UserExitCdcResultSet(null, resultSet);
	}

}
