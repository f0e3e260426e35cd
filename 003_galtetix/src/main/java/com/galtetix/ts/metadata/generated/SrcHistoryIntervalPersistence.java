/*
 * Maps SrcHistoryInterval objects to rows of the src_history_interval table through JDBC, keyed by
 * the pair version_id and journal_id. Each operation takes the metadata lock from the shared
 * MetadataPersistence and sets a rollbackRequired flag that is cleared only after its work
 * succeeds. Any exception, including a SQLException wrapped in MetadataPbException, therefore
 * makes the finally block roll the metadata transaction back. Raw query methods release their lock
 * and return an open ResultSet, and the list and single-row queries turn that into objects and
 * close it. Write methods take the lock but do not release it here.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class SrcHistoryIntervalPersistence extends SrcHistoryIntervalPersistenceIF {

	protected SrcHistoryIntervalPersistence(MetadataPersistence metadataPersistence) {
		super(metadataPersistence);
	}

	@Override
	protected int generateUniqueId() {
		// Passes the same table name that every SQL statement in this class uses to the inherited
		// generator.
		return generateUniqueId("src_history_interval");
	}

	@Override
	protected void insert(SrcHistoryInterval row) {
		// The lock is taken before the try, so a failure to acquire it does not trigger this
		// method's rollback.
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			// Parameter indexes 1 to 10 follow the column list order here, so adding or moving a
			// column means renumbering the setters below.
			PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO src_history_interval(version_id, journal_id, doubt_period_before, from_current_position, from_commit_position, to_current_position, to_commit_position, from_position_time, to_position_time, doubt_period_after) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			preparedStatement.setInt(1, row.getVersionId());
			preparedStatement.setInt(2, row.getJournalId());
			preparedStatement.setBoolean(3, row.getDoubtPeriodBefore());
			preparedStatement.setBytes(4, row.getFromCurrentPosition());
			preparedStatement.setBytes(5, row.getFromCommitPosition());
			preparedStatement.setBytes(6, row.getToCurrentPosition());
			preparedStatement.setBytes(7, row.getToCommitPosition());
			preparedStatement.setTimestamp(8, row.getFromPositionTime());
			preparedStatement.setTimestamp(9, row.getToPositionTime());
			preparedStatement.setBoolean(10, row.getDoubtPeriodAfter());
			preparedStatement.executeUpdate();
			// The flag is cleared only after executeUpdate returns, so a failed insert, such as a
			// constraint violation, is wrapped and rolled back in finally.
			rollbackRequired = false;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			// This write path never calls releaseMetadataLock, so on success the lock is still
			// held when the method returns.
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	@Override
	protected int update(SrcHistoryInterval row) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			// Only the eight non-key columns are rewritten; version_id and journal_id are bound
			// last as parameters 9 and 10 and form the WHERE key.
			PreparedStatement preparedStatement = getPreparedStatement("UPDATE src_history_interval SET doubt_period_before = ?, from_current_position = ?, from_commit_position = ?, to_current_position = ?, to_commit_position = ?, from_position_time = ?, to_position_time = ?, doubt_period_after = ? WHERE version_id = ? AND journal_id = ?");
			preparedStatement.setBoolean(1, row.getDoubtPeriodBefore());
			preparedStatement.setBytes(2, row.getFromCurrentPosition());
			preparedStatement.setBytes(3, row.getFromCommitPosition());
			preparedStatement.setBytes(4, row.getToCurrentPosition());
			preparedStatement.setBytes(5, row.getToCommitPosition());
			preparedStatement.setTimestamp(6, row.getFromPositionTime());
			preparedStatement.setTimestamp(7, row.getToPositionTime());
			preparedStatement.setBoolean(8, row.getDoubtPeriodAfter());
			preparedStatement.setInt(9, row.getVersionId());
			preparedStatement.setInt(10, row.getJournalId());
			// count is 0 when no row has this version_id and journal_id pair, and the method
			// returns that without treating it as an error.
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

	@Override
	protected int delete(SrcHistoryInterval row) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_interval WHERE version_id = ? AND journal_id = ?");
			preparedStatement.setInt(1, row.getVersionId());
			preparedStatement.setInt(2, row.getJournalId());
			// Returns 0 rather than failing when the pair is absent, and at most the rows matching
			// both key columns are removed.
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

	@Override
	protected void deleteAll() {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			// Has no WHERE clause and removes every row, and the affected count is discarded.
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_interval");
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

	@Override
	protected ResultSet rawQueryAll() {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			ResultSet rs = null;
			PreparedStatement preparedStatement = getPreparedStatement("SELECT version_id, journal_id, doubt_period_before, from_current_position, from_commit_position, to_current_position, to_commit_position, from_position_time, to_position_time, doubt_period_after FROM src_history_interval");
			rs = preparedStatement.executeQuery();
			// The lock is released before the caller reads the rows, and the ResultSet is left
			// open; getAllRowsFromResultSet is what closes it.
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

	@Override
	protected ArrayList<SrcHistoryInterval> queryAll() {
		// rawQueryAll and getAllRowsFromResultSet each acquire and release once more inside this
		// acquire, so the acquire and release calls stay paired.
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			ArrayList<SrcHistoryInterval> rows = getAllRowsFromResultSet(rawQueryAll());
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			return rows;
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	@Override
	protected void deleteByVersionId(int versionId) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			// Matches on version_id alone, so intervals for every journal under that version are
			// removed.
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_interval WHERE version_id = ?");
			preparedStatement.setInt(1, versionId);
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

	@Override
	protected ResultSet rawQueryByVersionId(int versionId) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			// Selects the same column order that populateSingleRowFromResultSet reads by index.
			PreparedStatement preparedStatement = getPreparedStatement("SELECT version_id, journal_id, doubt_period_before, from_current_position, from_commit_position, to_current_position, to_commit_position, from_position_time, to_position_time, doubt_period_after FROM src_history_interval WHERE version_id = ?");
			preparedStatement.setInt(1, versionId);
			ResultSet rs = preparedStatement.executeQuery();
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

	@Override
	protected ArrayList<SrcHistoryInterval> queryByVersionId(int versionId) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			ArrayList<SrcHistoryInterval> rows = getAllRowsFromResultSet(rawQueryByVersionId(versionId));
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			return rows;
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	@Override
	protected void deleteByVersionIdAndJournalId(int versionId, int journalId) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_interval WHERE version_id = ? AND journal_id = ?");
			preparedStatement.setInt(1, versionId);
			preparedStatement.setInt(2, journalId);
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

	@Override
	protected ResultSet rawQueryByVersionIdAndJournalId(int versionId, int journalId) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("SELECT version_id, journal_id, doubt_period_before, from_current_position, from_commit_position, to_current_position, to_commit_position, from_position_time, to_position_time, doubt_period_after FROM src_history_interval WHERE version_id = ? AND journal_id = ?");
			preparedStatement.setInt(1, versionId);
			preparedStatement.setInt(2, journalId);
			ResultSet rs = preparedStatement.executeQuery();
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

	@Override
	protected SrcHistoryInterval queryByVersionIdAndJournalId(int versionId, int journalId) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		SrcHistoryInterval row = null;
		// The raw query runs before the try, so if it throws, this finally is skipped and the
		// rollback comes from rawQueryByVersionIdAndJournalId itself.
		ResultSet rs = rawQueryByVersionIdAndJournalId(versionId, journalId);
		try {
			// With zero matching rows, row stays null and null is returned, and one row is
			// returned as an object. If a second row makes next() true again, NecessityException
			// is thrown, and the finally block then rolls back and closes rs.
			if (rs.next()) {
				row = new SrcHistoryInterval();
				populateSingleRowFromResultSet(row, rs);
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
			// Runs on success and on failure alike, because this method owns the ResultSet it
			// obtained.
			DbUtils.closeResultSet(rs);
		}
		return row;
	}

	@Override
	protected void deleteByVersionIdCustom(int versionId) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			// Deletion is delegated to the abstract query implementation, which receives the
			// MetadataPersistence itself; no SQLException is caught here, so only unchecked
			// exceptions can come back.
			getMetadataPersistence().getAbstractQueryImplementation().deleteSrcHistoryIntervalByVersionIdCustom(versionId, getMetadataPersistence());
			rollbackRequired = false;
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	@Override
	protected ResultSet rawQueryByVersionIdCustom(int versionId) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			// The lock is released here just as in the other raw queries, and the returned
			// ResultSet is read by index in populateSingleRowFromResultSet. It must therefore list
			// its columns in the same order as the SELECTs above.
			ResultSet rs = getMetadataPersistence().getAbstractQueryImplementation().rawQuerySrcHistoryIntervalByVersionIdCustom(versionId, getMetadataPersistence());
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			return rs;
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	@Override
	protected ArrayList<SrcHistoryInterval> queryByVersionIdCustom(int versionId) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			ArrayList<SrcHistoryInterval> rows = getAllRowsFromResultSet(rawQueryByVersionIdCustom(versionId));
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
	 * Reads only the row the cursor is on, so the caller advances it with next(). This method
	 * takes no metadata lock of its own.
	 */
	protected void populateSingleRowFromResultSet(SrcHistoryInterval row, ResultSet resultSet) {
		boolean rollbackRequired = true;
		try {
			row.setVersionId(resultSet.getInt(1));
			row.setJournalId(resultSet.getInt(2));
			// Under JDBC, getBoolean yields false and getInt yields 0 for SQL NULL, while getBytes
			// and getTimestamp yield null. A NULL doubt flag therefore reads as false.
			row.setDoubtPeriodBefore(resultSet.getBoolean(3));
			row.setFromCurrentPosition(resultSet.getBytes(4));
			row.setFromCommitPosition(resultSet.getBytes(5));
			row.setToCurrentPosition(resultSet.getBytes(6));
			row.setToCommitPosition(resultSet.getBytes(7));
			row.setFromPositionTime(resultSet.getTimestamp(8));
			row.setToPositionTime(resultSet.getTimestamp(9));
			row.setDoubtPeriodAfter(resultSet.getBoolean(10));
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
	 * Drains the ResultSet into a new list and closes it in finally, whether or not reading
	 * succeeds. An empty result gives an empty list, never null.
	 */
	private ArrayList<SrcHistoryInterval> getAllRowsFromResultSet(ResultSet resultSet) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		ArrayList<SrcHistoryInterval> result = new ArrayList<SrcHistoryInterval>();
		try {
			while(resultSet.next()) {
				// A fresh object is made for each row, so with three rows the list holds three
				// distinct instances rather than one reused object.
				SrcHistoryInterval row = new SrcHistoryInterval();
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
