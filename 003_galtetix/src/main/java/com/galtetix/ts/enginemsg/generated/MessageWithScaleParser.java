/*
 * Gives the Scale value of a parsed engine message as a long, an availability flag, and its raw
 * bytes as an array, a copy into a destination, or a length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

@SuppressWarnings("all")
public interface MessageWithScaleParser extends EngineMessageParser {
  long getScale();

  boolean isScaleAvailable();

  byte[] getScaleRaw();

  void extractScaleRaw(byte[] dest);

  void extractScaleRaw(byte[] dest, int offset);

  void extractScaleRaw(ByteArrayRegion dest);

  int getScaleRawLength();
}
