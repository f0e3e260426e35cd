package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Generated java class for table ts_columns
 *
 */
public abstract class TsColumnsPersistenceIF extends TablePersistenceBase
{
  /**
   * In TsColumnsPersistence, the raw query methods return an open ResultSet with the lock already
   * released, and the caller must close it. The query methods close it themselves. The single-row
   * query methods return null when no row matches and throw NecessityException when more than one
   * does.
   */
  public TsColumnsPersistenceIF(MetadataPersistenceBase metadataPersistence)
  {
    // Write failures in the implementation roll back through this persistence object before the
    // exception propagates.
    super(metadataPersistence);
  }

  // Generate a unique id for the ts_columns table.
  protected abstract int generateUniqueId();

  // Insert data from a TsColumns object into the ts_columns table.
  protected abstract void insert(TsColumns row);

  // Update the ts_columns table with data from a TsColumns object.
  protected abstract int update(TsColumns row);

  // Remove a row from the ts_columns table corresponding to the TsColumns object supplied.
  protected abstract int delete(TsColumns row);

  // Delete all rows in the ts_columns table.
  protected abstract void deleteAll();

  // Run the query that retrieves all rows in the ts_columns table.
  protected abstract ResultSet rawQueryAll();

  // Retrieve all rows in the ts_columns table.
  protected abstract ArrayList<TsColumns> queryAll();

  // Remove all rows from the ts_columns table for the supplied tableid.
  protected abstract void deleteByTableId(int tableid);

  // Run the query that retrieves all rows from the ts_columns table for the supplied tableid.
  protected abstract ResultSet rawQueryByTableId(int tableid);

  // Retrieve all rows from the ts_columns table for the supplied tableid.
  protected abstract ArrayList<TsColumns> queryByTableId(int tableid);

  // Remove appropriate rows from the ts_columns table.
  protected abstract void deleteByTableIdAndColumnName(int tableid, String columnname);

  // Run the query that retrieves a row from the ts_columns table with the supplied key
  // fields (for a unique key).
  protected abstract ResultSet rawQueryByTableIdAndColumnName(int tableid, String columnname);

  // Retrieve a row from the ts_columns table with the supplied key fields (for a unique key).
  protected abstract TsColumns queryByTableIdAndColumnName(int tableid, String columnname);

  // Remove appropriate rows from the ts_columns table.
  protected abstract void deleteByTableIdAndColumnId(int tableid, int columnid);

  // Run the query that retrieves a row from the ts_columns table with the supplied key
  // fields (for a unique key).
  protected abstract ResultSet rawQueryByTableIdAndColumnId(int tableid, int columnid);

  // Retrieve a row from the ts_columns table with the supplied key fields (for a unique key).
  protected abstract TsColumns queryByTableIdAndColumnId(int tableid, int columnid);
}
