/*
 * Checks BackupKeyAlgorithm.fromString: null and both mixed- and lower-case no_encryption give an
 * unencrypted result, while a named algorithm is encrypted and keeps its text.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BackupKeyAlgorithmTest
{
  @Test
  void onlyANamedAlgorithmMeansEncrypted()
  {
    assertSame(BackupKeyAlgorithm.UNENCRYPTED, BackupKeyAlgorithm.fromString(null));
    assertSame(BackupKeyAlgorithm.UNENCRYPTED, BackupKeyAlgorithm.fromString("NO_Encryption"));
    assertFalse(BackupKeyAlgorithm.fromString("no_encryption").isEncrypted());

    BackupKeyAlgorithm aes = BackupKeyAlgorithm.fromString("aes_256");
    assertTrue(aes.isEncrypted());
    assertEquals("aes_256", aes.getKeyAlgorithm());
    // Equal, not necessarily the same instance: each call with a named algorithm may build a new
    // object.
    assertEquals(aes, BackupKeyAlgorithm.fromString("aes_256"));
  }
}
