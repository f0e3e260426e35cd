/*
 * Maps synchronization-state codes 3 and 4 through SynchronizationState.fromInt and checks the
 * constant names, so renaming or renumbering those constants fails here.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galtetix.ts.scrapers.mssqlscraper.AlwaysOnDmHadrDatabaseReplicaStatus.SynchronizationState;

import org.junit.jupiter.api.Test;

class AlwaysOnDmHadrDatabaseReplicaStatusTest
{
  @Test
  void aReplicaRevertingOrInitializingHasAState()
  {
    assertEquals("REVERTING", SynchronizationState.fromInt(3).name());
    assertEquals("INITIALIZING", SynchronizationState.fromInt(4).name());
  }
}
