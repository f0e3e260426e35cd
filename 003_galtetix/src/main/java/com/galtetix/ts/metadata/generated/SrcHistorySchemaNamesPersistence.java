/*
 * Stores and reads id-to-name pairs in the src_history_schema_names table over JDBC. Update and
 * delete are keyed by id, and lookups work by either id or name. Each operation takes the metadata
 * lock and clears a rollbackRequired flag only after success, so otherwise finally rolls the
 * metadata transaction back. Raw queries release the lock and return an open ResultSet, which
 * queryAll, queryById and queryByName convert and close. Write methods leave the lock acquired
 * when they return.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class SrcHistorySchemaNamesPersistence extends SrcHistorySchemaNamesPersistenceIF {

	protected SrcHistorySchemaNamesPersistence(MetadataPersistence metadataPersistence) {
		super(metadataPersistence);
	}

	@Override
	protected int generateUniqueId() {
		// Uses the same table name as the SQL in this class.
		return generateUniqueId("src_history_schema_names");
	}

	@Override
	protected void insert(SrcHistorySchemaNames row) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO src_history_schema_names(id, name) VALUES(?, ?)");
			// The id is bound from the row as given, so this method does not assign one.
			preparedStatement.setInt(1, row.getId());
			preparedStatement.setString(2, row.getName());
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
	protected int update(SrcHistorySchemaNames row) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			// Only name changes, and the row is matched by id. A returned count of 0 means no row
			// had that id.
			PreparedStatement preparedStatement = getPreparedStatement("UPDATE src_history_schema_names SET name = ? WHERE id = ?");
			preparedStatement.setString(1, row.getName());
			preparedStatement.setInt(2, row.getId());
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
	protected int delete(SrcHistorySchemaNames row) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_schema_names WHERE id = ?");
			preparedStatement.setInt(1, row.getId());
			// Returns the number of rows removed for this id, 0 if none existed.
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
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_schema_names");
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
			PreparedStatement preparedStatement = getPreparedStatement("SELECT id, name FROM src_history_schema_names");
			rs = preparedStatement.executeQuery();
			// The lock is released before the rows are read, and the ResultSet stays open until
			// getAllRowsFromResultSet closes it.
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
	protected ArrayList<SrcHistorySchemaNames> queryAll() {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			// The nested calls each acquire and release the lock, so acquires and releases stay
			// paired inside this one.
			ArrayList<SrcHistorySchemaNames> rows = getAllRowsFromResultSet(rawQueryAll());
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
			// Same deletion as delete, but it takes a bare id and discards the count.
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_schema_names WHERE id = ?");
			preparedStatement.setInt(1, id);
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
			PreparedStatement preparedStatement = getPreparedStatement("SELECT id, name FROM src_history_schema_names WHERE id = ?");
			preparedStatement.setInt(1, id);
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
	protected SrcHistorySchemaNames queryById(int id) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		SrcHistorySchemaNames row = null;
		// The raw query runs before the try, so a failure there is rolled back by rawQueryById and
		// skips this finally.
		ResultSet rs = rawQueryById(id);
		try {
			if (rs.next()) {
				row = new SrcHistorySchemaNames();
				populateSingleRowFromResultSet(row, rs);
				// A second row for the same id throws NecessityException instead of returning the
				// first row. The finally block then rolls back and closes rs.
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
	protected void deleteByName(String name) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			// Removes every row with this name, so if several share it, all go, while queryByName
			// would throw on the same data.
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_schema_names WHERE name = ?");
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

	@Override
	protected ResultSet rawQueryByName(String name) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("SELECT id, name FROM src_history_schema_names WHERE name = ?");
			preparedStatement.setString(1, name);
			// Unlike the write methods, this releases the lock as soon as the query has run and
			// returns the open ResultSet.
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
	protected SrcHistorySchemaNames queryByName(String name) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		SrcHistorySchemaNames row = null;
		ResultSet rs = rawQueryByName(name);
		try {
			if (rs.next()) {
				row = new SrcHistorySchemaNames();
				populateSingleRowFromResultSet(row, rs);
				// If two rows carry the same name, this throws NecessityException rather than
				// choosing one. Zero rows return null.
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
			// Closed whether the lookup succeeded, found nothing or threw.
			DbUtils.closeResultSet(rs);
		}
		return row;
	}

	/**
	 * Reads column 1 as id and column 2 as name, matching every SELECT here. getString yields null
	 * for a SQL NULL name.
	 */
	protected void populateSingleRowFromResultSet(SrcHistorySchemaNames row, ResultSet resultSet) {
		boolean rollbackRequired = true;
		try {
			row.setId(resultSet.getInt(1));
			row.setName(resultSet.getString(2));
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
	 * Drains and always closes the ResultSet, so an empty table gives an empty list rather than
	 * null.
	 */
	private ArrayList<SrcHistorySchemaNames> getAllRowsFromResultSet(ResultSet resultSet) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		ArrayList<SrcHistorySchemaNames> result = new ArrayList<SrcHistorySchemaNames>();
		try {
			while(resultSet.next()) {
				SrcHistorySchemaNames row = new SrcHistorySchemaNames();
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
