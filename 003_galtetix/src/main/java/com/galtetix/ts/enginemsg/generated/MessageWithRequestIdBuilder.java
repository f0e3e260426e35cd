/*
 * Puts a RequestId into an engine message as a long or as raw bytes from a region, slice or array,
 * or reserves a length in a destination region.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

@SuppressWarnings("all")
public interface MessageWithRequestIdBuilder extends EngineMessageBuilder {
  void putRequestId(long eightByteField);

  void putRequestIdRaw(ByteArrayRegion srcRaw);

  void putRequestIdRaw(byte[] srcRaw, int pos, int len);

  void putRequestIdRaw(byte[] srcRaw);

  void reserveRequestId(int len, ByteArrayRegion dest);
}
