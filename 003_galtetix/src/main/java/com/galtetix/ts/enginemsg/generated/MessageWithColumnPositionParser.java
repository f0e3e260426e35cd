/*
 * Declares the read side of ColumnPosition on top of EngineMessageParser. It offers the decoded
 * long and an availability check. The raw bytes come back as an array, can be written into a
 * caller's array or region, and have a length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithColumnPositionParser extends EngineMessageParser {

    public long getColumnPosition();

    public boolean isColumnPositionAvailable();

    public byte[] getColumnPositionRaw();

    void extractColumnPositionRaw(byte[] dest);

    void extractColumnPositionRaw(byte[] dest, int startPos);

    public void extractColumnPositionRaw(ByteArrayRegion bar);

    public int getColumnPositionRawLength();






}
