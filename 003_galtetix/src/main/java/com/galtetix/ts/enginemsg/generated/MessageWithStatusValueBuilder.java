/*
 * Sets the StatusValue of an engine message from a byte array, whole or from an index with a
 * length, or from raw bytes in a region, slice or array, or reserves a length in a region.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

@SuppressWarnings("all")
public interface MessageWithStatusValueBuilder extends EngineMessageBuilder {
  void putStatusValue(byte[] srcBuf);

  void putStatusValue(byte[] srcBuf, int srcIndex, int len);

  void putStatusValueRaw(ByteArrayRegion srcRaw);

  void putStatusValueRaw(byte[] srcRaw, int pos, int len);

  void putStatusValueRaw(byte[] srcRaw);

  void reserveStatusValue(int len, ByteArrayRegion dest);
}
