package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * This class is auto generated from the DDL for the underlying metadata schema.
 * Don't modify it.
 */
@SuppressWarnings("square-brackets")
public abstract class SrcHistoryCheckpointVersionsPersistenceIF extends TablePersistenceBase
{
	/**
	 * Declares the statements that each subclass must provide for src_history_checkpoint_versions.
	 * The raw queries return an open ResultSet that the caller must close. queryAll and
	 * queryByScraperId read their ResultSet fully and close it themselves. SQL failures surface as
	 * MetadataPbException wrapping the SQLException, after the transaction has been rolled back.
	 */
	public SrcHistoryCheckpointVersionsPersistenceIF(MetadataPersistenceBase metadataPersistence)
	{
		super(metadataPersistence);
	}

	/**
	 * Generate a unique ID for the table
	 */
	protected abstract int generateUniqueId();


	/**
	 * Insert the row instance into the metadata
	 *
	 * @param row The row of type SrcHistoryCheckpointVersions that is to be inserted into the metadata
	 * @throws MetadataPbException if there was an error
	 */
	protected abstract void insert(SrcHistoryCheckpointVersions row);

	/**
	 * Saves the row instance into the metadata
	 *
	 * @param row The row of type SrcHistoryCheckpointVersions that is to be persisted into the metadata
	 * @return the row count
	 * @throws MetadataPbException if there was an error
	 */
	protected abstract int update(SrcHistoryCheckpointVersions row);

	/**
	 * Delete the row instance corresponding to the primary key
	 *
	 * @param row Instance of the object that stores the primary key
	 * @return the row count
	 * @throws MetadataPbException if there was an error
	 */
	protected abstract int delete(SrcHistoryCheckpointVersions row);

	/**
	 * Delete all the rows from the table
	 */
	protected abstract void deleteAll();


	/**
	 * Returns the resultSet for all the rows of this table
	 *
	 * @return Result set of all the rows
	 * @throws MetadataPbException if there was an error
	 */
	protected abstract ResultSet rawQueryAll();

	/**
	 * Returns all the rows of this table
	 *
	 * @return ArrayList of rows in the table
	 * @throws MetadataPbException if there was an error
	 */
	protected abstract ArrayList<SrcHistoryCheckpointVersions> queryAll();


	/**
	 * Delete rows with the corresponding index pk
	 *
	 * @param scraperId The scraperId which is part of the index
	 * @throws MetadataPbException if there was an error
	 */
	protected abstract void deleteByScraperId(int scraperId);

	/**
	 * Query row corresponding to the index
	 *
	 * @param scraperId scraperId is the part of index used to query row
	 * @return The resultSet with rows matching the index
	 * @throws MetadataPbException if there was an error
	 */
	protected abstract ResultSet rawQueryByScraperId(int scraperId);

	/**
	 * Query rows corresponding to the index
	 *
	 * @param scraperId scraperId is the part of index used to query row
	 * @return The rows matched by the index
	 * @throws MetadataPbException if there was an error
	 */
	protected abstract ArrayList<SrcHistoryCheckpointVersions> queryByScraperId(int scraperId);

}
