/*
 * Parser side of the StatusType value: a long getter, an availability check, and the raw bytes as
 * an array, a copy into an array or region, or a length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

@SuppressWarnings("all")
public interface MessageWithStatusTypeParser extends EngineMessageParser {
  long getStatusType();

  boolean isStatusTypeAvailable();

  byte[] getStatusTypeRaw();

  void extractStatusTypeRaw(byte[] dest);

  void extractStatusTypeRaw(byte[] dest, int offset);

  void extractStatusTypeRaw(ByteArrayRegion dest);

  int getStatusTypeRawLength();
}
