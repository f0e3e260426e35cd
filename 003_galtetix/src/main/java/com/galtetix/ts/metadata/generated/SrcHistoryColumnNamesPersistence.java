/*
 * Maps rows of the src_history_column_names table (id, table_name_id, name) to
 * SrcHistoryColumnNames objects through JDBC prepared statements. Every method follows one
 * pattern. It takes the metadata lock from the shared MetadataPersistence, marks a rollback as
 * needed, runs one statement, and clears the mark only once that statement has succeeded, so any
 * failure rolls back in the finally block. Lookups come in two layers: the rawQuery* methods
 * return an open ResultSet and release the lock they took. The query* methods wrap them, turn each
 * row into an object through populateSingleRowFromResultSet and close the ResultSet.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class SrcHistoryColumnNamesPersistence extends SrcHistoryColumnNamesPersistenceIF {

	/**
	 * Protected, so only this package or subclasses create it; the given MetadataPersistence
	 * supplies the lock and rollback that every method here uses.
	 */
	protected SrcHistoryColumnNamesPersistence(MetadataPersistence metadataPersistence) {
		super(metadataPersistence);
	}

	@Override
	protected int generateUniqueId() {
		// Passes the table name to the base class, which produces the id; insert binds whatever id
		// the row already carries, so the caller must set it first, for example from this method.
		return generateUniqueId("src_history_column_names");
	}

	@Override
	protected void insert(SrcHistoryColumnNames row) {
		getMetadataPersistence().acquireMetadataLock();
		// Starts true and is cleared only after executeUpdate returns, so a failure at any earlier
		// step, binding included, makes the finally block roll back.
		boolean rollbackRequired = true;
		
		try {
			PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO src_history_column_names(id, table_name_id, name)"
					+ " VALUES(?, ?, ?)");
			// Parameters follow the column list: a row with id 7, table name id 3 and name "C1"
			// inserts (7, 3, "C1").
			preparedStatement.setInt(1, row.getId());
			preparedStatement.setInt(2, row.getTableNameId());
			preparedStatement.setString(3, row.getName());
			preparedStatement.executeUpdate();
			rollbackRequired = false;
		} catch (SQLException e) {
			// The method declares no checked exception, so the SQLException travels as the cause
			// of MetadataPbException; the finally block still runs the rollback first.
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}
	
	@Override
	protected int update(SrcHistoryColumnNames row) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {
			PreparedStatement preparedStatement = getPreparedStatement("UPDATE src_history_column_names SET"
					+ " table_name_id = ?,"
					+ " name = ?"
					+ " WHERE id = ?");
			// Binding order differs from insert: the id is bound last because it sits in the WHERE
			// clause.
			preparedStatement.setInt(1, row.getTableNameId());
			preparedStatement.setString(2, row.getName());
			preparedStatement.setInt(3, row.getId());
			// Number of rows changed: 0 when no row has this id, so callers can detect a missing
			// row without an exception.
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
	protected int delete(SrcHistoryColumnNames row) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {
			// Only the row's id is used; its table name id and name play no part in the match.
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_column_names WHERE id = ?");
			preparedStatement.setInt(1, row.getId());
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
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_column_names");
			// Removes every row of the table; the update count is discarded.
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
			PreparedStatement preparedStatement = getPreparedStatement("SELECT id, table_name_id, name FROM src_history_column_names");
			rs = preparedStatement.executeQuery();
			// The data has been received, so the resultset does not need the lock anymore
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			// The ResultSet is returned still open; the caller must close it, as
			// getAllRowsFromResultSet does.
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
	protected ArrayList<SrcHistoryColumnNames> queryAll() {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		// No SQLException catch is needed because the helpers already convert it; any runtime
		// failure still leaves rollbackRequired set and triggers the rollback.
		try {
			ArrayList<SrcHistoryColumnNames> rows = getAllRowsFromResultSet(rawQueryAll());
			// Releases only the lock taken at the top of this method; rawQueryAll and
			// getAllRowsFromResultSet each release the one they took themselves.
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
	protected void deleteById(int id) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		
		try {
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_column_names WHERE id = ?");
			preparedStatement.setInt(1, id);
			// Same statement as delete(row), but the count is dropped, so an unknown id passes
			// without notice.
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
	protected ResultSet rawQueryById(int id) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {
			PreparedStatement preparedStatement = getPreparedStatement("SELECT id, table_name_id, name FROM src_history_column_names WHERE id = ?");
			preparedStatement.setInt(1, id);
			ResultSet rs = preparedStatement.executeQuery();
			// The data has been received, so the resultset does not need the lock anymore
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
	protected SrcHistoryColumnNames queryById(int id) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		SrcHistoryColumnNames row = null;

		// Runs before the try, so a failure here is handled by rawQueryById's own rollback and
		// leaves no ResultSet to close.
		ResultSet rs = rawQueryById(id);

		try {
			// Zero rows leaves row null, which is returned for an unknown id; one row is copied. A
			// second row raises NecessityException, which the SQLException catch does not take, so
			// it reaches the caller after the finally block rolls back.
			if (rs.next()) {
				row = new SrcHistoryColumnNames();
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
			
			// Closed whether the lookup succeeded or threw, because rawQueryById handed it over
			// open.
			DbUtils.closeResultSet(rs);
		}

		return row;
	}

	@Override
	protected void deleteByName(int tableNameId, String name) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		
		try {
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_column_names"
					+ " WHERE table_name_id = ? AND name = ?");
			preparedStatement.setInt(1, tableNameId);
			preparedStatement.setString(2, name);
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
	protected ResultSet rawQueryByName(int tableNameId, String name) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {
			PreparedStatement preparedStatement = getPreparedStatement("SELECT id, table_name_id, name FROM src_history_column_names"
					+ " WHERE table_name_id = ? AND name = ?");
			preparedStatement.setInt(1, tableNameId);
			preparedStatement.setString(2, name);
			ResultSet rs = preparedStatement.executeQuery();
			// The data has been received, so the resultset does not need the lock anymore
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
	protected SrcHistoryColumnNames queryByName(int tableNameId, String name) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		SrcHistoryColumnNames row = null;

		// Same order as queryById: the raw query runs and releases its own lock before this
		// method's try begins.
		ResultSet rs = rawQueryByName(tableNameId, name);

		try {
			// Same single-row rule as queryById, applied to the pair of table name id and name:
			// none gives null, two raise NecessityException.
			if (rs.next()) {
				row = new SrcHistoryColumnNames();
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
			
			DbUtils.closeResultSet(rs);
		}

		return row;
	}

	@Override
	protected void deleteByTableName(int tableNameId) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		
		try {
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_column_names"
					+ " WHERE table_name_id = ?");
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
			PreparedStatement preparedStatement = getPreparedStatement("SELECT id, table_name_id, name FROM src_history_column_names"
					+ " WHERE table_name_id = ?");
			preparedStatement.setInt(1, tableNameId);
			ResultSet rs = preparedStatement.executeQuery();
			// The data has been received, so the resultset does not need the lock anymore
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
	protected ArrayList<SrcHistoryColumnNames> queryByTableName(int tableNameId) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {
			// Yields an empty list, not null, when the table name id has no rows.
			ArrayList<SrcHistoryColumnNames> rows = getAllRowsFromResultSet(rawQueryByTableName(tableNameId));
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
	 * Reads the current row without moving the cursor, so the caller must already have called
	 * next(). Indexes 1 to 3 rely on every SELECT here listing id, table_name_id and name in that
	 * order. Under JDBC a SQL NULL reads as 0 for the ints and null for the name.
	 */
	protected void populateSingleRowFromResultSet(SrcHistoryColumnNames row,ResultSet resultSet) {
		boolean rollbackRequired = true;
		
		try {
			row.setId(resultSet.getInt(1));
			row.setTableNameId(resultSet.getInt(2));
			row.setName(resultSet.getString(3));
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
	 * Reads from the current cursor position to the end, so it expects a fresh ResultSet; an empty
	 * one gives an empty list, and the ResultSet is closed in every case.
	 */
	private ArrayList<SrcHistoryColumnNames> getAllRowsFromResultSet(ResultSet resultSet) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		ArrayList<SrcHistoryColumnNames> result = new ArrayList<SrcHistoryColumnNames>();
		
		try {
			while (resultSet.next()) {
				SrcHistoryColumnNames row = new SrcHistoryColumnNames();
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
