/*
 * Reads and writes rows of the src_described_columns table through parameterized SQL. Each
 * statement is obtained from getPreparedStatement, and each method guards its work with the shared
 * lock and rollback of the MetadataPersistence object. The write methods take the metadata lock
 * and do not release it, so it stays held for the enclosing transaction. The query methods release
 * the lock once their statement has run. The raw queries hand back an open ResultSet, which the
 * list and single-row queries turn into SrcDescribedColumns objects through
 * populateSingleRowFromResultSet and then close. Three nullable columns are bound and read with
 * explicit null markers on the row object.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

/**
 * SRC_DESCRIBED_COLUMNS table insert, update, delete,
 * query  operations are grouped in this class.
 */
public class SrcDescribedColumnsPersistence extends SrcDescribedColumnsPersistenceIF {

	/**
	 * Construct
	 *
	 * @param metadataPersistence the MetadataPersistence object for this table.
	 */
	protected SrcDescribedColumnsPersistence(MetadataPersistence metadataPersistence) {
		// The base class keeps this object, and getMetadataPersistence, the lock and rollback
		// calls below use it.
		super(metadataPersistence);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see	com.galtetix.ts.metadata.generated.SrcDescribedColumnsPersistenceIF#generateUniqueId()
	 */
	@Override
	protected int generateUniqueId() {
		// Delegates to the base overload, which is keyed by the table name, so the name must match
		// the table used in the SQL below.
		return generateUniqueId("src_described_columns");
	}

	/**
	 * Insert the row
	 *
	 * @param srcDescribedColumns
	 */
	@Override
	protected void insert(SrcDescribedColumns srcDescribedColumns) {

		// The lock is taken before the statement runs and is not released on success, so it stays
		// with the transaction the caller has to commit.
		getMetadataPersistence().acquireMetadataLock();
		// The flag stays true until executeUpdate returns. Any SQLException or runtime exception
		// from a getter or setter therefore triggers a rollback in finally before the exception
		// leaves the method.
		boolean rollbackRequired = true;

		try {
			final PreparedStatement preparedStatement = getPreparedStatement(
					"INSERT INTO src_described_columns(" +
							"subscription_id, " +
							"table_id, " +
							"column_position, " +
							"described_name, " +
							"described_comment, " +
							"ccsid, " +
							"encoding_name, " +
							"network_datatype, " +
							"length, " +
							"precision, " +
							"scale, " +
							"nullable, " +
							"lob_length_known, " +
							"date_time_separator, " +
							"native_datatype, " +
							"flags" +
					") VALUES(" +
							"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?" +
					")");

			// Parameter numbers follow the column list order: the three key columns are 1 to 3,
			// and flags is 16.
			preparedStatement.setInt(1, srcDescribedColumns.getSubscriptionId());
			preparedStatement.setInt(2, srcDescribedColumns.getTableId());
			preparedStatement.setInt(3, srcDescribedColumns.getColumnPosition());
			preparedStatement.setString(4, srcDescribedColumns.getDescribedName());
			preparedStatement.setString(5, srcDescribedColumns.getDescribedComment());
			preparedStatement.setString(6, srcDescribedColumns.getCcsid());
			preparedStatement.setString(7, srcDescribedColumns.getEncodingName());
			preparedStatement.setInt(8, srcDescribedColumns.getNetworkDatatype());
			preparedStatement.setInt(9, srcDescribedColumns.getLength());
			preparedStatement.setInt(10, srcDescribedColumns.getPrecision());
			preparedStatement.setInt(11, srcDescribedColumns.getScale());
			// nullable is bound as a plain boolean, while lob_length_known, date_time_separator
			// and native_datatype check a null marker first.
			preparedStatement.setBoolean(12, srcDescribedColumns.getNullable());
			// When the marker is set, SQL NULL is bound with the column's JDBC type. Otherwise the
			// getter's value is bound, so a false or empty value is stored as a real value, not as
			// NULL.
			if (srcDescribedColumns.isLobLengthKnownNull()) {
				preparedStatement.setNull(13, Types.BOOLEAN);
			}
			else {
				preparedStatement.setBoolean(13, srcDescribedColumns.getLobLengthKnown());
			}
			if (srcDescribedColumns.isDateTimeSeparatorNull()) {
				preparedStatement.setNull(14, Types.VARCHAR);
			}
			else {
				preparedStatement.setString(14, srcDescribedColumns.getDateTimeSeparator());
			}
			if (srcDescribedColumns.isNativeDatatypeNull()) {
				preparedStatement.setNull(15, Types.VARCHAR);
			}
			else {
				preparedStatement.setString(15, srcDescribedColumns.getNativeDatatype());
			}
			preparedStatement.setInt(16, srcDescribedColumns.getFlags());
			preparedStatement.executeUpdate();
			rollbackRequired = false;
		}
		catch (SQLException e) {
			// The checked SQLException is wrapped in the unchecked MetadataPbException, and the
			// finally block has already rolled back by the time it propagates.
			throw new MetadataPbException(e);
		}
		finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Update the row
	 *
	 * @param srcDescribedColumns
	 * @return the number of rows updated
	 */
	@Override
	protected int update(SrcDescribedColumns srcDescribedColumns) {

		int updatedRows = 0;
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {
			// The SET list leaves out the three key columns, which appear only in the WHERE
			// clause. An update can therefore never move a row to a different key.
			final PreparedStatement preparedStatement = getPreparedStatement(
					"UPDATE src_described_columns SET " +
							"described_name = ?, " +
							"described_comment = ?, " +
							"ccsid = ?, " +
							"encoding_name = ?, " +
							"network_datatype = ?, " +
							"length = ?, " +
							"precision = ?, " +
							"scale = ?, " +
							"nullable = ?, " +
							"lob_length_known = ?, " +
							"date_time_separator = ?, " +
							"native_datatype = ?, " +
							"flags = ? " +
					"WHERE subscription_id = ? AND table_id = ? AND column_position = ?");

			// The numbering differs from insert: value columns take 1 to 13 and the key takes 14
			// to 16. For example, flags is parameter 13 here but 16 in insert.
			preparedStatement.setString(1, srcDescribedColumns.getDescribedName());
			preparedStatement.setString(2, srcDescribedColumns.getDescribedComment());
			preparedStatement.setString(3, srcDescribedColumns.getCcsid());
			preparedStatement.setString(4, srcDescribedColumns.getEncodingName());
			preparedStatement.setInt(5, srcDescribedColumns.getNetworkDatatype());
			preparedStatement.setInt(6, srcDescribedColumns.getLength());
			preparedStatement.setInt(7, srcDescribedColumns.getPrecision());
			preparedStatement.setInt(8, srcDescribedColumns.getScale());
			preparedStatement.setBoolean(9, srcDescribedColumns.getNullable());
			if (srcDescribedColumns.isLobLengthKnownNull()) {
				preparedStatement.setNull(10, Types.BOOLEAN);
			}
			else {
				preparedStatement.setBoolean(10, srcDescribedColumns.getLobLengthKnown());
			}
			if (srcDescribedColumns.isDateTimeSeparatorNull()) {
				preparedStatement.setNull(11, Types.VARCHAR);
			}
			else {
				preparedStatement.setString(11, srcDescribedColumns.getDateTimeSeparator());
			}
			if (srcDescribedColumns.isNativeDatatypeNull()) {
				preparedStatement.setNull(12, Types.VARCHAR);
			}
			else {
				preparedStatement.setString(12, srcDescribedColumns.getNativeDatatype());
			}
			preparedStatement.setInt(13, srcDescribedColumns.getFlags());
			preparedStatement.setInt(14, srcDescribedColumns.getSubscriptionId());
			preparedStatement.setInt(15, srcDescribedColumns.getTableId());
			preparedStatement.setInt(16, srcDescribedColumns.getColumnPosition());
			// The count returned by the driver is passed back. It is 0 when no row has the given
			// subscription, table and position, and that case is not treated as an error.
			updatedRows = preparedStatement.executeUpdate();
			rollbackRequired = false;

		}
		catch (SQLException e) {
			throw new MetadataPbException(e);
		}
		finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}

		return updatedRows;
	}

	/**
	 * Delete the row
	 *
	 * @param srcDescribedColumns
	 * @return the number of rows deleted
	 */
	@Override
	protected int delete(SrcDescribedColumns srcDescribedColumns) {

		int deletedRows = 0;
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {
			// Matches on the full three-part key taken from the row object. No other field of the
			// object is used.
			final PreparedStatement preparedStatement = getPreparedStatement(
					"DELETE FROM src_described_columns " +
							"WHERE subscription_id = ? AND table_id = ? AND column_position = ?");

			preparedStatement.setInt(1, srcDescribedColumns.getSubscriptionId());
			preparedStatement.setInt(2, srcDescribedColumns.getTableId());
			preparedStatement.setInt(3, srcDescribedColumns.getColumnPosition());
			deletedRows = preparedStatement.executeUpdate();
			rollbackRequired = false;

		}
		catch (SQLException e) {
			throw new MetadataPbException(e);
		}
		finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}

		return deletedRows;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.galtetix.ts.metadata.generated.SrcDescribedColumnsPersistenceIF#deleteAll()
	 */
	@Override
	protected void deleteAll() {

		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {
			// With no WHERE clause, every row of the table is removed within the current
			// transaction.
			final PreparedStatement preparedStatement = getPreparedStatement(
					"DELETE FROM src_described_columns");
			preparedStatement.executeUpdate();
			rollbackRequired = false;
		}
		catch (SQLException e) {
			throw new MetadataPbException(e);
		}
		finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.galtetix.ts.metadata.generated.SrcDescribedColumnsPersistenceIF#rawQueryAll()
	 */
	@Override
	protected ResultSet rawQueryAll() {

		ResultSet rs = null;
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {
			final PreparedStatement preparedStatement =
					getPreparedStatement(
							"SELECT " +
									"subscription_id, " +
									"table_id, " +
									"column_position, " +
									"described_name, " +
									"described_comment, " +
									"ccsid, " +
									"encoding_name, " +
									"network_datatype, " +
									"length, " +
									"precision, " +
									"scale, " +
									"nullable, " +
									"lob_length_known, " +
									"date_time_separator, " +
									"native_datatype, " +
									"flags " +
							"FROM src_described_columns");
			// Only executeQuery runs here. No row is read, so the returned ResultSet is still open
			// and the caller must close it.
			rs = preparedStatement.executeQuery();
			// The lock is released as soon as the query has run, before the caller iterates the
			// rows.
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;

		}
		catch (SQLException e) {
			throw new MetadataPbException(e);
		}
		finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}

		return rs;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.galtetix.ts.metadata.generated.SrcDescribedColumnsPersistenceIF#queryAll()
	 */
	@Override
	protected ArrayList<SrcDescribedColumns> queryAll() {

		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {
			// rawQueryAll takes and releases its own lock while this outer hold is active.
			// getAllRowsFromResultSet closes the result set even if reading fails.
			ArrayList<SrcDescribedColumns> rows = getAllRowsFromResultSet(rawQueryAll());
			// There is no catch block because neither call throws a checked exception. A runtime
			// exception still leaves the flag true and rolls back.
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
	 * {@inheritDoc}
	 *
	 * @see com.galtetix.ts.metadata.generated.SrcDescribedColumnsPersistenceIF#deleteByID(...)
	 */
	@Override
	protected void deleteByID(int subscription_id, int table_id) {

		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {
			// Matches only two of the three key columns, so it removes the rows for every column
			// position of that table in that subscription.
			final PreparedStatement preparedStatement = getPreparedStatement(
					"DELETE FROM src_described_columns " +
							"WHERE subscription_id = ? AND table_id = ?");

			preparedStatement.setInt(1, subscription_id);
			preparedStatement.setInt(2, table_id);
			preparedStatement.executeUpdate();
			rollbackRequired = false;
		}
		catch (SQLException e) {
			throw new MetadataPbException(e);
		}
		finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.galtetix.ts.metadata.generated.SrcDescribedColumnsPersistenceIF#rawQueryByID(...)
	 */
	@Override
	protected ResultSet rawQueryByID(int subscription_id, int table_id) {

		ResultSet rs = null;
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {
			// The query has no ORDER BY, so the order of the returned rows is not fixed by this
			// statement.
			final PreparedStatement preparedStatement = getPreparedStatement(
					"SELECT " +
							"subscription_id, " +
							"table_id, " +
							"column_position, " +
							"described_name, " +
							"described_comment, " +
							"ccsid, " +
							"encoding_name, " +
							"network_datatype, " +
							"length, " +
							"precision, " +
							"scale, " +
							"nullable, " +
							"lob_length_known, " +
							"date_time_separator, " +
							"native_datatype, " +
							"flags " +
					"FROM src_described_columns " +
					"WHERE subscription_id = ? AND table_id = ?");

			preparedStatement.setInt(1, subscription_id);
			preparedStatement.setInt(2, table_id);
			// An empty result is not an error. The caller sees a ResultSet whose first next()
			// returns false.
			rs = preparedStatement.executeQuery();
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;

		}
		catch (SQLException e) {
			throw new MetadataPbException(e);
		}
		finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}

		return rs;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.galtetix.ts.metadata.generated.SrcDescribedColumnsPersistenceIF#queryByID(...)
	 */
	@Override
	protected ArrayList<SrcDescribedColumns> queryByID(int subscription_id, int table_id) {

		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {
			// Returns an empty list when no row matches the subscription and table.
			ArrayList<SrcDescribedColumns> rows = getAllRowsFromResultSet(rawQueryByID(subscription_id, table_id));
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
	 * {@inheritDoc}
	 *
	 * @see com.galtetix.ts.metadata.generated.SrcDescribedColumnsPersistenceIF#deleteByID(...)
	 */
	@Override
	protected void deleteByID(int subscription_id, int table_id,
			int column_position) {

		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {
			// Matches the full key, so at most the one row with that column position is removed.
			// The count is discarded.
			final PreparedStatement preparedStatement = getPreparedStatement(
					"DELETE FROM src_described_columns " +
							"WHERE subscription_id = ? AND table_id = ? AND column_position = ?");

			preparedStatement.setInt(1, subscription_id);
			preparedStatement.setInt(2, table_id);
			preparedStatement.setInt(3, column_position);
			preparedStatement.executeUpdate();
			rollbackRequired = false;

		}
		catch (SQLException e) {
			throw new MetadataPbException(e);
		}
		finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.galtetix.ts.metadata.generated.SrcDescribedColumnsPersistenceIF#rawQueryByID(...)
	 */
	@Override
	protected ResultSet rawQueryByID(int subscription_id, int table_id,
			int column_position) {

		ResultSet rs = null;
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {
			// The three parameters form the full key, so queryByID expects at most one row back.
			final PreparedStatement preparedStatement = getPreparedStatement(
					"SELECT " +
							"subscription_id, " +
							"table_id, " +
							"column_position, " +
							"described_name, " +
							"described_comment, " +
							"ccsid, " +
							"encoding_name, " +
							"network_datatype, " +
							"length, " +
							"precision, " +
							"scale, " +
							"nullable, " +
							"lob_length_known, " +
							"date_time_separator, " +
							"native_datatype, " +
							"flags " +
					"FROM src_described_columns " +
					"WHERE subscription_id = ? AND table_id = ? AND column_position = ?");

			preparedStatement.setInt(1, subscription_id);
			preparedStatement.setInt(2, table_id);
			preparedStatement.setInt(3, column_position);
			rs = preparedStatement.executeQuery();
			// As in the other raw queries, the lock is released before any row is read, and the
			// open ResultSet becomes the caller's to close.
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;

		}
		catch (SQLException e) {
			throw new MetadataPbException(e);
		}
		finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}

		return rs;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.galtetix.ts.metadata.generated.SrcDescribedColumnsPersistenceIF#queryByID(...)
	 */
	@Override
	protected SrcDescribedColumns queryByID(int subscription_id, int table_id,
			int column_position) {

		SrcDescribedColumns srcDescribedColumns = null;
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		// The call sits before the try. If it fails, rawQueryByID has already rolled back and
		// thrown, and rs is never null inside the try.
		ResultSet rs = rawQueryByID(subscription_id, table_id, column_position);
		try {
			// Zero rows leave the result null. One row is copied into a new object. A second row
			// throws NecessityException while the flag is still true, which causes a rollback.
			if (rs.next()) {
				srcDescribedColumns = new SrcDescribedColumns();
				populateSingleRowFromResultSet(srcDescribedColumns, rs);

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
			// Closes the result set on every path out of the try, including the duplicate-row and
			// SQL-error cases.
			DbUtils.closeResultSet(rs);
		}

		return srcDescribedColumns;
	}


	/**
	 * Populate a <code>SrcDescribedColumns</code> from a <code>ResultSet</code>
	 *
	 * @param srcDescribedColumns
	 * @param resultSet
	 */
	protected void populateSingleRowFromResultSet(SrcDescribedColumns srcDescribedColumns, ResultSet resultSet) {

		// This method takes no lock and relies on the caller's. A failure while reading still
		// rolls back the whole transaction.
		boolean rollbackRequired = true;
		try {
			// Values are read by position 1 to 16, so this depends on the column order of the
			// SELECT statements above.
			srcDescribedColumns.setSubscriptionId(resultSet.getInt(1));
			srcDescribedColumns.setTableId(resultSet.getInt(2));
			srcDescribedColumns.setColumnPosition(resultSet.getInt(3));
			srcDescribedColumns.setDescribedName(resultSet.getString(4));
			srcDescribedColumns.setDescribedComment(resultSet.getString(5));
			srcDescribedColumns.setCcsid(resultSet.getString(6));
			srcDescribedColumns.setEncodingName(resultSet.getString(7));
			srcDescribedColumns.setNetworkDatatype(resultSet.getInt(8));
			srcDescribedColumns.setLength(resultSet.getInt(9));
			srcDescribedColumns.setPrecision(resultSet.getInt(10));
			srcDescribedColumns.setScale(resultSet.getInt(11));
			// nullable is read without a wasNull check, so an SQL NULL there arrives as false.
			srcDescribedColumns.setNullable(resultSet.getBoolean(12));
			// getBoolean returns false for SQL NULL, so wasNull must be checked immediately after
			// this read. For a NULL lob_length_known, setLobLengthKnown(false) runs first and the
			// null marker is set next.
			srcDescribedColumns.setLobLengthKnown(resultSet.getBoolean(13));
			if (resultSet.wasNull()) {
				srcDescribedColumns.setLobLengthKnownNull();
			}
			// getString returns null for SQL NULL. The setter receives that null, and the marker
			// then records that the column itself was NULL.
			srcDescribedColumns.setDateTimeSeparator(resultSet.getString(14));
			if (resultSet.wasNull()) {
				srcDescribedColumns.setDateTimeSeparatorNull();
			}
			srcDescribedColumns.setNativeDatatype(resultSet.getString(15));
			if (resultSet.wasNull()) {
				srcDescribedColumns.setNativeDatatypeNull();
			}
			srcDescribedColumns.setFlags(resultSet.getInt(16));
			rollbackRequired = false;
		}
		catch (SQLException e) {
			throw new MetadataPbException(e);
		}
		finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Read every row of the result set and close it afterwards.
	 *
	 * @param resultSet the rows to read
	 * @return the rows as <code>SrcDescribedColumns</code> objects
	 */
	private ArrayList<SrcDescribedColumns> getAllRowsFromResultSet(ResultSet resultSet) {

		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		ArrayList<SrcDescribedColumns> result = new ArrayList<SrcDescribedColumns>();

		try {
			// Each row gets a fresh SrcDescribedColumns object, so the list holds independent
			// objects in the order the result set returns them.
			while (resultSet.next()) {
				SrcDescribedColumns srcDescribedColumns = new SrcDescribedColumns();
				populateSingleRowFromResultSet(srcDescribedColumns, resultSet);
				result.add(srcDescribedColumns);
			}
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;

		}
		catch (SQLException e) {
			throw new MetadataPbException(e);
		}
		finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
			// The result set is closed whether the loop finishes or fails, so callers passing a
			// raw query result must not reuse it afterwards.
			DbUtils.closeResultSet(resultSet);
		}

		return result;
	}
}
