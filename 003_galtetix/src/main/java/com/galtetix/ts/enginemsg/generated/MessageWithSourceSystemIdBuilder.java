/*
 * Writes the SourceSystemId text of an engine message, encoding the String with the given
 * EncodingScheme, or copies raw bytes from a region, slice or array, or reserves a length in a
 * region.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

@SuppressWarnings("all")
public interface MessageWithSourceSystemIdBuilder extends EngineMessageBuilder {
  void putSourceSystemId(String zString, EncodingScheme enc);

  void putSourceSystemIdRaw(ByteArrayRegion srcRaw);

  void putSourceSystemIdRaw(byte[] srcRaw, int pos, int len);

  void putSourceSystemIdRaw(byte[] srcRaw);

  void reserveSourceSystemId(int len, ByteArrayRegion dest);
}
