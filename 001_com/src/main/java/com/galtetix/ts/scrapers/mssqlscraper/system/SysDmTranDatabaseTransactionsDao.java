/*
 * Reads rows of SQL Server's sys.dm_tran_database_transactions view for the connection's current
 * database and maps each one to a SysDmTranDatabaseTransactions holding the transaction id and,
 * when present, the most recent savepoint LSN as a CurrentPosition. Both public methods share the
 * private row mapper, close their result set and then their statement in finally, and wrap any
 * SQLException in EnvironmentUserException. Looking up a single transaction treats a missing row
 * as an unexpected result rather than returning null.
 */
package com.galtetix.ts.scrapers.mssqlscraper.system;

import com.galtetix.ts.assertion.UnexpectedQueryResultNecessityException;
import com.galtetix.ts.scrapers.bookmark.builders.MssqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class SysDmTranDatabaseTransactionsDao {
	public SysDmTranDatabaseTransactions extractTransaction(
			Connection customerDatabaseConnection,
			long transactionId) throws EnvironmentUserException {
		PreparedStatement stmt=null;
		ResultSet rs=null;
		
		try {
			// The db_id() filter limits rows to the database the connection is using, so
			// transactions of other databases on the same server are never returned.
			String sql="select * from sys.dm_tran_database_transactions where database_id = db_id() and transaction_id = ?";
			stmt=customerDatabaseConnection.prepareStatement(sql);
			stmt.setLong(1, transactionId);
			rs=stmt.executeQuery();
			
			// If no row matches, UnexpectedQueryResultNecessityException is thrown instead of
			// returning null; only the first matching row is mapped.
			if (!rs.next()){
					throw new UnexpectedQueryResultNecessityException(sql);
			}
			return extractTransaction(rs);
		} catch (SQLException e) {
			throw new EnvironmentUserException(e);
		}
		finally{

			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmt);
		}
	}
	
	/**
	 * @return A list of all transactions which are currently uncommitted
	 */
	public List<SysDmTranDatabaseTransactions> extractTransactions(
			Connection customerDatabaseConnection) throws EnvironmentUserException {
		Statement stmt=null;
		ResultSet rs=null;
		
		try {
			stmt=	customerDatabaseConnection.createStatement();
			String sql = "select * from sys.dm_tran_database_transactions where database_id = db_id()";
			rs=stmt.executeQuery(sql);
			// An empty view yields an empty list, never null.
			List<SysDmTranDatabaseTransactions> transactions= new ArrayList<SysDmTranDatabaseTransactions>();
			while (rs.next()) {
				SysDmTranDatabaseTransactions transaction=extractTransaction(rs);
				transactions.add(transaction);
			}
			return transactions;
		} catch (SQLException e) {
			throw new EnvironmentUserException(e);
		}
		finally{
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmt);
		}
	}
	
	private SysDmTranDatabaseTransactions extractTransaction(
			ResultSet rs) throws SQLException {
		long transactionId=rs.getLong("transaction_id");
		BigDecimal databaseTransactionMostRecentSavepointLsnDecimal=rs.getBigDecimal("database_transaction_most_recent_savepoint_lsn");
		CurrentPosition databaseTransactionMostRecentSavepointLsn;
		// wasNull reports on the last column read, so it must come right after getBigDecimal; a
		// NULL savepoint LSN gives a null position instead of being passed to
		// MssqlBookmarkBuilder.
		if (rs.wasNull()) {
			databaseTransactionMostRecentSavepointLsn = null;
		} else {
			databaseTransactionMostRecentSavepointLsn = MssqlBookmarkBuilder.constructCurrentPosition(databaseTransactionMostRecentSavepointLsnDecimal);
		}
		return new SysDmTranDatabaseTransactions(
				transactionId,
				databaseTransactionMostRecentSavepointLsn);
	}	
}
