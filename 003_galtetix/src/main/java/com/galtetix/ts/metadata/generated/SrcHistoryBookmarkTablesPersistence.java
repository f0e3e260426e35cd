/*
 * Reads and writes rows of the src_history_bookmark_tables table through JDBC prepared statements,
 * mapping each row to a SrcHistoryBookmarkTables object with a table name id, a version id and a
 * next version id. Every method takes the shared metadata lock from getMetadataPersistence() and
 * keeps a rollbackRequired flag, so a failure before the statement completes rolls back the
 * metadata transaction in the finally block. The raw query methods release the lock and return an
 * open ResultSet. The typed query methods call them, turn rows into objects through
 * populateSingleRowFromResultSet and close the ResultSet. SQLExceptions are rethrown wrapped in
 * MetadataPbException.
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
 * The constructor is protected, so only code in this package or a subclass can create an instance;
 * it passes the shared MetadataPersistence to the base class.
 */
public class SrcHistoryBookmarkTablesPersistence  extends SrcHistoryBookmarkTablesPersistenceIF {
	protected SrcHistoryBookmarkTablesPersistence(MetadataPersistence metadataPersistence) {
		super(metadataPersistence);
	}


	@Override
	protected int generateUniqueId() {
		// insert does not call this; rows here are keyed by the version_id the caller puts on the
		// row.
		return generateUniqueId("src_history_bookmark_tables");
	}


