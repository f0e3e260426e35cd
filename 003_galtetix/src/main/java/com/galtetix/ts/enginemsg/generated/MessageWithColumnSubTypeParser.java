/*
 * Declares the read side of ColumnSubType on top of EngineMessageParser. It offers the decoded
 * long and an availability check. The raw bytes come back as an array, can be written into a
 * caller's array or region, and have a length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithColumnSubTypeParser extends EngineMessageParser {

    public long getColumnSubType();

    public boolean isColumnSubTypeAvailable();

    public byte[] getColumnSubTypeRaw();

    void extractColumnSubTypeRaw(byte[] dest);

    void extractColumnSubTypeRaw(byte[] dest, int startPos);

    public void extractColumnSubTypeRaw(ByteArrayRegion bar);

    public int getColumnSubTypeRawLength();






}
