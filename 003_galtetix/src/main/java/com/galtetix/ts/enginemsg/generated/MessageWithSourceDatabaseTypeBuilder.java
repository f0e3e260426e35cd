/*
 * Builder side of the SourceDatabaseType value: put it as one byte, put raw bytes from a region,
 * an array slice or a whole array, or reserve a length in a destination region.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

@SuppressWarnings("all")
public interface MessageWithSourceDatabaseTypeBuilder extends EngineMessageBuilder {
  void putSourceDatabaseType(byte zString_);

  void putSourceDatabaseTypeRaw(ByteArrayRegion srcRaw);

  void putSourceDatabaseTypeRaw(byte[] srcRaw, int pos, int len);

  void putSourceDatabaseTypeRaw(byte[] srcRaw);

  void reserveSourceDatabaseType(int len, ByteArrayRegion dest);
}
