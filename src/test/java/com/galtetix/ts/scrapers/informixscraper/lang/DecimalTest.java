/*
 * Round-trips values through Decimal, from a BigDecimal out through numericValue, and from a null
 * Decimal's javaToIfx output back into the Decimal constructor.
 */
package com.galtetix.ts.scrapers.informixscraper.lang;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class DecimalTest
{
  @Test
  void aBigDecimalInExponentFormKeepsItsValue()
  {
    // unscaled 1 with scale -5 prints as 1E+5, with scale 7 as 1E-7
    assertEquals(0, new BigDecimal("1E+5").compareTo(new Decimal(new BigDecimal("1E+5")).numericValue()));
    // compareTo ignores scale, so 1E-7 returned as 0.0000001 still compares as 0, where equals
    // would fail on the differing scale.
    assertEquals(0, new BigDecimal("1E-7").compareTo(new Decimal(new BigDecimal("1E-7")).numericValue()));
  }

  @Test
  void aNullDecimalReadsBackAsNull()
  {
    assertTrue(new Decimal(new Decimal().javaToIfx()).isNull());
  }
}
