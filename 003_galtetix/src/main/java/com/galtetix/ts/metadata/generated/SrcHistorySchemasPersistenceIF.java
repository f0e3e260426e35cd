/*
 * Declares the abstract operations for schema history rows: insert, update, delete, delete all, a
 * unique id generator, and reads and deletes by version id, by schema name id, by object id and by
 * the pair of schema name id and next version id. Every lookup comes both as a raw ResultSet and
 * as mapped rows. Lookups by version id or by the pair return a single row, while the others
 * return a list.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class SrcHistorySchemasPersistenceIF extends TablePersistenceBase {

  public SrcHistorySchemasPersistenceIF(MetadataPersistenceBase metadataPersistence) {
    super(metadataPersistence);
  }

  // The queries
  protected abstract int generateUniqueId();

  protected abstract void insert(SrcHistorySchemas row);

  protected abstract int update(SrcHistorySchemas row);

  protected abstract int delete(SrcHistorySchemas row);

  protected abstract void deleteAll();

  protected abstract ResultSet rawQueryAll();

  protected abstract ArrayList<SrcHistorySchemas> queryAll();

  protected abstract void deleteByPrimaryKey(int versionId);

  protected abstract ResultSet rawQueryByPrimaryKey(int versionId);

  protected abstract SrcHistorySchemas queryByPrimaryKey(int versionId);

  protected abstract void deleteByName(int schemaNameId);

  protected abstract ResultSet rawQueryByName(int schemaNameId);

  protected abstract ArrayList<SrcHistorySchemas> queryByName(int schemaNameId);

  protected abstract void deleteByObjectId(long objectId);

  protected abstract ResultSet rawQueryByObjectId(long objectId);

  protected abstract ArrayList<SrcHistorySchemas> queryByObjectId(long objectId);

  /**
   * Needs both keys, and the implementation deletes only rows where both match.
   */
  protected abstract void deleteByNextVersionId(int schemaNameId, int nextVersionId);

  protected abstract ResultSet rawQueryByNextVersionId(int schemaNameId, int nextVersionId);

  protected abstract SrcHistorySchemas queryByNextVersionId(int schemaNameId, int nextVersionId);

}
