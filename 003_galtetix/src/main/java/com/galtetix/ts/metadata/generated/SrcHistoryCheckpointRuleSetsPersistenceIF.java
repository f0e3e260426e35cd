/*
 * Declares the table-access operations for src_history_checkpoint_rule_sets as abstract methods on
 * top of TablePersistenceBase, leaving the SQL and locking to a subclass.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class SrcHistoryCheckpointRuleSetsPersistenceIF
    extends TablePersistenceBase {
  public SrcHistoryCheckpointRuleSetsPersistenceIF(
      final MetadataPersistenceBase metadataPersistence) {
    super(metadataPersistence);
  }

  /*
   * CRUD API
   */

  protected abstract int generateUniqueId();

  protected abstract void insert(SrcHistoryCheckpointRuleSets row);

  protected abstract int update(SrcHistoryCheckpointRuleSets row);

  protected abstract int delete(SrcHistoryCheckpointRuleSets row);

  protected abstract void deleteAll();

  /**
   * Returns an open ResultSet positioned before the first row; whoever receives it must close it.
   */
  protected abstract ResultSet rawQueryAll();

  protected abstract ArrayList<SrcHistoryCheckpointRuleSets> queryAll();

  protected abstract void deleteByScraperId(int scraperId);

  protected abstract ResultSet rawQueryByScraperId(int scraperId);

  /**
   * Rows whose scraper_id equals the argument, copied into a list that is empty if none match.
   */
  protected abstract ArrayList<SrcHistoryCheckpointRuleSets> queryByScraperId(int scraperId);

}
