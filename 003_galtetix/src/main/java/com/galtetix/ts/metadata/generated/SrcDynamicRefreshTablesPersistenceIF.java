package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * The Persistence layer for the SrcDynamicRefreshTables Table. <br/><br/>
 * 
 * The implementation is in the derived class, {@link SrcDynamicRefreshTablesPersistence}.
 */
public abstract class SrcDynamicRefreshTablesPersistenceIF extends TablePersistenceBase {

  /**
   * As implemented in SrcDynamicRefreshTablesPersistence, each raw query returns an open ResultSet
   * that the caller must close. The list queries return an empty list rather than null, and
   * queryBySubscriptionIdAndTableId returns null when no row matches. Writes leave the metadata
   * lock held, and a failure rolls back before MetadataPbException propagates.
   */
  public SrcDynamicRefreshTablesPersistenceIF(MetadataPersistenceBase metadataPersistence) {
    super(metadataPersistence);
  }

  /**
   * Generates a new unique id for the entry being inserted in the table.
   */
  protected abstract int generateUniqueId();

  /**
   * Stores the new SrcDynamicRefreshTables row in the DB.
   * @param row the row being inserted in the DB
   * @throws MetadataPbException
   */
  protected abstract void insert(SrcDynamicRefreshTables row);

  /**
   * Updates the SrcDynamicRefreshTables table with the new row. <br/>
   * <b> Note: </b> The parameter {@code row} must have primary column values set.
   * @param row the SrcDynamicRefreshTables row which is to be updated in the DB
   * @return the number of rows updated in the table
   * @throws MetadataPbException
   */
  protected abstract int update(SrcDynamicRefreshTables row);

  /**
   * Deletes the SrcDynamicRefreshTables row from the DB.
   * @param row the row being deleted from the DB
   * @return the number of rows deleted from the table
   * @throws MetadataPbException
   */
  protected abstract int delete(SrcDynamicRefreshTables row);

  /**
   * Deletes all SrcDynamicRefreshTables rows from the DB.
   * @throws MetadataPbException
   */
  protected abstract void deleteAll();

  /**
   * Queries the DB for the SrcDynamicRefreshTables entries.
   * @return the ResultSet containing the rows queried from the DB.
   * @throws MetadataPbException
   */
  protected abstract ResultSet rawQueryAll();

  /**
   * Queries the DB for the SrcDynamicRefreshTables entries.
   * @return the list of ALL SrcDynamicRefreshTables rows
   * @throws MetadataPbException
   */
  protected abstract ArrayList<SrcDynamicRefreshTables> queryAll();

  /**
   * Deletes the SrcDynamicRefreshTables rows corresponding to the parameter provided.
   * @param subscriptionId an index in the table
   * @throws MetadataPbException
   */
  protected abstract void deleteBySubscriptionId(int subscriptionId);

  /**
   * Queries the DB for the SrcDynamicRefreshTables entries for a particular subscriptionId.
   * @param subscriptionId an index in the table 
   * @return the ResultSet containing the rows queried from the DB.
   * @throws MetadataPbException
   */
  protected abstract ResultSet rawQueryBySubscriptionId(int subscriptionId);

  /**
   * Queries the DB for the SrcDynamicRefreshTables entries for a particular subscriptionId.
   * @param subscriptionId an index in the table 
   * @return the list of SrcDynamicRefreshTables rows matching the parameter provided
   * @throws MetadataPbException
   */
  protected abstract ArrayList<SrcDynamicRefreshTables> queryBySubscriptionId(int subscriptionId);

  /**
   * Deletes the SrcDynamicRefreshTables row corresponding to the parameters provided.
   * @param subscriptionId an index in the table
   * @param tableId an index in the table
   * @throws MetadataPbException
   */
  protected abstract void deleteBySubscriptionIdAndTableId(int subscriptionId, int tableId);

  /**
   * Queries the DB for the SrcDynamicRefreshTables entries for a particular table.
   * @param subscriptionId an index in the table 
   * @param tableId an index in the table 
   * @return the ResultSet containing the rows queried from the DB.
   * @throws MetadataPbException
   */
  protected abstract ResultSet rawQueryBySubscriptionIdAndTableId(int subscriptionId, int tableId);

  /**
   * Queries the DB for the SrcDynamicRefreshTables entry for a particular table.
   * @param subscriptionId an index in the table 
   * @param tableId an index in the table 
   * @return the SrcDynamicRefreshTables row matching the parameters provided
   * @throws NecessityException if more than one matching row is found
   * @throws MetadataPbException
   */
  protected abstract SrcDynamicRefreshTables queryBySubscriptionIdAndTableId(int subscriptionId, int tableId);
}
