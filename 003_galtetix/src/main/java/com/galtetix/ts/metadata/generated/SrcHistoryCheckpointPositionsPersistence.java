/*
 * Reads and writes rows of src_history_checkpoint_positions through JDBC prepared statements,
 * mapping each to a SrcHistoryCheckpointPositions with two int ids and two byte-array positions.
 * Writes identify a row by the scraper_id and journal_id pair, while lookups by scraper_id alone
 * return a list, since one scraper can have several rows. Each method takes the shared metadata
 * lock and keeps a rollbackRequired flag so that a failure rolls back the metadata transaction in
 * finally. Raw queries release the lock and return an open ResultSet, which
 * getAllRowsFromResultSet maps and closes. SQLExceptions become MetadataPbException.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class SrcHistoryCheckpointPositionsPersistence  extends SrcHistoryCheckpointPositionsPersistenceIF {
	protected SrcHistoryCheckpointPositionsPersistence(MetadataPersistence metadataPersistence) {
		super(metadataPersistence);
	}


	@Override
	protected int generateUniqueId() {
		return generateUniqueId("src_history_checkpoint_positions");
	}


	@Override
	protected void insert(SrcHistoryCheckpointPositions row) {
		
		// The lock is not released in this method, as with the other writes.
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try  {
			PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO src_history_checkpoint_positions(scraper_id, journal_id, current_position, commit_position) VALUES(?, ?, ?, ?)");
			preparedStatement.setInt(1, row.getScraperId());
			preparedStatement.setInt(2, row.getJournalId());
			// Positions are bound as raw bytes in the column list's order: 3 is current_position
			// and 4 is commit_position.
			preparedStatement.setBytes(3, row.getCurrentPosition());
			preparedStatement.setBytes(4, row.getCommitPosition());
			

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
	protected int update(SrcHistoryCheckpointPositions row) {
		
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			// Only the two positions change; scraper_id and journal_id form the WHERE key as
			// parameters 3 and 4. The method returns the affected-row count, which is 0 when the
			// pair has no row.
			PreparedStatement preparedStatement = getPreparedStatement("UPDATE src_history_checkpoint_positions SET current_position = ?, commit_position = ? WHERE scraper_id = ? AND journal_id = ?");
			preparedStatement.setBytes(1, row.getCurrentPosition());
			preparedStatement.setBytes(2, row.getCommitPosition());
			preparedStatement.setInt(3, row.getScraperId());
			preparedStatement.setInt(4, row.getJournalId());
			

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
	protected int delete(SrcHistoryCheckpointPositions row) {
		
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			// Both key columns must match, so this removes only that scraper and journal pair,
			// unlike deleteByScraperId.
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_checkpoint_positions WHERE scraper_id = ? AND journal_id = ?");
			preparedStatement.setInt(1, row.getScraperId());
			preparedStatement.setInt(2, row.getJournalId());
			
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
			// Deletes every row unconditionally and discards the count.
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_checkpoint_positions");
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
			// This column order fixes the indexes 1 to 4 that populateSingleRowFromResultSet
			// reads.
			PreparedStatement preparedStatement = getPreparedStatement("SELECT scraper_id, journal_id, current_position, commit_position FROM src_history_checkpoint_positions");
			
			rs = preparedStatement.executeQuery();
			// The lock is released while the returned ResultSet stays open; the caller must close
			// it.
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
	protected ArrayList<SrcHistoryCheckpointPositions>  queryAll() {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try  {
			// No SQLException catch is needed because both helpers wrap their own; any exception
			// leaves rollbackRequired true for the finally.
			ArrayList<SrcHistoryCheckpointPositions> rows = getAllRowsFromResultSet(rawQueryAll());
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			return rows;
		} finally {
			if (rollbackRequired)
				getMetadataPersistence().rollback();
		}
	}


	@Override
	protected void deleteByScraperId(int scraperId) {
		
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			// Removes the rows for every journal of this scraper.
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_checkpoint_positions WHERE scraper_id = ?");
			preparedStatement.setInt(1, scraperId);
			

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
	protected ResultSet rawQueryByScraperId(int scraperId) {
		
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("SELECT scraper_id, journal_id, current_position, commit_position FROM src_history_checkpoint_positions WHERE scraper_id = ?");
			preparedStatement.setInt(1, scraperId);
			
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
	protected ArrayList<SrcHistoryCheckpointPositions>  queryByScraperId(int scraperId) {
		
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try  {
			// No duplicate check here: all rows for the scraper are returned, and an empty list
			// means none exist.
			ArrayList<SrcHistoryCheckpointPositions> rows = getAllRowsFromResultSet(rawQueryByScraperId(scraperId));
			getMetadataPersistence().releaseMetadataLock();
				rollbackRequired = false;
			return rows;
		} finally {
			if (rollbackRequired)
				getMetadataPersistence().rollback();
		}
	}


	/**
	 * Reads by column position 1 to 4, matching the SELECT order. getBytes returns null for an SQL
	 * NULL, which the position setters' asserts reject when assertions are enabled; the resulting
	 * AssertionError still triggers the rollback in finally.
	 */
	protected void populateSingleRowFromResultSet(SrcHistoryCheckpointPositions row, ResultSet resultSet) {
		boolean rollbackRequired = true;
		try {
			row.setScraperId(resultSet.getInt(1));
			row.setJournalId(resultSet.getInt(2));
			row.setCurrentPosition(resultSet.getBytes(3));
			row.setCommitPosition(resultSet.getBytes(4));
					
				rollbackRequired = false;
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			if (rollbackRequired)
				getMetadataPersistence().rollback();
		}
	}
	
	/**
	 * Drains the cursor into a new list and closes the ResultSet in finally; no rows give an empty
	 * list.
	 */
	private ArrayList<SrcHistoryCheckpointPositions> getAllRowsFromResultSet(ResultSet resultSet) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		ArrayList<SrcHistoryCheckpointPositions> result = new  ArrayList<>();
		try {
			while (resultSet.next()) {
				SrcHistoryCheckpointPositions row = new SrcHistoryCheckpointPositions();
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
