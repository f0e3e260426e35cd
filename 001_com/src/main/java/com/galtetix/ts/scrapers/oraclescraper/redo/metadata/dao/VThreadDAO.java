/*
 * Reads one row per redo thread from the v$thread view and returns the rows as a VThreadInfoSet,
 * in ascending thread number. The DAO keeps the single connection it was given and creates a new
 * statement on each call. After every query it closes the result set and statement and rolls back
 * the connection, whether or not the query succeeded. Any SQLException reaches the caller as an
 * EnvironmentUserException.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.NodeEnabledStatus;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.NodeStatus;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.RacNode;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VThreadInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VThreadInfoSet;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * <b>SELECT thread#, status, enabled, instance, sequence# FROM v$thread ORDER BY thread#</b>
 */
class VThreadDAO implements ThreadDAO {
	private static final String THREAD_INFO_QUERY = "SELECT thread#, status, enabled, instance, sequence# FROM v$thread ORDER BY thread#";

	//----------------------------------------------------------------------	
	
	/**
	 * VThreadDAO -- information about the nodes
	 * @param customerDatabaseConnection oracle connection
	 */
	VThreadDAO(Connection customerDatabaseConnection) {
		// The null check runs only when Java assertions are enabled; otherwise a null connection
		// fails later, at createStatement.
		assert (customerDatabaseConnection != null) : "customerDatabaseConnection can not be null";
		this.customerDatabaseConnection = customerDatabaseConnection;
	}

	// ----------------------------------------------------------------------

	@Override
	public VThreadInfoSet extractDatabaseThreadInformation() throws EnvironmentUserException {
		Statement sqlStmt = null;
		ResultSet rs = null;

		try {
			sqlStmt = customerDatabaseConnection.createStatement();
			// The loop reads columns by position, so the SELECT list in THREAD_INFO_QUERY must
			// stay in the order thread#, status, enabled, instance, sequence# to match indexes 1
			// to 5.
			rs = sqlStmt.executeQuery(THREAD_INFO_QUERY);
			
			List<VThreadInfo> entries = new ArrayList<VThreadInfo>();
			while (rs.next()) {
				RacNode nodeId = new RacNode(rs.getInt(1));
				NodeStatus nodeStatus = NodeStatus.fromId(rs.getString(2));
				NodeEnabledStatus nodeEnabledStatus = NodeEnabledStatus.fromId(rs.getString(3));
				String instance = rs.getString(4);
				long sequenceNum = rs.getLong(5);
				
				VThreadInfo threadInfo = new VThreadInfo(nodeId, nodeStatus, nodeEnabledStatus, instance, sequenceNum);
				
				entries.add(threadInfo);
			}	
			
			// The list keeps the query's ORDER BY thread# order, so the set is built in thread
			// order; no rows gives an empty set, not null.
			return new VThreadInfoSet(entries);
		} catch (SQLException e) {
			// The SQLException is kept as the cause and its localized message is inserted into the
			// cannot-preprocess resource text.
			throw new EnvironmentUserException(new LocalizableString(ResourceKey.OracleRedoLogConfig_cannotPreprocess, TSUtils.getLocalizableExceptionMessage(e)), e);
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(sqlStmt);
			// This runs after both closes on every path, so no transaction is left open on the
			// shared connection.
			DbUtils.rollback(customerDatabaseConnection);
		}	
	}

	// ----------------------------------------------------------------------
	
	private final Connection customerDatabaseConnection;
}
