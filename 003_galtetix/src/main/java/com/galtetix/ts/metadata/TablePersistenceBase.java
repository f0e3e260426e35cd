/*
 * Base class for persistence helpers that belong to one metadata persistence object. It passes
 * statement creation through to that object and hands out per-table sequential ids backed by
 * unique-id rows.
 */
package com.galtetix.ts.metadata;

import com.galtetix.ts.metadata.generated.UniqueId;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.UniqueIdModel;

import java.sql.PreparedStatement;

public abstract class TablePersistenceBase {
	private final MetadataPersistenceBase metadataPersistence;
	
	public TablePersistenceBase(MetadataPersistenceBase metadataPersistence) {
		this.metadataPersistence = metadataPersistence;
	}

	/**
	 * The persistence object must also be a MetadataModel, or the cast throws. The method returns
	 * the stored next id and saves next+1. With no row yet, it inserts a row holding 2 and returns
	 * 1. A row holding 7 returns 7 and is updated to 8.
	 */
	protected final int generateUniqueId(String tableName) { 
		UniqueIdModel uniqueIdPersistence = ((MetadataModel) metadataPersistence).getUniqueIdModel();
		UniqueId uniqueIdRow = uniqueIdPersistence.queryByTableName(tableName);
		int nextId;
		if (uniqueIdRow == null) {
			nextId = 1;
			uniqueIdRow = new UniqueId();
			uniqueIdRow.setTableName(tableName);
			uniqueIdRow.setNextId(nextId + 1);
			uniqueIdPersistence.insert(uniqueIdRow);
		} else {
			nextId = uniqueIdRow.getNextId();
			uniqueIdRow.setNextId(nextId + 1);
			uniqueIdPersistence.update(uniqueIdRow);
		}
		return nextId;
	}
	
	protected final PreparedStatement getPreparedStatement(String sql) {
		return metadataPersistence.getPreparedStatement(sql);
	}
	
	protected final MetadataPersistenceBase getMetadataPersistence() {
		return metadataPersistence;
	}
}
