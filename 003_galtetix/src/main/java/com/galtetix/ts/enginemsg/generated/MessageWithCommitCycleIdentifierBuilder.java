/*
 * Declares how a builder writes CommitCycleIdentifier: as one long, as raw bytes from a
 * ByteArrayRegion, a byte-array slice or a whole array, or by reserving a given length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithCommitCycleIdentifierBuilder extends EngineMessageBuilder {
    void putCommitCycleIdentifier(long value);

    void putCommitCycleIdentifierRaw(ByteArrayRegion bar);

    void putCommitCycleIdentifierRaw(byte[] src, int offset, int length);

    void putCommitCycleIdentifierRaw(byte[] src);

    void reserveCommitCycleIdentifier(int length, ByteArrayRegion reserved);


}
