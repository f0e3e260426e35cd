/*
 * Holds one row of src_history_checkpoint_rules: the owning rule set id, two integer rule codes
 * and a text pattern, with plain getters and setters.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

public class SrcHistoryCheckpointRules extends MetadataPbTable implements Serializable {
  private static final long serialVersionUID = 1L;
  private int rulesetId;
  private int ruleType;
  private int ruleMatch;
  public final static int PATTERN_MAX_LENGTH = 260;
  private String pattern;

  public int getRulesetId() {
    return rulesetId;
  }

  public void setRulesetId(int rulesetId) {
    this.rulesetId = rulesetId;
  }

  public int getRuleType() {
    return ruleType;
  }

  public void setRuleType(int ruleType) {
    this.ruleType = ruleType;
  }

  public int getRuleMatch() {
    return ruleMatch;
  }

  public void setRuleMatch(int ruleMatch) {
    this.ruleMatch = ruleMatch;
  }

  public String getPattern() {
    return pattern;
  }

  public void setPattern(String pattern) {
    // The null check runs only when assertions are enabled; with them on, a NULL pattern column
    // read by the persistence class fails here.
    assert pattern != null;
    this.pattern = pattern;
  }
}
