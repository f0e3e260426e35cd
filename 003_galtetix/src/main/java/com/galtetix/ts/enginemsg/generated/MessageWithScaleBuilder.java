/*
 * Writes the Scale value of an engine message as a long or as raw bytes from a region, slice or
 * array, or reserves space of a given length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

@SuppressWarnings("all")
public interface MessageWithScaleBuilder extends EngineMessageBuilder {
  void putScale(long eightByteField);

  void putScaleRaw(ByteArrayRegion srcRaw);

  void putScaleRaw(byte[] srcRaw, int pos, int len);

  void putScaleRaw(byte[] srcRaw);

  void reserveScale(int len, ByteArrayRegion dest);
}
