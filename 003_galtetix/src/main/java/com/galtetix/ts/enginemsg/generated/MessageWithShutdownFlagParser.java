/*
 * Parser side of the ShutdownFlag value: read it as one byte, check whether it is available, and
 * get its raw bytes as an array, a copy into a destination, or a length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

@SuppressWarnings("all")
public interface MessageWithShutdownFlagParser extends EngineMessageParser {
  byte getShutdownFlag();

  boolean isShutdownFlagAvailable();

  byte[] getShutdownFlagRaw();

  void extractShutdownFlagRaw(byte[] dest);

  void extractShutdownFlagRaw(byte[] dest, int offset);

  void extractShutdownFlagRaw(ByteArrayRegion dest);

  int getShutdownFlagRawLength();
}
