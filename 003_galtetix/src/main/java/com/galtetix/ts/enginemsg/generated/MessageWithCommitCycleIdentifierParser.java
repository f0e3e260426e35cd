/*
 * Declares the read side of CommitCycleIdentifier on top of EngineMessageParser. It offers the
 * decoded long and an availability check. The raw bytes come back as an array, can be written into
 * a caller's array (from index zero or a start position) or a region, and have a length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithCommitCycleIdentifierParser extends EngineMessageParser {

    public long getCommitCycleIdentifier();

    public boolean isCommitCycleIdentifierAvailable();

    public byte[] getCommitCycleIdentifierRaw();

    void extractCommitCycleIdentifierRaw(byte[] dest);

    void extractCommitCycleIdentifierRaw(byte[] dest, int startPos);

    public void extractCommitCycleIdentifierRaw(ByteArrayRegion bar);

    public int getCommitCycleIdentifierRawLength();






}
