/*
 * Sets the SerialNumber text on an engine message, encoding the String with the given
 * EncodingScheme, or copies raw bytes from a region, slice or array, or reserves a length in a
 * region.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

@SuppressWarnings("all")
public interface MessageWithSerialNumberBuilder extends EngineMessageBuilder {
  void putSerialNumber(String zString, EncodingScheme enc);

  void putSerialNumberRaw(ByteArrayRegion srcRaw);

  void putSerialNumberRaw(byte[] srcRaw, int pos, int len);

  void putSerialNumberRaw(byte[] srcRaw);

  void reserveSerialNumber(int len, ByteArrayRegion dest);
}
