/*
 * Puts the StopMode value into an engine message as a long, or as raw bytes from a region, slice
 * or array, or reserves a length in a destination region.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

@SuppressWarnings("all")
public interface MessageWithStopModeBuilder extends EngineMessageBuilder {
  void putStopMode(long eightByteField);

  void putStopModeRaw(ByteArrayRegion srcRaw);

  void putStopModeRaw(byte[] srcRaw, int pos, int len);

  void putStopModeRaw(byte[] srcRaw);

  void reserveStopMode(int len, ByteArrayRegion dest);
}
