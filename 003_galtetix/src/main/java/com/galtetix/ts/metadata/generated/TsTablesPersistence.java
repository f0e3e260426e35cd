/*
 * Maps rows of the ts_tables table to and from TsTables objects through prepared SQL statements.
 * It offers an insert, an update, several deletes and lookups keyed by tableid, by dbid plus
 * schema, table name and type, by dbid plus schema and type, or by dbid plus type. The insert,
 * update, delete and query methods first call acquireMetadataLock on the shared metadata
 * persistence object. They keep a rollbackRequired flag that is cleared only on success, so any
 * throw leads to rollback in finally, and each SQLException caught is rethrown wrapped in
 * MetadataPbException. Each lookup has two layers: a raw method runs the SELECT and returns the
 * open ResultSet, and a wrapper builds TsTables objects from it with
 * populateSingleRowFromResultSet and closes it.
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
 * Reads call releaseMetadataLock once their statement has run, while insert, update and the
 * deletes return without calling it, leaving the lock as acquired.
 */
public class TsTablesPersistence extends TsTablesPersistenceIF {

	protected TsTablesPersistence(MetadataPersistence metadataPersistence) {
		// The base constructor takes a MetadataPersistenceBase, so the MetadataPersistence passed
		// here is accepted as that type.
		super(metadataPersistence);
	}

	@Override
	protected int generateUniqueId() {
		// Hands the inherited generator the table name, so the id is produced for ts_tables.
		return generateUniqueId("ts_tables");
	}

