/*
 * Reads the SerialNumber text from a parsed engine message, decoded with the EncodingScheme the
 * caller passes, and also exposes presence, the raw bytes by array or copy into a destination, and
 * their length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

@SuppressWarnings("all")
public interface MessageWithSerialNumberParser extends EngineMessageParser {
  String getSerialNumber(EncodingScheme enc);

  boolean isSerialNumberAvailable();

  byte[] getSerialNumberRaw();

  void extractSerialNumberRaw(byte[] dest);

  void extractSerialNumberRaw(byte[] dest, int offset);

  void extractSerialNumberRaw(ByteArrayRegion dest);

  int getSerialNumberRawLength();
}
