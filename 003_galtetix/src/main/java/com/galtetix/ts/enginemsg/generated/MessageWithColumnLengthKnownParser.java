/*
 * Declares the read side of ColumnLengthKnown on top of EngineMessageParser. It offers the decoded
 * single byte and an availability check. The raw bytes are available as an array, written into a
 * caller's array or region, or reported by length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithColumnLengthKnownParser extends EngineMessageParser {

    public byte getColumnLengthKnown();

    public boolean isColumnLengthKnownAvailable();

    public byte[] getColumnLengthKnownRaw();

    void extractColumnLengthKnownRaw(byte[] dest);

    void extractColumnLengthKnownRaw(byte[] dest, int startPos);

    public void extractColumnLengthKnownRaw(ByteArrayRegion bar);

    public int getColumnLengthKnownRawLength();






}