	@Override
	protected void insert(TsTables row) {

		getMetadataPersistence().acquireMetadataLock();
		// Stays true until executeUpdate returns, so a SQLException, or a runtime exception from a
		// getter such as a null getTemporaltabletype(), triggers rollback in finally.
		boolean rollbackRequired = true;
		try {

			// Parameter positions follow the column list: 18 columns, 18 placeholders, tableid at
			// 1 and property at 18.
			PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO ts_tables("
					+ "tableid, dbid, description, schemaalias, tablealias, schemaname, tablename, tabletype, "
					+ "checksum, codingscheme, suppllogname, journalPath, rfrshldrrcvrsql, temporaltablename, "
					+ "temporaltableschema, temporaltabletype, organization, property) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

			preparedStatement.setInt(1, row.getTableid());
			preparedStatement.setInt(2, row.getDbid());
			// Nullable text columns are driven by the row's isXNull flag rather than by a Java
			// null: with the flag set the parameter is bound as SQL NULL of type VARCHAR,
			// otherwise the getter's string is bound.
			if (row.isDescriptionNull()) {
				preparedStatement.setNull(3, Types.VARCHAR);
			} else {
				preparedStatement.setString(3, row.getDescription());
			}
			if (row.isSchemaaliasNull()) {
				preparedStatement.setNull(4, Types.VARCHAR);
			} else {
				preparedStatement.setString(4, row.getSchemaalias());
			}
			if (row.isTablealiasNull()) {
				preparedStatement.setNull(5, Types.VARCHAR);
			} else {
				preparedStatement.setString(5, row.getTablealias());
			}
			// These four columns have no null flag and are bound directly with setString.
			preparedStatement.setString(6, row.getSchemaname());
			preparedStatement.setString(7, row.getTablename());
			preparedStatement.setString(8, row.getTabletype());
			preparedStatement.setString(9, row.getChecksum());
			if (row.isCodingschemeNull()) {
				preparedStatement.setNull(10, Types.VARCHAR);
			} else {
				preparedStatement.setString(10, row.getCodingscheme());
			}
			if (row.isSuppllognameNull()) {
				preparedStatement.setNull(11, Types.VARCHAR);
			} else {
				preparedStatement.setString(11, row.getSuppllogname());
			}
			if (row.isJournalpathNull()) {
				preparedStatement.setNull(12, Types.VARCHAR);
			} else {
				preparedStatement.setString(12, row.getJournalpath());
			}
			if (row.isRfrshldrrcvrsqlNull()) {
				preparedStatement.setNull(13, Types.VARCHAR);
			} else {
				preparedStatement.setString(13, row.getRfrshldrrcvrsql());
			}
			preparedStatement.setString(14, row.getTemporaltablename());
			preparedStatement.setString(15, row.getTemporaltableschema());
			// The three enum-like fields are stored as their integer getValue(), and
			// populateSingleRowFromResultSet turns them back with fromValue, so the two mappings
			// must stay in step.
			preparedStatement.setInt(16, row.getTemporaltabletype().getValue());
			preparedStatement.setInt(17, row.getOrganization().getValue());
			preparedStatement.setInt(18, row.getProperty().getValue());

			preparedStatement.executeUpdate();

			// Cleared only after the insert has run; no releaseMetadataLock call follows on this
			// path.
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
	protected int update(TsTables row) {

		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {

			// The SET list leaves out tableid and the WHERE clause comes last, so every column
			// moves one place down from insert: dbid is parameter 1 here instead of 2, and tableid
			// is 18 instead of 1.
			PreparedStatement preparedStatement = getPreparedStatement(
					"UPDATE ts_tables SET dbid = ?, description = ?, "
							+ "schemaalias = ?, tablealias = ?, schemaname = ?, tablename = ?, tabletype = ?, "
							+ "checksum = ?, codingscheme = ?, suppllogname = ?, journalPath = ?, rfrshldrrcvrsql = ?, "
							+ "temporaltablename = ?, temporaltableschema = ?, temporaltabletype = ?, "
							+ "organization = ?, property = ? WHERE tableid = ?");

			preparedStatement.setInt(1, row.getDbid());
			if (row.isDescriptionNull()) {
				preparedStatement.setNull(2, Types.VARCHAR);
			} else {
				preparedStatement.setString(2, row.getDescription());
			}
			if (row.isSchemaaliasNull()) {
				preparedStatement.setNull(3, Types.VARCHAR);
			} else {
				preparedStatement.setString(3, row.getSchemaalias());
			}
			if (row.isTablealiasNull()) {
				preparedStatement.setNull(4, Types.VARCHAR);
			} else {
				preparedStatement.setString(4, row.getTablealias());
			}
			preparedStatement.setString(5, row.getSchemaname());
			preparedStatement.setString(6, row.getTablename());
			preparedStatement.setString(7, row.getTabletype());
			preparedStatement.setString(8, row.getChecksum());
			if (row.isCodingschemeNull()) {
				preparedStatement.setNull(9, Types.VARCHAR);
			} else {
				preparedStatement.setString(9, row.getCodingscheme());
			}
			if (row.isSuppllognameNull()) {
				preparedStatement.setNull(10, Types.VARCHAR);
			} else {
				preparedStatement.setString(10, row.getSuppllogname());
			}
			if (row.isJournalpathNull()) {
				preparedStatement.setNull(11, Types.VARCHAR);
			} else {
				preparedStatement.setString(11, row.getJournalpath());
			}
			if (row.isRfrshldrrcvrsqlNull()) {
				preparedStatement.setNull(12, Types.VARCHAR);
			} else {
				preparedStatement.setString(12, row.getRfrshldrrcvrsql());
			}
			preparedStatement.setString(13, row.getTemporaltablename());
			preparedStatement.setString(14, row.getTemporaltableschema());
			preparedStatement.setInt(15, row.getTemporaltabletype().getValue());
			preparedStatement.setInt(16, row.getOrganization().getValue());
			preparedStatement.setInt(17, row.getProperty().getValue());
			// Binds the WHERE key last, matching its position after the 17 SET parameters.
			preparedStatement.setInt(18, row.getTableid());

			// Number of rows changed, which is 0 when no row has this tableid, so a caller can
			// tell a missing row from a successful update.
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
	protected int delete(TsTables row) {

		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {

			PreparedStatement preparedStatement = getPreparedStatement(
					"DELETE FROM ts_tables WHERE tableid = ?");
			preparedStatement.setInt(1, row.getTableid());
			// Returns 0 when no row has this tableid, letting the caller see that nothing was
			// removed.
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

			// No WHERE clause, so every row in ts_tables is removed, and no count is returned.
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_tables");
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
					"SELECT tableid, dbid, description, "
							+ "schemaalias, tablealias, schemaname, tablename, tabletype, checksum, codingscheme, "
							+ "suppllogname, journalPath, rfrshldrrcvrsql, temporaltablename, temporaltableschema, "
							+ "temporaltabletype, organization, property FROM ts_tables");
			// Executes before the lock is released; the ResultSet is handed back still open, so
			// the caller must read and close it, as getAllRowsFromResultSet does.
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

	@Override
	protected ArrayList<TsTables> queryAll() {

		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {

			// Lock calls nest in pairs: this method, rawQueryAll and getAllRowsFromResultSet each
			// acquire once and release once, so on success three acquires are matched by three
			// releases.
			ArrayList<TsTables> rows = getAllRowsFromResultSet(rawQueryAll());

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
	protected void deleteByDbTableName(int dbid, String schemaname, String tablename, String tabletype) {

		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {

			// Removes every row matching all four key columns; the count from executeUpdate is not
			// returned.
			PreparedStatement preparedStatement = getPreparedStatement(
					"DELETE FROM ts_tables WHERE dbid = ? AND schemaname = ? AND tablename = ? AND tabletype = ?");
			preparedStatement.setInt(1, dbid);
			preparedStatement.setString(2, schemaname);
			preparedStatement.setString(3, tablename);
			preparedStatement.setString(4, tabletype);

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
	protected ResultSet rawQueryByDbTableName(int dbid, String schemaname, String tablename, String tabletype) {

		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {

			PreparedStatement preparedStatement = getPreparedStatement(
					"SELECT tableid, dbid, description, "
							+ "schemaalias, tablealias, schemaname, tablename, tabletype, checksum, codingscheme, "
							+ "suppllogname, journalPath, rfrshldrrcvrsql, temporaltablename, temporaltableschema, "
							+ "temporaltabletype, organization, property FROM ts_tables WHERE dbid = ? AND schemaname = ? "
							+ "AND tablename = ? AND tabletype = ?");
			preparedStatement.setInt(1, dbid);
			preparedStatement.setString(2, schemaname);
			preparedStatement.setString(3, tablename);
			preparedStatement.setString(4, tabletype);

			// The open ResultSet outlives this method, and closing it is left to the caller, as
			// queryByDbTableName does in its finally.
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

	/**
	 * Expects the four-column key to match at most one row: returns null when nothing matches, the
	 * populated row when exactly one does, and throws NecessityException when a second row
	 * follows.
	 */
	@Override
	protected TsTables queryByDbTableName(int dbid, String schemaname, String tablename, String tabletype) {

		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		TsTables row = null;

		// Runs before the try; the raw method has its own rollback on failure, and once it
		// returns, rs is guarded by this method's finally.
		ResultSet rs = rawQueryByDbTableName(dbid, schemaname, tablename, tabletype);

		try {
			if (rs.next()) {
				row = new TsTables();
				populateSingleRowFromResultSet(row, rs);

				if (rs.next()) {
					// NecessityException is not a SQLException, so it passes the catch; finally
					// still sees the flag set, rolls back and closes rs.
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
			// Closes the ResultSet whether the method succeeds or fails, since the raw query
			// handed it over open.
			DbUtils.closeResultSet(rs);
		}

		return row;
	}

	@Override
	protected void deleteByTableId(int tableid) {

		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {

			// Same statement as delete(row), keyed by a bare tableid instead of a row object, with
			// no count returned.
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_tables WHERE tableid = ?");
			preparedStatement.setInt(1, tableid);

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
	protected ResultSet rawQueryByTableId(int tableid) {

		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {

			PreparedStatement preparedStatement = getPreparedStatement(
					"SELECT tableid, dbid, description, "
							+ "schemaalias, tablealias, schemaname, tablename, tabletype, checksum, codingscheme, "
							+ "suppllogname, journalPath, rfrshldrrcvrsql, temporaltablename, temporaltableschema, "
							+ "temporaltabletype, organization, property FROM ts_tables WHERE tableid = ?");
			preparedStatement.setInt(1, tableid);

			// Returned open, with the lock already released; queryByTableId reads and closes it.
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

	/**
	 * Same single-row contract as queryByDbTableName, keyed by tableid alone: null when absent,
	 * NecessityException when two rows share the id.
	 */
	@Override
	protected TsTables queryByTableId(int tableid) {

		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		TsTables row = null;

		ResultSet rs = rawQueryByTableId(tableid);

		try {
			if (rs.next()) {
				row = new TsTables();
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
	protected void deleteBySchemaAndTableType(int dbid, String schemaname, String tabletype) {

		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {

			// Narrower match than deleteByDbTableName: removes every row with this dbid,
			// schemaname and tabletype, whatever its tablename.
			PreparedStatement preparedStatement = getPreparedStatement(
					"DELETE FROM ts_tables WHERE dbid = ? AND schemaname = ? AND tabletype = ?");
			preparedStatement.setInt(1, dbid);
			preparedStatement.setString(2, schemaname);
			preparedStatement.setString(3, tabletype);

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
	protected ResultSet rawQueryBySchemaAndTableType(int dbid, String schemaname, String tabletype) {

		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {

			PreparedStatement preparedStatement = getPreparedStatement(
					"SELECT tableid, dbid, description, "
							+ "schemaalias, tablealias, schemaname, tablename, tabletype, checksum, codingscheme, "
							+ "suppllogname, journalPath, rfrshldrrcvrsql, temporaltablename, temporaltableschema, "
							+ "temporaltabletype, organization, property FROM ts_tables WHERE dbid = ? AND schemaname = ? "
							+ "AND tabletype = ?");
			preparedStatement.setInt(1, dbid);
			preparedStatement.setString(2, schemaname);
			preparedStatement.setString(3, tabletype);

			// May hold many rows, one per matching tablename; queryBySchemaAndTableType drains it.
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
	protected ArrayList<TsTables> queryBySchemaAndTableType(int dbid, String schemaname, String tabletype) {

		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {

			// Returns an empty list, not null, when no row matches, because
			// getAllRowsFromResultSet starts from an empty list.
			ArrayList<TsTables> rows = getAllRowsFromResultSet(rawQueryBySchemaAndTableType(dbid, schemaname, tabletype));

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
	protected void deleteByTableType(int dbid, String tabletype) {

		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {

			// Matches on dbid and tabletype only, so rows of that type in every schema of the
			// database are removed.
			PreparedStatement preparedStatement = getPreparedStatement(
					"DELETE FROM ts_tables WHERE dbid = ? AND tabletype = ?");
			preparedStatement.setInt(1, dbid);
			preparedStatement.setString(2, tabletype);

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
	protected ResultSet rawQueryByTableType(int dbid, String tabletype) {

		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {

			PreparedStatement preparedStatement = getPreparedStatement(
					"SELECT tableid, dbid, description, "
							+ "schemaalias, tablealias, schemaname, tablename, tabletype, checksum, codingscheme, "
							+ "suppllogname, journalPath, rfrshldrrcvrsql, temporaltablename, temporaltableschema, "
							+ "temporaltabletype, organization, property FROM ts_tables WHERE dbid = ? AND tabletype = ?");
			preparedStatement.setInt(1, dbid);
			preparedStatement.setString(2, tabletype);

			// Open cursor over every row with this dbid and tabletype, across all schemas; closing
			// it is the caller's task.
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
	protected ArrayList<TsTables> queryByTableType(int dbid, String tabletype) {

		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		try {

			// Same nesting as queryAll: three acquires and three releases on success, with the
			// ResultSet closed by getAllRowsFromResultSet.
			ArrayList<TsTables> rows = getAllRowsFromResultSet(rawQueryByTableType(dbid, tabletype));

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
	 * Copies the cursor's current row into row by column position, so it relies on every SELECT
	 * above listing the 18 columns in the same order; it takes no lock and only rolls back when a
	 * read fails.
	 */
	protected void populateSingleRowFromResultSet(TsTables row, ResultSet resultSet) {

		boolean rollbackRequired = true;
		try {
			row.setTableid(resultSet.getInt(1));
			row.setDbid(resultSet.getInt(2));
			// wasNull reports on the getString just made: the setter first receives the null, then
			// setDescriptionNull marks the field, mirroring the isDescriptionNull check in insert
			// and update.
			row.setDescription(resultSet.getString(3));
			if (resultSet.wasNull()) {
				row.setDescriptionNull();
			}
			row.setSchemaalias(resultSet.getString(4));
			if (resultSet.wasNull()) {
				row.setSchemaaliasNull();
			}
			row.setTablealias(resultSet.getString(5));
			if (resultSet.wasNull()) {
				row.setTablealiasNull();
			}
			// No wasNull check for these columns, so a SQL NULL reaches the plain setter as a Java
			// null.
			row.setSchemaname(resultSet.getString(6));
			row.setTablename(resultSet.getString(7));
			row.setTabletype(resultSet.getString(8));
			row.setChecksum(resultSet.getString(9));
			row.setCodingscheme(resultSet.getString(10));
			if (resultSet.wasNull()) {
				row.setCodingschemeNull();
			}
			row.setSuppllogname(resultSet.getString(11));
			if (resultSet.wasNull()) {
				row.setSuppllognameNull();
			}
			row.setJournalpath(resultSet.getString(12));
			if (resultSet.wasNull()) {
				row.setJournalpathNull();
			}
			row.setRfrshldrrcvrsql(resultSet.getString(13));
			if (resultSet.wasNull()) {
				row.setRfrshldrrcvrsqlNull();
			}
			row.setTemporaltablename(resultSet.getString(14));
			row.setTemporaltableschema(resultSet.getString(15));
			// Under JDBC getInt yields 0 for a SQL NULL, so in that case fromValue is called with
			// 0.
			row.setTemporaltabletype(TsTables.Temporaltabletype.fromValue(resultSet.getInt(16)));
			row.setOrganization(TsTables.Organization.fromValue(resultSet.getInt(17)));
			row.setProperty(TsTables.Property.fromValue(resultSet.getInt(18)));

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
	 * Drains the cursor into a list in the order the query returned, so a result of three rows
	 * gives a list of size 3 and an empty result gives an empty list; its lock pair wraps the loop
	 * and nests inside the caller's pair.
	 */
	private ArrayList<TsTables> getAllRowsFromResultSet(ResultSet resultSet) {

		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;

		ArrayList<TsTables> result = new ArrayList<TsTables>();
		try {

			while (resultSet.next()) {

				TsTables row = new TsTables();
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
			// Always closes the ResultSet, so callers of this helper must not read it afterwards.
			DbUtils.closeResultSet(resultSet);
		}

		return result;
	}
}
