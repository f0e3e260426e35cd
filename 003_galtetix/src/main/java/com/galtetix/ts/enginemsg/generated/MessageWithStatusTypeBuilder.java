/*
 * Builder side of the StatusType value: a long put, raw puts from a region, an array slice or a
 * whole array, and a reserve of a given length into a region.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

@SuppressWarnings("all")
public interface MessageWithStatusTypeBuilder extends EngineMessageBuilder {
  void putStatusType(long eightByteField);

  void putStatusTypeRaw(ByteArrayRegion srcRaw);

  void putStatusTypeRaw(byte[] srcRaw, int pos, int len);

  void putStatusTypeRaw(byte[] srcRaw);

  void reserveStatusType(int len, ByteArrayRegion dest);
}
