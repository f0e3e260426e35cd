/*
 * Maps ts_mbr_assign rows to TsMbrAssign objects and back through statements from
 * getPreparedStatement, with srctableid, tgttableid and membername together acting as the key for
 * update, delete and single-row lookup. Most methods start by calling acquireMetadataLock on the
 * shared MetadataPersistence and keep rollbackRequired true until their last successful step, so
 * any failure ends in rollback on that same object. The raw query methods release the lock and
 * hand back an open ResultSet. The list and single-row methods wrap them, read rows through
 * populateSingleRowFromResultSet and close the set. Each caught SQLException is rethrown wrapped
 * in the unchecked MetadataPbException.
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
 * Concrete TsMbrAssignPersistence.
 */
public class TsMbrAssignPersistence extends TsMbrAssignPersistenceIF {
	/**
	 * Constructor for TsMbrAssignPersistence.
	 * @param metadataPersistence MetadataPersistence
	 */
	protected TsMbrAssignPersistence(MetadataPersistence metadataPersistence) {
		super(metadataPersistence);
	}
	
	/**
	 * Insert row into ts_mbr_assign.
	 */
	protected void insert(TsMbrAssign row) {
		// The write methods take the lock but return without calling releaseMetadataLock, unlike
		// the query methods further down.
		getMetadataPersistence().acquireMetadataLock();

		// Stays true until executeUpdate has succeeded, so the finally block rolls back on an
		// SQLException and also on any unchecked exception from getPreparedStatement or the row
		// getters.
		boolean rollbackRequired = true;
		
		try {
			PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO ts_mbr_assign(srctableid, tgttableid, membername, memberid) VALUES(?, ?, ?, ?)");

			
			// Parameter indexes follow the column list in the INSERT text; reordering one side
			// without the other writes values into the wrong columns.
			preparedStatement.setInt(1, row.getSrctableid());
			preparedStatement.setInt(2, row.getTgttableid());
			preparedStatement.setString(3, row.getMembername());
			preparedStatement.setString(4, row.getMemberid());

			
			preparedStatement.executeUpdate();
			
			rollbackRequired = false;
		} catch(SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			// Runs before the wrapped MetadataPbException leaves the method, so the rollback
			// happens whether or not the caller catches it.
			if(rollbackRequired == true) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Update row of ts_mbr_assign.
	 */
	protected int update(TsMbrAssign row) {
		getMetadataPersistence().acquireMetadataLock();

		boolean rollbackRequired = true;
		
		try {
			// Only memberid changes; the three key columns select the row, so this method cannot
			// move a row to a different key.
			PreparedStatement preparedStatement = getPreparedStatement("UPDATE ts_mbr_assign SET memberid = ? WHERE srctableid = ? AND tgttableid = ? AND membername = ?");

			
			// Index 1 is the SET value and indexes 2 to 4 are the WHERE key, matching the
			// placeholder order in the SQL text.
			preparedStatement.setString(1, row.getMemberid());

			
			preparedStatement.setInt(2, row.getSrctableid());
			preparedStatement.setInt(3, row.getTgttableid());
			preparedStatement.setString(4, row.getMembername());

			
			int count = preparedStatement.executeUpdate();
			
			rollbackRequired = false;
			
			// Number of rows matched: 0 when no row has this key, which is not treated as an error
			// here.
			return count;
		} catch(SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if(rollbackRequired == true) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Delete row from ts_mbr_assign.
	 */
	protected int delete(TsMbrAssign row) {
		getMetadataPersistence().acquireMetadataLock();

		boolean rollbackRequired = true;
		
		try {
			// Same statement as deleteByKey, but the key is read from the row object and the
			// affected count is returned to the caller.
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_mbr_assign WHERE srctableid = ? AND tgttableid = ? AND membername = ?");

			
			preparedStatement.setInt(1, row.getSrctableid());
			preparedStatement.setInt(2, row.getTgttableid());
			preparedStatement.setString(3, row.getMembername());

			
			int count = preparedStatement.executeUpdate();
			
			rollbackRequired = false;
			
			return count;
		} catch(SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if(rollbackRequired == true) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Delete all rows from ts_mbr_assign.
	 */
	protected void deleteAll() {
		getMetadataPersistence().acquireMetadataLock();

		boolean rollbackRequired = true;
		
		try {
			// No WHERE clause, so this empties the whole table.
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_mbr_assign");

			preparedStatement.executeUpdate();
			
			rollbackRequired = false;
		} catch(SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if(rollbackRequired == true) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Get result set containing all rows from ts_mbr_assign.
	 */
	protected ResultSet rawQueryAll() {
		// Returns an open ResultSet that the caller owns and must close, as
		// getAllRowsFromResultSet does.
		getMetadataPersistence().acquireMetadataLock();

		boolean rollbackRequired = true;
		
		try {
			ResultSet rs = null;
			PreparedStatement preparedStatement = getPreparedStatement("SELECT srctableid, tgttableid, membername, memberid FROM ts_mbr_assign");

			rs = preparedStatement.executeQuery();
			
			// The lock is released before any row is read, so a caller that needs the rows read
			// under the lock must hold its own acquire around this call.
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			
			return rs;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if(rollbackRequired == true) {
				getMetadataPersistence().rollback();
			}
		}
	}
	
	/**
	 * Return all rows from ts_mbr_assign.
	 */
	protected ArrayList<TsMbrAssign> queryAll() {
		// Holds the lock across both the query and the row reading.
		getMetadataPersistence().acquireMetadataLock();

		boolean rollbackRequired = true;

		try {
			// rawQueryAll and getAllRowsFromResultSet each acquire and release once more, so on
			// success the acquire and release calls stay paired at every level. If either throws,
			// it has already rolled back, and this finally rolls back a second time.
			ResultSet rs = rawQueryAll();
			ArrayList<TsMbrAssign> rows = getAllRowsFromResultSet(rs);

			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;

			return rows;
		} finally {
			if(rollbackRequired == true) {
				getMetadataPersistence().rollback();
			}
		}
	}
	

	/**
	 * Delete TsMbrAssign by primary key.
	 */
	protected void deleteByKey(int srctableid, int tgttableid, String membername) {
		// Unlike delete, the affected row count is discarded, so a key that matches nothing passes
		// silently.
		getMetadataPersistence().acquireMetadataLock();

		boolean rollbackRequired = true;
		
		try {
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_mbr_assign WHERE srctableid = ? AND tgttableid = ? AND membername = ?");
			
			preparedStatement.setInt(1, srctableid);
			preparedStatement.setInt(2, tgttableid);
			preparedStatement.setString(3, membername);
			
			preparedStatement.executeUpdate();
			
			rollbackRequired = false;
		} catch(SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if(rollbackRequired == true) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Returns a result set containing the TsMbrAssign with the specified key.
	 */
	protected ResultSet rawQueryByKey(int srctableid, int tgttableid, String membername) {
		getMetadataPersistence().acquireMetadataLock();

		boolean rollbackRequired = true;
		
		try {
			// Selects the same four columns in the order that populateSingleRowFromResultSet reads
			// them by index.
			PreparedStatement preparedStatement = getPreparedStatement("SELECT srctableid, tgttableid, membername, memberid FROM ts_mbr_assign WHERE srctableid = ? AND tgttableid = ? AND membername = ?");
			
			preparedStatement.setInt(1, srctableid);
			preparedStatement.setInt(2, tgttableid);
			preparedStatement.setString(3, membername);
		
			ResultSet rs = preparedStatement.executeQuery();
			
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			
			return rs;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if(rollbackRequired == true) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Returns the TsMbrAssign with the specified key.
	 */
	protected TsMbrAssign queryByKey(int srctableid, int tgttableid, String membername) {
		getMetadataPersistence().acquireMetadataLock();

		boolean rollbackRequired = true;
		// Stays null when the key matches nothing, so callers get null rather than an exception
		// for a missing row.
		TsMbrAssign row = null;

		// Called before the try, so if it throws, only its own finally rolls back and there is no
		// ResultSet here to close.
		ResultSet rs = rawQueryByKey(srctableid, tgttableid, membername);
		
		try {
			if(rs.next()) {
				row = new TsMbrAssign();
				populateSingleRowFromResultSet(row, rs);
				
				// The key is expected to match at most one row; a second row raises
				// NecessityException, which is not caught here, so the finally block still rolls
				// back and closes the set.
				if(rs.next()) {
					throw new NecessityException("Duplicate rows");
				}
			}

			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;		
		} catch(SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if(rollbackRequired == true) {
				getMetadataPersistence().rollback();
			}

			// Closed on every path, including the duplicate-row failure, because rawQueryByKey
			// left it open.
			DbUtils.closeResultSet(rs);
		}
		
		return row;
	}
	

	/**
	 * Delete TsMbrAssign by srctableid and tgttableid.
	 */
	protected void deleteBySrcTableIdTargetTableId(int srctableid, int tgttableid) {
		getMetadataPersistence().acquireMetadataLock();

		boolean rollbackRequired = true;
		
		try {
			// Removes every membername for the pair: with srctableid 3 and tgttableid 7, all rows
			// holding those two values go, whatever their membername.
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_mbr_assign WHERE srctableid = ? AND tgttableid = ?");
			
			preparedStatement.setInt(1, srctableid);
			preparedStatement.setInt(2, tgttableid);
			
			preparedStatement.executeUpdate();
			
			rollbackRequired = false;
		} catch(SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if(rollbackRequired == true) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Returns a result set for TsMbrAssign by srctableid and tgttableid.
	 */
	protected ResultSet rawQueryBySrcTableIdTargetTableId(int srctableid, int tgttableid) {
		getMetadataPersistence().acquireMetadataLock();

		boolean rollbackRequired = true;
		
		try {
			PreparedStatement preparedStatement = getPreparedStatement("SELECT srctableid, tgttableid, membername, memberid FROM ts_mbr_assign WHERE srctableid = ? AND tgttableid = ?");
			
			preparedStatement.setInt(1, srctableid);
			preparedStatement.setInt(2, tgttableid);
		
			ResultSet rs = preparedStatement.executeQuery();
			// The lock is released while rows are still unread; queryBySrcTableIdTargetTableId
			// keeps its own lock across the read.
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			
			return rs;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if(rollbackRequired == true) {
				getMetadataPersistence().rollback();
			}
		}
	}
	
	/**
	 * Returns a list of TsMbrAssign by srctableid and tgttableid.
	 */
	protected ArrayList<TsMbrAssign> queryBySrcTableIdTargetTableId(int srctableid, int tgttableid) {
		getMetadataPersistence().acquireMetadataLock();

		boolean rollbackRequired = true;
		
		try {
			ResultSet rs = rawQueryBySrcTableIdTargetTableId(srctableid, tgttableid);
			ArrayList<TsMbrAssign> rows = getAllRowsFromResultSet(rs);
			
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			
			return rows;
		} finally {
			if(rollbackRequired == true) {
				getMetadataPersistence().rollback();
			}
		}
	}
	
	/**
	 * Populates a single TsMbrAssign from a ResultSet.
	 * Note that the ResultSet should be closed by the caller.
	 * @param row TsMbrAssign
	 * @param resultSet ResultSet
	 */
	protected void populateSingleRowFromResultSet(TsMbrAssign row, ResultSet resultSet) {
		// Takes no lock itself; queryByKey and getAllRowsFromResultSet call it while holding one.
		// A failed column read still triggers rollback before the wrapped exception leaves.
		boolean rollbackRequired = true;
		
		try {
			// Column indexes 1 to 4 must follow the SELECT order srctableid, tgttableid,
			// membername, memberid used by each query in this class.
			row.setSrctableid(resultSet.getInt(1));
			row.setTgttableid(resultSet.getInt(2));
			row.setMembername(resultSet.getString(3));
			row.setMemberid(resultSet.getString(4));

			rollbackRequired = false;
		} catch(SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if(rollbackRequired == true) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Returns all TsMbrAssign from a ResultSet.
	 * @param resultSet ResultSet
	 */
	private ArrayList<TsMbrAssign> getAllRowsFromResultSet(ResultSet resultSet) {
		getMetadataPersistence().acquireMetadataLock();
		
		boolean rollbackRequired = true;
		ArrayList<TsMbrAssign> result = new ArrayList<TsMbrAssign>();
		
		try {
			// An empty result leaves the loop at once and returns an empty list, never null.
			while(resultSet.next()) {
				TsMbrAssign row = new TsMbrAssign();
				populateSingleRowFromResultSet(row, resultSet);
				result.add(row);
			}
			
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
		} catch(SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if(rollbackRequired == true) {
				getMetadataPersistence().rollback();
			}
			
			// Always closes the set, so the ResultSet passed in cannot be read again after this
			// call.
			DbUtils.closeResultSet(resultSet);
		}
		
		return result;
	}
	
	@Override
	protected int generateUniqueId() {
		// Delegates to the inherited generateUniqueId overload, passing this table's name.
		return generateUniqueId("ts_mbr_assign");
	}	
}
