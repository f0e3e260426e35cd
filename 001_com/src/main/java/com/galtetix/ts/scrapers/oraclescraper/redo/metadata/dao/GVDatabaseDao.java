/*
 * Reads the highest CURRENT_SCN over all rows of GV$DATABASE through the given connection. It
 * turns SQLException into EnvironmentUserException and, on every exit, closes the result set and
 * statement and calls DbUtils.rollback on the connection.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao;

import com.galtetix.ts.assertion.UnexpectedQueryResultNecessityException;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class GVDatabaseDao {

	private static final String EXTRACT_MAX_CURRENT_SCN = "SELECT MAX(CURRENT_SCN) FROM GV$DATABASE";

	public long extractMaximumCurrentScn(Connection customerDatabaseConnection) throws EnvironmentUserException {
		ResultSet rs = null;
		Statement stmt = null;
		long currentSCN = 0;
		try {
			stmt = customerDatabaseConnection.createStatement();
			rs = stmt.executeQuery(EXTRACT_MAX_CURRENT_SCN);
			if (rs.next()) {
				// MAX yields SQL NULL when the view has no rows, and getLong reads that NULL as 0,
				// so 0 can be returned here.
				currentSCN = rs.getLong(1);
			} else {
				throw new UnexpectedQueryResultNecessityException(EXTRACT_MAX_CURRENT_SCN);
			}
		} catch (SQLException e) {
			throw new EnvironmentUserException(e);
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmt);
			DbUtils.rollback(customerDatabaseConnection);
		}
		return currentSCN;
	}
}
