/*
 * Builder side of the ShutdownFlag value: a single-byte put, raw puts from a region, an array
 * slice or a whole array, and a reserve of a given length into a region.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

@SuppressWarnings("all")
public interface MessageWithShutdownFlagBuilder extends EngineMessageBuilder {
  void putShutdownFlag(byte zString_);

  void putShutdownFlagRaw(ByteArrayRegion srcRaw);

  void putShutdownFlagRaw(byte[] srcRaw, int pos, int len);

  void putShutdownFlagRaw(byte[] srcRaw);

  void reserveShutdownFlag(int len, ByteArrayRegion dest);
}
