package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * The Persistence layer for the SrcHeadOfChangeLog Table. <br/><br/>
 * 
 * The implementation is in the derived class, {@link SrcHeadOfChangeLogPersistence}.
 */
public abstract class SrcHeadOfChangeLogPersistenceIF extends TablePersistenceBase {

  /**
   * This contract has no key-based query or delete methods. Rows are reached only through
   * whole-table queries or through update and delete, which match on journal_id.
   */
  public SrcHeadOfChangeLogPersistenceIF(MetadataPersistenceBase metadataPersistence) {
    super(metadataPersistence);
  }

  /**
   * Generates a new unique id for the entry being inserted in the table.
   */
  protected abstract int generateUniqueId();

  /**
   * Stores the new SrcHeadOfChangeLog row in the DB.
   * @param row the row being inserted in the DB
   * @throws MetadataPbException
   */
  protected abstract void insert(SrcHeadOfChangeLog row);

  /**
   * Updates the SrcHeadOfChangeLog table with the new row. <br/>
   * <b> Note: </b> The parameter {@code row} must have primary column values set.
   * @param row the SrcHeadOfChangeLog row which is to be updated in the DB
   * @return the number of rows updated in the table
   * @throws MetadataPbException
   */
  protected abstract int update(SrcHeadOfChangeLog row);

  /**
   * Deletes the SrcHeadOfChangeLog row from the DB.
   * @param row the row being deleted from the DB
   * @return the number of rows deleted from the table
   * @throws MetadataPbException
   */
  protected abstract int delete(SrcHeadOfChangeLog row);

  /**
   * Deletes all SrcHeadOfChangeLog rows from the DB.
   * @throws MetadataPbException
   */
  protected abstract void deleteAll();

  /**
   * Queries the DB for the SrcHeadOfChangeLog entries.
   * @return the ResultSet containing the rows queried from the DB.
   * @throws MetadataPbException
   */
  protected abstract ResultSet rawQueryAll();

  /**
   * Queries the DB for the SrcHeadOfChangeLog entries.
   * @return the list of ALL SrcHeadOfChangeLog rows
   * @throws MetadataPbException
   */
  protected abstract ArrayList<SrcHeadOfChangeLog> queryAll();

}
