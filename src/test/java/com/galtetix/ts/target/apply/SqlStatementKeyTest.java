/*
 * Checks that statement keys differing only in their last argument are unequal and map to separate
 * cache entries.
 */
package com.galtetix.ts.target.apply;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SqlStatementKeyTest
{
  @Test
  void historyTableStatementIsNotSharedWithItsRegularTable()
  {
    Map<SqlStatementKey, String> cache = new HashMap<>();
    // Both keys share the first six arguments; 0 and 1 are the only difference.
    cache.put(new SqlStatementKey(2, 5, 7, null, null, null, 0), "regular");
    cache.put(new SqlStatementKey(2, 5, 7, null, null, null, 1), "history");

    assertNotEquals(new SqlStatementKey(2, 5, 7, null, null, null, 0), new SqlStatementKey(2, 5, 7, null, null, null, 1));
    // The lookups use newly built keys, so equality and hashing must go by value.
    assertEquals("regular", cache.get(new SqlStatementKey(2, 5, 7, null, null, null, 0)));
    assertEquals("history", cache.get(new SqlStatementKey(2, 5, 7, null, null, null, 1)));
  }
}
