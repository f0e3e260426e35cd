/*
 * Marks a trigger-captured table's version by its last-modified timestamp: two versions are equal
 * when their timestamps are equal, and a version serializes as the timestamp's millisecond value.
 */
package com.galtetix.ts.customertable.oracle.trigger;

import com.galtetix.ts.customertable.VersionId;

import java.sql.Timestamp;

class OracleTriggerVersionId extends VersionId
{
  private final Timestamp lastModified;

  OracleTriggerVersionId(Timestamp lastModified)
  {
    this.lastModified = lastModified;
  }

  @Override
  public boolean equals(Object o)
  {
    if (o instanceof OracleTriggerVersionId)
    {
      OracleTriggerVersionId other = (OracleTriggerVersionId)o;
      return this.lastModified.equals(other.lastModified);
    }
    else
    {
      return false;
    }
  }

  @Override
  public byte[] toBytes()
  {
    long time = this.lastModified.getTime();
    // Big-endian, most significant byte first: a time of 258 gives the eight bytes
    // 0,0,0,0,0,0,1,2.
    byte[] bytes =
      { (byte)(time >> 56 & 0xFF), (byte)(time >> 48 & 0xFF), (byte)(time >> 40 & 0xFF),
        (byte)(time >> 32 & 0xFF), (byte)(time >> 24 & 0xFF), (byte)(time >> 16 & 0xFF),
        (byte)(time >> 8 & 0xFF), (byte)(time & 0xFF), };
    return bytes;
  }
}
