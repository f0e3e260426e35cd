/*
 * Reads a RequestId from a parsed engine message as a long, tests whether it is present, and
 * offers its raw bytes by array, copy into a destination, or length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

@SuppressWarnings("all")
public interface MessageWithRequestIdParser extends EngineMessageParser {
  long getRequestId();

  boolean isRequestIdAvailable();

  byte[] getRequestIdRaw();

  void extractRequestIdRaw(byte[] dest);

  void extractRequestIdRaw(byte[] dest, int offset);

  void extractRequestIdRaw(ByteArrayRegion dest);

  int getRequestIdRawLength();
}
