/*
 * Maps TsColAssign rows to and from the ts_col_assign table over JDBC, where a row is identified
 * by the triple srctableid, tgttableid and columnid. Each insert, update, delete and query method
 * first calls acquireMetadataLock and keeps a rollbackRequired flag, so that any exception makes
 * getMetadataPersistence().rollback() run in finally. Reads run a raw query that returns an open
 * ResultSet, then build TsColAssign objects through getAllRowsFromResultSet or a single-row check,
 * and both of those close the ResultSet. On the read paths each acquire has one release on
 * success, while the write paths make no release call here. Nullable columns pass through the
 * row's isXxxNull flags and setXxxNull methods.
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

public class TsColAssignPersistence extends TsColAssignPersistenceIF {

	/**
	 * Hands the MetadataPersistence up to TsColAssignPersistenceIF, whose constructor takes the
	 * wider MetadataPersistenceBase type.
	 */
	protected TsColAssignPersistence(MetadataPersistence metadataPersistence) {
		super(metadataPersistence);
	}


	protected int generateUniqueId() {
		return generateUniqueId("ts_col_assign");
	}

	/**
	 * Binds the eleven parameters in the same order as the column list. mappingtype and sckey are
	 * stored as the integers from their enum getValue(), so a null getMappingtype() or getSckey()
	 * throws NullPointerException, and that exception still leads to a rollback.
	 */
	protected void insert(TsColAssign row) {

		getMetadataPersistence().acquireMetadataLock();
		// Starts true, so every early exit, including runtime exceptions that the catch does not
		// wrap, reaches the rollback in finally; it is cleared only after the statement has
		// succeeded.
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO ts_col_assign(srctableid, tgttableid, columnid, mappingtype, srccolumnname, expression, sumtype, sckey, cdrdetind, tgtcolencnme, tgtcol_mbcs_handling) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			preparedStatement.setInt(1, row.getSrctableid());
			preparedStatement.setInt(2, row.getTgttableid());
			preparedStatement.setInt(3, row.getColumnid());
			preparedStatement.setInt(4, row.getMappingtype().getValue());
			// When the row's null flag is set, the column is written as SQL NULL of the matching
			// JDBC type and the getter is not read; expression, sumtype and cdrdetind follow the
			// same pattern.
			if (row.isSrccolumnnameNull()) {
				preparedStatement.setNull(5, Types.VARCHAR);
			} else {
				preparedStatement.setString(5, row.getSrccolumnname());
			}
			if (row.isExpressionNull()) {
				preparedStatement.setNull(6, Types.VARCHAR);
			} else {
				preparedStatement.setString(6, row.getExpression());
			}
			if (row.isSumtypeNull()) {
				preparedStatement.setNull(7, Types.INTEGER);
			} else {
				preparedStatement.setInt(7, row.getSumtype());
			}
			preparedStatement.setInt(8, row.getSckey().getValue());
			if (row.isCdrdetindNull()) {
				preparedStatement.setNull(9, Types.VARCHAR);
			} else {
				preparedStatement.setString(9, row.getCdrdetind());
			}
			// tgtcolencnme and tgtcol_mbcs_handling have no null flag, so they are bound straight
			// from their getters.
			preparedStatement.setString(10, row.getTgtcolencnme());
			preparedStatement.setInt(11, row.getTgtcolMbcsHandling());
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
	 * Rewrites the eight non-key columns of the row whose key triple matches: parameters 1 to 8
	 * follow the SET list and 9 to 11 the WHERE key. It returns executeUpdate's count, for example
	 * 0 when no row has that srctableid, tgttableid and columnid, so callers can tell a miss from
	 * a hit.
	 */
	protected int update(TsColAssign row) {

		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("UPDATE ts_col_assign SET mappingtype = ?, srccolumnname = ?, expression = ?, sumtype = ?, sckey = ?, cdrdetind = ?, tgtcolencnme = ?, tgtcol_mbcs_handling = ? WHERE srctableid = ? AND tgttableid = ? AND columnid = ?");
			preparedStatement.setInt(1, row.getMappingtype().getValue());
			if (row.isSrccolumnnameNull()) {
				preparedStatement.setNull(2, Types.VARCHAR);
			} else {
				preparedStatement.setString(2, row.getSrccolumnname());
			}
			if (row.isExpressionNull()) {
				preparedStatement.setNull(3, Types.VARCHAR);
			} else {
				preparedStatement.setString(3, row.getExpression());
			}
			if (row.isSumtypeNull()) {
				preparedStatement.setNull(4, Types.INTEGER);
			} else {
				preparedStatement.setInt(4, row.getSumtype());
			}
			preparedStatement.setInt(5, row.getSckey().getValue());
			if (row.isCdrdetindNull()) {
				preparedStatement.setNull(6, Types.VARCHAR);
			} else {
				preparedStatement.setString(6, row.getCdrdetind());
			}
			preparedStatement.setString(7, row.getTgtcolencnme());
			preparedStatement.setInt(8, row.getTgtcolMbcsHandling());
			preparedStatement.setInt(9, row.getSrctableid());
			preparedStatement.setInt(10, row.getTgttableid());
			preparedStatement.setInt(11, row.getColumnid());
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
	 * Matches only on the row's key triple and ignores its other fields. It returns the number of
	 * rows removed.
	 */
	protected int delete(TsColAssign row) {

		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_col_assign WHERE srctableid = ? AND tgttableid = ? AND columnid = ?");
			preparedStatement.setInt(1, row.getSrctableid());
			preparedStatement.setInt(2, row.getTgttableid());
			preparedStatement.setInt(3, row.getColumnid());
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
	 * Empties the whole table with a single statement that has no WHERE clause, and discards the
	 * affected count.
	 */
	protected void deleteAll() {

		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_col_assign");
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
	 * Returns an open ResultSet whose columns 1 to 11 are in the order
	 * populateSingleRowFromResultSet reads them. The caller owns it and must close it, as
	 * getAllRowsFromResultSet does. The lock is released once the query has run, before any row is
	 * read.
	 */
	protected ResultSet rawQueryAll() {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			ResultSet rs = null;
			PreparedStatement preparedStatement = getPreparedStatement("SELECT srctableid, tgttableid, columnid, mappingtype, srccolumnname, expression, sumtype, sckey, cdrdetind, tgtcolencnme, tgtcol_mbcs_handling FROM ts_col_assign");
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
	 * Three acquire/release pairs are nested here, one each in this method, rawQueryAll and
	 * getAllRowsFromResultSet, and on success each releases once. An empty table gives an empty
	 * list, not null.
	 */
	protected ArrayList<TsColAssign> queryAll() {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			ArrayList<TsColAssign> rows = getAllRowsFromResultSet(rawQueryAll());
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
	 * Runs the same statement as delete(TsColAssign) but takes the key parts as arguments and
	 * discards the count.
	 */
	protected void deleteBySrcTableidTgtTableIdColumnid(int srctableid, int tgttableid, int columnid) {

		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_col_assign WHERE srctableid = ? AND tgttableid = ? AND columnid = ?");
			preparedStatement.setInt(1, srctableid);
			preparedStatement.setInt(2, tgttableid);
			preparedStatement.setInt(3, columnid);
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
	 * Returns an open ResultSet of the rows matching the full key;
	 * queryBySrcTableidTgtTableIdColumnid reads it and closes it.
	 */
	protected ResultSet rawQueryBySrcTableidTgtTableIdColumnid(int srctableid, int tgttableid, int columnid) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("SELECT srctableid, tgttableid, columnid, mappingtype, srccolumnname, expression, sumtype, sckey, cdrdetind, tgtcolencnme, tgtcol_mbcs_handling FROM ts_col_assign WHERE srctableid = ? AND tgttableid = ? AND columnid = ?");
			preparedStatement.setInt(1, srctableid);
			preparedStatement.setInt(2, tgttableid);
			preparedStatement.setInt(3, columnid);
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
	 * Returns the single row for the key, or null when there is none.
	 */
	protected TsColAssign queryBySrcTableidTgtTableIdColumnid(int srctableid, int tgttableid, int columnid) {

		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		TsColAssign row = null;
		// This call comes before the try, so if it throws, this method's finally never runs; the
		// raw query has already rolled back in its own finally. After this point the ResultSet is
		// closed in finally on every path.
		ResultSet rs = rawQueryBySrcTableidTgtTableIdColumnid(srctableid, tgttableid, columnid);
		try {
			if (rs.next()) {
				row = new TsColAssign();
				populateSingleRowFromResultSet(row, rs);
				// A second row for the same key raises NecessityException. rollbackRequired is
				// still true, so finally rolls back and closes the ResultSet before the exception
				// propagates.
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

	/**
	 * Removes every assignment between one source table and one target table, across all
	 * columnids.
	 */
	protected void deleteBySrcTableIdTgtTableId(int srctableid, int tgttableid) {

		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_col_assign WHERE srctableid = ? AND tgttableid = ?");
			preparedStatement.setInt(1, srctableid);
			preparedStatement.setInt(2, tgttableid);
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

	protected ResultSet rawQueryBySrcTableIdTgtTableId(int srctableid, int tgttableid) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("SELECT srctableid, tgttableid, columnid, mappingtype, srccolumnname, expression, sumtype, sckey, cdrdetind, tgtcolencnme, tgtcol_mbcs_handling FROM ts_col_assign WHERE srctableid = ? AND tgttableid = ?");
			preparedStatement.setInt(1, srctableid);
			preparedStatement.setInt(2, tgttableid);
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
	 * Lists the assignments for one source/target pair, or an empty list when none match.
	 */
	protected ArrayList<TsColAssign> queryBySrcTableIdTgtTableId(int srctableid, int tgttableid) {

		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			ArrayList<TsColAssign> rows = getAllRowsFromResultSet(rawQueryBySrcTableIdTgtTableId(srctableid, tgttableid));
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
	 * Removes every assignment whose source is srctableid, whatever its target.
	 */
	protected void deleteBySrcTableId(int srctableid) {

		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_col_assign WHERE srctableid = ?");
			preparedStatement.setInt(1, srctableid);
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

	protected ResultSet rawQueryBySrcTableId(int srctableid) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("SELECT srctableid, tgttableid, columnid, mappingtype, srccolumnname, expression, sumtype, sckey, cdrdetind, tgtcolencnme, tgtcol_mbcs_handling FROM ts_col_assign WHERE srctableid = ?");
			preparedStatement.setInt(1, srctableid);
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

	protected ArrayList<TsColAssign> queryBySrcTableId(int srctableid) {

		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			ArrayList<TsColAssign> rows = getAllRowsFromResultSet(rawQueryBySrcTableId(srctableid));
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
	 * Reads the columns by position 1 to 11, so every SELECT list above must keep this order. The
	 * caller must already have moved the cursor onto a row. This method does not touch the lock,
	 * but it still rolls back if a read fails.
	 */
	protected void populateSingleRowFromResultSet(TsColAssign row, ResultSet resultSet) {
		boolean rollbackRequired = true;
		try {
			row.setSrctableid(resultSet.getInt(1));
			row.setTgttableid(resultSet.getInt(2));
			row.setColumnid(resultSet.getInt(3));
			// mappingtype and sckey get no wasNull check, so a SQL NULL would reach fromValue as
			// 0.
			row.setMappingtype(TsColAssign.Mappingtype.fromValue(resultSet.getInt(4)));
			// wasNull refers to the last column read, so each check must come right after its
			// getter. For sumtype, getInt returns 0 on SQL NULL, so setSumtype(0) is followed by
			// setSumtypeNull().
			row.setSrccolumnname(resultSet.getString(5));
			if (resultSet.wasNull()) {
				row.setSrccolumnnameNull();
			}
			row.setExpression(resultSet.getString(6));
			if (resultSet.wasNull()) {
				row.setExpressionNull();
			}
			row.setSumtype(resultSet.getInt(7));
			if (resultSet.wasNull()) {
				row.setSumtypeNull();
			}
			row.setSckey(TsColAssign.Sckey.fromValue(resultSet.getInt(8)));
			row.setCdrdetind(resultSet.getString(9));
			if (resultSet.wasNull()) {
				row.setCdrdetindNull();
			}
			row.setTgtcolencnme(resultSet.getString(10));
			row.setTgtcolMbcsHandling(resultSet.getInt(11));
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
	 * Moves the cursor to the end and builds one TsColAssign per row, in query order. It closes
	 * the ResultSet in finally whether or not the reads succeed.
	 */
	private ArrayList<TsColAssign> getAllRowsFromResultSet(ResultSet resultSet) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		ArrayList<TsColAssign> result = new ArrayList<TsColAssign>();
		try {
			while(resultSet.next()) {
				TsColAssign row = new TsColAssign();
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
