/*
 * Parser side of the SourceDatabaseType value: read it as a byte, test whether it is available,
 * and get the raw bytes returned as an array, copied into an array at an offset or a region, or as
 * a length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

@SuppressWarnings("all")
public interface MessageWithSourceDatabaseTypeParser extends EngineMessageParser {
  byte getSourceDatabaseType();

  boolean isSourceDatabaseTypeAvailable();

  byte[] getSourceDatabaseTypeRaw();

  void extractSourceDatabaseTypeRaw(byte[] dest);

  void extractSourceDatabaseTypeRaw(byte[] dest, int offset);

  void extractSourceDatabaseTypeRaw(ByteArrayRegion dest);

  int getSourceDatabaseTypeRawLength();
}
