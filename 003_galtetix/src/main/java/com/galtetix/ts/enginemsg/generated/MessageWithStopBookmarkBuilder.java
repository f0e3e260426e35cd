/*
 * Writes the StopBookmark of an engine message from a byte array, either whole or from a start
 * index with a length, or from raw bytes in a region, slice or array, or reserves a given length
 * in a region.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

@SuppressWarnings("all")
public interface MessageWithStopBookmarkBuilder extends EngineMessageBuilder {
  void putStopBookmark(byte[] srcBuf);

  void putStopBookmark(byte[] srcBuf, int srcIndex, int len);

  void putStopBookmarkRaw(ByteArrayRegion srcRaw);

  void putStopBookmarkRaw(byte[] srcRaw, int pos, int len);

  void putStopBookmarkRaw(byte[] srcRaw);

  void reserveStopBookmark(int len, ByteArrayRegion dest);
}
