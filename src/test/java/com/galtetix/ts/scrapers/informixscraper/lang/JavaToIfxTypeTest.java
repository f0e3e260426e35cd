/*
 * Checks the text JavaToIfxType makes from a day-to-fraction IntervalDF: exactly one decimal point
 * and five fraction digits.
 */
package com.galtetix.ts.scrapers.informixscraper.lang;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class JavaToIfxTypeTest
{
  @Test
  void aDayToFractionIntervalEndsInOneZeroPaddedFraction() throws Exception
  {
    // five hundredths of a second, day to fraction(5)
    String text = JavaToIfxType.convertIntervalToString(new IntervalDF(0, 50000000L));
    // The text is each assertion's message, so a failure prints the converted string.
    assertTrue(text.endsWith(".05000"), text);
    assertTrue(text.indexOf('.') == text.lastIndexOf('.'), text);
  }
}
