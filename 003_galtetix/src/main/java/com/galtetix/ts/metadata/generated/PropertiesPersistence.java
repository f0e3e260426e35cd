/*
 * Reads and writes the properties table, whose rows are keyed by name, subscription, schema and
 * table and carry one value string. Each write method takes the shared metadata lock from the
 * owning persistence object, runs one prepared statement, and on failure calls rollback and
 * rethrows any SQLException as MetadataPbException. queryAll takes the open result set from
 * rawQueryAll, and getAllRowsFromResultSet turns it into Properties objects through
 * populateSingleRowFromResultSet and then closes it.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class PropertiesPersistence extends PropertiesPersistenceIF {

	protected PropertiesPersistence(MetadataPersistence metadataPersistence) {
		super(metadataPersistence);
	}

	@Override
	protected int generateUniqueId() {
		// Delegates to the base-class overload with this table's name.
		return generateUniqueId("properties");
	}

	@Override
	protected void insert(Properties row) {
		getMetadataPersistence().acquireMetadataLock();
		// True until the statement succeeds, so any exception leads to rollback in finally.
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement(
					"INSERT INTO properties(name, subscription, schema, table, value) VALUES(?, ?, ?, ?, ?)");
			// The five parameters follow the INSERT column order: name, subscription, schema,
			// table, value.
			preparedStatement.setString(1, row.getName());
			preparedStatement.setString(2, row.getSubscription());
			preparedStatement.setString(3, row.getSchema());
			preparedStatement.setString(4, row.getTable());
			preparedStatement.setString(5, row.getValue());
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
	protected int update(Properties row) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement(
					"UPDATE properties SET value = ? WHERE name = ? AND subscription = ? AND schema = ? AND table = ?");
			preparedStatement.setString(1, row.getValue());
			preparedStatement.setString(2, row.getName());
			preparedStatement.setString(3, row.getSubscription());
			preparedStatement.setString(4, row.getSchema());
			preparedStatement.setString(5, row.getTable());
			int count = preparedStatement.executeUpdate();
			rollbackRequired = false;
			// Rows matched by all four key fields. It is 0 when any one of them differs, and
			// nothing is inserted then.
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
	protected int delete(Properties row) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement(
					"DELETE FROM properties WHERE name = ? AND subscription = ? AND schema = ? AND table = ?");
			preparedStatement.setString(1, row.getName());
			preparedStatement.setString(2, row.getSubscription());
			preparedStatement.setString(3, row.getSchema());
			preparedStatement.setString(4, row.getTable());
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
			// Empties the whole table, whatever the subscription or schema.
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM properties");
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
			PreparedStatement preparedStatement = getPreparedStatement(
					"SELECT name, subscription, schema, table, value FROM properties");
			rs = preparedStatement.executeQuery();
			// Released right after the query. The ResultSet is still open until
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
	protected ArrayList<Properties> queryAll() {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			ArrayList<Properties> rows = getAllRowsFromResultSet(rawQueryAll());
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			return rows;
		} finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	protected void populateSingleRowFromResultSet(Properties row, ResultSet resultSet) {
		// Reads by position in the SELECT order of rawQueryAll: name, subscription, schema, table,
		// value. The two lists must stay in step.
		boolean rollbackRequired = true;
		try {
			// A SQL NULL arrives as null and trips the setter's assert when assertions are
			// enabled; rollback then runs in finally.
			row.setName(resultSet.getString(1));
			row.setSubscription(resultSet.getString(2));
			row.setSchema(resultSet.getString(3));
			row.setTable(resultSet.getString(4));
			row.setValue(resultSet.getString(5));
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
	 * Builds a new object for each cursor row, and an empty table gives an empty list.
	 */
	private ArrayList<Properties> getAllRowsFromResultSet(ResultSet resultSet) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		ArrayList<Properties> result = new ArrayList<Properties>();
		try {
			while (resultSet.next()) {
				Properties row = new Properties();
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
			// Runs on every path, so the result set never stays open after this method.
			DbUtils.closeResultSet(resultSet);
		}
		return result;
	}
};
