/*
 * Stores and reads pairs of scraper id and version id in the src_history_checkpoint_versions table
 * through JDBC prepared statements, and wraps each SQLException in a MetadataPbException. The
 * statement methods take the shared metadata lock from the MetadataPersistence given to the
 * constructor. Each keeps a rollbackRequired flag that is cleared only after its statement
 * succeeds, so any exception ends in a rollback from the finally block. Reads have two layers:
 * rawQuery methods run the SELECT and return the open ResultSet, and query methods pass that set
 * to getAllRowsFromResultSet, which copies each row through populateSingleRowFromResultSet and
 * then closes the set.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

@SuppressWarnings("square-brackets")
public class SrcHistoryCheckpointVersionsPersistence extends SrcHistoryCheckpointVersionsPersistenceIF
{
	protected SrcHistoryCheckpointVersionsPersistence(MetadataPersistence metadataPersistence)
	{
		super(metadataPersistence);
	}

	/**
	 * Passes this table's name to the inherited generateUniqueId(String); insert below does not
	 * call it, since the table has no id column of its own.
	 */
	protected int generateUniqueId()
	{
		return generateUniqueId("src_history_checkpoint_versions");
	}

	protected void insert(SrcHistoryCheckpointVersions row)
	{
		getMetadataPersistence().acquireMetadataLock();
		// Cleared only once executeUpdate returns, so an SQLException or any unchecked exception
		// reaches the finally block with the flag still true and triggers a rollback.
		boolean rollbackRequired = true;
		try
		{
			PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO src_history_checkpoint_versions(scraper_id, version_id) VALUES(?, ?)");
			preparedStatement.setInt(1, row.getScraperId());
			preparedStatement.setInt(2, row.getVersionId());
			preparedStatement.executeUpdate();
			rollbackRequired = false;
		}
		catch (SQLException e)
		{
			throw new MetadataPbException(e);
		}
		finally
		{
			if (rollbackRequired) getMetadataPersistence().rollback();
		}
	}

	/**
	 * Both columns form the WHERE key and the SET assigns scraper_id to itself, so stored values
	 * stay as they are; the count tells how many rows hold the pair, e.g. 1 for an existing (5, 2)
	 * and 0 for an absent one.
	 */
	protected int update(SrcHistoryCheckpointVersions row)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			PreparedStatement preparedStatement = getPreparedStatement("UPDATE src_history_checkpoint_versions SET scraper_id = scraper_id WHERE scraper_id = ? AND version_id = ?");
			preparedStatement.setInt(1, row.getScraperId());
			preparedStatement.setInt(2, row.getVersionId());
			int count = preparedStatement.executeUpdate();
			rollbackRequired = false;
			return count;
		}
		catch (SQLException e)
		{
			throw new MetadataPbException(e);
		}
		finally
		{
			if (rollbackRequired) getMetadataPersistence().rollback();
		}
	}

	/**
	 * Removes rows matching both scraper id and version id and returns how many went, 0 when the
	 * pair is not stored.
	 */
	protected int delete(SrcHistoryCheckpointVersions row)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_checkpoint_versions WHERE scraper_id = ? AND version_id = ?");
			preparedStatement.setInt(1, row.getScraperId());
			preparedStatement.setInt(2, row.getVersionId());
			int count = preparedStatement.executeUpdate();
			rollbackRequired = false;
			return count;
		}
		catch (SQLException e)
		{
			throw new MetadataPbException(e);
		}
		finally
		{
			if (rollbackRequired) getMetadataPersistence().rollback();
		}
	}

	/**
	 * Clears the whole table; the row count from executeUpdate is discarded.
	 */
	protected void deleteAll()
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_checkpoint_versions");
			preparedStatement.executeUpdate();
			rollbackRequired = false;
		}
		catch (SQLException e)
		{
			throw new MetadataPbException(e);
		}
		finally
		{
			if (rollbackRequired) getMetadataPersistence().rollback();
		}
	}

	protected ResultSet rawQueryAll()
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			ResultSet rs = null;
			PreparedStatement preparedStatement = getPreparedStatement("SELECT scraper_id, version_id FROM src_history_checkpoint_versions");
			rs = preparedStatement.executeQuery();
			// The lock is released before the ResultSet is handed back, so the caller owns the
			// still-open set and must close it, as getAllRowsFromResultSet does.
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			return rs;
		}
		catch (SQLException e)
		{
			throw new MetadataPbException(e);
		}
		finally
		{
			if (rollbackRequired) getMetadataPersistence().rollback();
		}
	}

	/**
	 * The lock is taken here and again inside rawQueryAll and getAllRowsFromResultSet; each of
	 * those releases its own acquire, and this method releases the outer one after the list is
	 * built.
	 */
	protected ArrayList<SrcHistoryCheckpointVersions> queryAll()
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			ArrayList<SrcHistoryCheckpointVersions> rows = getAllRowsFromResultSet(rawQueryAll());
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			return rows;
		}
		finally
		{
			if (rollbackRequired) getMetadataPersistence().rollback();
		}
	}

	/**
	 * Removes every version row for one scraper, e.g. scraperId 5 deletes both (5, 1) and (5, 2);
	 * the count is not returned.
	 */
	protected void deleteByScraperId(int scraperId)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_checkpoint_versions WHERE scraper_id = ?");
			preparedStatement.setInt(1, scraperId);
			preparedStatement.executeUpdate();
			rollbackRequired = false;
		}
		catch (SQLException e)
		{
			throw new MetadataPbException(e);
		}
		finally
		{
			if (rollbackRequired) getMetadataPersistence().rollback();
		}
	}

	protected ResultSet rawQueryByScraperId(int scraperId)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			PreparedStatement preparedStatement = getPreparedStatement("SELECT scraper_id, version_id FROM src_history_checkpoint_versions WHERE scraper_id = ?");
			preparedStatement.setInt(1, scraperId);
			ResultSet rs = preparedStatement.executeQuery();
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			return rs;
		}
		catch (SQLException e)
		{
			throw new MetadataPbException(e);
		}
		finally
		{
			if (rollbackRequired) getMetadataPersistence().rollback();
		}
	}

	protected ArrayList<SrcHistoryCheckpointVersions> queryByScraperId(int scraperId)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try
		{
			// With stored rows (5, 1), (5, 2) and (6, 1), scraperId 5 yields a list of two
			// objects; an unknown id yields an empty list, never null.
			ArrayList<SrcHistoryCheckpointVersions> rows = getAllRowsFromResultSet(rawQueryByScraperId(scraperId));
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			return rows;
		}
		finally
		{
			if (rollbackRequired) getMetadataPersistence().rollback();
		}
	}



	/**
	 * Reads the current cursor row only, so the caller must already have called next(); column
	 * indexes 1 and 2 follow the SELECT order, and getInt turns an SQL NULL into 0.
	 */
	protected void populateSingleRowFromResultSet(SrcHistoryCheckpointVersions row, ResultSet resultSet)
	{
		boolean rollbackRequired = true;
		try
		{
			row.setScraperId(resultSet.getInt(1));
			row.setVersionId(resultSet.getInt(2));
			rollbackRequired = false;
		}
		catch (SQLException e)
		{
			throw new MetadataPbException(e);
		}
		finally
		{
			if (rollbackRequired) getMetadataPersistence().rollback();
		}
	}

	private ArrayList<SrcHistoryCheckpointVersions> getAllRowsFromResultSet(ResultSet resultSet)
	{
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		ArrayList<SrcHistoryCheckpointVersions> result = new ArrayList<SrcHistoryCheckpointVersions>();
		try
		{
			// Copies each row into a fresh object, so the list holds one object per row in the
			// order the database returned them.
			while (resultSet.next())
			{
				SrcHistoryCheckpointVersions row = new SrcHistoryCheckpointVersions();
				populateSingleRowFromResultSet(row, resultSet);
				result.add(row);
			}
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
		}
		catch (SQLException e)
		{
			throw new MetadataPbException(e);
		}
		finally
		{
			if (rollbackRequired) getMetadataPersistence().rollback();
			// Runs on success and failure alike, after any rollback, so the ResultSet from the raw
			// query is closed on every path.
			DbUtils.closeResultSet(resultSet);
		}
		return result;
	}
}
