/*
 * Declares the read side of ColumnOrder on top of EngineMessageParser. It offers the decoded byte
 * array, an extract into a caller's array, the array size and an availability check. The raw bytes
 * come back as an array, an extract or a length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithColumnOrderParser extends EngineMessageParser {

    public byte[] getColumnOrder();

    void extractColumnOrder(byte[] dest);

    public int getColumnOrderArraySize();

    public boolean isColumnOrderAvailable();

    public byte[] getColumnOrderRaw();

    void extractColumnOrderRaw(byte[] dest);

    void extractColumnOrderRaw(byte[] dest, int startPos);

    public void extractColumnOrderRaw(ByteArrayRegion bar);

    public int getColumnOrderRawLength();



}
