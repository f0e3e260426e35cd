/*
 * Stores and loads rows of src_history_checkpoint_rules, found and deleted by ruleset_id rather
 * than by a row id, with the same scheme as the rule set persistence: take the metadata lock,
 * clear a rollbackRequired flag on success, and roll back in finally otherwise. It provides
 * insert, whole-table and per-ruleset deletes, and whole-table or per-ruleset reads, with no
 * update or single-row delete. List reads run a raw query returning an open ResultSet, then copy
 * and close it in getAllRowsFromResultSet.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class SrcHistoryCheckpointRulesPersistence
    extends SrcHistoryCheckpointRulesPersistenceIF {
  protected SrcHistoryCheckpointRulesPersistence(
      final MetadataPersistence metadataPersistence) {
    super(metadataPersistence);
  }

  @Override
  protected int generateUniqueId() {
    // Allocation is delegated to the base class by table name; insert below writes no id column.
    return generateUniqueId("src_history_checkpoint_rules");
  }

  @Override
  protected void insert(SrcHistoryCheckpointRules row) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      // Bind positions 1 to 4 follow the column list order of this INSERT.
      PreparedStatement preparedStatement = getPreparedStatement(
          "INSERT INTO src_history_checkpoint_rules(ruleset_id, rule_type, rule_match, pattern) VALUES(?, ?, ?, ?)");
      preparedStatement.setInt(1, row.getRulesetId());
      preparedStatement.setInt(2, row.getRuleType());
      preparedStatement.setInt(3, row.getRuleMatch());
      preparedStatement.setString(4, row.getPattern());
      preparedStatement.executeUpdate();
      // Cleared only after executeUpdate returns, so a failure above leaves it true and the
      // finally block rolls back; this path does not release the lock.
      rollbackRequired = false;
    }
    catch (SQLException e) {
      throw new MetadataPbException(e);
    }
    finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
    }
  }

  @Override
  protected void deleteAll() {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = getPreparedStatement(
          "DELETE FROM src_history_checkpoint_rules");
      preparedStatement.executeUpdate();
      rollbackRequired = false;
    }
    catch (SQLException e) {
      throw new MetadataPbException(e);
    }
    finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
    }
  }

  @Override
  protected ResultSet rawQueryAll() {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      ResultSet rs = null;
      PreparedStatement preparedStatement = getPreparedStatement(
          "SELECT ruleset_id, rule_type, rule_match, pattern FROM src_history_checkpoint_rules");
      rs = preparedStatement.executeQuery();
      // Releases the lock while returning an open ResultSet; the caller owns it and must close it.
      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;
      return rs;
    }
    catch (SQLException e) {
      throw new MetadataPbException(e);
    }
    finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
    }
  }

  @Override
  protected ArrayList<SrcHistoryCheckpointRules> queryAll() {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      // Acquisitions nest: this method and both callees each acquire and release once on success.
      ArrayList<SrcHistoryCheckpointRules> rows = getAllRowsFromResultSet(rawQueryAll());
      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;
      return rows;
    }
    finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
    }
  }

  @Override
  protected void deleteByRuleset(int rulesetId) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = getPreparedStatement(
          "DELETE FROM src_history_checkpoint_rules WHERE ruleset_id = ?");
      preparedStatement.setInt(1, rulesetId);
      preparedStatement.executeUpdate();
      rollbackRequired = false;
    }
    catch (SQLException e) {
      throw new MetadataPbException(e);
    }
    finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
    }
  }

  @Override
  protected ResultSet rawQueryByRuleset(int rulesetId) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = getPreparedStatement(
          "SELECT ruleset_id, rule_type, rule_match, pattern FROM src_history_checkpoint_rules WHERE ruleset_id = ?");
      preparedStatement.setInt(1, rulesetId);
      ResultSet rs = preparedStatement.executeQuery();
      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;
      return rs;
    }
    catch (SQLException e) {
      throw new MetadataPbException(e);
    }
    finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
    }
  }

  @Override
  protected ArrayList<SrcHistoryCheckpointRules> queryByRuleset(int rulesetId) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      ArrayList<SrcHistoryCheckpointRules> rows = getAllRowsFromResultSet(rawQueryByRuleset(rulesetId));
      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;
      return rows;
    }
    finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
    }
  }

  /**
   * Reads columns by position 1 to 4, matching both SELECT lists; an SQLException partway leaves
   * the row partly filled and rolls the transaction back.
   */
  protected void populateSingleRowFromResultSet(
      SrcHistoryCheckpointRules row, ResultSet resultSet) {
    boolean rollbackRequired = true;
    try {
      row.setRulesetId(resultSet.getInt(1));
      row.setRuleType(resultSet.getInt(2));
      row.setRuleMatch(resultSet.getInt(3));
      row.setPattern(resultSet.getString(4));

      rollbackRequired = false;
    }
    catch (SQLException e) {
      throw new MetadataPbException(e);
    }
    finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
    }
  }

  /**
   * Walks the cursor to its end, one new rule per row, so an empty result gives an empty list. The
   * ResultSet is always closed in finally, so the set passed in is consumed.
   */
  private ArrayList<SrcHistoryCheckpointRules> getAllRowsFromResultSet(ResultSet resultSet) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    ArrayList<SrcHistoryCheckpointRules> result = new ArrayList<SrcHistoryCheckpointRules>();
    try {
      while (resultSet.next()) {
        SrcHistoryCheckpointRules row = new SrcHistoryCheckpointRules();
        populateSingleRowFromResultSet(row, resultSet);
        result.add(row);
      }
      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;
    }
    catch (SQLException e) {
      throw new MetadataPbException(e);
    }
    finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
      DbUtils.closeResultSet(resultSet);
    }
    return result;
  }

}
