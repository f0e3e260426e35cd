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
public abstract class SrcHistoryColumnCommentsPersistenceIF extends TablePersistenceBase
{
	/**
	 * Declares the statements that each subclass must provide for src_history_column_comments. The
	 * raw queries return an open ResultSet that the caller must close. queryAll, queryById,
	 * queryByComment and queryByTableName read their ResultSet and close it themselves. queryById
	 * and queryByComment expect at most one row: they return null when none matches and throw
	 * NecessityException when more than one does. queryByTableName returns every match as a list,
	 * which is empty when there are none. SQL failures surface as MetadataPbException, after the
	 * transaction has been rolled back.
	 */
	public SrcHistoryColumnCommentsPersistenceIF(MetadataPersistenceBase metadataPersistence)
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
	 * @param row The row of type SrcHistoryColumnComments that is to be inserted into the metadata
	 * @throws MetadataPbException if there was an error
	 */
	protected abstract void insert(SrcHistoryColumnComments row);

	/**
	 * Saves the row instance into the metadata
	 *
	 * @param row The row of type SrcHistoryColumnComments that is to be persisted into the metadata
	 * @return the row count
	 * @throws MetadataPbException if there was an error
	 */
	protected abstract int update(SrcHistoryColumnComments row);

	/**
	 * Delete the row instance corresponding to the primary key
	 *
	 * @param row Instance of the object that stores the primary key
	 * @return the row count
	 * @throws MetadataPbException if there was an error
	 */
	protected abstract int delete(SrcHistoryColumnComments row);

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
	protected abstract ArrayList<SrcHistoryColumnComments> queryAll();


	/**
	 * Delete the row instance corresponding to the primary key part of index definition
	 *
	 * @param id id is the part of pk used to delete the row
	 * @throws MetadataPbException if there was an error
	 */
	protected abstract void deleteById(int id);

	/**
	 * Query row corresponding to the unique index
	 *
	 * @param id id is the part of pk used to query row
	 * @return The resultSet with rows matching the index
	 * @throws MetadataPbException if there was an error
	 */
	protected abstract ResultSet rawQueryById(int id);

	/**
	 * Query row corresponding to the unique index
	 *
	 * @param id id is the part of pk used to query row
	 * @return The row matched by the index
	 * @throws MetadataPbException if there was an error
	 */
	protected abstract SrcHistoryColumnComments queryById(int id);


	/**
	 * Delete rows with the corresponding unique index fk
	 *
	 * @param tableNameId The tableNameId which is part of the index
	 * @param comment The comment which is part of the index
	 * @throws MetadataPbException if there was an error
	 */
	protected abstract void deleteByComment(int tableNameId, String comment);

	/**
	 * Query row corresponding to the unique index
	 *
	 * @param tableNameId tableNameId is the part of index used to query row
	 * @param comment comment is the part of index used to query row
	 * @return The resultSet with rows matching the index
	 * @throws MetadataPbException if there was an error
	 */
	protected abstract ResultSet rawQueryByComment(int tableNameId, String comment);

	/**
	 * Query row corresponding to the unique index
	 *
	 * @param tableNameId tableNameId is the part of index used to query row
	 * @param comment comment is the part of index used to query row
	 * @return The row matched by the index
	 * @throws MetadataPbException if there was an error
	 */
	protected abstract SrcHistoryColumnComments queryByComment(int tableNameId, String comment);


	/**
	 * Delete rows with the corresponding index pk
	 *
	 * @param tableNameId The tableNameId which is part of the index
	 * @throws MetadataPbException if there was an error
	 */
	protected abstract void deleteByTableName(int tableNameId);

	/**
	 * Query row corresponding to the index
	 *
	 * @param tableNameId tableNameId is the part of index used to query row
	 * @return The resultSet with rows matching the index
	 * @throws MetadataPbException if there was an error
	 */
	protected abstract ResultSet rawQueryByTableName(int tableNameId);

	/**
	 * Query rows corresponding to the index
	 *
	 * @param tableNameId tableNameId is the part of index used to query row
	 * @return The rows matched by the index
	 * @throws MetadataPbException if there was an error
	 */
	protected abstract ArrayList<SrcHistoryColumnComments> queryByTableName(int tableNameId);

}
