/*
 * Maps rows of the ts_oracle_archives table to TsOracleArchives objects over JDBC, offering
 * insert, update, delete and lookups by thread, name, sequence, resetlog change and destination.
 * Each method that runs a statement first takes the metadata lock from the shared
 * MetadataPersistence. It keeps a rollbackRequired flag that is cleared only once the statement
 * succeeds, so any exception reaching the finally block triggers a rollback. Most lookups come in
 * three forms: a deleteBy, a rawQueryBy that returns an open ResultSet, and a queryBy that drains
 * that set through getAllRowsFromResultSet. That helper maps each row with
 * populateSingleRowFromResultSet and closes the set, and SQLExceptions are rethrown wrapped in
 * MetadataPbException.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class TsOracleArchivesPersistence extends TsOracleArchivesPersistenceIF {

	protected TsOracleArchivesPersistence(MetadataPersistence metadataPersistence) {
		super(metadataPersistence);
	}
	/**
	 * Passes this table's name to the inherited generateUniqueId(String) and returns its result
	 * unchanged.
	 */
	protected int generateUniqueId() {
		return generateUniqueId("ts_oracle_archives");
	}

	/**
	 * Writes all thirteen columns in the same order the SELECT statements below list them, so a
	 * row read back through populateSingleRowFromResultSet fills the same fields. A key clash
	 * surfaces as an SQLException, and the finally block rolls back before the wrapping
	 * MetadataPbException reaches the caller.
	 */
	protected void insert(TsOracleArchives row) {
		getMetadataPersistence().acquireMetadataLock();

		// Stays true until executeUpdate returns, so a failure while binding or executing,
		// including an unchecked exception from a getter, rolls back in the finally block.
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO ts_oracle_archives(threadId, status, file_size, name, first_change, first_time, next_change, next_time, resetlog_change, completion_time, dest_id, archiveLog, sequence) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

			preparedStatement.setInt(1, row.getThreadid());
			preparedStatement.setString(2, row.getStatus());
			preparedStatement.setLong(3, row.getFileSize());
			preparedStatement.setString(4, row.getName());
			preparedStatement.setLong(5, row.getFirstChange());
			preparedStatement.setTimestamp(6, row.getFirstTime());
			preparedStatement.setLong(7, row.getNextChange());
			preparedStatement.setTimestamp(8, row.getNextTime());
			preparedStatement.setLong(9, row.getResetlogChange());
			preparedStatement.setTimestamp(10, row.getCompletionTime());
			preparedStatement.setInt(11, row.getDestId());
			// archiveLog is the only column given null handling here: when the row flags it null,
			// an SQL NULL of type VARCHAR is bound instead of the string.
			if (row.isArchivelogNull()) {
				preparedStatement.setNull(12, java.sql.Types.VARCHAR);
			} else {
				preparedStatement.setString(12, row.getArchivelog());
			}
			preparedStatement.setLong(13, row.getSequence());

			preparedStatement.executeUpdate();
			// Unlike the read methods, no releaseMetadataLock call follows a successful write.
			rollbackRequired = false;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Finds the target by threadId, sequence, resetlog_change and dest_id, which are bound last
	 * and never changed; the other nine columns are overwritten. Returns the driver's update
	 * count, e.g. 0 when no row has threadId 1, sequence 42, resetlog_change 1000 and dest_id 2,
	 * so a caller can detect a missing row.
	 */
	protected int update(TsOracleArchives row) {
		getMetadataPersistence().acquireMetadataLock();

		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("UPDATE ts_oracle_archives SET status = ?, file_size = ?, name = ?, first_change = ?, first_time = ?, next_change = ?, next_time = ?, completion_time = ?, archiveLog = ? WHERE threadId = ? AND sequence = ? AND resetlog_change = ? AND dest_id = ?");

			preparedStatement.setString(1, row.getStatus());
			preparedStatement.setLong(2, row.getFileSize());
			preparedStatement.setString(3, row.getName());
			preparedStatement.setLong(4, row.getFirstChange());
			preparedStatement.setTimestamp(5, row.getFirstTime());
			preparedStatement.setLong(6, row.getNextChange());
			preparedStatement.setTimestamp(7, row.getNextTime());
			preparedStatement.setTimestamp(8, row.getCompletionTime());
			// Same null handling as insert, here for parameter 9.
			if (row.isArchivelogNull()) {
				preparedStatement.setNull(9, java.sql.Types.VARCHAR);
			} else {
				preparedStatement.setString(9, row.getArchivelog());
			}
			// Key parameters 10 to 13 must follow the WHERE clause order threadId, sequence,
			// resetlog_change, dest_id, which differs from the getter order in insert.
			preparedStatement.setInt(10, row.getThreadid());
			preparedStatement.setLong(11, row.getSequence());
			preparedStatement.setLong(12, row.getResetlogChange());
			preparedStatement.setInt(13, row.getDestId());

			int count = preparedStatement.executeUpdate();
			rollbackRequired = false;
			return count;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Removes rows by the same four-column key as update and returns how many went, 0 when none
	 * matched; the argument's non-key fields are ignored.
	 */
	protected int delete(TsOracleArchives row) {
		getMetadataPersistence().acquireMetadataLock();

		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_oracle_archives WHERE threadId = ? AND sequence = ? AND resetlog_change = ? AND dest_id = ?");

			preparedStatement.setInt(1, row.getThreadid());
			preparedStatement.setLong(2, row.getSequence());
			preparedStatement.setLong(3, row.getResetlogChange());
			preparedStatement.setInt(4, row.getDestId());

			int count = preparedStatement.executeUpdate();
			rollbackRequired = false;
			return count;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Empties the whole table in one statement and reports no row count.
	 */
	protected void deleteAll() {
		getMetadataPersistence().acquireMetadataLock();

		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_oracle_archives");

			preparedStatement.executeUpdate();
			rollbackRequired = false;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Returns the open ResultSet rather than rows, so the caller owns it and must close it. The
	 * lock is released as soon as the query has run, before any row is read.
	 */
	protected ResultSet rawQueryAll() {
		getMetadataPersistence().acquireMetadataLock();

		boolean rollbackRequired = true;
		try {
			ResultSet rs = null;

			PreparedStatement preparedStatement = getPreparedStatement("SELECT threadId, status, file_size, name, first_change, first_time, next_change, next_time, resetlog_change, completion_time, dest_id, archiveLog, sequence FROM ts_oracle_archives");

			rs = preparedStatement.executeQuery();

			getMetadataPersistence().releaseMetadataLock();

			rollbackRequired = false;
			return rs;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}


	/**
	 * Holds the lock across the raw query and the row mapping. Each nested helper acquires and
	 * releases on its own, so on success every acquire in this chain is matched by one release. No
	 * catch is needed because the helpers already convert SQLException. An empty table yields an
	 * empty list.
	 */
	protected ArrayList<TsOracleArchives> queryAll() {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {
			ArrayList<TsOracleArchives> rows = getAllRowsFromResultSet(rawQueryAll());

			getMetadataPersistence().releaseMetadataLock();

			rollbackRequired = false;
			return rows;
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}


	/**
	 * Removes every row of one thread, whatever its sequence, resetlog change or destination.
	 */
	protected void deleteByThreadId(int threadid) {
		getMetadataPersistence().acquireMetadataLock();

		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_oracle_archives WHERE threadId = ?");

			preparedStatement.setInt(1, threadid);

			preparedStatement.executeUpdate();
			rollbackRequired = false;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Same pattern as rawQueryAll, filtered by threadId; the caller must close the returned set.
	 */
	protected ResultSet rawQueryByThreadId(int threadid) {
		getMetadataPersistence().acquireMetadataLock();

		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("SELECT threadId, status, file_size, name, first_change, first_time, next_change, next_time, resetlog_change, completion_time, dest_id, archiveLog, sequence FROM ts_oracle_archives WHERE threadId = ?");
			ResultSet rs = null;

			preparedStatement.setInt(1, threadid);

			rs = preparedStatement.executeQuery();

			getMetadataPersistence().releaseMetadataLock();

			rollbackRequired = false;
			return rs;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}


	/**
	 * Returns all rows of one thread, or an empty list when it has none.
	 */
	protected ArrayList<TsOracleArchives> queryByThreadId(int threadid) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {
			ArrayList<TsOracleArchives>rows = getAllRowsFromResultSet(rawQueryByThreadId(threadid));

			getMetadataPersistence().releaseMetadataLock();

			rollbackRequired = false;
			return rows;
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}


	/**
	 * Deletes the rows whose name column equals the argument; the archiveLog column is not
	 * consulted.
	 */
	protected void deleteByArchiveLog(String name) {
		getMetadataPersistence().acquireMetadataLock();

		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_oracle_archives WHERE name = ?");

			preparedStatement.setString(1, name);

			preparedStatement.executeUpdate();
			rollbackRequired = false;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Filters on the name column; queryByArchiveLog consumes this set and closes it.
	 */
	protected ResultSet rawQueryByArchiveLog(String name) {
		getMetadataPersistence().acquireMetadataLock();

		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("SELECT threadId, status, file_size, name, first_change, first_time, next_change, next_time, resetlog_change, completion_time, dest_id, archiveLog, sequence FROM ts_oracle_archives WHERE name = ?");
			ResultSet rs = null;

			preparedStatement.setString(1, name);

			rs = preparedStatement.executeQuery();

			getMetadataPersistence().releaseMetadataLock();

			rollbackRequired = false;
			return rs;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}


	/**
	 * Expects at most one row per name. It returns null when nothing matches and maps the first
	 * row otherwise. If a second row follows, it throws NecessityException and the finally block
	 * rolls back.
	 */
	protected TsOracleArchives queryByArchiveLog(String name) {
		boolean rollbackRequired = true;
		getMetadataPersistence().acquireMetadataLock();

		TsOracleArchives row = null;
		// Obtained outside the try, so if rawQueryByArchiveLog fails, its own finally has already
		// rolled back and this method's finally never runs.
		ResultSet rs = rawQueryByArchiveLog(name);

		try {
			if (rs.next()) {
				row = new TsOracleArchives();
				populateSingleRowFromResultSet(row, rs);
				// This second next() is the duplicate check; it moves past the mapped row, so
				// mapping has to come first.
				if (rs.next()) {
					throw new NecessityException("Duplicate rows");
				}
			}

			getMetadataPersistence().releaseMetadataLock();

			rollbackRequired = false;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
			// Closes the set on every path that entered the try, including the duplicate and
			// SQLException cases.
			DbUtils.closeResultSet(rs);
		}

		return row;
	}


	/**
	 * Deletes every row for this sequence and thread, across all resetlog changes and
	 * destinations.
	 */
	protected void deleteBySeqAndThread(long sequence, int threadid) {
		getMetadataPersistence().acquireMetadataLock();

		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_oracle_archives WHERE sequence = ? AND threadId = ?");

			preparedStatement.setLong(1, sequence);
			preparedStatement.setInt(2, threadid);

			preparedStatement.executeUpdate();
			rollbackRequired = false;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Binds sequence before threadId, matching the WHERE clause rather than the column order of
	 * the SELECT list.
	 */
	protected ResultSet rawQueryBySeqAndThread(long sequence, int threadid) {
		getMetadataPersistence().acquireMetadataLock();

		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("SELECT threadId, status, file_size, name, first_change, first_time, next_change, next_time, resetlog_change, completion_time, dest_id, archiveLog, sequence FROM ts_oracle_archives WHERE sequence = ? AND threadId = ?");
			ResultSet rs = null;

			preparedStatement.setLong(1, sequence);
			preparedStatement.setInt(2, threadid);

			rs = preparedStatement.executeQuery();

			getMetadataPersistence().releaseMetadataLock();

			rollbackRequired = false;
			return rs;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}


	/**
	 * Returns a list because resetlog_change and dest_id are left open, so several rows may match
	 * one sequence and thread.
	 */
	protected ArrayList<TsOracleArchives> queryBySeqAndThread(long sequence, int threadid) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {
			ArrayList<TsOracleArchives>rows = getAllRowsFromResultSet(rawQueryBySeqAndThread(sequence, threadid));

			getMetadataPersistence().releaseMetadataLock();

			rollbackRequired = false;
			return rows;
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}


	/**
	 * Adds resetlog_change to the sequence and thread filter; matching rows are removed for every
	 * dest_id.
	 */
	protected void deleteBySeqThreadAndResetlogChange(long sequence, int threadid, long resetlogChange) {
		getMetadataPersistence().acquireMetadataLock();

		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_oracle_archives WHERE sequence = ? AND threadId = ? AND resetlog_change = ?");

			preparedStatement.setLong(1, sequence);
			preparedStatement.setInt(2, threadid);
			preparedStatement.setLong(3, resetlogChange);

			preparedStatement.executeUpdate();
			rollbackRequired = false;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Three-key form of rawQueryBySeqAndThread; parameters bind in the order sequence, threadId,
	 * resetlog_change.
	 */
	protected ResultSet rawQueryBySeqThreadAndResetlogChange(long sequence, int threadid, long resetlogChange) {
		getMetadataPersistence().acquireMetadataLock();

		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("SELECT threadId, status, file_size, name, first_change, first_time, next_change, next_time, resetlog_change, completion_time, dest_id, archiveLog, sequence FROM ts_oracle_archives WHERE sequence = ? AND threadId = ? AND resetlog_change = ?");
			ResultSet rs = null;

			preparedStatement.setLong(1, sequence);
			preparedStatement.setInt(2, threadid);
			preparedStatement.setLong(3, resetlogChange);

			rs = preparedStatement.executeQuery();

			getMetadataPersistence().releaseMetadataLock();

			rollbackRequired = false;
			return rs;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}


	/**
	 * Drains the three-key lookup into a list, which is empty when nothing matches.
	 */
	protected ArrayList<TsOracleArchives> queryBySeqThreadAndResetlogChange(long sequence, int threadid, long resetlogChange) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {
			ArrayList<TsOracleArchives>rows = getAllRowsFromResultSet(rawQueryBySeqThreadAndResetlogChange(sequence, threadid, resetlogChange));

			getMetadataPersistence().releaseMetadataLock();

			rollbackRequired = false;
			return rows;
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}


	/**
	 * Filters on the same four columns that update and delete use as their key, so it removes the
	 * rows delete(row) would for a row carrying these values, but returns no count.
	 */
	protected void deleteBySeqThreadResetlogAndDestId(long sequence, int threadid, long resetlogChange, int destId) {
		getMetadataPersistence().acquireMetadataLock();

		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_oracle_archives WHERE sequence = ? AND threadId = ? AND resetlog_change = ? AND dest_id = ?");

			preparedStatement.setLong(1, sequence);
			preparedStatement.setInt(2, threadid);
			preparedStatement.setLong(3, resetlogChange);
			preparedStatement.setInt(4, destId);

			preparedStatement.executeUpdate();
			rollbackRequired = false;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Four-key lookup whose filter matches the WHERE clause of update and delete.
	 */
	protected ResultSet rawQueryBySeqThreadResetlogAndDestId(long sequence, int threadid, long resetlogChange, int destId) {
		getMetadataPersistence().acquireMetadataLock();

		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("SELECT threadId, status, file_size, name, first_change, first_time, next_change, next_time, resetlog_change, completion_time, dest_id, archiveLog, sequence FROM ts_oracle_archives WHERE sequence = ? AND threadId = ? AND resetlog_change = ? AND dest_id = ?");
			ResultSet rs = null;

			preparedStatement.setLong(1, sequence);
			preparedStatement.setInt(2, threadid);
			preparedStatement.setLong(3, resetlogChange);
			preparedStatement.setInt(4, destId);

			rs = preparedStatement.executeQuery();

			getMetadataPersistence().releaseMetadataLock();

			rollbackRequired = false;
			return rs;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}


	/**
	 * Still returns a list although all four key columns are bound; an empty list means no row has
	 * that key.
	 */
	protected ArrayList<TsOracleArchives> queryBySeqThreadResetlogAndDestId(long sequence, int threadid, long resetlogChange, int destId) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {
			ArrayList<TsOracleArchives>rows = getAllRowsFromResultSet(rawQueryBySeqThreadResetlogAndDestId(sequence, threadid, resetlogChange, destId));

			getMetadataPersistence().releaseMetadataLock();

			rollbackRequired = false;
			return rows;
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}


	/**
	 * Removes all rows sharing one resetlog_change, across threads, sequences and destinations.
	 */
	protected void deleteByResetlogChange(long resetlogChange) {
		getMetadataPersistence().acquireMetadataLock();

		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_oracle_archives WHERE resetlog_change = ?");

			preparedStatement.setLong(1, resetlogChange);

			preparedStatement.executeUpdate();
			rollbackRequired = false;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Same raw pattern as the other lookups; the caller closes the returned set.
	 */
	protected ResultSet rawQueryByResetlogChange(long resetlogChange) {
		getMetadataPersistence().acquireMetadataLock();

		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("SELECT threadId, status, file_size, name, first_change, first_time, next_change, next_time, resetlog_change, completion_time, dest_id, archiveLog, sequence FROM ts_oracle_archives WHERE resetlog_change = ?");
			ResultSet rs = null;

			preparedStatement.setLong(1, resetlogChange);

			rs = preparedStatement.executeQuery();

			getMetadataPersistence().releaseMetadataLock();

			rollbackRequired = false;
			return rs;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}


	/**
	 * Collects every row with the given resetlog_change, or an empty list.
	 */
	protected ArrayList<TsOracleArchives> queryByResetlogChange(long resetlogChange) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {
			ArrayList<TsOracleArchives>rows = getAllRowsFromResultSet(rawQueryByResetlogChange(resetlogChange));

			getMetadataPersistence().releaseMetadataLock();

			rollbackRequired = false;
			return rows;
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}


	/**
	 * Reads columns by position 1 to 13, so it relies on every SELECT above listing columns in the
	 * same order; reordering one would shift values into the wrong setters. It does not move the
	 * cursor, so callers must call next() first. It takes no lock itself, and both callers in this
	 * class hold one already.
	 */
	protected void populateSingleRowFromResultSet(TsOracleArchives row, ResultSet resultSet) {
		boolean rollbackRequired = true;
		try {
			row.setThreadid(resultSet.getInt(1));
			row.setStatus(resultSet.getString(2));
			row.setFileSize(resultSet.getLong(3));
			row.setName(resultSet.getString(4));
			row.setFirstChange(resultSet.getLong(5));
			row.setFirstTime(resultSet.getTimestamp(6));
			row.setNextChange(resultSet.getLong(7));
			row.setNextTime(resultSet.getTimestamp(8));
			row.setResetlogChange(resultSet.getLong(9));
			row.setCompletionTime(resultSet.getTimestamp(10));
			row.setDestId(resultSet.getInt(11));
			row.setArchivelog(resultSet.getString(12));
			// wasNull reports on the column read last, so this check must follow getString(12)
			// directly; reading sequence first would make it test column 13.
			if (resultSet.wasNull()) {
				row.setArchivelogNull();
			}
			row.setSequence(resultSet.getLong(13));

			rollbackRequired = false;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Drains the cursor into a new list, one TsOracleArchives per row, and closes the set in the
	 * finally block whether or not mapping succeeds. An empty set yields an empty list, never
	 * null.
	 */
	private ArrayList<TsOracleArchives> getAllRowsFromResultSet(ResultSet resultSet) {
		getMetadataPersistence().acquireMetadataLock();

		boolean rollbackRequired = true;
		ArrayList<TsOracleArchives> result = new ArrayList<TsOracleArchives>();
		try {
			while (resultSet.next()) {
				TsOracleArchives row = new TsOracleArchives();
				populateSingleRowFromResultSet(row, resultSet);
				result.add(row);
			}
			getMetadataPersistence().releaseMetadataLock();

			rollbackRequired = false;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
			DbUtils.closeResultSet(resultSet);
		}
		return result;
	}
}
