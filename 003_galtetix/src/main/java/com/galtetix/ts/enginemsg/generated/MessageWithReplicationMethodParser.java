/*
 * Reads the ReplicationMethod value from a parsed engine message as a byte, and also exposes it as
 * raw bytes that can be returned, copied into an array at an offset or into a region, or measured.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

@SuppressWarnings("all")
public interface MessageWithReplicationMethodParser extends EngineMessageParser {
  byte getReplicationMethod();

  boolean isReplicationMethodAvailable();

  byte[] getReplicationMethodRaw();

  void extractReplicationMethodRaw(byte[] dest);

  void extractReplicationMethodRaw(byte[] dest, int offset);

  void extractReplicationMethodRaw(ByteArrayRegion dest);

  int getReplicationMethodRawLength();
}
