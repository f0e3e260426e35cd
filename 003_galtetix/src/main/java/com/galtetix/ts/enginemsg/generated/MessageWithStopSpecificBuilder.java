/*
 * Builder side of the StopSpecific value: put it as a long, put raw bytes from a region, an array
 * slice or a whole array, or reserve a given length into a region.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

@SuppressWarnings("all")
public interface MessageWithStopSpecificBuilder extends EngineMessageBuilder {
  void putStopSpecific(long eightByteField);

  void putStopSpecificRaw(ByteArrayRegion srcRaw);

  void putStopSpecificRaw(byte[] srcRaw, int pos, int len);

  void putStopSpecificRaw(byte[] srcRaw);

  void reserveStopSpecific(int len, ByteArrayRegion dest);
}
