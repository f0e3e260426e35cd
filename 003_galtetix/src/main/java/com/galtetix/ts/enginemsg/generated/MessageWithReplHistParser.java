/*
 * Read side of the ReplHist value on a parsed engine message: a byte getter, an availability
 * check, and raw-byte access as an array, a copy into a destination, or a length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

@SuppressWarnings("all")
public interface MessageWithReplHistParser extends EngineMessageParser {
  byte getReplHist();

  boolean isReplHistAvailable();

  byte[] getReplHistRaw();

  void extractReplHistRaw(byte[] dest);

  void extractReplHistRaw(byte[] dest, int offset);

  void extractReplHistRaw(ByteArrayRegion dest);

  int getReplHistRawLength();
}
