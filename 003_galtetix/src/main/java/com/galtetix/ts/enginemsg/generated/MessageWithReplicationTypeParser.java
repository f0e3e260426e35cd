/*
 * Parser side of the ReplicationType value: a byte getter and an availability test, plus raw-byte
 * forms returned as an array, copied into an array or region, or given as a length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

@SuppressWarnings("all")
public interface MessageWithReplicationTypeParser extends EngineMessageParser {
  byte getReplicationType();

  boolean isReplicationTypeAvailable();

  byte[] getReplicationTypeRaw();

  void extractReplicationTypeRaw(byte[] dest);

  void extractReplicationTypeRaw(byte[] dest, int offset);

  void extractReplicationTypeRaw(ByteArrayRegion dest);

  int getReplicationTypeRawLength();
}
