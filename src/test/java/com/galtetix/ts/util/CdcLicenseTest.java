/*
 * Checks that readLicense fails with a RuntimeException and the marker-file message when the test
 * environment has no marker file.
 */
package com.galtetix.ts.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class CdcLicenseTest
{
  @Test
  void refusesWithoutMarkerFile()
  {
    RuntimeException e = assertThrows(RuntimeException.class, CdcLicense::readLicense);
    assertEquals("No ILMT marker file found.", e.getMessage());
  }
}
