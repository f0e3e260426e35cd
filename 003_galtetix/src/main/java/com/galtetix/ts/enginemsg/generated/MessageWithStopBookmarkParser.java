/*
 * Gets the StopBookmark of a parsed engine message as a byte array, with an availability check and
 * raw-byte access as an array, a copy into an array or region, or a length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

@SuppressWarnings("all")
public interface MessageWithStopBookmarkParser extends EngineMessageParser {
  byte[] getStopBookmark();

  boolean isStopBookmarkAvailable();

  byte[] getStopBookmarkRaw();

  void extractStopBookmarkRaw(byte[] dest);

  void extractStopBookmarkRaw(byte[] dest, int offset);

  void extractStopBookmarkRaw(ByteArrayRegion dest);

  int getStopBookmarkRawLength();
}
