/*
 * Reads the SourceSystemId text from a parsed engine message, decoded with a caller-chosen
 * EncodingScheme, and also offers an availability check and the raw bytes as an array, a copy into
 * a destination, or a length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

@SuppressWarnings("all")
public interface MessageWithSourceSystemIdParser extends EngineMessageParser {
  String getSourceSystemId(EncodingScheme enc);

  boolean isSourceSystemIdAvailable();

  byte[] getSourceSystemIdRaw();

  void extractSourceSystemIdRaw(byte[] dest);

  void extractSourceSystemIdRaw(byte[] dest, int offset);

  void extractSourceSystemIdRaw(ByteArrayRegion dest);

  int getSourceSystemIdRawLength();
}
