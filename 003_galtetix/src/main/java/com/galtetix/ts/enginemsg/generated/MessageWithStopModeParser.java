/*
 * Reads the StopMode value of a parsed engine message as a long, checks whether it is available,
 * and gives its raw bytes as an array, a copy into a destination, or a length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

@SuppressWarnings("all")
public interface MessageWithStopModeParser extends EngineMessageParser {
  long getStopMode();

  boolean isStopModeAvailable();

  byte[] getStopModeRaw();

  void extractStopModeRaw(byte[] dest);

  void extractStopModeRaw(byte[] dest, int offset);

  void extractStopModeRaw(ByteArrayRegion dest);

  int getStopModeRawLength();
}
