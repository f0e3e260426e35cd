/*
 * Puts the ShutdownType value into an engine message as one byte, or as raw bytes from a region,
 * slice or array, or reserves a given length in a region.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

@SuppressWarnings("all")
public interface MessageWithShutdownTypeBuilder extends EngineMessageBuilder {
  void putShutdownType(byte zString_);

  void putShutdownTypeRaw(ByteArrayRegion srcRaw);

  void putShutdownTypeRaw(byte[] srcRaw, int pos, int len);

  void putShutdownTypeRaw(byte[] srcRaw);

  void reserveShutdownType(int len, ByteArrayRegion dest);
}
