/*
 * Reads the StatusValue of a parsed engine message as a byte array, reports whether it is
 * available, and gives the raw bytes as an array, a copy into a destination, or their length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

@SuppressWarnings("all")
public interface MessageWithStatusValueParser extends EngineMessageParser {
  byte[] getStatusValue();

  boolean isStatusValueAvailable();

  byte[] getStatusValueRaw();

  void extractStatusValueRaw(byte[] dest);

  void extractStatusValueRaw(byte[] dest, int offset);

  void extractStatusValueRaw(ByteArrayRegion dest);

  int getStatusValueRawLength();
}
