/*
 * Declares the read side of ColumnLengthKnownArray on top of EngineMessageParser. It offers the
 * decoded byte array, its array size and an availability check. The undecoded bytes come back as
 * an array, can be written into a caller's array (from index zero or a start position) or a
 * ByteArrayRegion, and have a reported length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithColumnLengthKnownArrayParser extends EngineMessageParser {

    public byte[] getColumnLengthKnownArray();

    void extractColumnLengthKnownArray(byte[] dest);

    public int getColumnLengthKnownArrayArraySize();

    public boolean isColumnLengthKnownArrayAvailable();

    public byte[] getColumnLengthKnownArrayRaw();

    void extractColumnLengthKnownArrayRaw(byte[] dest);

    void extractColumnLengthKnownArrayRaw(byte[] dest, int startPos);

    public void extractColumnLengthKnownArrayRaw(ByteArrayRegion bar);

    public int getColumnLengthKnownArrayRawLength();



}
