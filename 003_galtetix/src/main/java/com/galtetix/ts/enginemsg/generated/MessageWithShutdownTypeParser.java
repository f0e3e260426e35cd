/*
 * Gets the ShutdownType value of a parsed engine message as a byte, with an availability check and
 * raw-byte access by array, copy into a destination, or length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

@SuppressWarnings("all")
public interface MessageWithShutdownTypeParser extends EngineMessageParser {
  byte getShutdownType();

  boolean isShutdownTypeAvailable();

  byte[] getShutdownTypeRaw();

  void extractShutdownTypeRaw(byte[] dest);

  void extractShutdownTypeRaw(byte[] dest, int offset);

  void extractShutdownTypeRaw(ByteArrayRegion dest);

  int getShutdownTypeRawLength();
}
