/*
 * Reads the SourceTableType value of a parsed engine message as a long, tells whether it is
 * available, and gives its raw bytes as an array, a copy into a destination, or a length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

@SuppressWarnings("all")
public interface MessageWithSourceTableTypeParser extends EngineMessageParser {
  long getSourceTableType();

  boolean isSourceTableTypeAvailable();

  byte[] getSourceTableTypeRaw();

  void extractSourceTableTypeRaw(byte[] dest);

  void extractSourceTableTypeRaw(byte[] dest, int offset);

  void extractSourceTableTypeRaw(ByteArrayRegion dest);

  int getSourceTableTypeRawLength();
}
