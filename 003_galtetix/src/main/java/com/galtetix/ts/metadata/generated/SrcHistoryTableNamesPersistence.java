/*
 * Reads and writes rows of the src_history_table_names table, each holding an id, a schema name id
 * and a name, through prepared statements obtained from the base class. Every method here sets a
 * rollbackRequired flag that is cleared only after the database work succeeds, so any exception,
 * whether a wrapped SQLException or an unchecked one, triggers a rollback on the shared metadata
 * persistence in the finally block. All methods except populateSingleRowFromResultSet first take
 * the shared metadata lock. The raw query methods hand back an open ResultSet after releasing
 * their lock. The mapped query methods build on them, convert rows with
 * populateSingleRowFromResultSet and close the result set themselves.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Concrete implementation of the abstract operations, bound to one MetadataPersistence through
 * which every method takes the lock and rolls back.
 */
public class SrcHistoryTableNamesPersistence extends SrcHistoryTableNamesPersistenceIF {

	// ----------------------------------------------------------------------

	protected SrcHistoryTableNamesPersistence(MetadataPersistence metadataPersistence) {
		super(metadataPersistence);
	}

	// ----------------------------------------------------------------------

	@Override
	protected int generateUniqueId() {
		// Passes this table's name to the base helper; insert never calls this, so a caller
		// wanting a fresh id must fetch it here and set it on the row before inserting.
		return generateUniqueId("src_history_table_names");
	}

	// ----------------------------------------------------------------------
	// CRUD (Create, Retrieve, Update, Delete)
	// ----------------------------------------------------------------------

