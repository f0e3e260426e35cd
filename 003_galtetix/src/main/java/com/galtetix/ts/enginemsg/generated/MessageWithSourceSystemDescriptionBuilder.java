/*
 * Sets the SourceSystemDescription text of an engine message, turning the String into bytes with
 * the EncodingScheme passed in, or takes raw bytes from a region, an array slice or a whole array,
 * or reserves a length in a region.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

@SuppressWarnings("all")
public interface MessageWithSourceSystemDescriptionBuilder extends EngineMessageBuilder {
  void putSourceSystemDescription(String zString, EncodingScheme enc);

  void putSourceSystemDescriptionRaw(ByteArrayRegion srcRaw);

  void putSourceSystemDescriptionRaw(byte[] srcRaw, int pos, int len);

  void putSourceSystemDescriptionRaw(byte[] srcRaw);

  void reserveSourceSystemDescription(int len, ByteArrayRegion dest);
}
