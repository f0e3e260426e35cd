/*
 * Declares what a unique_id persistence class must provide: id generation, single-row insert,
 * update and delete, clearing the table, and table_name-keyed queries. Queries come in a raw form
 * returning an open ResultSet and a mapped form returning UniqueId objects.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class UniqueIdPersistenceIF extends TablePersistenceBase {

  public UniqueIdPersistenceIF(MetadataPersistenceBase metadataPersistence) {
    super(metadataPersistence);
  }

  protected abstract int generateUniqueId();

  protected abstract void insert(UniqueId row);

  protected abstract int update(UniqueId row);

  protected abstract int delete(UniqueId row);

  protected abstract void deleteAll();

  protected abstract ResultSet rawQueryAll();

  protected abstract ArrayList<UniqueId> queryAll();

  protected abstract void deleteByTableName(String tableName);

  protected abstract ResultSet rawQueryByTableName(String tableName);

  protected abstract UniqueId queryByTableName(String tableName);
}