	@Override
	protected void insert(SrcHistoryBookmarkTables row) {
		
		// The lock is taken before the statement and is not released in this method, unlike the
		// query methods, which release it on success.
		getMetadataPersistence().acquireMetadataLock();
		// Stays true until executeUpdate returns, so an SQLException or any runtime exception
		// during binding or execution triggers the rollback in finally.
		boolean rollbackRequired = true;
		try  {
			// Parameter indexes follow the column list: 1 is table_name_id, 2 is version_id, 3 is
			// next_version_id.
			PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO src_history_bookmark_tables(table_name_id, version_id, next_version_id) VALUES(?, ?, ?)");
			preparedStatement.setInt(1, row.getTableNameId());
			preparedStatement.setInt(2, row.getVersionId());
			preparedStatement.setInt(3, row.getNextVersionId());
			

			preparedStatement.executeUpdate();
				rollbackRequired = false;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired)
				getMetadataPersistence().rollback();
		}
	}


	@Override
	protected int update(SrcHistoryBookmarkTables row) {
		
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			// version_id is the match key: table_name_id and next_version_id are overwritten on
			// rows whose version_id equals row.getVersionId(), so version_id itself cannot be
			// changed through this method.
			PreparedStatement preparedStatement = getPreparedStatement("UPDATE src_history_bookmark_tables SET table_name_id = ?, next_version_id = ? WHERE version_id = ?");
			preparedStatement.setInt(1, row.getTableNameId());
			preparedStatement.setInt(2, row.getNextVersionId());
			// The WHERE value is parameter 3, bound after the two SET values.
			preparedStatement.setInt(3, row.getVersionId());
			

			// Returns the affected-row count, for example 0 when no row has this version_id, so
			// callers can tell a miss from a hit.
			int count = preparedStatement.executeUpdate();
				rollbackRequired = false;
				return count;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired)
				getMetadataPersistence().rollback();
		}
	}


	@Override
	protected int delete(SrcHistoryBookmarkTables row) {
		
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			// Only the row's version_id is used and the other fields are ignored; the statement is
			// the same as in deleteByVersionId, but this method returns the count.
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_bookmark_tables WHERE version_id = ?");
			preparedStatement.setInt(1, row.getVersionId());
			
			int count = preparedStatement.executeUpdate();
				rollbackRequired = false;
				return count;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired)
				getMetadataPersistence().rollback();
		}
	}


	@Override
	protected void deleteAll() {
		
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			// Deletes every row unconditionally and discards the row count.
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_bookmark_tables");
			preparedStatement.executeUpdate();
				rollbackRequired = false;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired)
				getMetadataPersistence().rollback();
		}
	}


	@Override
	protected ResultSet rawQueryAll() {
		
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try  {
			ResultSet rs = null;
			// This column order fixes the indexes 1 to 3 that populateSingleRowFromResultSet
			// reads.
			PreparedStatement preparedStatement = getPreparedStatement("SELECT table_name_id, version_id, next_version_id FROM src_history_bookmark_tables");
			
			rs = preparedStatement.executeQuery();
			// The lock is released once the query has run, while the returned ResultSet stays
			// open; the caller must close it, as getAllRowsFromResultSet does.
			getMetadataPersistence().releaseMetadataLock();
				rollbackRequired = false;
			return rs;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired) 
				getMetadataPersistence().rollback();
		}

	}


	@Override
	protected ArrayList<SrcHistoryBookmarkTables>  queryAll() {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try  {
			// No SQLException catch is needed because both helpers wrap their own; any exception
			// still leaves rollbackRequired true for the finally.
			ArrayList<SrcHistoryBookmarkTables> rows = getAllRowsFromResultSet(rawQueryAll());
			// Each helper pairs its own acquire with a release, so this release matches the
			// acquire at the top of queryAll.
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			return rows;
		} finally {
			if (rollbackRequired)
				getMetadataPersistence().rollback();
		}
	}


	@Override
	protected void deleteByVersionId(int versionId) {
		
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_bookmark_tables WHERE version_id = ?");
			preparedStatement.setInt(1, versionId);
			

			// Removes all rows with this version_id, however many there are, and unlike delete
			// returns nothing.
			preparedStatement.executeUpdate();
				rollbackRequired = false;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired)
				getMetadataPersistence().rollback();
		}
	}


	@Override
	protected ResultSet rawQueryByVersionId(int versionId) {
		
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("SELECT table_name_id, version_id, next_version_id FROM src_history_bookmark_tables WHERE version_id = ?");
			preparedStatement.setInt(1, versionId);
			
			ResultSet rs = preparedStatement.executeQuery();
			getMetadataPersistence().releaseMetadataLock();
				rollbackRequired = false;
			return rs;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired) 
				getMetadataPersistence().rollback();
		}
	}


	@Override
	protected SrcHistoryBookmarkTables queryByVersionId(int versionId) {
		
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		SrcHistoryBookmarkTables row = null;
		// Called before the try, so if the query fails, the rollback comes from
		// rawQueryByVersionId's own finally and there is no ResultSet to close here.
		ResultSet rs = rawQueryByVersionId(versionId);
		try  {
			// Zero rows leave row null and null is returned; one row is mapped; a second row
			// throws NecessityException, which skips the release, rolls back and still closes the
			// ResultSet.
			if (rs.next()) { 
					row = new SrcHistoryBookmarkTables();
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
			if (rollbackRequired)
				getMetadataPersistence().rollback();
			DbUtils.closeResultSet(rs);
		}
		return row;
	}


	@Override
	protected void deleteByNextVersionId(int nextVersionId) {
		
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			// Matches on next_version_id instead of the version_id key, so it can remove several
			// rows at once.
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_bookmark_tables WHERE next_version_id = ?");
			preparedStatement.setInt(1, nextVersionId);
			

			preparedStatement.executeUpdate();
				rollbackRequired = false;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired)
				getMetadataPersistence().rollback();
		}
	}


	@Override
	protected ResultSet rawQueryByNextVersionId(int nextVersionId) {
		
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("SELECT table_name_id, version_id, next_version_id FROM src_history_bookmark_tables WHERE next_version_id = ?");
			preparedStatement.setInt(1, nextVersionId);
			
			ResultSet rs = preparedStatement.executeQuery();
			getMetadataPersistence().releaseMetadataLock();
				rollbackRequired = false;
			return rs;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired) 
				getMetadataPersistence().rollback();
		}
	}


	@Override
	protected SrcHistoryBookmarkTables queryByNextVersionId(int nextVersionId) {
		
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		SrcHistoryBookmarkTables row = null;
		ResultSet rs = rawQueryByNextVersionId(nextVersionId);
		try  {
			// Same single-row rule as queryByVersionId, keyed on next_version_id: null when no row
			// matches and NecessityException when two rows share the value.
			if (rs.next()) { 
					row = new SrcHistoryBookmarkTables();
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
			if (rollbackRequired)
				getMetadataPersistence().rollback();
			DbUtils.closeResultSet(rs);
		}
		return row;
	}

	
	/**
	 * Reads by column position 1 to 3, so it relies on each SELECT here listing table_name_id,
	 * version_id and next_version_id in that order. It does not move the cursor, so the caller
	 * must already have called next(). It takes no lock of its own but still rolls back on
	 * failure.
	 */
	protected void populateSingleRowFromResultSet(SrcHistoryBookmarkTables row, ResultSet resultSet) {
		boolean rollbackRequired = true;
		try {
			row.setTableNameId(resultSet.getInt(1));
			row.setVersionId(resultSet.getInt(2));
			row.setNextVersionId(resultSet.getInt(3));
					
				rollbackRequired = false;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired)
				getMetadataPersistence().rollback();
		}
	}
	
	/**
	 * Drains the cursor into a new list, one object per row, and closes the ResultSet in finally;
	 * an empty result gives an empty list, not null.
	 */
	private ArrayList<SrcHistoryBookmarkTables> getAllRowsFromResultSet(ResultSet resultSet) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		ArrayList<SrcHistoryBookmarkTables> result = new  ArrayList<>();
		try {
			while (resultSet.next()) {
				SrcHistoryBookmarkTables row = new SrcHistoryBookmarkTables();
				populateSingleRowFromResultSet(row, resultSet);				
				result.add(row);
			}
			getMetadataPersistence().releaseMetadataLock();
				rollbackRequired = false;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired)
				getMetadataPersistence().rollback();
			DbUtils.closeResultSet(resultSet);
		}
		return result;
	}
	
}
