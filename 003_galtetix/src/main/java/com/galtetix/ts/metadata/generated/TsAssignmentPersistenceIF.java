package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * <b>THIS IS A GENERATED CLASS AND SHOULD NOT BE MODIFIED</b><br>
 * @summary This is the base class for the 'ts_assignment' table in the meta-data DB.
 */
public abstract class TsAssignmentPersistenceIF
extends TablePersistenceBase {

  /**
   * Base for the ts_assignment persistence. Every data method is protected, so callers must be in
   * this package or a subclass.
   */
  public TsAssignmentPersistenceIF(MetadataPersistenceBase metadataPersistence) {
    super(metadataPersistence);
  }
  
  /**
   * Implementations return a new id for the ts_assignment table.
   */
  protected abstract int generateUniqueId();


  protected abstract void insert(TsAssignment row);


  /**
   * Returns the number of rows changed; 0 means no row has the row's key.
   */
  protected abstract int update(TsAssignment row);


  /**
   * Returns the number of rows removed; 0 when the key is absent.
   */
  protected abstract int delete(TsAssignment row);


  protected abstract void deleteAll();


  /**
   * The returned ResultSet stays open and must be closed by the caller.
   */
  protected abstract ResultSet rawQueryAll();


  protected abstract ArrayList<TsAssignment> queryAll();


  protected abstract void deleteBySrcTableIdTgtTableId(int srctableid, int tgttableid);

  // Executes a query based on all of the primary key values.
  // It is the responsibility of the caller of this method to close the
  // given ResultSet by invoking DbUtils.closeResultSet upon finishing with it.
  protected abstract ResultSet rawQueryBySrcTableIdTgtTableId(int srctableid, int tgttableid);

  // Executes a query based on primary key values.
  // Return value may be null if no such record exists.
  protected abstract TsAssignment queryBySrcTableIdTgtTableId(int srctableid, int tgttableid);

  protected abstract void deleteBySrcTableId(int srctableid);

  // Executes a query based on one of the key values.
  protected abstract ResultSet rawQueryBySrcTableId(int srctableid);

  // Executes a query based on one of the key values.
  protected abstract ArrayList<TsAssignment> queryBySrcTableId(int srctableid);

  protected abstract void deleteByTgtTableId(int tgttableid);

  // Executes a query based on one of the key values.
  protected abstract ResultSet rawQueryByTgtTableId(int tgttableid);

  // Executes a query based on one of the key values.
  protected abstract ArrayList<TsAssignment> queryByTgtTableId(int tgttableid);


}
