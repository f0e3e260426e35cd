/*
 * Writes the ShutdownReason value of an engine message from one byte or from raw bytes in a
 * region, slice or array, or reserves a length into a destination region.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

@SuppressWarnings("all")
public interface MessageWithShutdownReasonBuilder extends EngineMessageBuilder {
  void putShutdownReason(byte zString_);

  void putShutdownReasonRaw(ByteArrayRegion srcRaw);

  void putShutdownReasonRaw(byte[] srcRaw, int pos, int len);

  void putShutdownReasonRaw(byte[] srcRaw);

  void reserveShutdownReason(int len, ByteArrayRegion dest);
}
