/*
 * Error filter that classifies no SQLException as a duplicate-key error.
 */
package com.galtetix.ts.jdbc.sql92;

import com.galtetix.ts.jdbc.SqlErrorFilter;

import java.sql.SQLException;

public class Sql92SqlErrorFilter extends SqlErrorFilter {

	@Override
	public boolean isDuplicateKeyException(SQLException e) {
		return false;
	}

}
