/*
 * Reads the SourceSystemDescription text from a parsed engine message, decoded with the
 * EncodingScheme the caller supplies, and also reports whether it is available and gives the raw
 * bytes as an array, a copy into an array or region, or their length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

@SuppressWarnings("all")
public interface MessageWithSourceSystemDescriptionParser extends EngineMessageParser {
  String getSourceSystemDescription(EncodingScheme enc);

  boolean isSourceSystemDescriptionAvailable();

  byte[] getSourceSystemDescriptionRaw();

  void extractSourceSystemDescriptionRaw(byte[] dest);

  void extractSourceSystemDescriptionRaw(byte[] dest, int offset);

  void extractSourceSystemDescriptionRaw(ByteArrayRegion dest);

  int getSourceSystemDescriptionRawLength();
}
