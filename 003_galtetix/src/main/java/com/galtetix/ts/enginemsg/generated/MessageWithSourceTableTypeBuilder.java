/*
 * Puts the SourceTableType value into an engine message as a long, or as raw bytes from a region,
 * an array slice or a whole array, or reserves a given length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

@SuppressWarnings("all")
public interface MessageWithSourceTableTypeBuilder extends EngineMessageBuilder {
  void putSourceTableType(long eightByteField);

  void putSourceTableTypeRaw(ByteArrayRegion srcRaw);

  void putSourceTableTypeRaw(byte[] srcRaw, int pos, int len);

  void putSourceTableTypeRaw(byte[] srcRaw);

  void reserveSourceTableType(int len, ByteArrayRegion dest);
}
