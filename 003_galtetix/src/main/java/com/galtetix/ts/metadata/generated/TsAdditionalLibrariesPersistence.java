/*
 * Maps TsAdditionalLibraries rows to the ts_additional_libraries table, where each row is
 * identified by its location: insert, update and delete by location, delete-all, and a full scan.
 * Each method acquires the metadata lock and rolls back in finally unless its statement succeeded,
 * wrapping any SQLException in MetadataPbException. queryAll reads through rawQueryAll and
 * getAllRowsFromResultSet, and the latter closes the result set.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class TsAdditionalLibrariesPersistence extends TsAdditionalLibrariesPersistenceIF {

	protected TsAdditionalLibrariesPersistence(MetadataPersistence metadataPersistence) {
		super(metadataPersistence);
	}

	/**
	 * Delegates to the base-class generator keyed by this table's name; none of the columns that
	 * insert writes gets its value from it.
	 */
	protected int generateUniqueId() {
		return generateUniqueId("ts_additional_libraries");
	}

	/**
	 * Writes location, type and column_order in that order; rollbackRequired is cleared only after
	 * executeUpdate returns, so any failure rolls back.
	 */
	protected void insert(TsAdditionalLibraries row) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO ts_additional_libraries(location, type, column_order) VALUES(?, ?, ?)");

			preparedStatement.setString(1, row.getLocation());
			preparedStatement.setString(2, row.getType());
			preparedStatement.setInt(3, row.getColumnOrder());

			preparedStatement.executeUpdate();
			rollbackRequired = false;
		}
		catch (SQLException sqle) {
			throw new MetadataPbException(sqle);
		}
		finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * location is the WHERE key and is bound last, while type and column_order are overwritten.
	 * Returns the number of rows changed, which is 0 when no row has that location; it never
	 * inserts.
	 */
	protected int update(TsAdditionalLibraries row) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("UPDATE ts_additional_libraries SET type = ?, column_order = ? WHERE location = ?");

			preparedStatement.setString(1, row.getType());
			preparedStatement.setInt(2, row.getColumnOrder());
			preparedStatement.setString(3, row.getLocation());

			int count = preparedStatement.executeUpdate();
			rollbackRequired = false;
			return count;
		}
		catch (SQLException sqle) {
			throw new MetadataPbException(sqle);
		}
		finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Uses only the row's location; returns the number of deleted rows.
	 */
	protected int delete(TsAdditionalLibraries row) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_additional_libraries WHERE location = ?");

			preparedStatement.setString(1, row.getLocation());

			int count = preparedStatement.executeUpdate();
			rollbackRequired = false;
			return count;
		}
		catch (SQLException sqle) {
			throw new MetadataPbException(sqle);
		}
		finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	protected void deleteAll() {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_additional_libraries");
			preparedStatement.executeUpdate();
			rollbackRequired = false;
		}
		catch (SQLException sqle) {
			throw new MetadataPbException(sqle);
		}
		finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * The lock is released before returning while the ResultSet is still open and unread; the
	 * caller must close it.
	 */
	protected ResultSet rawQueryAll() {
		getMetadataPersistence().acquireMetadataLock();

		boolean rollbackRequired = true;
		try {
			ResultSet rs = null;
			PreparedStatement preparedStatement = getPreparedStatement("SELECT location, type, column_order FROM ts_additional_libraries");

			rs = preparedStatement.executeQuery();
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			return rs;
		}
		catch (SQLException sqle) {
			throw new MetadataPbException(sqle);
		}
		finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * An empty table yields an empty list; an unchecked failure in the nested calls also leaves
	 * rollbackRequired set, so it rolls back here.
	 */
	protected ArrayList<TsAdditionalLibraries> queryAll() {
		getMetadataPersistence().acquireMetadataLock();

		boolean rollbackRequired = true;
		try {
			ArrayList<TsAdditionalLibraries> rows = getAllRowsFromResultSet(rawQueryAll());
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			return rows;
		}
		finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Column indexes 1 to 3 follow the SELECT order of location, type and column_order, so
	 * changing either one requires changing the other.
	 */
	protected void populateSingleRowFromResultSet(TsAdditionalLibraries row,
			ResultSet resultSet) {
		boolean rollbackRequired = true;
		try {
			row.setLocation(resultSet.getString(1));
			row.setType(resultSet.getString(2));
			row.setColumnOrder(resultSet.getInt(3));
			rollbackRequired = false;
		}
		catch (SQLException sqle) {
			throw new MetadataPbException(sqle);
		}
		finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}

	}

	/**
	 * Builds a new row for each remaining result, closes the result set on every path, and returns
	 * an empty list when there are no rows.
	 */
	private ArrayList<TsAdditionalLibraries> getAllRowsFromResultSet(
			ResultSet resultSet) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		ArrayList<TsAdditionalLibraries> result = new ArrayList<TsAdditionalLibraries>();
		try {
			while (resultSet.next()) {
				TsAdditionalLibraries row = new TsAdditionalLibraries();
				populateSingleRowFromResultSet(row, resultSet);
				result.add(row);
			}
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
		}
		catch (SQLException sqle) {
			throw new MetadataPbException(sqle);
		}
		finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
			DbUtils.closeResultSet(resultSet);
		}
		return result;
	}

}
