/*
 * Declares the abstract operations that a persistence class for schema-name history rows must
 * supply, on top of the shared table persistence base that receives the metadata persistence
 * object. Rows can be inserted, updated, deleted and read back in three ways: all rows at once, by
 * integer id or by name. Each of these reads is offered both as a raw ResultSet and as mapped row
 * objects.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class SrcHistorySchemaNamesPersistenceIF extends TablePersistenceBase {

  public SrcHistorySchemaNamesPersistenceIF(MetadataPersistenceBase metadataPersistence) {
    super(metadataPersistence);
  }

  // The queries
  protected abstract int generateUniqueId();

  protected abstract void insert(SrcHistorySchemaNames row);

  protected abstract int update(SrcHistorySchemaNames row);

  protected abstract int delete(SrcHistorySchemaNames row);

  protected abstract void deleteAll();

  protected abstract ResultSet rawQueryAll();

  protected abstract ArrayList<SrcHistorySchemaNames> queryAll();

  protected abstract void deleteById(int id);

  protected abstract ResultSet rawQueryById(int id);

  protected abstract SrcHistorySchemaNames queryById(int id);

  protected abstract void deleteByName(String name);

  protected abstract ResultSet rawQueryByName(String name);

  /**
   * Lookups by name and by id return one row object rather than a list.
   */
  protected abstract SrcHistorySchemaNames queryByName(String name);

}
