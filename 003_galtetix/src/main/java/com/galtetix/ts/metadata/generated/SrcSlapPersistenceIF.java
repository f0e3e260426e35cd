/*
 * Declares the operations a src_slap persistence class must supply on top of TablePersistenceBase:
 * id generation, insert, update, delete and delete-all, plus reads as a raw ResultSet or a list of
 * SrcSlap. SrcSlapPersistence implements them.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class SrcSlapPersistenceIF extends TablePersistenceBase {
  public SrcSlapPersistenceIF(MetadataPersistenceBase metadataPersistence) {
    super(metadataPersistence);
  }

  protected abstract int generateUniqueId();
  protected abstract void insert(SrcSlap row);
  protected abstract int update(SrcSlap row);
  protected abstract int delete(SrcSlap row);
  protected abstract void deleteAll();
  protected abstract ResultSet rawQueryAll();
  protected abstract ArrayList<SrcSlap> queryAll();
} // SrcSlapPersistenceIF
