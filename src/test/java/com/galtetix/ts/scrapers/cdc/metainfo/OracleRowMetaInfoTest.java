/*
 * Writes an OracleRowMetaInfo with a job name and row id into a big-endian buffer, then reads it
 * into a fresh instance and checks that both fields round-trip.
 */
package com.galtetix.ts.scrapers.cdc.metainfo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galtetix.ts.util.ByteArrayDecoderBE;

import org.junit.jupiter.api.Test;

class OracleRowMetaInfoTest
{
  @Test
  void rowIdSurvivesWriteAndRead()
  {
    OracleRowMetaInfo written = new OracleRowMetaInfo();
    written.setJobName("JOB");
    written.setRowId("AAAR3sAAEAAAACXAAA");
    // The 1000 bytes leave room for both strings; wrapBE is later given the whole backing array.
    ByteArrayDecoderBE out = ByteArrayDecoderBE.allocateBE(1000);
    written.writeObject(out);

    OracleRowMetaInfo read = new OracleRowMetaInfo();
    read.readObject(ByteArrayDecoderBE.wrapBE(out.array()));
    assertEquals("JOB", read.getJobName());
    assertEquals("AAAR3sAAEAAAACXAAA", read.getRowId());
  }
}
