/*
 * Maps whether a DDL rule matched to and from the ints 1 and 0.
 */
package com.galtetix.ts.data.operation.ddl;

import com.galtetix.ts.assertion.NecessityException;

public enum TsDdlRuleMatching {
  MATCHES(1),
  DOES_NOT_MATCH(0);

  private int matches;
  
  TsDdlRuleMatching(int matches) {this.matches = matches;}
  
  public static TsDdlRuleMatching fromInt(int matches) {
    switch (matches) {
      case 0:
        return DOES_NOT_MATCH;
      case 1:
        return MATCHES;
      default:
        throw new NecessityException("Unknown value in RuleMatches " + matches);
    }
  }

  /**
   * The switch covers both constants, so the trailing throw is reached only if a constant is added
   * without its own case here.
   */
  public int asInt() {
    switch (this) {
      case MATCHES:
        return 1;
      case DOES_NOT_MATCH:
        return 0;
    }
    throw new NecessityException("Add a new case for the new possible options for matches rule");
  }

  public boolean isRuleMatched() {
     return this == MATCHES;
   }
}
