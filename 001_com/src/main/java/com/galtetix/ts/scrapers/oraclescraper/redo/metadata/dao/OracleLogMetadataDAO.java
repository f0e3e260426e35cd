/*
 * Runs single-result lookups against Oracle's redo log views on a connection supplied by each
 * caller, and keeps no state of its own. Every method prepares its statement, binds its parameters
 * and reads only the first row. It converts SQLException to CustomerDatabaseException, and in
 * finally it closes the result set and statement and calls DbUtils.rollback, whether it returns or
 * throws. A missing row is handled per method: an exception for the first SCN and the maximum
 * sequence, and a -1 result for the file size and the block details.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao;

import com.galtetix.ts.assertion.UnexpectedQueryResultNecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.NoRowFoundException;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.DatabaseDiskGroup;
import com.galtetix.ts.util.DbUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class OracleLogMetadataDAO {

	/**
	 * The thread is bound to both placeholders of the UNION, but only the archived branch filters
	 * by reset SCN. UNION drops duplicate first_change# values, and only the first row is read.
	 */
	private static final String SQL_EXTRACT_FIRST_CHANGE_NUMBER_IN_DB_INCARNATION =
			" SELECT first_change#  FROM v$log  WHERE sequence# = 1 and thread# = ? " +
					" UNION " +
					" SELECT first_change#  FROM v$archived_log  WHERE sequence# = 1 and thread# = ? AND resetlogs_change# = ?";


	/**
	 * MAX over no matching rows still returns one row holding NULL, which getLong reads as 0.
	 */
	private static final String SQL_MAX_SEQ_FOR_DB_INCARNATION =
			" SELECT MAX(SEQUENCE#)  FROM V$ARCHIVED_LOG  WHERE THREAD# = ? AND RESETLOGS_CHANGE# = ?";

	/**
	 * Online members give blocks as BYTES/BLOCKSIZE, for example 52428800/512 = 102400, and
	 * STANDBY members are skipped. Archived logs are matched by name, and both placeholders take
	 * the same file name.
	 */
	private static final String SQL_EXTRACT_ORACLE_BLOCK_DETAILS =
			" (SELECT   " +
					" l.BYTES/l.BLOCKSIZE  as blocks , l.BLOCKSIZE as block_size  , lv.member as name " +
					" FROM v$log l, v$logfile lv " +
					" WHERE lv.member = ? AND l.group# = lv.group# AND lv.type <> 'STANDBY')" +
					" UNION " +
					" (SELECT   " +
					" blocks , block_size , name " +
					" FROM v$archived_log " +
					" WHERE name = ?)";

	/**
	 * Size is (BLOCKS + 1) * BLOCK_SIZE, for example (1000 + 1) * 512 = 512512 bytes. The
	 * incarnation comes from the CURRENT row of v$database_incarnation, so no reset SCN is bound.
	 */
	private static final String EXTRACT_ARCHIVE_LOG_SIZE = 
			" SELECT (BLOCKS + 1) * BLOCK_SIZE  FROM V$ARCHIVED_LOG " + 
					" WHERE SEQUENCE# = ? AND THREAD# = ? AND RESETLOGS_CHANGE# = " + 
					"    (select RESETLOGS_CHANGE# " + 
					"     from v$database_incarnation " + 
					"     where status = 'CURRENT')";

	/**
	 * Returns the first change number of log sequence 1 for the given thread,
	 * from the online logs or from the archived logs of the incarnation given by resetScn.
	 * 
	 * @throws CustomerDatabaseException
	 * @throws NoRowFoundException if no such log is found
	 */
	public long extractFirstScnForResetScn(
			long resetScn, int threadId, Connection customerDatabaseConnection) throws CustomerDatabaseException, NoRowFoundException  {

		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = customerDatabaseConnection.prepareStatement(SQL_EXTRACT_FIRST_CHANGE_NUMBER_IN_DB_INCARNATION);
			stmt.setInt(1, threadId);
			stmt.setInt(2, threadId);
			stmt.setLong(3, resetScn);
			rs = stmt.executeQuery();
			if (rs.next()) {
				return rs.getLong(1);
			}
			// threadId appears twice in the message arguments because it is bound twice in the
			// query.
			throw new NoRowFoundException(new LocalizableString(ResourceKey.OracleLogMetadataDao_NoRowsFound, new String[] {
					SQL_EXTRACT_FIRST_CHANGE_NUMBER_IN_DB_INCARNATION,
					String.valueOf(threadId),
					String.valueOf(threadId),
					String.valueOf(resetScn)
			}));
		} catch (SQLException e) {
			throw new CustomerDatabaseException(e);
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmt);
			DbUtils.rollback(customerDatabaseConnection);
		}
	}

	/**
	 * Return the highest log sequence number in the database incarnation given
	 * by the argument.
	 * 
	 * @throws CustomerDatabaseException
	 */
	public long extractMaxSequenceForDbIncarnation(
			long resetScn, int threadId, Connection customerDatabaseConnection) throws CustomerDatabaseException {

		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = customerDatabaseConnection.prepareStatement(SQL_MAX_SEQ_FOR_DB_INCARNATION);
			stmt.setInt(1, threadId);
			stmt.setLong(2, resetScn);
			rs = stmt.executeQuery();
			if (rs.next()) {
				return rs.getLong(1);
			}
			// Reached only when the query returns no row at all.
			throw new UnexpectedQueryResultNecessityException(SQL_MAX_SEQ_FOR_DB_INCARNATION, new String[] {
					String.valueOf(threadId),
					String.valueOf(resetScn)
			});
		} catch (SQLException e) {
			throw new CustomerDatabaseException(e);
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmt);
			DbUtils.rollback(customerDatabaseConnection);
		}
	}

	/**
	 * Returns the total size of the archived log file in the current incarnation,
	 * or -1 if it is not found.
	 * 
	 * @throws CustomerDatabaseException 
	 */
	public long extractArchiveLogFileSize(int threadId, long sequenceNumber, Connection customerDatabaseConnection) throws CustomerDatabaseException {

		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The inner try only converts SQLException; cleanup stays in the outer finally.
			try {
				stmt = customerDatabaseConnection.prepareStatement(EXTRACT_ARCHIVE_LOG_SIZE);
				stmt.setLong(1, sequenceNumber);
				stmt.setInt(2, threadId);
				rs = stmt.executeQuery();
				// Stays -1 when no archived log matches; when several rows match, only the first
				// is used.
				long fileSize = -1;
				if (rs.next()) {
					fileSize = rs.getLong(1);
				}
				return fileSize;
			} catch (SQLException e) {
				throw new CustomerDatabaseException(e);
			}
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmt);
			DbUtils.rollback(customerDatabaseConnection);
		}
	}

	/**
	 * Returns the Oracle Block details for the redo file name,
	 * or -1 for both values if the file is not found.
	 * 
	 * @throws CustomerDatabaseException
	 */
	public DatabaseDiskGroup extractOracleBlocksDetails(String redoFileName, Connection customerDatabaseConnection) throws CustomerDatabaseException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = customerDatabaseConnection.prepareStatement(SQL_EXTRACT_ORACLE_BLOCK_DETAILS);
			stmt.setString(1, redoFileName);
			stmt.setString(2, redoFileName);
			rs = stmt.executeQuery();
			if (rs.next()) {
				long totalNumOfBlocks = rs.getLong(1);
				long blockSize = rs.getLong(2);
				// The arguments go as block size then block count, the reverse of the column
				// order.
				return new DatabaseDiskGroup(blockSize, totalNumOfBlocks);
			}
			// No match yields -1 for both values rather than an exception, so callers must test
			// for -1.
			return new DatabaseDiskGroup(-1L, -1L);
		} catch (SQLException e) {
			throw new CustomerDatabaseException(e);
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmt);
			DbUtils.rollback(customerDatabaseConnection);
		}
	}
}
