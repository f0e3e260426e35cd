/*
 * Stores and reads rows of the src_history_columns table through JDBC, with each column of a row
 * kept in one SrcHistoryColumns object of 25 fields. Every operation takes the shared metadata
 * lock from getMetadataPersistence() first and runs under a rollbackRequired flag, so any failure
 * before the flag is cleared rolls back the shared persistence. Most failures arrive as
 * SQLException and are rethrown as MetadataPbException. The rawQuery methods return an open
 * ResultSet. Each matching query method holds the lock while getAllRowsFromResultSet turns that
 * set into a list and closes it. Lookups by table version go to the abstract query implementation
 * instead of SQL written here.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class SrcHistoryColumnsPersistence extends SrcHistoryColumnsPersistenceIF {

	protected SrcHistoryColumnsPersistence(MetadataPersistence metadataPersistence) {
		super(metadataPersistence);
	}

	@Override
	protected int generateUniqueId() {
		// Hands the table name to the base class's id generator, so ids are drawn per table rather
		// than shared across tables.
		return generateUniqueId("src_history_columns");
	}

	@Override
	protected void insert(SrcHistoryColumns row) {
		// The insert, update and delete methods acquire the lock but do not release it themselves,
		// unlike the query methods further down, so the lock is still held when they return.
		getMetadataPersistence().acquireMetadataLock();
		// Stays true until the statement has run, so an SQLException or any runtime exception both
		// reach the rollback in the finally block.
		boolean rollbackRequired = true;
		try {
			// The 25 placeholders follow the column list in order, and the setInt and setBoolean
			// indexes below must keep to that same order.
			PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO src_history_columns(table_name_id, from_table_version_id, to_table_version_id, column_name_id, column_position, column_physical_position, column_flags, hidden, comment_id, current_default_id, initial_default_id, datatype, length, length2, precision, scale, size_in_log, offset_in_log, max_inline_length, nullable, computed, key, encoding_id, db_specific1, db_specific2) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			preparedStatement.setInt(1, row.getTableNameId());
			preparedStatement.setInt(2, row.getFromTableVersionId());
			preparedStatement.setInt(3, row.getToTableVersionId());
			preparedStatement.setInt(4, row.getColumnNameId());
			preparedStatement.setInt(5, row.getColumnPosition());
			preparedStatement.setInt(6, row.getColumnPhysicalPosition());
			preparedStatement.setInt(7, row.getColumnFlags());
			// hidden, nullable, computed and key are the only boolean columns, in positions 8, 20,
			// 21 and 22; all other values are written as int.
			preparedStatement.setBoolean(8, row.getHidden());
			preparedStatement.setInt(9, row.getCommentId());
			preparedStatement.setInt(10, row.getCurrentDefaultId());
			preparedStatement.setInt(11, row.getInitialDefaultId());
			preparedStatement.setInt(12, row.getDatatype());
			preparedStatement.setInt(13, row.getLength());
			preparedStatement.setInt(14, row.getLength2());
			preparedStatement.setInt(15, row.getPrecision());
			preparedStatement.setInt(16, row.getScale());
			preparedStatement.setInt(17, row.getSizeInLog());
			preparedStatement.setInt(18, row.getOffsetInLog());
			preparedStatement.setInt(19, row.getMaxInlineLength());
			preparedStatement.setBoolean(20, row.getNullable());
			preparedStatement.setBoolean(21, row.getComputed());
			preparedStatement.setBoolean(22, row.getKey());
			preparedStatement.setInt(23, row.getEncodingId());
			preparedStatement.setInt(24, row.getDbSpecific1());
			preparedStatement.setInt(25, row.getDbSpecific2());
			preparedStatement.executeUpdate();
			rollbackRequired = false;
		} catch (SQLException e) {
			// The rollback in finally runs before this exception leaves the method, because the
			// flag is still true.
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	@Override
	protected int update(SrcHistoryColumns row) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			// table_name_id, to_table_version_id and column_name_id act as the row key: they
			// appear only in the WHERE clause, so this statement can never change them, while
			// from_table_version_id can change.
			PreparedStatement preparedStatement = getPreparedStatement("UPDATE src_history_columns SET from_table_version_id = ?, column_position = ?, column_physical_position = ?, column_flags = ?, hidden = ?, comment_id = ?, current_default_id = ?, initial_default_id = ?, datatype = ?, length = ?, length2 = ?, precision = ?, scale = ?, size_in_log = ?, offset_in_log = ?, max_inline_length = ?, nullable = ?, computed = ?, key = ?, encoding_id = ?, db_specific1 = ?, db_specific2 = ? WHERE table_name_id = ? AND to_table_version_id = ? AND column_name_id = ?");
			preparedStatement.setInt(1, row.getFromTableVersionId());
			preparedStatement.setInt(2, row.getColumnPosition());
			preparedStatement.setInt(3, row.getColumnPhysicalPosition());
			preparedStatement.setInt(4, row.getColumnFlags());
			preparedStatement.setBoolean(5, row.getHidden());
			preparedStatement.setInt(6, row.getCommentId());
			preparedStatement.setInt(7, row.getCurrentDefaultId());
			preparedStatement.setInt(8, row.getInitialDefaultId());
			preparedStatement.setInt(9, row.getDatatype());
			preparedStatement.setInt(10, row.getLength());
			preparedStatement.setInt(11, row.getLength2());
			preparedStatement.setInt(12, row.getPrecision());
			preparedStatement.setInt(13, row.getScale());
			preparedStatement.setInt(14, row.getSizeInLog());
			preparedStatement.setInt(15, row.getOffsetInLog());
			preparedStatement.setInt(16, row.getMaxInlineLength());
			preparedStatement.setBoolean(17, row.getNullable());
			preparedStatement.setBoolean(18, row.getComputed());
			preparedStatement.setBoolean(19, row.getKey());
			preparedStatement.setInt(20, row.getEncodingId());
			preparedStatement.setInt(21, row.getDbSpecific1());
			preparedStatement.setInt(22, row.getDbSpecific2());
			// The key values take the last three indexes, 23 to 25, after the 22 SET values.
			preparedStatement.setInt(23, row.getTableNameId());
			preparedStatement.setInt(24, row.getToTableVersionId());
			preparedStatement.setInt(25, row.getColumnNameId());
			// The count is 0 when no row has the three key values, and no exception is thrown for
			// that case, so callers must check it.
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
	protected int delete(SrcHistoryColumns row) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			// Matches on the same three key columns as update and ignores every other field of
			// row.
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_columns WHERE table_name_id = ? AND to_table_version_id = ? AND column_name_id = ?");
			preparedStatement.setInt(1, row.getTableNameId());
			preparedStatement.setInt(2, row.getToTableVersionId());
			preparedStatement.setInt(3, row.getColumnNameId());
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
			// Removes every row of the table in one statement, with no filter.
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_columns");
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
			PreparedStatement preparedStatement = getPreparedStatement("SELECT table_name_id, from_table_version_id, to_table_version_id, column_name_id, column_position, column_physical_position, column_flags, hidden, comment_id, current_default_id, initial_default_id, datatype, length, length2, precision, scale, size_in_log, offset_in_log, max_inline_length, nullable, computed, key, encoding_id, db_specific1, db_specific2 FROM src_history_columns");
			// The result set is left open for the caller, who must close it; queryAll does this
			// through getAllRowsFromResultSet.
			rs = preparedStatement.executeQuery();
			// The lock is released before any row is read, so reading rs afterwards is outside the
			// lock unless the caller holds it, as queryAll does.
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
	protected ArrayList<SrcHistoryColumns> queryAll() {
		// Holds the lock across both the query and the row reading.
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			// rawQueryAll and getAllRowsFromResultSet each acquire and release the lock on their
			// own, so this method's acquire stays matched only by the release below.
			ArrayList<SrcHistoryColumns> rows = getAllRowsFromResultSet(rawQueryAll());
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
	protected void deleteByEndVersion(int tableNameId, int toTableVersionId, int columnNameId) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			// Same statement as delete, but the key comes from the arguments and the affected row
			// count is discarded.
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_columns WHERE table_name_id = ? AND to_table_version_id = ? AND column_name_id = ?");
			preparedStatement.setInt(1, tableNameId);
			preparedStatement.setInt(2, toTableVersionId);
			preparedStatement.setInt(3, columnNameId);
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
	protected ResultSet rawQueryByEndVersion(int tableNameId, int toTableVersionId, int columnNameId) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("SELECT table_name_id, from_table_version_id, to_table_version_id, column_name_id, column_position, column_physical_position, column_flags, hidden, comment_id, current_default_id, initial_default_id, datatype, length, length2, precision, scale, size_in_log, offset_in_log, max_inline_length, nullable, computed, key, encoding_id, db_specific1, db_specific2 FROM src_history_columns WHERE table_name_id = ? AND to_table_version_id = ? AND column_name_id = ?");
			preparedStatement.setInt(1, tableNameId);
			preparedStatement.setInt(2, toTableVersionId);
			preparedStatement.setInt(3, columnNameId);
			// The three key columns make this return at most one row when the key values are
			// unique, and queryByEndVersion checks for that.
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
	protected SrcHistoryColumns queryByEndVersion(int tableNameId, int toTableVersionId, int columnNameId) {
		// The lock taken here spans rawQueryByEndVersion's own acquire and release as well as the
		// reading of the row.
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		// Stays null when no row matches, and that null is what the method returns.
		SrcHistoryColumns row = null;
		ResultSet rs = rawQueryByEndVersion(tableNameId, toTableVersionId, columnNameId);
		try {
			if (rs.next()) {
				row = new SrcHistoryColumns();
				populateSingleRowFromResultSet(row, rs);
				// For example, if two rows share table 5, end version 3 and column 7, a second
				// next() succeeds and the NecessityException is thrown. Because the flag is still
				// true, the finally block rolls back and closes rs.
				if (rs.next()) {
					throw new  NecessityException("Duplicate rows");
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
			// Runs on success and failure alike, so the set returned by rawQueryByEndVersion is
			// always closed here.
			DbUtils.closeResultSet(rs);
		}
		return row;
	}

	@Override
	protected void deleteByAllWithEndVersion(int tableNameId, int toTableVersionId) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			// Matches on two of the three key columns, so this deletes every column row of the
			// table that ends at that version.
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_columns WHERE table_name_id = ? AND to_table_version_id = ?");
			preparedStatement.setInt(1, tableNameId);
			preparedStatement.setInt(2, toTableVersionId);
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
	protected ResultSet rawQueryByAllWithEndVersion(int tableNameId, int toTableVersionId) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			// Returns one row for each column of the table that has this end version, in whatever
			// order the database yields.
			PreparedStatement preparedStatement = getPreparedStatement("SELECT table_name_id, from_table_version_id, to_table_version_id, column_name_id, column_position, column_physical_position, column_flags, hidden, comment_id, current_default_id, initial_default_id, datatype, length, length2, precision, scale, size_in_log, offset_in_log, max_inline_length, nullable, computed, key, encoding_id, db_specific1, db_specific2 FROM src_history_columns WHERE table_name_id = ? AND to_table_version_id = ?");
			preparedStatement.setInt(1, tableNameId);
			preparedStatement.setInt(2, toTableVersionId);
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
	protected ArrayList<SrcHistoryColumns> queryByAllWithEndVersion(int tableNameId, int toTableVersionId) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			// Rows are read while this method's lock is still held, and getAllRowsFromResultSet
			// closes the set.
			ArrayList<SrcHistoryColumns> rows = getAllRowsFromResultSet(rawQueryByAllWithEndVersion(tableNameId, toTableVersionId));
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
	protected void deleteByTableName(int tableNameId) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			// Drops the whole column history of one table, across all versions.
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_columns WHERE table_name_id = ?");
			preparedStatement.setInt(1, tableNameId);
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
	protected ResultSet rawQueryByTableName(int tableNameId) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			// Same 25-column select as the other raw queries, filtered only by table_name_id.
			PreparedStatement preparedStatement = getPreparedStatement("SELECT table_name_id, from_table_version_id, to_table_version_id, column_name_id, column_position, column_physical_position, column_flags, hidden, comment_id, current_default_id, initial_default_id, datatype, length, length2, precision, scale, size_in_log, offset_in_log, max_inline_length, nullable, computed, key, encoding_id, db_specific1, db_specific2 FROM src_history_columns WHERE table_name_id = ?");
			preparedStatement.setInt(1, tableNameId);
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
	protected ArrayList<SrcHistoryColumns> queryByTableName(int tableNameId) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			ArrayList<SrcHistoryColumns> rows = getAllRowsFromResultSet(rawQueryByTableName(tableNameId));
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
	protected void deleteByTableVersion(int tableNameId, int versionId) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			// The filter on versionId is built by the query implementation, not by SQL written
			// here. This call throws no checked SQLException, so there is no catch, but any
			// runtime exception still triggers the rollback.
			getMetadataPersistence().getAbstractQueryImplementation().deleteSrcHistoryColumnsByTableVersion(tableNameId, versionId, getMetadataPersistence());
			rollbackRequired = false;
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	@Override
	protected ResultSet rawQueryByTableVersion(int tableNameId, int versionId) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			// The set returned here goes into getAllRowsFromResultSet, so its columns must come in
			// the same 25-column order that populateSingleRowFromResultSet reads.
			ResultSet rs = getMetadataPersistence().getAbstractQueryImplementation().rawQuerySrcHistoryColumnsByTableVersion(tableNameId, versionId, getMetadataPersistence());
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
	protected ArrayList<SrcHistoryColumns> queryByTableVersion(int tableNameId, int versionId) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			// Follows the same pattern as queryByTableName, only with the version-based raw query.
			ArrayList<SrcHistoryColumns> rows = getAllRowsFromResultSet(rawQueryByTableVersion(tableNameId, versionId));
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
	 * Copies the current row of resultSet into row without moving the cursor. Callers must call
	 * next() first, and the lock is not acquired here.
	 */
	protected void populateSingleRowFromResultSet(SrcHistoryColumns row, ResultSet resultSet) {
		boolean rollbackRequired = true;
		try {
			// Columns are read by position, so this mapping depends on every SELECT listing the
			// same 25 columns in the same order.
			row.setTableNameId(resultSet.getInt(1));
			row.setFromTableVersionId(resultSet.getInt(2));
			row.setToTableVersionId(resultSet.getInt(3));
			row.setColumnNameId(resultSet.getInt(4));
			row.setColumnPosition(resultSet.getInt(5));
			row.setColumnPhysicalPosition(resultSet.getInt(6));
			row.setColumnFlags(resultSet.getInt(7));
			// Under JDBC, a SQL NULL reads as false from getBoolean and 0 from getInt, so a
			// missing value cannot be told apart from those values here.
			row.setHidden(resultSet.getBoolean(8));
			row.setCommentId(resultSet.getInt(9));
			row.setCurrentDefaultId(resultSet.getInt(10));
			row.setInitialDefaultId(resultSet.getInt(11));
			row.setDatatype(resultSet.getInt(12));
			row.setLength(resultSet.getInt(13));
			row.setLength2(resultSet.getInt(14));
			row.setPrecision(resultSet.getInt(15));
			row.setScale(resultSet.getInt(16));
			row.setSizeInLog(resultSet.getInt(17));
			row.setOffsetInLog(resultSet.getInt(18));
			row.setMaxInlineLength(resultSet.getInt(19));
			row.setNullable(resultSet.getBoolean(20));
			row.setComputed(resultSet.getBoolean(21));
			row.setKey(resultSet.getBoolean(22));
			row.setEncodingId(resultSet.getInt(23));
			row.setDbSpecific1(resultSet.getInt(24));
			row.setDbSpecific2(resultSet.getInt(25));
			rollbackRequired = false;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired) {
				// A failure while reading one row rolls back here, and then again in
				// getAllRowsFromResultSet or queryByEndVersion as the exception passes through
				// them.
				getMetadataPersistence().rollback();
			}
		}
	}


	/**
	 * Reads the rest of resultSet into a new list. The list is empty when no rows remain, and the
	 * set is always closed afterwards.
	 */
	private ArrayList<SrcHistoryColumns> getAllRowsFromResultSet(ResultSet resultSet) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		ArrayList<SrcHistoryColumns> result = new ArrayList<>();
		try {
			while (resultSet.next()) {
				SrcHistoryColumns row = new SrcHistoryColumns();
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
			// Closes the set even on failure, so callers must not use the ResultSet they passed in
			// after this returns.
			DbUtils.closeResultSet(resultSet);
		}
		return result;
	}

}
