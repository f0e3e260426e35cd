/*
 * Parser side of the StopSpecific value: read it as a long, test whether it is available, and get
 * its raw bytes as an array, a copy into an array at an offset or a region, or a length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

@SuppressWarnings("all")
public interface MessageWithStopSpecificParser extends EngineMessageParser {
  long getStopSpecific();

  boolean isStopSpecificAvailable();

  byte[] getStopSpecificRaw();

  void extractStopSpecificRaw(byte[] dest);

  void extractStopSpecificRaw(byte[] dest, int offset);

  void extractStopSpecificRaw(ByteArrayRegion dest);

  int getStopSpecificRawLength();
}
