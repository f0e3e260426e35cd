/*
 * Checks how TransactionLogRangeSetImpl judges overlaps and gaps among five ranges with one-byte
 * positions.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class TransactionLogRangeSetImplTest
{
  private static TransactionLogRange range(String name, int first, int last)
  {
    // Values stay under 128, so the byte casts stay positive.
    return new TransactionLogRangeImpl(name, new CurrentPosition(new byte[] {(byte) first}),
        new CurrentPosition(new byte[] {(byte) last}));
  }

  @Test
  void overlapsSeparatedByContiguousRangesAreNoGap()
  {
    // A-B and D-E overlap; B, C and D follow each other without a gap.
    List<TransactionLogRange> entries = Arrays.asList(range("A", 1, 5), range("B", 4, 6), range("C", 6, 8),
        range("D", 8, 10), range("E", 9, 11));
    // The empty body makes an anonymous subclass. Traced: B starts at 4 inside A (1-5) and E at 9
    // inside D (8-10); C starts at 6 where B ends and D at 8 where C ends, and a shared end point
    // counts as no gap.
    TransactionLogRangeSetImpl<TransactionLogRange> set = new TransactionLogRangeSetImpl<TransactionLogRange>(entries, null)
    {
    };
    assertTrue(set.isOverlapping());
    assertFalse(set.isWithGaps());
  }
}
