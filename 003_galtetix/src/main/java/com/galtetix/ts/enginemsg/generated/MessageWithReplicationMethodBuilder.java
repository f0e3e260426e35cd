/*
 * Sets the ReplicationMethod value on an engine message being built, either from one byte or from
 * raw bytes given as a region, an array slice or a whole array, or reserves a length in a region.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

@SuppressWarnings("all")
public interface MessageWithReplicationMethodBuilder extends EngineMessageBuilder {
  void putReplicationMethod(byte zString_);

  void putReplicationMethodRaw(ByteArrayRegion srcRaw);

  void putReplicationMethodRaw(byte[] srcRaw, int pos, int len);

  void putReplicationMethodRaw(byte[] srcRaw);

  void reserveReplicationMethod(int len, ByteArrayRegion dest);
}