	@Override
	protected void insert(SrcHistoryTableNames row) {
		// The lock is taken before the statement runs and, unlike in the query methods below, is
		// not released within this method.
		getMetadataPersistence().acquireMetadataLock();
		// Stays true until executeUpdate returns, so the finally block also rolls back on
		// unchecked exceptions that the catch below does not handle.
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement(
					"INSERT INTO src_history_table_names(id, schema_name_id, name) VALUES(?, ?, ?)");
			// Parameter indexes follow the column list in the SQL text: 1 is id, 2 is
			// schema_name_id, 3 is name; the id is written exactly as the row carries it.
			preparedStatement.setInt(1, row.getId());
			preparedStatement.setInt(2, row.getSchemaNameId());
			preparedStatement.setString(3, row.getName());
			preparedStatement.executeUpdate();
			rollbackRequired = false;
		} catch (SQLException e) {
			// Wraps the checked exception so callers only see MetadataPbException; the finally
			// block still runs and rolls back.
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	// ----------------------------------------------------------------------

	@Override
	protected int update(SrcHistoryTableNames row) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement(
					"UPDATE src_history_table_names SET schema_name_id = ?, name = ? WHERE id = ?");
			preparedStatement.setInt(1, row.getSchemaNameId());
			preparedStatement.setString(2, row.getName());
			// The id is bound last because the WHERE clause follows the SET list in the statement;
			// swapping indexes would update the wrong row or none.
			preparedStatement.setInt(3, row.getId());
			int count = preparedStatement.executeUpdate();
			rollbackRequired = false;
			// Number of rows changed, 0 when no row has this id, so a missing row can be detected
			// without a separate query.
			return count;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	// ----------------------------------------------------------------------

	@Override
	protected int delete(SrcHistoryTableNames row) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement(
					"DELETE FROM src_history_table_names WHERE id = ?");
			// Only the row's id is used; the schema name id and name on the passed object have no
			// effect on which row is removed.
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

	// ----------------------------------------------------------------------

	@Override
	protected void deleteAll() {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement(
					"DELETE FROM src_history_table_names");
			// No WHERE clause, so every row in the table is removed; the count is not returned.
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

	// ----------------------------------------------------------------------

	@Override
	protected ResultSet rawQueryAll() {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			ResultSet rs = null;
			PreparedStatement preparedStatement = getPreparedStatement(
					"SELECT id, schema_name_id, name FROM src_history_table_names");
			rs = preparedStatement.executeQuery();
			// The lock is released once the query has run, but the returned ResultSet is still
			// open; the caller owns it and must close it, as getAllRowsFromResultSet does.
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

	// ----------------------------------------------------------------------

	@Override
	protected ArrayList<SrcHistoryTableNames> queryAll() {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			// rawQueryAll and getAllRowsFromResultSet each take and release the lock once inside
			// this method's own acquire and release, so every acquire on this path is matched by a
			// release. No SQLException is caught here because both helpers already wrap it.
			ArrayList<SrcHistoryTableNames> rows = getAllRowsFromResultSet(rawQueryAll());
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			return rows;
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	// ----------------------------------------------------------------------
	// CRUD via Id
	// ----------------------------------------------------------------------

	@Override
	protected void deleteById(int id) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement(
					"DELETE FROM src_history_table_names WHERE id = ?");
			preparedStatement.setInt(1, id);
			// The affected count is discarded, so deleting an id that does not exist passes
			// silently.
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

	// ----------------------------------------------------------------------

	@Override
	protected ResultSet rawQueryById(int id) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement(
					"SELECT id, schema_name_id, name FROM src_history_table_names WHERE id = ?");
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

	// ----------------------------------------------------------------------

	@Override
	protected SrcHistoryTableNames queryById(int id){
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		SrcHistoryTableNames row = null;
		// Called before the try, so a failure inside rawQueryById is rolled back by that method's
		// own finally, and there is then no result set for this method to close.
		ResultSet rs = rawQueryById(id);
		try {
			// Worked cases: no matching row returns null; one row returns a populated object; a
			// second row throws NecessityException, which the catch does not handle, so the
			// finally block rolls back and closes the result set before it propagates.
			if(rs.next()) {
				row = new SrcHistoryTableNames();
				populateSingleRowFromResultSet(row, rs);
				if(rs.next()) {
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
			// Closed on every path, success or failure, because rawQueryById leaves it open.
			DbUtils.closeResultSet(rs);
		}
		return row;
	}

	// ----------------------------------------------------------------------
	// CRUD via Name
	// ----------------------------------------------------------------------

	@Override
	protected void deleteByName(int schemaNameId, String name) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement(
					"DELETE FROM src_history_table_names WHERE schema_name_id = ? AND name = ?");
			preparedStatement.setInt(1, schemaNameId);
			preparedStatement.setString(2, name);
			// Both columns must match, so the same name under a different schema name id is left
			// alone; a count of 0 is not reported.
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

	// ----------------------------------------------------------------------

	@Override
	protected ResultSet rawQueryByName(int schemaNameId, String name) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement(
					"SELECT id, schema_name_id, name FROM src_history_table_names WHERE schema_name_id = ? AND name = ?");
			preparedStatement.setInt(1, schemaNameId);
			preparedStatement.setString(2, name);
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

	// ----------------------------------------------------------------------

	@Override
	protected SrcHistoryTableNames queryByName(int schemaNameId, String name) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		SrcHistoryTableNames row = null;
		// Same flow as queryById, keyed on the pair; two rows with the same schema name id and
		// name are treated as a broken invariant and raise NecessityException.
		ResultSet rs = rawQueryByName(schemaNameId, name);
		try {
			if(rs.next()) {
				row = new SrcHistoryTableNames();
				populateSingleRowFromResultSet(row, rs);
				if(rs.next()){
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

	// ----------------------------------------------------------------------
	// Result set
	// ----------------------------------------------------------------------

	protected void populateSingleRowFromResultSet(SrcHistoryTableNames row, ResultSet resultSet) {
		// Takes no lock of its own and does not move the cursor; the caller must already have
		// called next() so the cursor sits on a row.
		boolean rollbackRequired = true;
		try {
			// Columns are read by position, matching the order id, schema_name_id, name in every
			// SELECT above; changing a SELECT's column order would put values into the wrong
			// fields.
			row.setId(resultSet.getInt(1));
			row.setSchemaNameId(resultSet.getInt(2));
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

	// ----------------------------------------------------------------------

	private ArrayList<SrcHistoryTableNames> getAllRowsFromResultSet(ResultSet resultSet) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		// An empty result set yields an empty list, never null.
		ArrayList<SrcHistoryTableNames> result = new ArrayList<SrcHistoryTableNames>();
		try {
			while (resultSet.next()) {
				SrcHistoryTableNames row = new SrcHistoryTableNames();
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
			// Closed in all cases, so a caller passing a result set here hands over ownership of
			// it.
			DbUtils.closeResultSet(resultSet);
		}
		return result;
	}

	// ----------------------------------------------------------------------

}
