/*
 * Builder side of the ReplicationType value: put it as a single byte, copy it in raw from a
 * region, array slice or full array, or reserve a given length into a destination region.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

@SuppressWarnings("all")
public interface MessageWithReplicationTypeBuilder extends EngineMessageBuilder {
  void putReplicationType(byte zString_);

  void putReplicationTypeRaw(ByteArrayRegion srcRaw);

  void putReplicationTypeRaw(byte[] srcRaw, int pos, int len);

  void putReplicationTypeRaw(byte[] srcRaw);

  void reserveReplicationType(int len, ByteArrayRegion dest);
}
