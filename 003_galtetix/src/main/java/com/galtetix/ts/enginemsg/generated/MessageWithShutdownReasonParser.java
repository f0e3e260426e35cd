/*
 * Reads the ShutdownReason value of a parsed engine message as a byte, reports whether it is
 * available, and gives its raw bytes as an array, a copy into an array or region, or a length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

@SuppressWarnings("all")
public interface MessageWithShutdownReasonParser extends EngineMessageParser {
  byte getShutdownReason();

  boolean isShutdownReasonAvailable();

  byte[] getShutdownReasonRaw();

  void extractShutdownReasonRaw(byte[] dest);

  void extractShutdownReasonRaw(byte[] dest, int offset);

  void extractShutdownReasonRaw(ByteArrayRegion dest);

  int getShutdownReasonRawLength();
}
