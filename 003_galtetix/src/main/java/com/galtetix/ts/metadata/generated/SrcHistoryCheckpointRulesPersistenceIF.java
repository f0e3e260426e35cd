/*
 * Declares abstract table-access operations for src_history_checkpoint_rules, grouping rules by
 * ruleset id; unlike the rule set interface it has no update or single-row delete.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class SrcHistoryCheckpointRulesPersistenceIF
    extends TablePersistenceBase {
  public SrcHistoryCheckpointRulesPersistenceIF(
      final MetadataPersistenceBase metadataPersistence) {
    super(metadataPersistence);
  }

  /*
   * CRUD API
   */

  protected abstract int generateUniqueId();

  protected abstract void insert(SrcHistoryCheckpointRules row);

  protected abstract void deleteAll();

  protected abstract ResultSet rawQueryAll();

  protected abstract ArrayList<SrcHistoryCheckpointRules> queryAll();

  protected abstract void deleteByRuleset(int rulesetId);

  /**
   * Returns an open ResultSet of the rules with the given ruleset_id; the receiver must close it.
   */
  protected abstract ResultSet rawQueryByRuleset(int rulesetId);

  protected abstract ArrayList<SrcHistoryCheckpointRules> queryByRuleset(int rulesetId);

}
