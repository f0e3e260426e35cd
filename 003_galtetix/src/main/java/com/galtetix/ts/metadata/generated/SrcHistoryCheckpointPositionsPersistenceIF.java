/*
 * Declares the abstract operations that a src_history_checkpoint_positions persistence class must
 * supply over TablePersistenceBase: id generation, insert, update and delete of a row, full and
 * per-scraper deletes, and raw or mapped queries of all rows or of one scraper's rows.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public  abstract class SrcHistoryCheckpointPositionsPersistenceIF extends TablePersistenceBase  {

	public SrcHistoryCheckpointPositionsPersistenceIF(MetadataPersistenceBase metadataPersistence) {
		super(metadataPersistence);
	}


	protected abstract int generateUniqueId();

	protected abstract void insert(SrcHistoryCheckpointPositions row);

	protected abstract int update(SrcHistoryCheckpointPositions row);

	protected abstract int delete(SrcHistoryCheckpointPositions row);

	protected abstract void deleteAll();

	protected abstract ResultSet rawQueryAll();

	protected abstract ArrayList<SrcHistoryCheckpointPositions>  queryAll();

	protected abstract void deleteByScraperId(int scraperId);

	protected abstract ResultSet rawQueryByScraperId(int scraperId);

	/**
	 * Returns a list, not a single row, because one scraper id can match several journal rows.
	 */
	protected abstract ArrayList<SrcHistoryCheckpointPositions>  queryByScraperId(int scraperId);

}
