package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class TsSqlStatementPersistenceIF extends TablePersistenceBase 
{
	public TsSqlStatementPersistenceIF(MetadataPersistenceBase metadataPersistence) {
		super(metadataPersistence);
	}

	/**
	* This method will return a unique new value for the id field
	*/
	protected abstract int generateUniqueId();

	/**
	* This method will insert a TsSqlStatement in the database
	*/
	protected abstract void insert(TsSqlStatement row);

	/**
	* This method will update a TsSqlStatement in the database
	*/
	protected abstract int update(TsSqlStatement row);
		
	/**
	* This method will delete a row from the table
	*/
	protected abstract int delete(TsSqlStatement row);
	
	/**
	 * Removes all rows in the table.
	 */
	protected abstract void deleteAll();
	
	/**
	 * Returns an open ResultSet that the caller must close.
	 */
	protected abstract ResultSet rawQueryAll();
	
	protected abstract ArrayList<TsSqlStatement> queryAll();

	/**
	 * Removes every statement type stored for the given source and target pair.
	 */
	protected abstract void deleteBySourceIdAndTargetId(int srctableid, int tgttableid);
	/**
	 * Returns an open ResultSet that the caller must close. The list form below closes it itself.
	 */
	protected abstract ResultSet rawQueryBySourceIdAndTargetId(int srctableid, int tgttableid);
	protected abstract ArrayList<TsSqlStatement> queryBySourceIdAndTargetId(int srctableid, int tgttableid);

}
